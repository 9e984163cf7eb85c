/*
 * Verifies the signature in an Alipay client result string and reduces the outcome to 0, 1 or 2.
 * It parses the ';'-separated outer fields and removes the braces around result. It takes
 * everything before '&sign_type=' as the signed content and checks the 'sign' value against
 * ALIPAY_PUBLIC_KEY with Rsa.doCheck.
 */
package com.qualatec.securitypay.util;

import org.json.JSONObject;

/**
 * 校验支付宝客户端返回结果的签名
 */
public class ResultChecker {
	private static final int RESULT_INVALID_PARAM = 0;
	private static final int RESULT_CHECK_SIGN_FAILED = 1;
	private static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private static final String ALIPAY_PUBLIC_KEY = "ALIPAY_PUBLIC_KEY_PLACEHOLDER";

	private String mContent;

	public ResultChecker(String result) {
		mContent = result;
	}

	/**
	 * @return 0 无法解析，1 签名错误，2 验签通过
	 */
	public int checkSign() {
		try {
			JSONObject objResult = BaseHelper.string2JSON(mContent, ";");
			// A missing result field means the text is not in the expected format, so the result
			// is 0 rather than 1.
			String result = objResult.optString("result", null);
			if (result == null) {
				return RESULT_INVALID_PARAM;
			}
			// 去掉 result={...} 外面的大括号
			if (result.length() >= 2 && result.startsWith("{") && result.endsWith("}")) {
				result = result.substring(1, result.length() - 1);
			}

			// 签名内容为 &sign_type= 之前的部分
			int signContentEnd = result.indexOf("&sign_type=");
			if (signContentEnd < 0) {
				return RESULT_INVALID_PARAM;
			}
			String signContent = result.substring(0, signContentEnd);

			JSONObject objParams = BaseHelper.string2JSON(result, "&");
			// string2JSON splits only at the first '=', so a Base64 signature keeps its trailing
			// '=' padding. Quotes around the value, as in sign="ab==", are removed here.
			String sign = objParams.optString("sign", "").replace("\"", "");
			if (sign.length() == 0) {
				return RESULT_CHECK_SIGN_FAILED;
			}

			if (Rsa.doCheck(signContent, sign, ALIPAY_PUBLIC_KEY)) {
				return RESULT_CHECK_SIGN_SUCCEED;
			}
			return RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_INVALID_PARAM;
		}
	}
}
