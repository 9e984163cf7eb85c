/*
 * Routes carrier billing and exit through the YJPay and EgamePay SDKs and reports outcomes to
 * CallbackManager as numeric codes. init calls YJPay.init. carrierPay passes the fee code, plus
 * the order number when it is short enough, to YJPay.pay, then maps the listener's result code
 * onto onPayCallBack. exit delegates to EgamePay.exit and forwards the user's choice to
 * onExitCallBack. The lifecycle hooks, launch and channelPay are empty here.
 */
package com.qualatec.twOfflineSdk.carrier.egame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.egame.terminal.paysdk.EgameExitListener;
import cn.egame.terminal.paysdk.EgamePay;

import com.qualatec.twOfflineSdk.bean.PayWay;
import com.qualatec.twOfflineSdk.callback.CallbackManager;
import com.qualatec.twOfflineSdk.sdk.TwOfflineSDKImpl;
import com.qualatec.twOfflineSdk.tools.LogUtils;
import com.yj.IPayListener;
import com.yj.YJPay;

public class EgameManager extends TwOfflineSDKImpl {

	@Override
	public void init(final Activity activity,String appId) {
		// Any exception from YJPay.init is only logged, so init returns normally even when setup
		// fails.
		try {	
			YJPay.init(activity);
			LogUtils.i("YJPay 初始化 成功");
		} catch (Exception e) {
			LogUtils.w("EgamePay init catched exceptions:" + e.getMessage());
		}
	}
	
	@Override
	public void onCreate(Activity activity) {
		
	}
	
	@Override
	public void onStop(Activity activity) {
		
	}
	
	@Override
	public void onResume(Activity activity) {
		
	}
	
	@Override
	public void onRestart(Activity activity) {
		
	}
	
	@Override
	public void onStart(Activity activity) {
		
	}
	
	@Override
	public void carrierPay(final PayWay payWay, final String orderNumber, final Activity activity) {
		LogUtils.i("EgamePay 开始支付 :"+payWay.getFeeCode());
		
		try {
			// syncParam stays empty for an order number longer than 16 characters, such as one of
			// 17 characters; a null orderNumber throws on length() and is reported as failure 1000
			// by the catch.
			String syncParam = "";
			// 同步参数最长16位，超长则不传
			if (orderNumber.length() <= 16) {
				syncParam = orderNumber;
			}

			// The price is read once and captured as final, so the asynchronous listener reports
			// the value that held when pay was called.
			final String price = payWay.getRealPrice();
			YJPay.pay(
					activity, 
					payWay.getFeeCode(), 
					syncParam,
					new IPayListener() {
						
						@Override
						public void onPayResult(int resultCode, String billingIndex) {
							LogUtils.i("电信支付resultCode:"+resultCode);
							String result = "";
							// SDK result codes map to callback codes as follows: 0 gives 9999, 3
							// gives 2000, and 1, 2, 4, 5, 6 and any other value give 1000;
							// orderNumber is passed as both order arguments.
							switch (resultCode) {
							case 0:
								result = "购买道具：[" + billingIndex + "] 成功！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(9999, result, orderNumber, orderNumber, price);
								break;
							case 1:
								result = "购买道具：[" + billingIndex + "] 失败！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							case 2:
								result = "购买道具：[" + billingIndex + "] 超时！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							case 3:
								result = "购买道具：[" + billingIndex + "] 取消！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(2000, result, orderNumber, orderNumber, price);
								break;
							case 4:
								result = "购买道具：[" + billingIndex + "] 不存在！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							case 5:
								result = "购买道具：[" + billingIndex + "] 正在支付！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							case 6:
								result = "购买道具：[" + billingIndex + "] 计费点不存在！";
								LogUtils.i("电信支付"+result);
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							default:
								// Unknown codes send an empty message, because result is never
								// filled in on this branch.
								CallbackManager.onPayCallBack(1000, result, orderNumber, orderNumber, price);
								break;
							}
						}
				
			});
		} catch (Exception e) {
			// When pay throws, this reports failure with code 1000 and the same order number, so
			// the caller still receives a pay callback.
			LogUtils.w("电信支付异常:" + e.getMessage());
			CallbackManager.onPayCallBack(1000, "支付失败", orderNumber, orderNumber, payWay.getRealPrice());
		}
	}
	
	@Override
	public void channelPay(PayWay payWay, String orderNumber, Activity activity) {
		
	}
	
	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void exit(Activity activity) {
		try {
			// The user's choice is forwarded to onExitCallBack as 5000 for exit and 5001 for
			// cancel.
			EgamePay.exit(activity, new EgameExitListener() {
				@Override
				public void exit() {
					CallbackManager.onExitCallBack(5000);
				}

				@Override
				public void cancel() {
					
					CallbackManager.onExitCallBack(5001);
				}
			});
		} catch (Exception e) {
			// If EgamePay.exit throws, the parent class's exit handling runs first and the
			// exception is logged after it.
			super.exit(activity);
			LogUtils.w("电信退出异常:" + e.getMessage());
		}
	}
	
	@Override
	public void onDestroy(Activity activity) {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void launch(Application application) {
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}
}
