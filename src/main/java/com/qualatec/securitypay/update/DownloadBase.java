/*
 * Base class for downloading an update apk. Subclasses supply the save directory and start the
 * transfer. This class derives the file name from the URL, detects a finished earlier download and
 * opens the system installer. launchLastUpdate and install both join getApkPath() directly with
 * the apk name, so getApkPath must end with a separator.
 */
package com.qualatec.securitypay.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * 下载新版本 apk 的基类
 */
public abstract class DownloadBase {

    private static final String TAG = "DownloadBase";

    protected Activity mActivity;
    protected String mUrl;
    protected DownloadListener mListener;

    protected DownloadBase(Activity activity, String url, DownloadListener listener) {
        mActivity = activity;
        mUrl = url;
        mListener = listener;
    }

    /**
     * url 最后一个 '/' 之后的部分，含 ".apk" 时为 apk 文件名，否则为 null
     */
    String getApkName(String url) {
        if (url == null) {
            return null;
        }
        final String seperator = File.separator;
        int loc = url.lastIndexOf(seperator);
        String apk = null;
        if (-1 != loc) {
            String urlstring = url.substring(loc + 1, url.length());
            apk = (-1 != urlstring.lastIndexOf(".apk")) ? urlstring : null;
        }
        return apk;
    }

    /**
     * 安装 getApkPath() 下的 apk
     */
    void install(String apkName) {
        try {
            File apkFile = new File(getApkPath() + apkName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // If the installer cannot be started, the failure is only logged below, so callers get
            // no signal.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "install() exception: " + e);
        }
    }

    /**
     * 上次已完整下载（文件长度等于 length）时直接安装并返回 true
     */
    boolean launchLastUpdate(long length) {
        String apkName = getApkName(mUrl);
        String apkPath = getApkPath();
        if (apkName == null || apkPath == null || length <= 0) {
            return false;
        }
        File apkFile = new File(apkPath + apkName);
        // A size that matches the expected length counts as complete, for example 5242880 bytes on
        // disk and length 5242880. A partial file makes this return false.
        if (apkFile.isFile() && apkFile.length() == length) {
            install(apkName);
            return true;
        }
        return false;
    }

    /**
     * apk 保存目录，以分隔符结尾；不可用时为 null
     */
    public abstract String getApkPath();

    /**
     * @param allowedTypes 允许的网络：1 移动网络，2 WIFI（可按位组合）
     */
    public abstract void startDownload(int allowedTypes);
}
