/*
 * Process-wide singleton holding device info, the parsed pay config and status flags that other
 * classes read and write. The setters run in whatever order callers choose, so readers see
 * defaults until they do.
 */
package com.qualatec.securitypay;

import android.content.Context;

import com.qualatec.securitypay.bean.TwPayConfig;

/**
 * 运行时的支付设置与状态
 */
public class PaySettings {
    private static PaySettings instance;
    private Context context;
    /**
     * Array from DeviceUtil.getDeviceInfo: index 0 is the Tools.getMoblieImei value, index 1 the
     * operator code and index 2 the model. getOperators and TwPaySetting.getHead read it by those
     * positions.
     */
    private String[] deviceInfo;
    /**
     * Starts as a fresh TwPayConfig, so getTwPayConfig returns non-null before
     * InitPayService.doInit replaces it.
     */
    private TwPayConfig twPayConfig = new TwPayConfig();
    private boolean init;
    private boolean endInit;
    private boolean login;
    /**
     * Read by OnlineManager.pay to choose between paying at once and logging in first.
     */
    private boolean thirdPartLogined;
    private boolean ctInit;

    public static PaySettings getInstance() {
        if (instance == null) {
            instance = new PaySettings();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String[] getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String[] deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * 运营商 MCC+MNC
     */
    public String getOperators() {
        // Null until device info is set, in which case PayHelper falls back to the first carrier
        // entry.
        return deviceInfo == null ? null : deviceInfo[1];
    }

    public TwPayConfig getTwPayConfig() {
        return twPayConfig;
    }

    public void setTwPayConfig(TwPayConfig twPayConfig) {
        this.twPayConfig = twPayConfig;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public boolean isEndInit() {
        return endInit;
    }

    public void setEndInit(boolean endInit) {
        this.endInit = endInit;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isThirdPartLogined() {
        return thirdPartLogined;
    }

    public void setThirdPartLogined(boolean thirdPartLogined) {
        this.thirdPartLogined = thirdPartLogined;
    }

    public boolean isCtInit() {
        return ctInit;
    }

    public void setCtInit(boolean ctInit) {
        this.ctInit = ctInit;
    }
}
