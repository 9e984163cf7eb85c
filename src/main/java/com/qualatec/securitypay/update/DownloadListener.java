/*
 * Callbacks a downloader uses to report a cancel, a failure with a message, or success.
 */
package com.qualatec.securitypay.update;

/**
 * 下载状态回调
 */
public interface DownloadListener {

    void downloadCanceled();

    void downloadFailed(String error);

    void downloadSuccessful();
}
