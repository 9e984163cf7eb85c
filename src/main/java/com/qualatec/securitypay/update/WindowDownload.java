/*
 * Downloads the update APK inside the app while a modal dialog is shown, then installs it.
 * startDownload builds a handler and the dialog, then starts a worker thread that runs
 * mApkRunnable. The worker finds the file name and folder, reuses an APK already saved there,
 * checks the server's content length, downloads to a ".tmp" file and renames it before installing.
 * The dialog's cancel button sets the volatile mInterceptFlag, which the worker reads only after
 * the transfer to choose between reporting success and reporting cancellation.
 */
package com.qualatec.securitypay.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.securitypay.common.HttpClientURLRedirect;
import com.qualatec.securitypay.common.Resource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Dialog 方式下载文件
 */
public class WindowDownload extends DownloadBase{

    private String mApkFilePath = "";
    private String mTmpFilePath = "";
    String mApkFileSize;
    String mTmpFileSize;
    private static final String TAG = "WindowDownload";
    
    Handler mHandler;
    
    private static final int DOWN_NOSDCARD = 0;
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAILED = 3;
    private static final int DOWN_CANCELED = 4;
    
    Dialog mDownloadDialog;
    ProgressBar mProgress;
    TextView mProgressText;
    int mCurProgress;
    /**
     * Written by the UI thread's cancel button and read by the worker thread, hence volatile.
     */
    volatile boolean mInterceptFlag;
    
    WindowDownload(Activity activity, String url, DownloadListener listener){
        super(activity, url, listener);
    }
    
    @Override
    public String getApkPath() {
        // Uses the app's own external files folder when storage is mounted, else internal files,
        // plus a package-name subfolder; the path always ends in a separator so a file name can be
        // appended.
        String savePath;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 应用自己的外部目录：共享目录中的同名文件可能是别的应用放的
            savePath = mActivity.getExternalFilesDir(null)
                    .getAbsolutePath() + File.separator + mActivity.getPackageName() + File.separator;
        } else {
            savePath = mActivity.getFilesDir().toString() + File.separator + mActivity.getPackageName() + File.separator;
        }
            return savePath;
    }
    
    private Runnable mApkRunnable = new Runnable(){
        // Runs on the worker thread; every exit path dismisses mDownloadDialog, which
        // startDownload created before starting the thread.
        public void run(){
            try{
                String apkName = getApkName(mUrl);
                String apkPath = getApkPath();
                String apkTmpName = "";
                // A null name means the URL does not end in an .apk file, which is reported as an
                // invalid URL.
                if(apkName != null && apkPath != null){
                    apkTmpName = apkName + ".tmp";
                    File dir = new File(apkPath);
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    File apkFile = new File(apkPath + apkName);
                    // Only the final renamed file counts as a finished earlier download: it is
                    // reported successful and installed without network access, while a leftover
                    // ".tmp" file is ignored.
                    if(apkFile.exists()){
                        mListener.downloadSuccessful();
                        mDownloadDialog.dismiss();
                        install(apkName);
                        return;
                    }
                    mApkFilePath = apkPath + apkName;
                    mTmpFilePath = apkPath + apkTmpName;
                }else{
                    if(mListener != null)
                        mListener.downloadFailed("the url is invalid: " + mUrl);
                    Log.d(TAG,"the url is invalid");
                    mDownloadDialog.dismiss();
                    return;
                }
                // Opens a connection only to read the content length, then disconnects; a length
                // of zero or less, including -1 for unknown, aborts with downloadFailed.
                URL url = new URL(mUrl);
                URLConnection conn = url.openConnection();
                conn.connect();
                int totalSize = 0;
                totalSize = conn.getContentLength();
                if (conn instanceof HttpURLConnection)
                    ((HttpURLConnection) conn).disconnect();
                if (totalSize <= 0){
                    Log.d(TAG,"error totalSize:  " + totalSize);
                }

                if (!(totalSize > 0)){
                    Log.d(TAG,"totalSize:  " + totalSize);
                    if(mListener != null)
                        mListener.downloadFailed("totalSize is not larger than zero");
                    mDownloadDialog.dismiss();
                    return;
                }

                // The transfer itself writes to the temp path; a false result is reported as a
                // failure.
                boolean ret = HttpClientURLRedirect.downloader(mTmpFilePath, mUrl);
                if(ret != true){
                  if(mListener != null)
                      mListener.downloadFailed("download clientURL failed" );
                  mDownloadDialog.dismiss();
                  return;
                }

                // Cancellation is checked here after the transfer has finished; a cancelled
                // download leaves its temp file behind.
                if(!mInterceptFlag){
                    if(mListener != null){
                        mListener.downloadSuccessful();
                        File apkFile = new File(mApkFilePath);
                        File tmpFile = new File(mTmpFilePath);
                        // Renaming only after a full download keeps the exists check above from
                        // ever seeing a partial APK.
                        tmpFile.renameTo(apkFile);
                        mDownloadDialog.dismiss();
                        install(apkName);
                    }
                }else{
                    if(mListener != null)
                        mListener.downloadCanceled();
                    mDownloadDialog.dismiss();
                    }
            } catch (MalformedURLException e) {
                mListener.downloadFailed("malformed url is: " + mUrl);
                mDownloadDialog.dismiss();
            } catch (IOException e) {
                if(mListener != null)
                    mListener.downloadFailed("download apk file error");
                mDownloadDialog.dismiss();
                }
            }
        };
    
    private void downloadApk() {
            // Each call starts a new thread running the same runnable.
            Thread downLoadThread = new Thread(mApkRunnable);
            downLoadThread.start();
        }
    
    private void initHandler(){
        // With no looper given, the handler binds to the thread calling startDownload, which is
        // the main thread when called from UpdateManager's handler.
        mHandler = new Handler(){
            public void handleMessage(Message msg){
                switch(msg.what){
                    case DOWN_UPDATE:
                        break;
                    case DOWN_OVER:
                    break;
                    case DOWN_NOSDCARD:
                        Toast.makeText(mActivity, "could not access sdcard", Toast.LENGTH_SHORT).show();
                        break;
                    case DOWN_CANCELED:
                        Toast.makeText(mActivity, "download is canceled", Toast.LENGTH_SHORT).show();
                        break;
                    case DOWN_FAILED:
                        Toast.makeText(mActivity, "download is failed", Toast.LENGTH_SHORT).show();
                        break;
                        default:{}
                }
            };
        };
    }
    
    @Override
    public void startDownload(int allowedTypes) {
        // Handler and dialog are created before the thread starts, since the worker dismisses
        // mDownloadDialog.
        initHandler();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("正在下载新版本");
        final LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Layout and view ids are looked up by name at run time through Resource.
        View v = inflater.inflate(Resource.getLayout(mActivity, "tw_version_update_progress"), null);
        mProgress = (ProgressBar)v.findViewById(Resource.getId(mActivity, "update_progress"));
        mProgressText = (TextView) v.findViewById(Resource.getId(mActivity, "update_progress_text"));
        builder.setView(v);
        //取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
            // Cancel closes the dialog and sets the flag; the worker notices only once the
            // transfer returns.
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
                //设置停止标志位，用于阻断下载过程
                mInterceptFlag = true;
            }  
        });
        mDownloadDialog = builder.create();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        // Back key and outside touches are disabled, so only the cancel button or the worker
        // closes the dialog.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        downloadApk();
    }
    
}
