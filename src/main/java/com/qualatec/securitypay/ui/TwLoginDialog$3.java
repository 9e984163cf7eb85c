package com.qualatec.securitypay.ui;

import android.view.View;

import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.tools.Tools;

class TwLoginDialog$3 implements android.view.View.OnClickListener
{
    final TwLoginDialog dialog;

    TwLoginDialog$3(TwLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        dialog.cancel();
        PaySettings.getInstance().setLogin(true);
        UserBean bean = Tools.getLoginUserBean(dialog.context, true);
        if (bean != null)
        {
            if (bean.userId != null && !bean.userId.trim().equals(""))
            {
                if (bean.token != null && !bean.token.trim().equals(""))
                {
                    MobilePayerImpl.doCheckSession(bean.userId,
                            bean.token);
                }
            }
        }
        dialog.loginResultBean.code = 3006;

        dialog.callback.onResponse(2, Tools.ToJson(dialog.loginResultBean));
    }
}
