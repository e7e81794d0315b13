/*
 * Checked exception whose fixed message reports an unrecognised order type.
 */
package com.tordenex.education.pay.exception;

public class PayTypeUnknownException extends Exception {
	public PayTypeUnknownException() {
		super("未知的订单类型，请检查订单类型");
	}
}
