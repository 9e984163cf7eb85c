/*
 * Logs info and warning messages under the shared tag TwOfflineSdk.
 */
package com.qualatec.twOfflineSdk.tools;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "TwOfflineSdk";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
