/*
 * Logs in through the online SDK and turns its reply into either a success with a user id or an
 * error on an AnZhiSdkCallBack.
 */
package com.qualatec.securitypay.anzhi;

import android.app.Activity;
import android.content.Context;

import com.qualatec.securitypay.util.JsonStrTool;
import com.tw.OnLinePaySdk.TwOnlineSDK;
import com.tw.OnLinePaySdk.callback.TWCallback;

import java.util.Map;

/**
 * 安智渠道登录，经网游 SDK
 */
public class AnZhiManager {
    private static AnZhiManager instance;
    private Context context;

    public static AnZhiManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnZhiManager();
        }
        // The stored context is replaced on every getInstance call, and loginAnZhi casts it to
        // Activity, so pass an Activity.
        instance.context = context;
        return instance;
    }

    public void loginAnZhi(final AnZhiSdkCallBack callBack) {
        TwOnlineSDK.login((Activity) context, new TWCallback() {
            @Override
            public void responseData(int eventType, String obj) {
                // Only event type 2 is handled. A code of "01" in the reply counts as success;
                // anything else passes event type 2 and the raw reply to loginErroAZ.
                if (eventType != 2) {
                    return;
                }
                Map<String, String> map = JsonStrTool.toMap(obj);
                if ("01".equals(map.get("code"))) {
                    callBack.loginSuccessAZ(map.get("userId"));
                } else {
                    callBack.loginErroAZ(eventType, obj);
                }
            }
        });
    }
}
