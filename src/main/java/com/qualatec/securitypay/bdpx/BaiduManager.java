/*
 * Destroys the online SDK on exit, wrapping the game callback and activity in a TwOnlinecallBack
 * that the SDK reports to.
 */
package com.qualatec.securitypay.bdpx;

import android.app.Activity;

import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.tw.OnLinePaySdk.TwOnlineSDK;

/**
 * 百度渠道退出，经网游 SDK
 */
public class BaiduManager {

    public static void baiduExit(Activity activity, TwOfflineCallback callback) {
        TwOnlinecallBack twOnlinecallBack = new TwOnlinecallBack();
        twOnlinecallBack.setCallBack(callback, activity);
        TwOnlineSDK.destroySDK(activity, twOnlinecallBack);
    }
}
