/*
 * Drives login and payment through the online channel SDK and turns its replies into Handler
 * messages, which PayHelper's handler passes on to the game. pay checks the third-party login
 * flag: when it is set, it pays at once. Otherwise it initialises the SDK, logs in and retries pay
 * from the login callback. The context given to pay must be an Activity, since both paths cast it.
 */
package com.qualatec.securitypay.online;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.tw.OnLinePaySdk.TwOnlineSDK;
import com.tw.OnLinePaySdk.callback.ChannelSpecialCallback;
import com.tw.OnLinePaySdk.callback.TWCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网游渠道 SDK 的登录与支付
 */
public class OnlineManager {

    /**
     * The SDK is initialised with a fresh channel callback on each login, before login is
     * requested.
     */
    public static void doOnlineSdkLogin(Activity activity, TwOfflineCallback callback) {
        TwOnlineSDK.initSDK(activity, new ChannelCallback());
        TwOnlinecallBack twOnlinecallBack = new TwOnlinecallBack();
        twOnlinecallBack.setCallBack(callback, activity);
        TwOnlineSDK.login(activity, twOnlinecallBack);
    }

    /**
     * 已登录时直接支付，否则先登录，登录成功后再支付
     */
    public static void pay(Context context, String goodsCode, String orderNumber, Handler callback) {
        if (PaySettings.getInstance().isThirdPartLogined()) {
            TwOnlineSDK.pay((Activity) context, goodsCode, orderNumber, new PayCallback(callback, context));
        } else {
            // The login callback carries the pay arguments so it can call pay again after success.
            doOnlineSdkLogin((Activity) context, new LoginThenPayCallback(context, goodsCode, orderNumber, callback));
        }
    }

    /**
     * Ignores logout, account switch and other channel events.
     */
    static class ChannelCallback extends ChannelSpecialCallback {
        /* (non-Javadoc)
         * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#logoutAccount(int, java.lang.String)
         */
        @Override
        public void logoutAccount(int code, String message) {
        }

        /* (non-Javadoc)
         * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#switchAccount(int, java.lang.String)
         */
        @Override
        public void switchAccount(int code, String message) {
        }

        /* (non-Javadoc)
         * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#otherHandler(int, java.lang.String)
         */
        @Override
        public void otherHandler(int code, String message) {
        }
    }

    static class LoginThenPayCallback implements TwOfflineCallback {
        private final Context context;
        private final String goodsCode;
        private final String orderNumber;
        private final Handler callback;

        LoginThenPayCallback(final Context context, String goodsCode,
                             String orderNumber, Handler callback) {
            this.context = context;
            this.goodsCode = goodsCode;
            this.orderNumber = orderNumber;
            this.callback = callback;
        }

        public void onResponse(int actionType, String response) {
            // Only action type 2 is handled. A LoginResultBean code of 3000 calls pay again, which
            // re-checks isThirdPartLogined; any other code sends 1000 with the login error string.
            if (actionType == 2) {
                final LoginResultBean bean = Tools.ToObject(
                        response, LoginResultBean.class);
                if (bean.code == 3000) {
                    OnlineManager.pay(context, goodsCode, orderNumber, callback);
                } else {
                    RequestHelper.sendMessage(callback, 1000,
                            Resource.getString(context, "tw_err_login_error"));
                }

            }

        }
    }

    static class PayCallback implements TWCallback {

        private final Handler callback;
        private final Context context;

        PayCallback(Handler callback, Context context) {
            this.callback = callback;
            this.context = context;
        }

        /**
         * Only action type 3 is handled; the reply's code field is parsed as an integer and mapped
         * to a handler code and message string.
         */
        public void responseData(int actionType, String response) {
            if (actionType == 3) {
                try {
                    JSONObject json = new JSONObject(response);
                    System.out.println("message " + response);
                    String message = json.getString("code");
                    int status = Integer.parseInt(message);
                    // Through PayHelper's handler these become the game's result codes: status 1
                    // reaches it as 9999 with the success string, status 5 as 2000, and statuses
                    // 3, 4 and all others as 1000.
                    switch (status) {
                        case 1:
                            RequestHelper.sendMessage(
                                    callback,
                                    9999,
                                    Resource.getString(context,
                                            "tw_paying_success"));
                            break;
                        case 3:
                            RequestHelper.sendMessage(callback, 1000,
                                    Resource.getString(context, "tw_err_network"));
                            break;
                        case 4:
                            RequestHelper.sendMessage(callback, 1000,
                                    Resource.getString(context, "tw_alipay_paying"));
                            break;
                        case 5:
                            RequestHelper.sendMessage(callback, 2000,
                                    Resource.getString(context, "tw_alipay_paying"));
                            break;
                        default:
                            RequestHelper.sendMessage(callback, 1000,
                                    Resource.getString(context, "tw_paying_failed"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    RequestHelper.sendMessage(callback, 1000,
                            Resource.getString(context, "tw_paying_failed"));
                }
            }
        }
    }
}
