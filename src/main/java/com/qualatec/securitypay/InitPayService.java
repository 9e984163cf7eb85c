/*
 * Keeps process-wide SDK startup state in a lazily created singleton. setContext loads the offline
 * setting from assets. doInit then reads the pay config asset into PaySettings, copies the app key
 * into TwPaySetting and stores the game callback. setContext must run before doInit, getChannelsId
 * or TwPaySetting.getHead, because all of them read twOfflineSetting. The MM and ad hooks only log
 * when their SDKs are absent.
 */
package com.qualatec.securitypay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qualatec.securitypay.bean.TwPayConfig;
import com.qualatec.securitypay.common.TwPaySetting;
import com.qualatec.twOfflineSdk.bean.TwOfflineSettingBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.lang.reflect.Method;

/**
 * 初始化：读取 assets 中的设置与支付配置，保存游戏的主 Activity 和回调
 */
public class InitPayService {
    private static final String TAG = "InitPayService";
    private static InitPayService instance;
    /**
     * Null until setContext runs; TwPaySetting.getHead reads the SDK version from it directly.
     */
    public TwOfflineSettingBean twOfflineSetting;
    private Activity mainActivity;
    private TwOfflineCallback callBack;

    public InitPayService() {
    }

    public static InitPayService getInstance() {
        if (instance == null) {
            instance = new InitPayService();
        }
        return instance;
    }

    public void setContext(Context context) {
        twOfflineSetting = Tools.getSettingFromAssets(context);
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public TwOfflineCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(TwOfflineCallback callBack) {
        this.callBack = callBack;
    }

    public String getChannelsId() {
        return twOfflineSetting.getChannelId();
    }

    /**
     * The order is fixed: index 0 is the channel id and index 1 is the app id.
     */
    public String[] getchannelidandappid() {
        return new String[]{getChannelsId(), MobilePayerImpl.getAppId()};
    }

    /**
     * Both MM getters read the config stored by doInit, so before doInit they read the default
     * config held by PaySettings.
     */
    public String getMMAppId() {
        return PaySettings.getInstance().getTwPayConfig().getMmAppId();
    }

    public String getMMAppKey() {
        return PaySettings.getInstance().getTwPayConfig().getMmAppKey();
    }

    /**
     * 读取支付配置，完成初始化
     */
    public void doInit(Activity splash, Activity main, String appId, TwOfflineCallback callback) {
        PaySettings settings = PaySettings.getInstance();
        // The config is parsed from the main activity's assets, not the splash activity's.
        settings.setTwPayConfig(Tools.ToObject(Tools.getAssetText(main, "tw_pay_config.json"), TwPayConfig.class));
        // Needs setContext first; otherwise twOfflineSetting is null and this line throws
        // NullPointerException.
        TwPaySetting.appKey = twOfflineSetting.getAppKey();
        this.callBack = callback;
        // Both flags are raised together, once the config and the callback are in place.
        settings.setInit(true);
        settings.setEndInit(true);
    }

    /**
     * MM 计费 SDK 不在本工程中，只记录
     */
    public void doMMinit(String mmAppId, String mmAppKey) {
        Log.i(TAG, "MM SDK is not part of this project, appId " + mmAppId);
    }

    /**
     * 通过反射加载广告 SDK，不存在时只记录
     */
    public void doLoadAdTable(Activity activity) {
        try {
            Class<?> adManagerClass = Class.forName("com.qualatec.game.ad.AdSdkManager");
            Method getInstanceMethod = adManagerClass.getMethod("getInstance", Context.class);
            // The static getInstance is invoked with a null receiver. Any failure, from a missing
            // class or method to an exception thrown inside, is caught below and only logged.
            getInstanceMethod.invoke(null, activity);
        } catch (Exception e) {
            Log.i(TAG, "ad SDK not loaded: " + e);
        }
    }
}
