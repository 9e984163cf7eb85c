/*
 * Downloads the update apk through the system DownloadManager and saves it under the app's
 * external Downloads directory, so DownloadBase can find it by name later. startDownload checks
 * the URL, removes any earlier file with that name, maps the allowedTypes bits to network flags
 * and enqueues the request. Failures before the enqueue reach the listener as downloadFailed.
 */
package com.qualatec.securitypay.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 通过系统 DownloadManager 在通知栏下载文件
 */
public class NotificationDownload extends DownloadBase {

    NotificationDownload(Activity activity, String url, DownloadListener listener) {
        super(activity, url, listener);
    }

    @Override
    public String getApkPath() {
        // getExternalFilesDir returns null when external storage is unavailable, and then the
        // whole path is null.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }

    @Override
    public void startDownload(int allowedTypes) {
        try {
            String apkName = getApkName(mUrl);
            if (apkName == null) {
                if (mListener != null)
                    mListener.downloadFailed("the url is invalid: " + mUrl);
                return;
            }
            // 删除上次未下完的文件，否则 DownloadManager 会换一个文件名保存
            String apkPath = getApkPath();
            if (apkPath != null) {
                File old = new File(apkPath + apkName);
                if (old.exists()) {
                    old.delete();
                }
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUrl));
            // This is the same directory getApkPath returns, so launchLastUpdate later checks the
            // exact file written here.
            request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, apkName);
            // bit 1 allows mobile, bit 2 allows wifi
            int networkTypes = 0;
            // For example, allowedTypes 3 sets both flags. A value of 0, or any value without
            // these bits, leaves networks unrestricted, because setAllowedNetworkTypes is then
            // skipped.
            if ((allowedTypes & 1) != 0)
                networkTypes |= DownloadManager.Request.NETWORK_MOBILE;
            if ((allowedTypes & 2) != 0)
                networkTypes |= DownloadManager.Request.NETWORK_WIFI;
            if (networkTypes != 0)
                request.setAllowedNetworkTypes(networkTypes);
            request.setTitle(apkName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");

            DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
            // This only enqueues the request; no listener method is called when the download
            // completes.
            manager.enqueue(request);
        } catch (Exception e) {
            if (mListener != null)
                mListener.downloadFailed(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
}
