/*
 * Shows a full-screen, bottom-anchored, non-cancelable login dialog whose buttons depend on the
 * asset setting isTwOnlineLogin: either a login and a guest button, or a single enter-game button.
 * onCreate picks a landscape or portrait layout, then init wires up the static listener classes.
 * Each listener holds the dialog so it can reach its context, callback and loginResultBean. The
 * login button hands off to MobilePayerImpl.doThirdPartLogin, while the guest and enter-game
 * buttons report a result through the TwOfflineCallback. doOneKeyRegister sends a signed,
 * DES-encrypted registration, and OneKeyRegisterCallback saves the returned user using the
 * plaintext password left in pwd.
 */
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
import android.widget.Toast;

import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.common.Des;
import com.qualatec.securitypay.common.DeviceUtil;
import com.qualatec.sdk.vo.RegisterInfo;
import com.qualatec.sdk.vo.ReturnObject;
import com.qualatec.securitypay.common.HttpAsyncTask;
import com.qualatec.securitypay.common.MobileUtil;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.common.TwCallback;
import com.qualatec.securitypay.common.TwPaySetting;
import com.qualatec.securitypay.util.MD5;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.security.SecureRandom;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TwLoginDialog extends Dialog
{
    /**
     * Must be an Activity, because init and LoginClickListener cast it to one.
     */
    Context context;
    private Button twLoginBtn;
    private Button twGuestBtn;
    /**
     * Built only by the four-argument constructor; the guest and enter-game listeners write code
     * 3006 into it and serialize it for the callback.
     */
    LoginResultBean loginResultBean;
    private Button twEnterGameBtn;
    private String channelId;
    TwOfflineCallback callback;

    /**
     * Generates a six-character password and registers it hashed, returning before the server
     * answers; the reply arrives later in oneKeyTwCallback.
     */
    public void doOneKeyRegister()
    {
        try
        {
            RegisterInfo register = new RegisterInfo();
            // pwd keeps the plaintext so the callback can hash it again when saving the user; for
            // a draw of 0.7316284… the string is "0.7316284…", and substring(2, 8) skips "0." to
            // give "731628".
            pwd = String.valueOf(new SecureRandom().nextDouble());
            pwd = pwd.substring(2, 8);
            register.setPassword(MD5.getMD5(pwd));
            register.setRegisterImei(Tools.getMoblieImei(context));
            register.setRegisterIdfa(Tools.genarateUUID());
            String registerStr = register.toJson();
            // The signature is the MD5 of the plain JSON followed by TwPaySetting.appKey, while
            // the body travels DES-encrypted, so the hash covers the unencrypted text.
            String md5Str = MD5.getMD5(registerStr + TwPaySetting.appKey);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("head", TwPaySetting.getHead().encode());
            params.put("registerInfo", Des.encryption(registerStr));
            params.put("md5", md5Str);
            new HttpAsyncTask(oneKeyTwCallback, params)
                    .execute(10);
        }
        catch (Exception e)
        {
            // Any failure is only printed; no request is sent and the callback never runs.
            e.printStackTrace();
        }

    }

    /**
     * Set in a field initializer, so it exists before any constructor body runs and is shared by
     * every doOneKeyRegister call.
     */
    private TwCallback oneKeyTwCallback = new OneKeyRegisterCallback(this);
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
        twLoginBtn.setOnClickListener(new LoginClickListener(this));
        twGuestBtn.setOnClickListener(new GuestClickListener(this));
        twEnterGameBtn.setOnClickListener(new EnterGameClickListener(this));
        // The flag is read from the asset settings each time the dialog is created: online mode
        // shows login and guest, offline mode shows only enter-game.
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
        // This cast throws ClassCastException if the dialog was built with a non-Activity context.
        Display d = ((Activity) context).getWindowManager()
                .getDefaultDisplay(); // 为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        p.height = d.getHeight(); // 高度设置为屏幕的高度
        p.width = d.getWidth(); // 宽度设置为屏幕的宽度
        getWindow().setAttributes(p); // 设置生效
        getWindow().setGravity(Gravity.BOTTOM);
        // Back presses cannot close the dialog, so it leaves the screen through the dismiss or
        // cancel calls in the button listeners.
        setCancelable(false);
    }

    static class OneKeyRegisterCallback implements TwCallback
    {
        final TwLoginDialog dialog;

        OneKeyRegisterCallback(TwLoginDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void responseData(String data)
        {
            if (data != null)
            {
                System.out.println(data);
                ReturnObject returnObject = new ReturnObject()
                        .decode(data);
                System.out.println(returnObject.resultCode);
                // Only resultCode "0000" is handled; any other code is dropped silently and
                // nothing is saved.
                if (returnObject.resultCode.equals("0000"))
                {
                    try
                    {
                        JSONObject json = new JSONObject(
                                Des.decrypt(returnObject.getContent()));
                        LoginResultBean bean = new LoginResultBean();
                        // This bean only carries the parsed fields into UserBean and is never
                        // passed to the dialog's callback, so code 3000 stays local.
                        bean.code = 3000;
                        bean.userId = json.getString("userId");
                        bean.nickName = json.getString("userNick");
                        bean.token = json.getString("token");
                        // Stores the MD5 of the plaintext pwd from doOneKeyRegister, which is the
                        // same hash that was sent as the registration password.
                        Tools.setLoginUserBean(dialog.context, new UserBean(
                                bean.userId, bean.token, MD5.getMD5(dialog.pwd),
                                bean.nickName, ""), false);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    static class LoginClickListener implements View.OnClickListener
    {
        final TwLoginDialog dialog;

        LoginClickListener(TwLoginDialog dialog)
        {
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            System.out.println("twLoginBtn clicked ");
            // The login flag is set before the network check, so it stays true even when the toast
            // is shown and the dialog stays open.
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

    static class GuestClickListener implements View.OnClickListener
    {
        final TwLoginDialog dialog;

        GuestClickListener(TwLoginDialog dialog)
        {
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            // The dialog is cancelled first; the session check and callback still run because the
            // listener keeps its own reference to the dialog.
            dialog.cancel();
            PaySettings.getInstance().setLogin(true);
            UserBean bean = Tools.getLoginUserBean(dialog.context, true);
            if (bean != null)
            {
                // doCheckSession runs only when both the stored userId and token are non-blank;
                // either way the callback below still fires.
                if (bean.userId != null && !bean.userId.trim().equals(""))
                {
                    if (bean.token != null && !bean.token.trim().equals(""))
                    {
                        MobilePayerImpl.doCheckSession(bean.userId,
                                bean.token);
                    }
                }
            }
            // The same code 3006 is reported whatever the stored user holds, and without waiting
            // for the session check.
            dialog.loginResultBean.code = 3006;

            dialog.callback.onResponse(2, Tools.ToJson(dialog.loginResultBean));
        }
    }

    static class EnterGameClickListener implements View.OnClickListener
    {
        final TwLoginDialog dialog;

        EnterGameClickListener(TwLoginDialog dialog)
        {
            this.dialog = dialog;
        }

        public void onClick(View v)
        {
            dialog.cancel();
            PaySettings.getInstance().setLogin(true);
            // Gives the same result as the guest path, but skips the stored-user session check.
            dialog.loginResultBean.code = 3006;
            dialog.callback.onResponse(
                    2,
                    Tools.ToJson(dialog.loginResultBean));
            Tools.getUserId(dialog.context);
        }
    }
}
