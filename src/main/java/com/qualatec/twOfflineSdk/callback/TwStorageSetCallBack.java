/*
 * Storage write outcome: success, a conflict that includes the server's value, or an error.
 */
package com.qualatec.twOfflineSdk.callback;

public interface TwStorageSetCallBack {
	void onSuccess(String key);

	void onConflict(String key, String value, String serverValue);

	void onError(String msg, int code);
}
