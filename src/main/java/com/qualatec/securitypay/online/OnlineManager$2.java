package com.qualatec.securitypay.online;

import android.content.Context;
import android.os.Handler;

import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

class OnlineManager$2 implements TwOfflineCallback 
{
    private final Context context;
    private final String goodsCode;
    private final String orderNumber;
    private final Handler callback;

    OnlineManager$2(final Context context, String goodsCode,
                    String orderNumber, Handler callback)
    {
        this.context = context;
        this.goodsCode = goodsCode;
        this.orderNumber = orderNumber;
        this.callback = callback;
    }

    public void onResponse(int actionType, String response)
    {
        if (actionType == 2)
        {
            final LoginResultBean bean = (LoginResultBean) Tools.ToObject(
                    response, LoginResultBean.class);
            if (bean.code == 3000)
            {
                OnlineManager.pay(context, goodsCode, orderNumber, callback);
            }
            else
            {
                RequestHelper.sendMessage(callback, 1000,
                        Resource.getString(context, "tw_err_login_error"));
            }

        }

    }
}
