/*
 * Turns billing SDK results into handler messages for the CMPayer that started the charge.
 */
package com.qualatec.securitypay.cmpay;

import cn.cmgame.billing.api.GameInterface;

import com.qualatec.securitypay.common.RequestHelper;

class PayResultCallback implements GameInterface.IPayCallback
{
	final CMPayer	payer;

	PayResultCallback(CMPayer payer)
	{
		this.payer = payer;
	}

	@Override
	public void onResult(int resultCode, String billingIndex, Object obj)
	{
		String result;
		// Result 1 maps to 9999, result 2 maps to 1000 with the failure text, and every other code
		// counts as a cancel and maps to 2000. Only the failure message carries text.
		switch (resultCode)
		{
		case 1:
			result = "购买道具：[" + billingIndex + "] 成功！";
			// 通知支付成功
			RequestHelper.sendMessage(payer.callHandler, 9999, null);
			break;
		case 2:
			result = "购买道具：[" + billingIndex + "] 失败！";
			RequestHelper.sendMessage(payer.callHandler, 1000, result);
			break;
		default:
			result = "购买道具：[" + billingIndex + "] 取消！";
			RequestHelper.sendMessage(payer.callHandler, 2000, null);
			break;
		}
	}
}
