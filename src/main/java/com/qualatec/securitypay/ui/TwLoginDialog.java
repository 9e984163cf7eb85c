package com.qualatec.securitypay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.qualatec.securitypay.common.Des;
import com.qualatec.sdk.vo.RegisterInfo;
import com.qualatec.securitypay.common.HttpAsyncTask;
import com.qualatec.securitypay.common.MobileUtil;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.common.TwCallback;
import com.qualatec.securitypay.common.TwPaySetting;
import com.qualatec.securitypay.util.MD5;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.security.SecureRandom;
import java.util.HashMap;

public class TwLoginDialog extends Dialog
{
    Context context;
    private Button twLoginBtn;
    private Button twGuestBtn;
    LoginResultBean loginResultBean;
    private Button twEnterGameBtn;
    private String channelId;
    TwOfflineCallback callback;

    public void doOneKeyRegister()
    {
        try
        {
            RegisterInfo register = new RegisterInfo();
            pwd = String.valueOf(new SecureRandom().nextDouble());
            pwd = pwd.substring(2, 8);
            register.setPassword(MD5.getMD5(pwd));
            register.setRegisterImei(Tools.getMoblieImei(context));
            register.setRegisterIdfa(Tools.genarateUUID());
            String registerStr = register.toJson();
            String md5Str = MD5.getMD5(registerStr + TwPaySetting.appKey);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("head", TwPaySetting.getHead().encode());
            params.put("registerInfo", Des.encryption(registerStr));
            params.put("md5", md5Str);
            new HttpAsyncTask(oneKeyTwCallback, params)
                    .execute(new Integer[]{10});
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private TwCallback oneKeyTwCallback = new TwLoginDialog$1(this);
    String pwd;

    public TwLoginDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    public TwLoginDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public TwLoginDialog(Context context, int theme, String channelId,
                         TwOfflineCallback callback)
    {
        super(context, theme);
        this.context = context;
        this.channelId = channelId;
        this.callback = callback;
        loginResultBean = new LoginResultBean();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (MobileUtil.isLandScape(context))
        {
            setContentView(Resource.getLayout(context,"tw_offline_login_l"));
        }
        else
        {
            setContentView(Resource.getLayout(context,"tw_offline_login_p"));
        }
        init();
    }

    private void init()
    {
        twLoginBtn = (Button) findViewById(Resource.getId(context,"tw_offline_login"));
        twGuestBtn = (Button) findViewById(Resource.getId(context,"tw_offline_guest"));

        twEnterGameBtn = (Button) findViewById(Resource.getId(context,"tw_offline_enterGame"));
        twLoginBtn.setOnClickListener(new TwLoginDialog$2(this));
        twGuestBtn.setOnClickListener(new TwLoginDialog$3(this));
        twEnterGameBtn.setOnClickListener(new TwLoginDialog$4(this));
        if (Tools.getSettingFromAssets(context).isTwOnlineLogin())
        {
            twLoginBtn.setBackgroundResource(Resource.getDrawable(context,"tw_offline_360_login"));
            twEnterGameBtn.setVisibility(View.GONE);
            twLoginBtn.setVisibility(View.VISIBLE);
            twGuestBtn.setVisibility(View.VISIBLE);
        }
        else
        {
            twEnterGameBtn.setVisibility(View.VISIBLE);
            twLoginBtn.setVisibility(View.GONE);
            twGuestBtn.setVisibility(View.GONE);
        }
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.height = d.getHeight(); // 高度设置为屏幕的高度
        p.width = d.getWidth(); // 宽度设置为屏幕的宽度
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM);
        setCancelable(false);
    }

}
