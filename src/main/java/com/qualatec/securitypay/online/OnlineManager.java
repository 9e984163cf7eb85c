package com.qualatec.securitypay.online;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.tw.OnLinePaySdk.TwOnlineSDK;

/**
 * 网游渠道 SDK 的登录与支付
 */
public class OnlineManager {

    public static void doOnlineSdkLogin(Activity activity, TwOfflineCallback callback) {
        TwOnlineSDK.initSDK(activity, new OnlineManager$1());
        TwOnlinecallBack twOnlinecallBack = new TwOnlinecallBack();
        twOnlinecallBack.setCallBack(callback, activity);
        TwOnlineSDK.login(activity, twOnlinecallBack);
    }

    /**
     * 已登录时直接支付，否则先登录，登录成功后再支付
     */
    public static void pay(Context context, String goodsCode, String orderNumber, Handler callback) {
        if (PaySettings.getInstance().isThirdPartLogined()) {
            TwOnlineSDK.pay((Activity) context, goodsCode, orderNumber, new OnlineManager$3(callback, context));
        } else {
            doOnlineSdkLogin((Activity) context, new OnlineManager$2(context, goodsCode, orderNumber, callback));
        }
    }
}
