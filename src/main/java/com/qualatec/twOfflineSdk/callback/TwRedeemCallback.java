/*
 * Redeem outcome: the activity code with its result, or an error code and message.
 */
package com.qualatec.twOfflineSdk.callback;

public interface TwRedeemCallback {
	void onSuccess(String activityCode, String result);

	void onError(int code, String msg);
}
