/*
 * Checks whether a newer build of the host app exists and drives the update from question to
 * download. checkAppUpdate stores the activity, callback and network mask, builds a main-looper
 * handler, reads the installed version, tests connectivity and posts an encrypted version request.
 * The reply is parsed into the shared Version object, and a higher server version code opens a
 * notice dialog. Accepting it runs GetRedirectUrl on a new thread, which either opens the URL in a
 * browser or measures the file and then asks the handler to start a NotificationDownload or
 * WindowDownload. Every outcome reaches the caller through sendMessage and the handler, so
 * initHandler must run before any message is sent.
 */
package com.qualatec.securitypay.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.callback.IUpdateCallback;
import com.qualatec.securitypay.common.Des;
import com.qualatec.securitypay.common.DeviceUtil;
import com.qualatec.securitypay.common.HttpAsyncTask;
import com.qualatec.securitypay.common.HttpClientURLRedirect;
import com.qualatec.securitypay.common.TwCallback;

import java.io.File;

import org.json.JSONObject;

public class UpdateManager {
    
    /**
     * One shared instance: each checkAppUpdate call overwrites its activity, callback, mask and
     * handler.
     */
    private static UpdateManager mUpdateManager = null;
    private String mCurVersionName = "";
    /**
     * Installed versionCode, sent in the request and compared with the server's code; stays at its
     * previous value, initially 0, if the package lookup fails.
     */
    int mCurVersionCode;
    
    Activity mContext;
    private Dialog mNoticeDialog;
    private ProgressDialog mProDialog;
    private Handler mHandler;
    private static final String TAG = "UpdateManager";
    IUpdateCallback mCallback;
    
    /**
     * Bit mask of permitted networks: 1 allows mobile and 2 allows Wi-Fi, so 3 allows both and 0
     * allows neither, which makes isNetworkConnected always false.
     */
    private int mAllowedNetworkTypes = 0;
    /**
     * Same key encrypts the request in getLatestVersion and is handed to Version.setValue for the
     * reply.
     */
    private static final String desKey = "DES_KEY_PLACEHOLDER";
    
    /**
     * Codes carried in Message.what from sendMessage to the handler, each mapped to one
     * IUpdateCallback method.
     */
    private static final int SDK_NOT_INITIALIZED = 2;
    private static final int VERSION_FAILURE = 3;
    private static final int VERSION_SUCCESS = 4;
    private static final int VERSION_IS_THE_LATEST = 5;
    private static final int RETRIEVE_REDIRECT_URL_FAILURE = 6;
    private static final int RETRIEVE_REDIRECT_URL_SUCCESS = 7;
    private static final int DOWNLOAD_CANCELED = 8;
    private static final int DOWNLOAD_FAILED = 9;
    private static final int DOWNLOAD_SUCCESSFUL = 10;
    private static final int INSTALLATION_IN_PROCESS = 11;
    private static final int DOWNLOAD_MANAGER_IS_NOT_SUPPORTED = 12;
    private static final int NOT_ALLOWED_NETWORK_TYPE = 13;
    private static final int NETWORK_NOT_AVAILABLE = 14;
    private PaySettings mSettings = PaySettings.getInstance();
    
    private UpdateManager() {
    }
    
    /**
     * 获取UpdateManager实例 ,单例模式
     */
    public static UpdateManager getUpdateManager() {
        // Built on the first call and returned unchanged afterwards.
        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        return mUpdateManager;
    }
    /**
     * 销毁进度条
     */
    final void destroyProDialog() {
        // Only a dialog that is still showing is dismissed and cleared; a non-null dialog that is
        // hidden keeps its reference.
        if (mProDialog != null && mProDialog.isShowing()) {
            mProDialog.dismiss();
            mProDialog = null;
        }
    }
    
