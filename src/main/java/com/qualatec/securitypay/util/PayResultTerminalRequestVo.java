/*
 * Holds the notice sent after an Alipay payment. Its setters fill the application, operation,
 * merchant and pay type ids plus the pay system's result JSON; the class has only setters.
 */
package com.qualatec.securitypay.util;

import org.json.JSONObject;

/**
 * 支付宝支付完成后向服务器发出的终端通知
 */
public class PayResultTerminalRequestVo {
	private String applicationId;
	private String op;
	private String merchantId;
	private String payTypeId;
	private JSONObject paySystemResultInfo;

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	public void setPaySystemResultInfo(JSONObject paySystemResultInfo) {
		this.paySystemResultInfo = paySystemResultInfo;
	}
}
