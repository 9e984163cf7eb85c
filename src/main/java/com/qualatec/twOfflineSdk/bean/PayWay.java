/*
 * Fee code and real price of a payment option, passed to carrierPay and channelPay in
 * TwOfflineSDKImpl.
 */
package com.qualatec.twOfflineSdk.bean;

public class PayWay {
	private String feeCode;
	private String realPrice;

	public String getFeeCode() {
		return feeCode;
	}
	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}
	public String getRealPrice() {
		return realPrice;
	}
	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}
}
