/*
 * Sends one POST to the configured pay server URL, choosing the interface by the request number
 * passed to execute. It hands the response text, or null on any failure, to a TwCallback on the UI
 * thread. The constructor builds the body either as URL-encoded form fields from a map or as a raw
 * text string, and the content type follows that choice. A non-200 status, a network error and an
 * exception all end as null, so callers must treat null as failure.
 */
package com.qualatec.securitypay.common;

import android.os.AsyncTask;

import com.qualatec.securitypay.PayConstant.SERVER_METHOD;
import com.qualatec.securitypay.PaySettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 向支付服务器 POST 请求，参数为请求号；失败时回调 null
 */
public class HttpAsyncTask extends AsyncTask<Integer, Void, String> {
    private final TwCallback callback;
    private final String body;
    private final String contentType;

    /**
     * Pairs are joined with & in the map's iteration order, and null values are sent as empty
     * strings. If encoding throws, the body keeps only the pairs appended before it.
     */
    public HttpAsyncTask(TwCallback callback, HashMap<String, String> params) {
        this.callback = callback;
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.body = sb.toString();
        this.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public HttpAsyncTask(TwCallback callback, String body) {
        this.callback = callback;
        this.body = body;
        this.contentType = "text/plain; charset=UTF-8";
    }

    /**
     * Numbers outside the listed cases return null.
     */
    static String getMethod(int request) {
        switch (request) {
            case 4:
                return SERVER_METHOD.CHECK_PAY_PAYRECORDS_REQUEST;
            case 5:
                return SERVER_METHOD.PAY_MESSAGE_REQUEST;
            case 6:
                return SERVER_METHOD.PAY_RESULT_TERMINAL_REQUEST;
            case 7:
                return SERVER_METHOD.CHECK_VERSION_REQUEST;
            case 10:
                return SERVER_METHOD.ONE_KEY_REGISTER_REQUEST;
            case 11:
                return SERVER_METHOD.STORAGE_SET_REQUEST;
            case 12:
                return SERVER_METHOD.STORAGE_GET_REQUEST;
            case 13:
                return SERVER_METHOD.SESSION_CHECK_REQUEST;
            case 15:
                return SERVER_METHOD.REDEEM_CODE_REQUEST;
            default:
                return null;
        }
    }

    @Override
    protected String doInBackground(Integer... requests) {
        HttpURLConnection conn = null;
        try {
            String url = PaySettings.getInstance().getTwPayConfig().getUrl();
            // The method name is appended as a query parameter, using & when the configured URL
            // already has a query and ? otherwise; for example, execute(7) adds
            // method=checkVersionRequest.
            url += (url.contains("?") ? "&" : "?") + "method=" + getMethod(requests[0]);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15-second connect and read timeouts limit how long the background thread can block.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 is reported as null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            // The whole body is buffered before decoding, so a multi-byte UTF-8 character split
            // across two reads still decodes correctly.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the callback may touch the UI.
     */
    @Override
    protected void onPostExecute(String result) {
        callback.responseData(result);
    }
}
