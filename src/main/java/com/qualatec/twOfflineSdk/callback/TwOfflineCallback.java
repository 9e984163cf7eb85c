/*
 * The single entry point for results; actionType tells the receiver how to parse response.
 */
package com.qualatec.twOfflineSdk.callback;

/**
 * 游戏的回调：actionType 2 登录，3 支付，4 退出；response 为结果 JSON
 */
public interface TwOfflineCallback {
	void onResponse(int actionType, String response);
}
