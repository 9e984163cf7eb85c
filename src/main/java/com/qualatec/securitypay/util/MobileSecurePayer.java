/*
 * Runs AlipayClient.pay on a new thread so the caller's thread is not blocked, then posts the
 * result string to the handler with the given what code.
 */
package com.qualatec.securitypay.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.alipay.android.app.AlipayClient;

/**
 * 把订单交给支付宝客户端，在后台线程等待结果，再以 Message(what, result) 发给 handler
 */
public class MobileSecurePayer {
	private static final String TAG = "MobileSecurePayer";

	public boolean pay(final String info, final Handler handler, final int what,
			Activity activity) {
		// Returns false without starting a thread when info or handler is null. A return of true
		// only means the thread was started, not that payment succeeded.
		if (info == null || handler == null) {
			return false;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = AlipayClient.pay(info);
				} catch (Throwable e) {
					// 调不到客户端时仍按支付宝结果格式回报，流程照常结束
					Log.e(TAG, "pay() exception: " + e);
					result = "resultStatus={6002};memo={" + e + "};result={}";
				}
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();

		return true;
	}
}
