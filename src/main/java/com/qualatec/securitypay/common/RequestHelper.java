/*
 * Helpers for posting results to a Handler and for building the string that request signatures are
 * computed over.
 */
package com.qualatec.securitypay.common;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RequestHelper {

    public static void sendMessage(Handler handler, int what, String obj) {
        // A null handler drops the message silently.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    /**
     * 待签名串：按 key 排序的 key=value，以 & 连接
     */
    public static String getRequestSignData(String json) {
        // Keys are sorted lexically before joining; for example, {"b":2,"a":"x"} gives a=x&b=2.
        // Nested values are written as their JSON text, and input that cannot be parsed gives an
        // empty string.
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(json);
            List<String> keys = new ArrayList<String>();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            Collections.sort(keys);
            for (String key : keys) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(jsonObject.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
