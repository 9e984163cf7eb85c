/*
 * Helpers for the payment flow: one builds and shows a progress dialog, and the other turns
 * delimited key=value text into a JSONObject.
 */
package com.qualatec.securitypay.util;

import android.app.ProgressDialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝流程用到的工具方法
 */
public class BaseHelper {

	/**
	 * 显示进度框并返回它
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * 把 key=value 以 split 连接的字符串转为 JSONObject。
	 * 每段在第一个 '=' 处分开，值原样保留（包括外面的 {}），
	 * 例如 result={...} 的值为 "{...}"，由调用者（AliPayer.checkSign、ResultChecker）自己去掉首尾字符。
	 */
	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();
		// Null input or an empty separator gives an empty object; an empty separator would
		// otherwise never move start forward.
		if (src == null || split == null || split.length() == 0) {
			return json;
		}
		int start = 0;
		while (start <= src.length()) {
			int end = src.indexOf(split, start);
			if (end < 0) {
				end = src.length();
			}
			String part = src.substring(start, end);
			int eq = part.indexOf('=');
			// Segments with no '=' or with '=' first, such as 'abc' or '=x', are skipped. A later
			// duplicate key overwrites the earlier one.
			if (eq > 0) {
				try {
					json.put(part.substring(0, eq), part.substring(eq + 1));
				} catch (JSONException e) {
				}
			}
			// A trailing separator puts start at the end, which runs one empty segment and then
			// ends the loop.
			start = end + split.length();
		}
		return json;
	}
}
