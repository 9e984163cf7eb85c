/*
 * Storage read outcome: the key and value, or an error message followed by a code.
 */
package com.qualatec.twOfflineSdk.callback;

public interface TwStorageGetCallBack {
	void onSuccess(String key, String value);

	void onError(String msg, int code);
}
