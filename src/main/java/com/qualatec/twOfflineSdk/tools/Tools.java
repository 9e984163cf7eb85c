/*
 * Shared helpers for the offline SDK. They cover Gson conversion, reading assets, app-private
 * SharedPreferences for login users and a guest id, device-based identifiers and layout inflation
 * by orientation. The settings file is read from assets as UTF-8 text and then parsed into
 * TwOfflineSettingBean.
 */
package com.qualatec.twOfflineSdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.twOfflineSdk.bean.TwOfflineSettingBean;
import com.qualatec.twOfflineSdk.bean.UserBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.UUID;

public class Tools {
	private static final String PREFS = "tw_offline_sdk";

	public static String ToJson(Object obj) {
		return new Gson().toJson(obj);
	}

	public static <T> T ToObject(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}

	/**
	 * 读取 assets 下的文本文件，失败时为 null
	 */
	public static String getAssetText(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until read returns -1, so a file of any size is collected
			// in full before it is decoded as UTF-8.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.w("read asset " + name + " failed: " + e.getMessage());
			return null;
		}
	}

	public static TwOfflineSettingBean getSettingFromAssets(Context context) {
		// If the asset cannot be read, null text goes to Gson, which returns null for null input,
		// so callers must handle a null setting bean.
		return ToObject(getAssetText(context, "tw_offline_setting.json"), TwOfflineSettingBean.class);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 保存登录用户，第三方账号与本地账号各存一份
	 */
	public static void setLoginUserBean(Context context, UserBean bean, boolean thirdPart) {
		// The key embeds the boolean, giving loginUser_true for a third-party user and
		// loginUser_false for a local one. commit writes synchronously before returning.
		getPreferences(context).edit().putString("loginUser_" + thirdPart, bean.toString()).commit();
	}

	public static UserBean getLoginUserBean(Context context, boolean thirdPart) {
		String json = getPreferences(context).getString("loginUser_" + thirdPart, null);
		return json == null ? null : new UserBean().toBean(json);
	}

	/**
	 * 游客 id，第一次调用时生成并保存
	 */
	public static String getUserId(Context context) {
		SharedPreferences preferences = getPreferences(context);
		String userId = preferences.getString("guestUserId", null);
		// The first call generates a random UUID and saves it. Later calls return that same value
		// until the app's data is cleared.
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			preferences.edit().putString("guestUserId", userId).commit();
		}
		return userId;
	}

	/**
	 * 由设备号生成，同一设备不变
	 */
	public static String genarateUUID() {
		String deviceId = String.valueOf(PaySettings.getInstance().getDeviceInfo()[0]);
		// nameUUIDFromBytes produces a name-based UUID, so the same device id always maps to the
		// same value.
		return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString();
	}

	public static String getMoblieImei(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static View setSDKDialogScreen(boolean landscape, LayoutInflater inflater, int portLayout, int landLayout) {
		// Inflating with a null root means the layout's own root layout params are not applied.
		return inflater.inflate(landscape ? landLayout : portLayout, null);
	}
}