    final String getApkName(String url) {
        final String seperator = File.separator;
        int loc = url.lastIndexOf(seperator);
        String apk = null;
        if ( -1 != loc) {
            String urlstring = url.substring(loc + 1, url.length());
            apk = (-1 != urlstring.lastIndexOf(".apk")) ? urlstring : null;
        }
        return apk;
    }
    /**
     * 获取当前客户端版本信息
     */
    private void getCurrentVersion() {
        // On NameNotFoundException the version fields keep their earlier values and the check goes
        // on.
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            mCurVersionName = info.versionName;
            mCurVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace(System.err);
        }
    }
    
    /**
     * 获取客户端最新版本信息
     */
    @SuppressLint("NewApi")
    private void getLatestVersion() {
        try {
            // Missing device info becomes empty strings, so the "imei" field is sent as "" instead
            // of failing on a null array.
            String[] result = DeviceUtil.getDeviceInfo(mContext);
            if(result == null){
            	result = new String[]{"","",""};
            }
            String imei = result[0];
            InitPayService services = new InitPayService();
            services.setContext(mContext);
            String channelId = services.getchannelidandappid()[0];
            String applicationId = services.getchannelidandappid()[1];
            // Version code is sent as a decimal string, e.g. 11 becomes "11".
            String version = Integer.valueOf(mCurVersionCode).toString();
            System.out.println("channelId   "+channelId);
            System.out.println("appId    "+applicationId);
            JSONObject json = new JSONObject();
            json.put("imei", imei);
            json.put("channelId", channelId);
            json.put("applicationId", applicationId);
            json.put("versionCode", version);
            json.put("sdktype", "1");
            String result_json = json.toString();
            // The whole JSON text is encrypted into one payload string, which is all the request
            // task receives.
            String payment = Des.encryption(desKey, result_json);
            
            HttpAsyncTask requestTask = new HttpAsyncTask(new TwCallback() {
                // The reply string goes straight to onGetVersionSuccess for parsing and the
                // version comparison.
                public void responseData(String s) {
                    onGetVersionSuccess(s);
                }
                
            }, payment);
            
            // 异步请求data数据
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB){
                requestTask.execute(7);
            }
            else{
                // From Honeycomb on, plain execute runs tasks one at a time on a shared serial
                // executor, so the thread pool is named to keep this request from queuing behind
                // other tasks.
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 7);
            }
        } catch (Exception e) {
            // Any failure while building or starting the request is reported as VERSION_FAILURE
            // with the exception message, or its toString when the message is null.
            sendMessage(VERSION_FAILURE, e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }
    /**
     * 处理来自SDK的消息，并发送回调消息
     */
    private void initHandler() {
        // Bound to the activity's main looper so callbacks and dialogs run on the UI thread even
        // when sendMessage is called from GetRedirectUrl or a download thread.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case SDK_NOT_INITIALIZED:
                    break;
                case VERSION_FAILURE:
                    Log.i(TAG, msg.obj.toString());
                    mCallback.getVersionFailed(msg.obj.toString());
                    break;
                case VERSION_SUCCESS:
                    mCallback.getVersionSuccess((String) (msg.obj));
                    //获取新版本信息后弹出版本更新对话框
                    showNoticeDialog();
                    break;
                case VERSION_IS_THE_LATEST:
                    mCallback.versionIsTheLatest((String) (msg.obj));
                    destroyProDialog();
                    break;
                case RETRIEVE_REDIRECT_URL_FAILURE:
                    mCallback.getRedirectUrlFailure((String) (msg.obj));
                    break;
                // Download starts here on the main thread, because startDownload builds dialogs.
                case RETRIEVE_REDIRECT_URL_SUCCESS:
                    mCallback.getRedirectUrlSuccess((String) (msg.obj));
                    startDownload();
                    break;
                case DOWNLOAD_CANCELED:
                    mCallback.downloadCanceled((String) (msg.obj));
                    break;
                case DOWNLOAD_FAILED:
                    mCallback.downloadFailed((String) (msg.obj));
                    break;
                case DOWNLOAD_SUCCESSFUL:
                    mCallback.downloadSuccessful((String) (msg.obj));
                    break;
                case INSTALLATION_IN_PROCESS:
                    mCallback.installationInProcess((String) (msg.obj));
                    break;
                case DOWNLOAD_MANAGER_IS_NOT_SUPPORTED:
                    mCallback.downloadManagerIsNotSupported((String) (msg.obj));
                    break;
                case NOT_ALLOWED_NETWORK_TYPE:
                    mCallback.notAllowedNetworkType((String) (msg.obj));
                    break;
                case NETWORK_NOT_AVAILABLE:
                    mCallback.networkNotAvailable((String) (msg.obj));
                    destroyProDialog();
                    break;
                }
            }
        };
    }
    
    /**
     * True only when an active network exists and reports itself available; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return (info == null) ? false : info.isAvailable();
    }
    
    /**
     * Matches the mask against live states: with Wi-Fi CONNECTED and mobile DISCONNECTED, mask 2
     * or 3 returns true and mask 1 returns false.
     */
    private boolean isNetworkConnected(){
        ConnectivityManager manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 没有移动网络或 WIFI 的设备上对应的 NetworkInfo 为 null
        NetworkInfo mobileInfo = manager.getNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        // bit 1 allows mobile, bit 2 allows wifi
        final boolean gprsAllowed = ((mAllowedNetworkTypes & 1) != 0);
        final boolean wifiAllowed = ((mAllowedNetworkTypes & 2) != 0);
        return 
        (gprsAllowed && mobile == NetworkInfo.State.CONNECTED) ||
        (wifiAllowed && wifi == NetworkInfo.State.CONNECTED);
    }
    
    /**
     * Version.setValue parses the reply with the same key; the server code is then compared
     * numerically, e.g. server "12" against installed 11 opens the notice dialog, while "11" sends
     * VERSION_IS_THE_LATEST.
     */
    final void onGetVersionSuccess(String s){
        String version = "";
        
        Version.getInstance().setValue(desKey, s);
        
        if (Version.getInstance().isSuccess()) {
            version = Version.getInstance().getVersionCode();
            if (Integer.valueOf(version) > mCurVersionCode) {
                showNoticeDialog();
            } else {
                Log.i(TAG, "current version is the latest.");
                sendMessage(VERSION_IS_THE_LATEST, "current version is the latest");
            }
        } else {
            sendMessage(VERSION_FAILURE, "get version info error. ");
        }
    }
    
    /**
     * Delivery is queued to the handler's looper, so the callback runs later on the main thread;
     * mHandler must already exist.
     */
    final void sendMessage(int id, String msg) {
        Message message = mHandler.obtainMessage();
        message.what = id;
        message.obj = msg;
        mHandler.sendMessage(message);
    }
    /**
     * 弹出版本更新对话框
     */
    final void showNoticeDialog() {
        // Message text is the description held in Version; with setCancelable(false) only the two
        // buttons can close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        builder.setMessage(Version.getInstance().getDescription());
        //更新
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
                // The redirect and size lookup does network I/O, so it runs on its own thread
                // rather than the UI thread.
                Thread t = new Thread(new GetRedirectUrl(UpdateManager.this));
                t.start();
            }  
        });
        //稍后更新
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();  
                // Declining closes the dialogs and sends no callback.
                destroyProDialog();
            }  
        });
        mNoticeDialog = builder.create();
        mNoticeDialog.setCancelable(false);
        mNoticeDialog.show();
    }
    /**
     * 弹出进度条
     */
    private void showProDialog() {
        if (mProDialog == null) {
            mProDialog = ProgressDialog.show(mContext, null, "正在检测，请稍后...", true, false);
        } else {
            mProDialog.dismiss();
            mProDialog =
            ProgressDialog.show(mContext, null, "正在检测，请稍后...", true, false);
        }
    }
    /**
     * 开始下载任务
     */
    final void startDownload() {
        
        // Adapts download outcomes into handler messages, so the caller's callback sees them on
        // the main thread whichever thread reports them.
        DownloadListener dl = new DownloadListener() {
            @Override
            public void downloadCanceled() {
                sendMessage(DOWNLOAD_CANCELED, "download is canceled");
            }
            
            @Override
            public void downloadFailed(String error) {
                sendMessage(DOWNLOAD_FAILED, error);
            }
            
            @Override
            public void downloadSuccessful() {
                sendMessage(DOWNLOAD_SUCCESSFUL, "download is successful");
            }
        };
        DownloadBase base = null;
        // The window type in Version picks the downloader: "notification" needs API 9 or higher
        // and mounted external storage, and either failure is reported as
        // DOWNLOAD_MANAGER_IS_NOT_SUPPORTED, while "window" uses the in-app dialog download.
        if ("notification".equals(Version.getInstance().getWindowType())) {
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD){
                sendMessage(DOWNLOAD_MANAGER_IS_NOT_SUPPORTED, "DownloadManager is only supported by GINGERBREAD and above!!!");
                return;
            }
            if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
                sendMessage(DOWNLOAD_MANAGER_IS_NOT_SUPPORTED, "DownloadManager is only supported by GINGERBREAD and above!!!");
                return;
            }
            base = new NotificationDownload(mContext, Version.getInstance().getDownloadUrl(), dl);
        } else if ("window".equals(Version.getInstance().getWindowType())) {
            base = new WindowDownload(mContext, Version.getInstance().getDownloadUrl(), dl);
        }
        
        // The content length stored by GetRedirectUrl is passed in; when launchLastUpdate returns
        // true, installation is reported and no download starts, otherwise the download is limited
        // to the allowed network mask.
        if (base.launchLastUpdate(Version.getInstance().getContentLength()))
            sendMessage(INSTALLATION_IN_PROCESS, "installation is in progress");
        else
            base.startDownload(mAllowedNetworkTypes);
    }
    
    /**
     * 外部接口让主Activity调用
     * 检测版本更新信息
     */
    public void checkAppUpdate(Activity context, IUpdateCallback callback, int allowedTypes) {
        
        // Order matters: the context is needed by initHandler and getCurrentVersion, and the
        // handler must exist before the network checks send messages.
        mContext = context;
        mCallback = callback;
        mAllowedNetworkTypes = allowedTypes;
        initHandler();		
        getCurrentVersion();
        // Availability is tested first, so no network at all reports NETWORK_NOT_AVAILABLE rather
        // than NOT_ALLOWED_NETWORK_TYPE; the request is sent only when an allowed type is
        // connected.
        if (!isNetworkAvailable())
            sendMessage(NETWORK_NOT_AVAILABLE, "");
        else if (!isNetworkConnected())
            sendMessage(NOT_ALLOWED_NETWORK_TYPE, "");
        else
            getLatestVersion();
    }
    
    /**
     * Runs on a background thread after the user accepts; it holds the manager to reach its
     * context and handler.
     */
    class GetRedirectUrl implements Runnable{
    	
    	final UpdateManager manager;
    	
    	GetRedirectUrl(UpdateManager manager){
    		this.manager = manager;
    	}
    	
        @Override
        public void run() {
        	String s = Version.getInstance().getDownloadUrl();
            manager.getApkName(s);
            // A "web" download type opens the URL with ACTION_VIEW and posts no message, so no
            // in-app download follows.
            if(Version.getInstance().getDownloadType().equals("web")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(s);
                intent.setData(uri);
                manager.mContext.startActivity(intent);
            }
            else
            {
                //获取重定向url,成功情况获取文件大小
                long total = HttpClientURLRedirect.getContentLength(Version.getInstance().getDownloadUrl());
                // A size of -1 means the length is unknown; Version then keeps its previous length
                // and the download still goes ahead.
                if (-1 == total){
                    Log.i(TAG, "get apk file size failed.");
                }
                else{
                    Version.getInstance().setContentLength(total);
                }
            // Posted whether or not the size lookup worked; the handler then calls startDownload
            // on the main thread.
            manager.sendMessage(RETRIEVE_REDIRECT_URL_SUCCESS, "retrive redirect url success.");
            }
        }  
    }
}
