/*
 * The contract each carrier module implements: initialization, activity lifecycle forwarding,
 * carrier and channel payment, activity results, application launch and new intents. exit is the
 * only concrete method. By default it reports code 5000 through CallbackManager straight away, and
 * subclasses may override it.
 */
package com.qualatec.twOfflineSdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qualatec.twOfflineSdk.bean.PayWay;
import com.qualatec.twOfflineSdk.callback.CallbackManager;

/**
 * 运营商模块的公共接口
 */
public abstract class TwOfflineSDKImpl {

	public abstract void init(Activity activity, String appId);

	public abstract void onCreate(Activity activity);

	public abstract void onStop(Activity activity);

	public abstract void onResume(Activity activity);

	public abstract void onRestart(Activity activity);

	public abstract void onStart(Activity activity);

	public abstract void onPause(Activity activity);

	public abstract void onDestroy(Activity activity);

	public abstract void carrierPay(PayWay payWay, String orderNumber, Activity activity);

	public abstract void channelPay(PayWay payWay, String orderNumber, Activity activity);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract void launch(Application application);

	public abstract void onNewIntent(Intent intent);

	/**
	 * 没有退出界面时直接确认退出
	 */
	public void exit(Activity activity) {
		// No dialog is shown, so the game receives the action-4 response at once.
		CallbackManager.onExitCallBack(5000);
	}
}
