/*
 * Holds the latest version info returned by the server in one process-wide instance. setValue
 * decrypts the text with Des and the given key, parses the JSON and fills the fields. Each call
 * first clears every field, so a failed parse never leaves stale data from an earlier response.
 * mContentLength does not come from the JSON; it is set separately and also reset by setValue.
 */
package com.qualatec.securitypay.update;

import com.qualatec.securitypay.common.Des;

import org.json.JSONObject;

/**
 * 服务器返回的最新版本信息（DES 加密的 JSON）
 */
public class Version {

    private static Version mInstance = null;

    private boolean mSuccess = false;
    private String mVersionCode;
    private String mDescription;
    private String mDownloadUrl;
    private String mWindowType;
    private String mDownloadType;
    private long mContentLength = 0;

    private Version() {
    }

    /**
     * Synchronized so that two threads cannot create separate instances.
     */
    public static synchronized Version getInstance() {
        if (mInstance == null) {
            mInstance = new Version();
        }
        return mInstance;
    }

    /**
     * 解密并解析版本信息；任何错误都使 isSuccess() 为 false
     */
    public void setValue(String key, String text) {
        mSuccess = false;
        mVersionCode = null;
        mDescription = null;
        mDownloadUrl = null;
        mWindowType = null;
        mDownloadType = null;
        mContentLength = 0;
        if (text == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(Des.decrypt(key, text.trim()));
            String resultCode = json.getString("resultCode");
            // versionCode defaults to null, unlike the other fields, which default to empty, so a
            // missing code blocks success below.
            mVersionCode = json.optString("versionCode", null);
            mDescription = json.optString("description", "");
            mDownloadUrl = json.optString("downloadUrl", "");
            mWindowType = json.optString("windowType", "");
            mDownloadType = json.optString("downloadType", "");
            // 版本号必须是整数，UpdateManager 会直接比较它
            if ("0000".equals(resultCode) && mVersionCode != null) {
                // The parsed value is discarded; only the format is checked. For example, '12a'
                // throws NumberFormatException, the catch runs, and mSuccess stays false.
                Integer.parseInt(mVersionCode);
                mSuccess = true;
            }
        } catch (Exception e) {
            mSuccess = false;
        }
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public String getVersionCode() {
        return mVersionCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public String getWindowType() {
        return mWindowType;
    }

    public String getDownloadType() {
        return mDownloadType;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public void setContentLength(long contentLength) {
        mContentLength = contentLength;
    }
}
