/*
 * Login for this channel goes unchanged to OnlineManager.doOnlineSdkLogin, which receives the same
 * activity and game callback.
 */
package com.qualatec.securitypay.third;

import android.app.Activity;

import com.qualatec.securitypay.online.OnlineManager;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;

/**
 * 小米渠道登录，经网游 SDK
 */
public class MiManager {

    public static void doMiLogin(Activity activity, TwOfflineCallback callback) {
        OnlineManager.doOnlineSdkLogin(activity, callback);
    }
}
