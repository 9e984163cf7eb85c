/*
 * Checks whether the Alipay client package is installed by asking PackageManager for its info.
 * NameNotFoundException means the package is absent and gives false.
 */
package com.qualatec.securitypay.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检测支付宝客户端是否已安装
 */
public class MobileSecurePayHelper {
	private static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
