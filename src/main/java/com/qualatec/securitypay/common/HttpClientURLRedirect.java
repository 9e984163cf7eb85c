package com.qualatec.securitypay.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跟随重定向取文件大小、下载文件（java.net）
 */
public class HttpClientURLRedirect {

    private static final int TIMEOUT = 15000;
    private static final int MAX_REDIRECTS = 5;

    /**
     * 打开连接并自己跟随重定向（包括 http 与 https 之间的跳转），返回 2xx 的连接，否则 null
     */
    private static HttpURLConnection open(String url, String method) throws IOException {
        URL current = new URL(url);
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection conn = (HttpURLConnection) current.openConnection();
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            int code = conn.getResponseCode();
            if (code >= 300 && code < 400) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (location == null) {
                    return null;
                }
                current = new URL(current, location);
                continue;
            }
            if (code >= 200 && code < 300) {
                return conn;
            }
            conn.disconnect();
            return null;
        }
        return null;
    }

    private static long contentLength(String url, String method) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, method);
            if (conn == null) {
                return -1;
            }
            long length = conn.getContentLengthLong();
            return length > 0 ? length : -1;
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 文件大小，失败时为 -1。先用 HEAD，拿不到长度再用 GET（只读响应头）
     */
    public static long getContentLength(String url) {
        long length = contentLength(url, "HEAD");
        if (length <= 0) {
            length = contentLength(url, "GET");
        }
        return length;
    }

    /**
     * 下载 url 到 path，成功返回 true
     */
    public static boolean downloader(String path, String url) {
        HttpURLConnection conn = null;
        File file = null;
        boolean ok = false;
        try {
            file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = open(url, "GET");
            if (conn == null) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            long expected = conn.getContentLengthLong();
            ok = expected < 0 || file.length() == expected;
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (!ok && file != null && file.exists()) {
                file.delete();
            }
        }
    }
}
