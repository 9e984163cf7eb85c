/*
 * Pause and resume hooks that do nothing for this carrier.
 */
package com.qualatec.securitypay.cupay;

import android.content.Context;

/**
 * 联通渠道：生命周期无需转发
 */
public class CUPayer {

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
