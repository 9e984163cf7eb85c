/*
 * Default login result handlers that only log; subclasses override them to react to the outcome.
 */
package com.qualatec.securitypay.anzhi;

import android.util.Log;

/**
 * 安智登录结果，子类覆盖后处理
 */
public class AnZhiSdkCallBack {
    private static final String TAG = "AnZhiSdkCallBack";

    public void loginErroAZ(int code, String msg) {
        Log.i(TAG, "login error " + code + " " + msg);
    }

    public void loginSuccessAZ(String userId) {
        Log.i(TAG, "login success " + userId);
    }
}
