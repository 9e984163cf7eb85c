/*
 * Opens HTTP connections that follow redirects, with 15-second timeouts, either to read the
 * advertised size of a resource or to copy it into a local file.
 */
package com.qualatec.securitypay.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 跟随重定向取文件大小、下载文件
 */
public class HttpClientURLRedirect {

    /**
     * No request is made here; the connection happens when getResponseCode is first called.
     */
    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    /**
     * 文件大小，失败时为 -1
     */
    public static long getContentLength(String url) {
        try {
            HttpURLConnection conn = open(url);
            // A missing or zero length is folded into -1 along with non-200 replies and errors, so
            // callers cannot tell them apart; for example, a length header of 0 yields -1.
            long length = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
            conn.disconnect();
            return length > 0 ? length : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 下载 url 到 path，成功返回 true
     */
    public static boolean downloader(String path, String url) {
        try {
            HttpURLConnection conn = open(url);
            // A non-200 reply returns false before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(new File(path));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            conn.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
