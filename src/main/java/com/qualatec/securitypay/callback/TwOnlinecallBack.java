/*
 * Receives event callbacks from the online pay SDK as an event type plus a JSON string. It turns
 * login and exit events into result beans that it forwards to the offline-SDK callback.
 * setCallBack must be called first, because responseData uses the stored callback and activity
 * without checking them. Login success also marks the third-party login in PaySettings and saves
 * the user through Tools.
 */
package com.qualatec.securitypay.callback;

import android.app.Activity;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.util.JsonStrTool;
import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.tw.OnLinePaySdk.callback.TWCallback;

import java.util.HashMap;

public class TwOnlinecallBack implements TWCallback {
    private Activity context;
    private TwOfflineCallback callBack;

    public TwOfflineCallback getcallBack() {
        return callBack;
    }

    @Override
    public void responseData(int eventType, String obj) {
        System.out.println("payEvent is " + eventType + " message "
                + obj);
        System.err.println("网游SDK登录的返回码是 －－－" + eventType);
        // Only event types 1, 2 and 4 are acted on. Any other type is logged and then ignored.
        switch (eventType) {
            case 1: {
                // 1:只解析返回码，不做其他处理
                HashMap<String, String> hashMap = (HashMap<String, String>) JsonStrTool
                        .toMap(obj);
                String code = hashMap.get("code");
                // For event 1 the parsed channel id stays in a local variable, and nothing is
                // forwarded to the callback.
                if (code.equals("01")) {
                    String channelId = hashMap.get("channelId");
                }
                break;
            }
            case 2: {
                // 2:登录的回调事件，登录成功code=01
                String code = "";
                String channelId = "";
                String sessionId = "";
                String userId = "";
                String userName = "";
                HashMap<String, String> hashMap = (HashMap<String, String>) JsonStrTool
                        .toMap(obj);
                code = hashMap.get("code");
                // Login codes are translated for the caller: "01" gives 3000, "02" gives 3004,
                // "03" gives 3005, and any other code gives 3001. Every branch reports under event
                // 2.
                if (code.equals("01")) {
                    channelId = hashMap.get("channelId");
                    userId = hashMap.get("userId");
                    userName = hashMap.get("userName");
                    sessionId = hashMap.get("sessionId");
                    System.out.println(userId + "," + channelId
                            + "," + userName);
                    PaySettings paySettings = PaySettings.getInstance();
                    // The third-party login flag is set before the user is saved and the caller is
                    // notified. Code reacting to the 3000 result therefore already sees the flag
                    // as true.
                    paySettings.setThirdPartLogined(true);
                    // The user bean gets empty strings in its third and fifth slots. Only the id,
                    // session id and user name come from the response.
                    UserBean userBean = new UserBean(userId, sessionId, "",
                            userName, "");
                    LoginResultBean loginResultBean = new LoginResultBean();
                    loginResultBean.code = 3000;
                    loginResultBean.userId = userId;
                    // The user is stored against the main activity held by InitPayService, not
                    // against the activity given in setCallBack.
                    Tools.setLoginUserBean(InitPayService.getInstance().getMainActivity(), userBean, true);
                    callBack.onResponse(2, Tools.ToJson(loginResultBean));
                } else if (code.equals("02")) {
                    LoginResultBean loginResultBean = new LoginResultBean();
                    loginResultBean.code = 3004;
                    callBack.onResponse(2, Tools.ToJson(loginResultBean));
                } else if (code.equals("03")) {
                    LoginResultBean loginResultBean = new LoginResultBean();
                    loginResultBean.code = 3005;
                    callBack.onResponse(2, Tools.ToJson(loginResultBean));
                } else {
                    LoginResultBean loginResultBean = new LoginResultBean();
                    loginResultBean.code = 3001;
                    callBack.onResponse(2, Tools.ToJson(loginResultBean));
                }
                break;
            }
            case 4: {
                // 4:关闭游戏的回调事件
                ExitResultBean exitResultBean = new ExitResultBean();
                HashMap<String, String> hashMap = (HashMap<String, String>) JsonStrTool
                        .toMap(obj);
                String code = hashMap.get("code");
                // A confirmed exit ("01") finishes the stored activity before reporting 5000. Any
                // other code leaves the activity open and reports 5001.
                if (code.equals("01")) {
                    exitResultBean.code = 5000;
                    context.finish();
                    callBack.onResponse(4, Tools.ToJson(exitResultBean));

                } else {
                    exitResultBean.code = 5001;
                    callBack.onResponse(4, Tools.ToJson(exitResultBean));
                }

                break;
            }
            default:
                break;
        }
    }

    public void setCallBack(TwOfflineCallback callBack, Activity context) {
        this.callBack = callBack;
        this.context = context;
    }
}
