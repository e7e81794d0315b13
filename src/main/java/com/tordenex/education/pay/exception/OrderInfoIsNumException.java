/*
 * Checked exception whose fixed Chinese message says the order number must not be empty.
 */
package com.tordenex.education.pay.exception;

public class OrderInfoIsNumException extends Exception {
	public OrderInfoIsNumException() {
		super("订单号不能为空");
	}
}
