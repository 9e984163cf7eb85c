// Stand-in for the maker's online channel SDK (one stand-in for every channel SDK).
package com.tw.OnLinePaySdk;

import android.app.Activity;

import com.tw.OnLinePaySdk.callback.ChannelSpecialCallback;
import com.tw.OnLinePaySdk.callback.TWCallback;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TwOnlineSDK {
    /** 登录结果码：01 成功（默认），02 / 03 / 其他为各类失败 */
    public static String loginCode = "01";
    /** 支付结果码：1 成功，3 网络错误，4 失败，5 取消（默认：未支付） */
    public static String payCode = "5";

    public static void initSDK(Activity activity, ChannelSpecialCallback callback) {
    }

    /** 事件 2：由包名生成的替身用户 */
    public static void login(Activity activity, TWCallback callback) {
        // Makes up a user from the package name's hash and a random session id and answers at
        // once, with no login screen or server involved.
        String pkg = activity.getPackageName();
        String id = Integer.toHexString(pkg.hashCode());
        callback.responseData(2, json("code", loginCode, "userId", "u_" + id, "userName", "player_" + id,
                "sessionId", UUID.randomUUID().toString(), "channelId", "online"));
    }

    /** 事件 3 */
    public static void pay(Activity activity, String goodsCode, String orderNumber, TWCallback callback) {
        callback.responseData(3, json("code", payCode));
    }

    /** 事件 4 */
    public static void destroySDK(Activity activity, TWCallback callback) {
        callback.responseData(4, json("code", "01"));
    }

    public static void onDestroy(Activity activity) {
    }

    private static String json(String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
