/*
 * Reads connectivity and SIM details through system services, each returning a neutral value when
 * the service is unavailable.
 */
package com.qualatec.securitypay.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.qualatec.twOfflineSdk.tools.Tools;

public class DeviceUtil {

    public static boolean haveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both report false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * SIM 卡运营商 MCC+MNC，取不到时为 null
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // An empty operator string is turned into null, so the carrier lookup in PayHelper falls
        // back to the first carrier entry.
        return operator == null || operator.length() == 0 ? null : operator;
    }

    /**
     * {设备号, 运营商, 机型}
     */
    public static String[] getDeviceInfo(Context context) {
        // Other code relies on the index order: PaySettings.getOperators reads index 1 and
        // TwPaySetting.getHead reads index 0.
        return new String[]{Tools.getMoblieImei(context), getOperatorCode(context), Build.MODEL};
    }
}
