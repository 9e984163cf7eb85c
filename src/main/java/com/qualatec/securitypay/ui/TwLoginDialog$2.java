package com.qualatec.securitypay.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.common.DeviceUtil;
import com.qualatec.securitypay.common.Resource;

class TwLoginDialog$2 implements android.view.View.OnClickListener
{
    final TwLoginDialog dialog;

    TwLoginDialog$2(TwLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    public void onClick(View v)
    {
        System.out.println("twLoginBtn clicked ");
        PaySettings.getInstance().setLogin(true);
        if (!DeviceUtil.haveInternet(dialog.context))
        {
            Toast.makeText(dialog.context,
                    Resource.getString(dialog.context,"tw_err_network"), Toast.LENGTH_SHORT)
                    .show();
        }
        else
        {
            MobilePayerImpl.doThirdPartLogin((Activity) dialog.context,
                    dialog.callback);
            dialog.dismiss();
        }
    }
}
