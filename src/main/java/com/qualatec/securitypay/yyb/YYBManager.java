/*
 * onNewIntent has an empty body, so the intent is ignored for this channel.
 */
package com.qualatec.securitypay.yyb;

import android.content.Intent;

/**
 * 应用宝渠道：onNewIntent 无需转发
 */
public class YYBManager {

    public static void onNewIntent(Intent intent) {
    }
}
