/*
 * Reports whether the current configuration is landscape; portrait or undefined orientation gives
 * false.
 */
package com.qualatec.securitypay.common;

import android.content.Context;
import android.content.res.Configuration;

public class MobileUtil {

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
