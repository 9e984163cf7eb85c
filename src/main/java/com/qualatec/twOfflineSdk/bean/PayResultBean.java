/*
 * Payment result that CallbackManager fills and serializes for action type 3.
 */
package com.qualatec.twOfflineSdk.bean;

public class PayResultBean {
	public int code;
	public String msg;
	public String orderId;
	public String tradeId;
	public String price;
}
