package com.qualatec.securitypay.ui;

import android.view.View;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.twOfflineSdk.tools.Tools;

class TwLoginDialog$4 implements android.view.View.OnClickListener
{
    final TwLoginDialog dialog;

    TwLoginDialog$4(TwLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.cancel();
        PaySettings.getInstance().setLogin(true);
        dialog.loginResultBean.code = 3006;
        dialog.callback.onResponse(
                2,
                Tools.ToJson(dialog.loginResultBean));
        Tools.getUserId(dialog.context);
    }
}
