/*
 * Exit for this channel goes through TwOnlineSDK.destroySDK with a TwOnlinecallBack that wraps the
 * caller's callback. The lifecycle hooks have empty bodies, so calling them on any channel does
 * nothing.
 */
package com.qualatec.securitypay.uc;

import android.app.Activity;

import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.tw.OnLinePaySdk.TwOnlineSDK;

/**
 * UC 渠道：退出经网游 SDK，生命周期无需转发
 */
public class UcManager {

    public static void ucExit(Activity activity, ExitResultBean exitResultBean, TwOfflineCallback callback) {
        TwOnlinecallBack twOnlinecallBack = new TwOnlinecallBack();
        // Unlike OppoManager, this wraps the callback passed in by the caller, not the one saved
        // in InitPayService.
        twOnlinecallBack.setCallBack(callback, activity);
        TwOnlineSDK.destroySDK(activity, twOnlinecallBack);
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity) {
    }
}
