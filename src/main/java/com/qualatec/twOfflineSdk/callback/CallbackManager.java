/*
 * Builds result beans, serializes them with Gson and sends them to the callback held by
 * InitPayService. Payments go out as action 3 and exits as action 4.
 */
package com.qualatec.twOfflineSdk.callback;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.tools.Tools;

/**
 * 把支付、退出结果交给 init 时保存的游戏回调
 */
public class CallbackManager {

	public static void onPayCallBack(int code, String msg, String orderId, String tradeId, String price) {
		PayResultBean bean = new PayResultBean();
		bean.code = code;
		bean.msg = msg;
		bean.orderId = orderId;
		bean.tradeId = tradeId;
		bean.price = price;
		// Results always go to the callback saved in InitPayService, never to one passed per call.
		InitPayService.getInstance().getCallBack().onResponse(3, Tools.ToJson(bean));
	}

	public static void onExitCallBack(int code) {
		ExitResultBean bean = new ExitResultBean();
		bean.code = code;
		InitPayService.getInstance().getCallBack().onResponse(4, Tools.ToJson(bean));
	}
}
