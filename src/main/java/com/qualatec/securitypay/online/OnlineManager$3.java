package com.qualatec.securitypay.online;

import android.content.Context;
import android.os.Handler;

import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.tw.OnLinePaySdk.callback.TWCallback;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineManager$3 implements TWCallback {

    private final Handler callback;
    private final Context context;

    OnlineManager$3(Handler callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public void responseData(int actionType, String response) {
        if (actionType == 3) {
            try {
                JSONObject json = new JSONObject(response);
                System.out.println("message " + response);
                String message = json.getString("code");
                int status = Integer.parseInt(message);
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
