package com.qualatec.securitypay.ui;

import com.qualatec.securitypay.common.Des;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.securitypay.common.TwCallback;
import com.qualatec.securitypay.util.MD5;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

class TwLoginDialog$1 implements TwCallback
{
    final TwLoginDialog dialog;

    TwLoginDialog$1(TwLoginDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void responseData(String data)
    {
        if (data != null)
        {
            System.out.println(data);
            ReturnObject returnObject = (ReturnObject) new ReturnObject()
                    .decode(data);
            System.out.println(returnObject.resultCode);
            if (returnObject.resultCode.equals("0000"))
            {
                try
                {
                    JSONObject json = new JSONObject(
                            Des.decrypt(returnObject.getContent()));
                    LoginResultBean bean = new LoginResultBean();
                    bean.code = 3000;
                    bean.userId = json.getString("userId");
                    bean.nickName = json.getString("userNick");
                    bean.token = json.getString("token");
                    Tools.setLoginUserBean(dialog.context, new UserBean(
                            bean.userId, bean.token, MD5.getMD5(dialog.pwd),
                            bean.nickName, ""), false);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (Exception e2)
                {
                    e2.printStackTrace();
                }

            }
        }
    }
}
