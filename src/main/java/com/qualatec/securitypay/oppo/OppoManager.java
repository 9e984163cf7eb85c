/*
 * Ends the game session for this channel by wrapping the game callback saved in InitPayService in
 * a TwOnlinecallBack and passing it to TwOnlineSDK.destroySDK with the activity.
 */
package com.qualatec.securitypay.oppo;

import android.app.Activity;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.tw.OnLinePaySdk.TwOnlineSDK;

/**
 * Oppo 渠道退出，经网游 SDK，结果交给 init 时保存的回调
 */
public class OppoManager {

    public static void onExitGame(Activity activity) {
        TwOnlinecallBack twOnlinecallBack = new TwOnlinecallBack();
        twOnlinecallBack.setCallBack(InitPayService.getInstance().getCallBack(), activity);
        TwOnlineSDK.destroySDK(activity, twOnlinecallBack);
    }
}
