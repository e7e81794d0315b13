/*
 * Callbacks for a payment outcome: success with its trade number and amount, or failure.
 */
package com.tordenex.education.pay;

public interface OnPayListener {
    void paySuccessListener(String tradeNo, String totalAmount);

    void payFailedListener();
}
