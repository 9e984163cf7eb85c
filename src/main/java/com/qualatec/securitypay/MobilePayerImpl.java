/*
 * Static entry point through which a game runs SDK init, login, the goods catalog, payment, remote
 * key-value storage, redeem codes, activity lifecycle forwarding and exit. Most methods compare
 * InitPayService's channel id with channel ids held in twOfflineSetting and forward to the
 * matching channel manager, or reach optional classes by reflection so a build can leave them out.
 * Login, pay and exit results go to TwOfflineCallback.onResponse with event types 2, 3 and 4 and a
 * JSON bean from Tools.ToJson. Call init first: PaySettings.isInit gates login and pay, isEndInit
 * gates the catalog and payment, and the four-argument pay also needs the isLogin flag that the
 * login paths set.
 */
package com.qualatec.securitypay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualatec.securitypay.alipay.AliPayer;
import com.qualatec.securitypay.anzhi.AnZhiManager;
import com.qualatec.securitypay.anzhi.AnZhiSdkCallBack;
import com.qualatec.securitypay.bdpx.BaiduManager;
import com.qualatec.securitypay.callback.IPayResultCallback;
import com.qualatec.securitypay.callback.TwOnlinecallBack;
import com.qualatec.securitypay.cmpay.CMPayer;
import com.qualatec.securitypay.common.DeviceUtil;
import com.qualatec.securitypay.common.HttpAsyncTask;
import com.qualatec.securitypay.common.ICCID;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.common.TwCallback;
import com.qualatec.securitypay.ctpay.CTPayer;
import com.qualatec.securitypay.cupay.CUPayer;
import com.qualatec.securitypay.online.OnlineManager;
import com.qualatec.securitypay.oppo.OppoManager;
import com.qualatec.securitypay.third.MiManager;
import com.qualatec.securitypay.uc.UcManager;
import com.qualatec.securitypay.ui.TwLoginDialog;
import com.qualatec.securitypay.ui.TwSplashActivity;
import com.qualatec.securitypay.util.DesUtil;
import com.qualatec.securitypay.util.MD5;
import com.qualatec.securitypay.util.TwOfflinePayUtil;
import com.qualatec.securitypay.yyb.YYBManager;
import com.qualatec.twOfflineSdk.bean.CacheModel;
import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.bean.Goods;
import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.bean.LoginTypeBean;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.bean.ReturnModel;
import com.qualatec.twOfflineSdk.bean.TwOfflineSettingBean;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.callback.TwRedeemCallback;
import com.qualatec.twOfflineSdk.callback.TwStorageGetCallBack;
import com.qualatec.twOfflineSdk.callback.TwStorageSetCallBack;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.tw.OnLinePaySdk.TwOnlineSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobilePayerImpl {
    private static final String TAG = "MobliePayerImpl";
    /**
     * Written by init through setAppId and read by getAppId, so redeemCode sends whatever appId
     * the last init call passed.
     */
    private static String appId;
    private static boolean twExitstat;
    /**
     * Written only by the four-argument pay and read by onPayCallback, so asynchronous payment
     * results go to the callback of the most recent such call; the five-argument overload leaves
     * the earlier value in place.
     */
    private static TwOfflineCallback callback;
    private static Activity activity;
    /**
     * Created in the 360-channel branch of twExit and passed, with the caller's callback and
     * activity, to TwOnlineSDK.destroySDK.
     */
    private static TwOnlinecallBack twOnlineCallback;

    private static boolean isinitbaidu = false;

    /**
     * Reset to false each time onPayCallback reports a result.
     */
    private static boolean isPaying = false;

    /**
     * Unlike viewMoreGames, forwards to CMPayer with no channel check.
     */
    public static void cmccViewMoreGames(Context context) {
        CMPayer.cmccViewMoreGames(context);
    }

    /**
     * Sends a session check for the given user asynchronously; the server reply is only printed,
     * nothing is returned, and any exception while building the request is printed and swallowed.
     */
    public static void doCheckSession(String userId, String sessionCheckId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            String appId = PaySettings.getInstance().getTwPayConfig().getApplicationId();
            params.put("appId", appId);
            params.put("userId", userId);
            params.put("sessionCheckId", sessionCheckId);
            // The signature is the hash of appId, userId, sessionCheckId and the configured verify
            // code joined in that order; reordering or adding a field changes the hash sent as
            // verifyCode.
            String verifyCode = MD5
                    .getMD5(appId + userId + sessionCheckId + InitPayService.getInstance().twOfflineSetting.getVerifyCode());
            params.put("verifyCode", verifyCode);
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
                @Override
                public void responseData(String result) {
                    if (result != null) {
                        System.out.println(result);
                    }
                }
            }, params);
            // Request selector 13 picks what HttpAsyncTask does with the params; the call returns
            // at once and responseData runs later.
            httpAsyncTask.execute(13);
        } catch (Exception err) {
            err.printStackTrace();
        }

    }

    /**
     * 进入游戏前的登录流程
     * 
     * @param activity
     */
    public static void doLogin(Activity activity, final TwOfflineCallback callback) {
        System.out.println("doLogin");
        // Without init the method reports code 3001 on event type 2, shows a toast and returns
        // before any settings are read.
        if (!PaySettings.getInstance().isInit()) {
            LoginResultBean loginResultBean = new LoginResultBean();
            loginResultBean.code = 3001;
            callback.onResponse(2, (Tools.ToJson(loginResultBean)));
            Toast.makeText(activity, "You haven't inited, pls do init first!", Toast.LENGTH_SHORT).show();
            System.out.println("You haven't inited, pls do init first!");
            return;
        }

        // Settings are read again from assets here instead of taken from
        // InitPayService.twOfflineSetting.
        TwOfflineSettingBean settings = Tools.getSettingFromAssets(activity);
        boolean isEnterGameShow = settings.isEnterGameShow();
        // When the enter-game screen is off there is no dialog: the login flag is set and code
        // 3006 is reported at once through the static loginResultBean shared with
        // doThirdPartLogin.
        if (!isEnterGameShow) {

            System.out.println("isEnterGameShow is false");
            // 直接走登录流程
            PaySettings.getInstance().setLogin(true);
            loginResultBean.code = 3006;
            callback.onResponse(2, (Tools.ToJson(loginResultBean)));

        } else {
            // When the screen is on, the channel id and callback go to TwLoginDialog and this
            // method returns right after show(), so the result depends on the dialog.
            TwLoginDialog loginDialog = new TwLoginDialog(activity, Resource.getStyle(activity, "TwDialogStyle"),
                    InitPayService.getInstance().getChannelsId(), callback);
            loginDialog.show();
        }

    }

    /**
     * 登录流程
     * 
     * @param activity
     * @param callback
     * @param userId
     */
    public static void doLoginWithoutUI(Activity activity, final TwOfflineCallback callback, final int userId) {
        // A fresh local bean, so this path never carries values left in the static
        // loginResultBean.
        LoginResultBean loginResultBean = new LoginResultBean();

        if (!PaySettings.getInstance().isInit()) {
            loginResultBean.code = 3001;
            callback.onResponse(2, (Tools.ToJson(loginResultBean)));
            return;
        }

        // userId here is the login type from getLoginType: 100 for the channel account and 101 for
        // the visitor; any other value reports nothing and leaves the login flag unchanged.
        switch (userId) {
            case 100:
                // No network on the channel-account path reports 3001, the same code used for the
                // not-initialised case, plus a toast.
                boolean networkConnected = DeviceUtil.haveInternet(activity);
                if (!networkConnected) {
                    loginResultBean.code = 3001;
                    callback.onResponse(2, (Tools.ToJson(loginResultBean)));
                    Toast.makeText(activity, Resource.getString(activity, "tw_err_network"), Toast.LENGTH_SHORT).show();
                } else {
                    // The login flag is set right after doThirdPartLogin starts, before any
                    // asynchronous result; only the AnZhi error handler later sets it back to
                    // false.
                    MobilePayerImpl.doThirdPartLogin(activity, callback);
                    PaySettings.getInstance().setLogin(true);
                }
                break;
            case 101:
                // The visitor path runs doCheckSession only when the stored user has both a
                // non-blank userId and token; a token of "  " skips the check, yet 3006 is still
                // reported and the flag set.
                UserBean userBean = Tools.getLoginUserBean(activity, true);
                if (userBean != null && userBean.userId != null && !userBean.userId.trim().equals("")
                        && userBean.token != null && !userBean.token.trim().equals("")) {
                    MobilePayerImpl.doCheckSession(userBean.userId, userBean.token);
                }
                loginResultBean.code = 3006;
                callback.onResponse(2, (Tools.ToJson(loginResultBean)));
                PaySettings.getInstance().setLogin(true);
                break;
        }

    }

    public static void doThirdPartLogin(Activity activity, final TwOfflineCallback callback) {
        // Without a channel id no channel SDK is chosen and the callback is never called.
        if (InitPayService.getInstance().getChannelsId() == null) {
            return;
        }

        // The 360 channel is matched ignoring case while the other channels need an exact match;
        // an id that matches none returns with no callback.
        if (InitPayService.getInstance().getChannelsId()
                .equalsIgnoreCase(InitPayService.getInstance().twOfflineSetting.getChannel360())) {
            OnlineManager.doOnlineSdkLogin(activity, callback);
        } else if (InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelXM())) {
            MiManager.doMiLogin(activity, callback);
        } else if (InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelAZ())) {
            // AnZhi reports asynchronously: the error handler sends 3004 and clears the login
            // flag, the success handler sends 3000 with the channel userId and sets it.
            AnZhiManager.getInstance(activity).loginAnZhi(new AnZhiSdkCallBack() {
                @Override
                public void loginErroAZ(int code, String msg) {
                    super.loginErroAZ(code, msg);
                    loginResultBean.code = 3004;
                    callback.onResponse(2, (Tools.ToJson(loginResultBean)));

                    PaySettings.getInstance().setLogin(false);

                }

                @Override
                public void loginSuccessAZ(String userId) {
                    super.loginSuccessAZ(userId);

                    loginResultBean.code = 3000;
                    loginResultBean.userId = userId;
                    callback.onResponse(2, (Tools.ToJson(loginResultBean)));

                    PaySettings.getInstance().setLogin(true);

                }
            });

        }

    }

    /**
     * Shared by doLogin and the AnZhi handlers; though declared below them, Java initialises
     * static fields before any static method of the class runs.
     */
    static LoginResultBean loginResultBean = new LoginResultBean();

    /**
     * 获取获取商品列表
     *
     * @return
     */
    public static String loadCatalog() {
        // Returns null until init has finished; otherwise a JSON array such as
        // [{"goodsId":"g1","goodsName":"Coins","price":"6"}], or "[]" when the catalog is empty.
        if (!PaySettings.getInstance().isEndInit()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        List<Goods> goodses = PaySettings.getInstance().getTwPayConfig().getGoodses();
        int size = goodses.size();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodsId", goodses.get(i).getGoodsId());
                jsonObject.put("goodsName", goodses.get(i).getGoodsName());
                jsonObject.put("price", goodses.get(i).getPrice());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                System.out.println(e.toString());
                // One failed put makes the whole result null rather than a partial list.
                return null;

            }

        }
        return jsonArray.toString();

    }

    /**
     * Reads a value stored by set; results arrive through callBack, a blank or null key fails at
     * once with 1002.
     */
    public static void get(final String key, final TwStorageGetCallBack callBack) {

        if (key == null || key.trim().equals("")) {
            callBack.onError("key can not be null value", 1002);
            return;
        }
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The key is prefixed with Tools.genarateUUID() exactly as set does, so a get finds a
            // set entry only while that call returns the same prefix.
            params.put("key", Tools.genarateUUID() + key);

            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
                @Override
                public void responseData(String result) {
                    if (result != null) {
                        try {

                            ReturnModel returnModel = new Gson().fromJson(result, ReturnModel.class);
                            // Only code "0000" counts as success; any other code calls onError
                            // with the server content as message and code 1001.
                            if (returnModel.getCode().equals("0000")) {
                                // A success with blank content also gives 1001, with the blank
                                // content as message.
                                if (returnModel.getContent() == null || returnModel.getContent().trim().equals("")) {

                                    callBack.onError(returnModel.getContent(), 1001);
                                } else {

                                    // Content is decrypted with decrypt3des and the same key
                                    // string set encrypts with, so the two methods must change
                                    // together.
                                    String decryptedString = DesUtil.decrypt3des(returnModel.getContent(),
                                            "REPLACE_WITH_24_BYTE_KEY");
                                    System.out.println("decryptedString is " + decryptedString);
                                    callBack.onSuccess(key, decryptedString);

                                }
                            } else {
                                callBack.onError(returnModel.getContent(), 1001);
                            }

                        } catch (Exception err) {
                            // A null body, JSON that Gson cannot map, or a decrypt failure all
                            // give 1005 with the key as message, unlike the 1001 cases which pass
                            // the content.
                            callBack.onError(key, 1005);
                        }
                    } else {
                        callBack.onError(key, 1005);
                    }

                }
            }, params);
            // Selector 12 is the read request; set uses 11.
            httpAsyncTask.execute(12);
        } catch (Exception err) {

            callBack.onError(key, 1005);

        }

    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Builds a one-element array of the form [{"type":"1","msg":<declare text>}] from
     * twOfflineSetting.
     */
    public static String getDeclareMsg() {

        JSONArray declareArray = new JSONArray();
        JSONObject filedJson = new JSONObject();
        try {
            filedJson.put("type", "1");
            filedJson.put("msg",
                    InitPayService.getInstance().twOfflineSetting.getDeclareMsg());
            declareArray.put(0, filedJson);

        } catch (JSONException e) {
            // On a JSON error the array may still be empty, so callers can get "[]".
            e.printStackTrace();
        }
        System.out.println(declareArray.toString());

        return declareArray.toString();

    }

    /**
     * A null id returns null without asking PayHelper.
     */
    public static Goods getGoodById(String goodsId) {
        if (goodsId == null) {
            return null;
        }
        return PayHelper.getGood(goodsId);
    }

    /**
     * 根据商品ID 获取商品相关的信息
     *
     * @param goodsId
     * @return
     */
    public static String getGoodsFromGoodsId(String goodsId) {
        // Null unless init has finished and PayHelper knows the id; PayHelper.getGood is called
        // once for the check and once per field.
        String str = null;
        if (PaySettings.getInstance().isEndInit() && PayHelper.getGood(goodsId) != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goodsId", PayHelper.getGood(goodsId).getGoodsId());
                jsonObject.put("goodsName", PayHelper.getGood(goodsId).getGoodsName());
                jsonObject.put("price", PayHelper.getGood(goodsId).getPrice());
            } catch (JSONException e) {
                // A JSON error returns null because str is still unset.
                return str;
            }

            str = jsonObject.toString();

        }
        return str;

    }

    /**
     * The visitor type 101 is always first; type 100 is added only when the channel id exactly
     * equals getChannel360(), and these are the values doLoginWithoutUI switches on.
     */
    public static List<LoginTypeBean> getLoginType() {
        List<LoginTypeBean> list = new ArrayList<LoginTypeBean>();

        LoginTypeBean visitorbean = new LoginTypeBean();
        visitorbean.setLoginType(101);
        visitorbean.setLoginTypeName("游客登录");
        list.add(visitorbean);

        if (InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannel360())) {
            LoginTypeBean thirdPartUserbean = new LoginTypeBean();
            thirdPartUserbean.setLoginType(100);
            thirdPartUserbean.setLoginTypeName("360登录");
            list.add(thirdPartUserbean);
        }
        return list;

    }

    /**
     * Returns one of three fixed names when DeviceUtil's operator code equals an ICCID.OPERATOR
     * code, and null when the code is missing or matches none.
     */
    public static String getOperatorCode(Activity activity) {
        String retVal = null;
        String operator = DeviceUtil.getOperatorCode(activity);

        if (operator != null) {

            if (ICCID.OPERATOR.CHINAMOBILE.getCode().equals(operator)) {
                retVal = "CHINAMOBILE";
            } else if (ICCID.OPERATOR.CHINAUNICOM.getCode().equals(operator)) {
                retVal = "CHINAUNICOM";
            } else if (ICCID.OPERATOR.CHINATELECOM.getCode().equals(operator)) {
                retVal = "CHINATELECOM";
            }
        }
        return retVal;

    }

    /**
     * Stores appId, context and device info, then wires the InitPayService singleton to this
     * activity and callback before the init work starts.
     */
    public static void init(Activity activity, String appId, TwOfflineCallback callback) {
        MobilePayerImpl.setAppId(appId);

        PaySettings.getInstance().setContext(activity);
        String[] deviceInfo = DeviceUtil.getDeviceInfo(activity);
        PaySettings.getInstance().setDeviceInfo(deviceInfo);
        InitPayService initPayService = InitPayService.getInstance();
        initPayService.setContext(activity);
        initPayService.setMainActivity(activity);

        initPayService.setCallBack(callback);
        // The splash time defaults to 1 when missing or not an integer, so "abc" still opens the
        // splash screen.
        int waitTime = 1;

        try {
            waitTime = Integer.parseInt(InitPayService.getInstance().twOfflineSetting.getSplashTime());
        } catch (Exception err) {
        }

        // Only a splash time of exactly 0 runs doInit directly; any other value, negative
        // included, starts TwSplashActivity instead.
        if (waitTime == 0) {

            initPayService.doInit(null, activity, appId, callback);
        } else {
            System.out.println("start TwSplashActivity");
            // The Intent carries only appId; the callback reaches later steps only through the
            // InitPayService singleton set above.
            Intent twSplashActivity = new Intent(activity, TwSplashActivity.class);
            twSplashActivity.putExtra("appId", appId);
            activity.startActivity(twSplashActivity);
        }

    }

    public static boolean isCmccMusicEnabled() {

        return CMPayer.isCmccMusicEnabled();
    }

    public static boolean isThirdPartAccoutLogined() {
        return PaySettings.getInstance().isThirdPartLogined();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult");
    }

    public static void onCreate(Activity activity) {
        System.out.println("onActivityResult");
    }

    /**
     * Stops at most one channel SDK, picked by the first matching test in this order: BD list,
     * 360, then UC if enabled; the Social step below runs for every channel, a null id included.
     */
    public static void onDestroy(Activity activity) {

        if (InitPayService.getInstance().getChannelsId() == null) {
            // 没有渠道号时没有渠道 SDK 要结束
        } else if (InitPayService.getInstance().twOfflineSetting.getChannelBD()
                .contains(InitPayService.getInstance().getChannelsId())) {
            try {
                // Reflection lets the BaiduPayer class be absent from a build; a missing class or
                // method is printed and ignored.
                Class<?> baiduPayerClass = Class.forName("com.qualatec.securitypay.bdpx.BaiduPayer");
                Method method = baiduPayerClass.getMethod("stopSuspenstionService", Context.class);
                method.invoke(baiduPayerClass, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannel360())) {
            TwOnlineSDK.onDestroy(activity);
        } else if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed() && InitPayService.getInstance()
                .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
            UcManager.onDestroy(activity);
        }
        // The destroy method is invoked with the Class as receiver, which Method.invoke ignores
        // for a static method; the call takes effect only when com.qualatec.social.Social is
        // present.
        try {
            Class<?> socialClass = Class
                    .forName("com.qualatec.social.Social");
            Method method = socialClass.getMethod(
                    "destroy", Activity.class);
            method.invoke(socialClass, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for the TX channel; UC receives the saved main activity rather than the new
     * intent, and YYB receives the intent.
     */
    public static void onNewIntent(Intent intent) {
        if (InitPayService.getInstance().getChannelsId() == null || !InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelTX())) {

            if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()
                    && InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                    .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                Activity MainActivity = InitPayService.getInstance().getMainActivity();
                UcManager.onNewIntent(MainActivity);
            } else if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelYYB())) {
                YYBManager.onNewIntent(intent);
            }
        }

    }

    /**
     * Skips a null or TX channel; the first matching test wins in this order: MM, CUCC, BD list,
     * CTCC list, then UC, so an id in both the BD and CTCC lists only reaches the BD branch.
     */
    public static void onPause(Activity activity) {
        System.out.println("onPause");
        if (InitPayService.getInstance().getChannelsId() != null && !InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelTX())) {
            if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelMM())) {
                // The MobileAgent class is reached by reflection so the build need not include it;
                // any failure is printed.
                try {
                    Class<?> mobileAgentClass = Class.forName("com.chinaMobile.MobileAgent");
                    if (mobileAgentClass != null) {
                        Method method = mobileAgentClass.getMethod("onPause", Context.class);
                        method.invoke(mobileAgentClass, activity);
                        Log.e("MobilePayer", "calling MM opPause");
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelCUCC())) {

                CUPayer.onPause(activity);
            } else if (InitPayService.getInstance().twOfflineSetting.getChannelBD()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                // Only the checked reflection exceptions are caught here, so an unchecked error
                // from inside onPause itself is wrapped in InvocationTargetException and printed.
                try {
                    Class<?> baiduPayerClass = Class.forName("com.qualatec.securitypay.bdpx.BaiduPayer");
                    Method method = baiduPayerClass.getMethod("onPause", Context.class);
                    method.invoke(baiduPayerClass, activity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else if (InitPayService.getInstance().twOfflineSetting.getChannelCTCC()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                // CTCC is a containment test on the configured list, like the BD test, while MM
                // and CUCC need an exact match.
                CTPayer.onPause(activity);
            } else if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()) {
                if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                        .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                    UcManager.onPause(activity);
                }
            }

        }
    }

    /**
     * Called when a payment finishes; the orderId fills both orderId and tradeId, and the result
     * goes as event type 3 to the callback kept by the four-argument pay.
     */
    public static void onPayCallback(int responseCode, String responseStr, String orderId) {
        isPaying = false;
        Log.e("onPayCallback", "code is " + responseCode + " msg is " + responseStr);
        PayResultBean payResultBean = new PayResultBean();
        payResultBean.code = responseCode;
        payResultBean.msg = responseStr;
        payResultBean.orderId = orderId;
        payResultBean.tradeId = orderId;
        callback.onResponse(3, (Tools.ToJson(payResultBean)));
        Log.e("onPayCallback2", "code is " + responseCode + " msg is " + responseStr);
    }

    /**
     * Forwards only to UcManager, and only when the UC SDK is enabled and the channel id is the UC
     * id.
     */
    public static void onRestart(Activity activity) {
        if (InitPayService.getInstance().getChannelsId() != null && !InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelTX())) {
            if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()
               ) {
                if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                        .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                    UcManager.onRestart(activity);
                }
            }
        }
    }

    /**
     * Mirrors onPause with the same order of channel tests and the same reflection on MobileAgent
     * and BaiduPayer.
     */
    public static void onResume(Activity activity) {

        System.out.println("onResume");
        if (InitPayService.getInstance().getChannelsId() != null && !InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelTX())) {

            if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelMM())) {
                try {
                    Class<?> mobileAgentClass = Class.forName("com.chinaMobile.MobileAgent");
                    if (mobileAgentClass != null) {
                        Method method = mobileAgentClass.getMethod("onResume", Context.class);
                        method.invoke(mobileAgentClass, activity);
                        Log.e("MobilePayer", "calling MM onResume");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelCUCC())) {

                CUPayer.onResume(activity);
            } else if (InitPayService.getInstance().twOfflineSetting.getChannelBD()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                try {
                    Class<?> baiduPayerClass = Class.forName("com.qualatec.securitypay.bdpx.BaiduPayer");
                    Method method = baiduPayerClass.getMethod("onResume", Context.class);
                    method.invoke(baiduPayerClass, activity);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } else if (InitPayService.getInstance().twOfflineSetting.getChannelCTCC()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                CTPayer.onResume(activity);
            } else if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()) {
                if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                        .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                    UcManager.onResume(activity);
                }
            }

        }
    }

    /**
     * Unlike onRestart and onStop there is no TX check first, only the UC match.
     */
    public static void onStart(Activity activity) {
        if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()) {
            if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                    .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                UcManager.onStart(activity);
            }
        }
    }

    /**
     * Same conditions as onRestart, forwarding to UcManager.onStop.
     */
    public static void onStop(Activity activity) {
        if (InitPayService.getInstance().getChannelsId() != null && !InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelTX())) {
            if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed()
                  ) {
                if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance()
                        .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {

                    UcManager.onStop(activity);
                }
            }
        }
    }

    /**
     * Chooses how a purchase is paid from the channel, the goods price and thresholds in
     * twOfflineSetting, then pays directly, through the five-argument overload, or through a
     * choice dialog.
     */
    public static void pay(String goodsId, String orderId, Activity activity, TwOfflineCallback callback) {
        System.out.println("payCode is " + goodsId);
        // Stored before any check, so even a rejected call replaces the callback onPayCallback
        // will use.
        MobilePayerImpl.callback = callback;
        // Without init or login the result is 1000 with "not logined" and a toast; the order id is
        // echoed back.
        if (!PaySettings.getInstance().isInit() || !PaySettings.getInstance().isLogin()) {
            PayResultBean payResultBean = new PayResultBean();
            payResultBean.code = 1000;
            payResultBean.msg = "not logined";
            payResultBean.orderId = orderId;
            callback.onResponse(3, (Tools.ToJson(payResultBean)));
            Toast.makeText(activity, "You haven't logined, pls do login first!", Toast.LENGTH_SHORT).show();
            return;
        }

        PayResultBean payResultBean = new PayResultBean();
        if (goodsId == null || orderId == null || activity == null || callback == null) {
            payResultBean.code = 1000;
            payResultBean.msg = "params error";
            if (callback != null)
                callback.onResponse(3, (Tools.ToJson(payResultBean)));
            return;
        }

        // Init started but not finished gives 1005 with the tw_err_paysettings_notinit text.
        if (!PaySettings.getInstance().isEndInit()) {
            payResultBean.code = 1005;

            payResultBean.msg = Resource.getString(activity, "tw_err_paysettings_notinit");
            callback.onResponse(3, (Tools.ToJson(payResultBean)));
            return;
        }
        // If PayHelper.init returns false this method returns without calling the callback itself.
        PayHelper payHelper = new PayHelper(goodsId, orderId, activity, false,callback);
        boolean ret = payHelper.init();
        if (ret) {
            TwOfflineSettingBean settings=InitPayService.getInstance().twOfflineSetting;
            // Each threshold stays 0 when its setting is null or not an integer; "10" gives 10,
            // but "9.9" fails parsing and gives 0.
            int xmOpenPrice=0;
            String xmPrice= settings.getXmOpenedPrice();
            if (xmPrice != null) {
                try {
                    xmOpenPrice = Integer.parseInt(xmPrice);
                } catch (NumberFormatException nfe) {
                    System.err.println("xmPrice is not correct");
                }
            }
            int thirdOpenPrice=0;
            String thirdPrice= settings.getThirdOpenedPrice();
            if (thirdPrice != null) {
                try {
                    thirdOpenPrice = Integer.parseInt(thirdPrice);
                } catch (NumberFormatException nfe) {
                    System.err.println("thirdOpenPrice is not correct");
                }
            }
            System.out.println("thirdOpenPrice is "+thirdOpenPrice);
            int onlyThirdPrice=0;
            String onlyPrice= settings.getOnlyThirdPrice();
            if (onlyPrice != null) {
                try {
                    onlyThirdPrice = Integer.parseInt(onlyPrice);
                } catch (NumberFormatException nfe) {
                    System.err.println("onlyThirdPrice is not correct");
                }
            }
            System.out.println("onlyThirdPrice is "+onlyThirdPrice);

            System.out.println("payCode is "+goodsId);
            // The goods looked up here must exist, since its name and price are read with no null
            // check.
            Goods curGoods=getGoodById(goodsId);
            System.out.println("getGoodsName is "+curGoods.getGoodsName());
            // XM route: with the XM SDK on, a non-zero threshold and TwOnline off, a price at or
            // above the threshold pays through 9000, otherwise 2000. With threshold 6, "6.0" takes
            // 9000 and "4" takes 2000; an unparsable price stays 0 and takes 2000.
            if(settings.getChannelXM().equals(InitPayService.getInstance().getChannelsId())&&settings.isXmSDKUsed()&&xmOpenPrice!=0&&!settings.isTwOnline()){
                float price=0;
                try {
                    price = Float.parseFloat(curGoods.getPrice());
                } catch (NumberFormatException nfe) {

                }
                if(price>=xmOpenPrice){
                    pay(goodsId, orderId, activity, callback, 9000);
                }else{
                    pay(goodsId, orderId, activity, callback, 2000);
                }



            }else if(settings.getChannelUC().equals(InitPayService.getInstance().getChannelsId())&&settings.isUcSDKUsed()){
                // On the UC channel with the UC SDK on, the portal rule of the five-argument
                // overload always decides.
                pay(goodsId, orderId, activity, callback, 2000);
            }

            else {
                System.out.println("payHelper.getPayMethodTypeList().length is "+payHelper.getPayMethodTypeList().length);
                System.out.println("curGoods.getPrice() is "+curGoods.getPrice());
                // Several methods and a price at or above thirdOpenPrice lead to a choice among
                // the methods, possibly narrowed below.
                if(
                        payHelper.getPayMethodTypeList().length>1&&Float.parseFloat(curGoods.getPrice())>=thirdOpenPrice
                        ){
                    PayMethodType[] payMethodTypes = payHelper.getPayMethodTypeList();
                    ArrayList<PayMethodType> list=new ArrayList<PayMethodType>();
                    int size2=payMethodTypes.length;
                    for(int i=0;i<size2;i++){
                        list.add(payMethodTypes[i]);
                    }
                    // The test is strictly greater, so a price equal to onlyThirdPrice keeps
                    // PHONEPAY. With methods [PHONEPAY, ALIPAY], onlyThirdPrice 10 and price 20,
                    // PHONEPAY is removed and ALIPAY is paid directly; at price 10 both stay and
                    // the dialog opens.
                    if(Float.parseFloat(curGoods.getPrice())>onlyThirdPrice){
                        for(int i=0;i<list.size();i++){
                            if(list.get(i).equals(PayMethodType.PHONEPAY)){
                                list.remove(i);
                            }
                        }
                        if(list.size()==1){
                            payHelper.pay(list.get(0));
                            return ;
                        }
                    }
                    // The pay utility gets the activity before the dialog, which receives the
                    // possibly filtered list.
                    TwOfflinePayUtil.getTwPayUtil().setContext(activity);
                    TwOfflinePayUtil.getTwPayUtil().doPayDialog(goodsId, orderId, callback, payHelper,list);
                    return;


                } else {
                    // Reached when the test above failed, so this holds for one method or for
                    // several below thirdOpenPrice; only an empty method list falls to the error
                    // branch, code 1000 with tw_err_pay_nopaymethod.
                    if(   (payHelper.getPayMethodTypeList().length==1)||(payHelper.getPayMethodTypeList().length>1)&&(Float.parseFloat(curGoods.getPrice())<thirdOpenPrice)  ){
                        PayMethodType[] payMethodTypes = payHelper.getPayMethodTypeList();
                        String portal = PaySettings.getInstance().getTwPayConfig().getPortal();
                        System.err.println("portal is " + portal);
                        PayMethodType payMethodType = null;
                        // A lone method other than PHONEPAY is used as is; otherwise the portal
                        // decides, with NONE and MIGAME both meaning PHONEPAY.
                        if (payMethodTypes.length == 1 && payMethodTypes[0] != PayMethodType.PHONEPAY) {
                            payMethodType = payMethodTypes[0];
                        } else if ("NONE".equals(portal) || "MIGAME".equals(portal)) {
                            payMethodType = PayMethodType.PHONEPAY;
                        } else if ("MM".equals(portal)) {
                            payMethodType = PayMethodType.MM;
                        } else if ("CMCC".equals(portal)) {
                            payMethodType = PayMethodType.CMCC;
                        } else if ("CUCC".equals(portal)) {
                            payMethodType = PayMethodType.CUCC;
                        } else if ("CTCC".equals(portal)) {
                            payMethodType = PayMethodType.CTCC;
                        }

                        payHelper.pay(payMethodType);

                    } else {
                        System.err.println("没有配置支付方式");
                        payResultBean.code = 1000;
                        payResultBean.msg = Resource.getString(activity, "tw_err_pay_nopaymethod");
                        callback.onResponse(3, (Tools.ToJson(payResultBean)));
                    }
                }
            }

        }

    }

    /**
     * Pays with a fixed method chosen by payType; unlike the four-argument overload it checks init
     * but not login and does not store the callback for onPayCallback.
     */
    public static void pay(String goodsId, String orderId, Activity activity, TwOfflineCallback callback, int payType) {
        if (!PaySettings.getInstance().isInit()) {
            PayResultBean payResultBean = new PayResultBean();
            payResultBean.code = 1000;
            payResultBean.msg = "not logined";
            payResultBean.orderId = orderId;
            callback.onResponse(3, (Tools.ToJson(payResultBean)));
            Toast.makeText(activity, "You haven't logined, pls do login first!", Toast.LENGTH_SHORT).show();
            return;
        }

        PayResultBean payResultBean = new PayResultBean();
        if (goodsId == null || orderId == null || activity == null || callback == null) {
            payResultBean.code = 1000;
            payResultBean.msg = "params error";
            if (callback != null)
                callback.onResponse(3, (Tools.ToJson(payResultBean)));
            return;
        }

        if (!PaySettings.getInstance().isEndInit()) {
            payResultBean.code = 1005;

            payResultBean.msg = Resource.getString(activity, "tw_err_paysettings_notinit");
            callback.onResponse(3, (Tools.ToJson(payResultBean)));
            return;
        }
        // The context is reset to this activity before PayHelper is built with the four-argument
        // constructor.
        PaySettings.getInstance().setContext(activity);
        PayHelper payHelper = new PayHelper(goodsId, orderId, activity, callback);
        boolean ret = payHelper.init();
        if (ret) {
            // Each payType maps to one method, for example 1000 to ALIPAY and 3001 to CUCC; a
            // value with no case, such as 3000, reports 1005 with tw_err_pay_invalidpayinfo.
            switch (payType) {
                case 1000:
                    payHelper.pay(PayMethodType.ALIPAY);
                    break;
                case 4000:
                    payHelper.pay(PayMethodType.CMCC);
                    break;
                case 3001:
                    payHelper.pay(PayMethodType.CUCC);
                    break;
                case 5000:
                    payHelper.pay(PayMethodType.CTCC);
                    break;
                case 5001:
                    payHelper.pay(PayMethodType.CTESTORE);
                    break;
                case 6000:
                    payHelper.pay(PayMethodType.MM);
                    break;
                case 7000:
                    payHelper.pay(PayMethodType.CMCARTOON);
                    break;
                case 8000:
                    payHelper.pay(PayMethodType.CUBROADBAND);
                    break;
                case 9000:
                    payHelper.pay(PayMethodType.MIGAME);
                    break;
                case 10000:
                    payHelper.pay(PayMethodType.CUREADING);
                    break;
                case 11000:
                    payHelper.pay(PayMethodType.QIHU);
                    break;
                case 12000:
                    payHelper.pay(PayMethodType.YYB);
                    break;
                case 13000:
                    payHelper.pay(PayMethodType.WEIXIN);
                    break;


                // 2000 maps the configured portal name to a method; portal MIGAME maps to
                // PHONEPAY, so MIGAME payment comes only from payType 9000.
                case 2000:
                    // 默认规则：按 portal 选择支付方式
                    String portal = PaySettings.getInstance().getTwPayConfig().getPortal();

                    if ("NONE".equals(portal)) {
                        payHelper.pay(PayMethodType.PHONEPAY);
                        return;
                    } else if ("MM".equals(portal)) {
                        payHelper.pay(PayMethodType.MM);
                        return;
                    } else if ("CMCC".equals(portal)) {
                        payHelper.pay(PayMethodType.CMCC);
                        return;
                    } else if ("CUCC".equals(portal)) {
                        payHelper.pay(PayMethodType.CUCC);
                        return;
                    } else if ("CTCC".equals(portal)) {
                        payHelper.pay(PayMethodType.CTCC);
                        return;
                    } else if ("CTESTORE".equals(portal)) {
                        payHelper.pay(PayMethodType.CTESTORE);
                        return;
                    } else if ("CMCARTOON".equals(portal)) {
                        payHelper.pay(PayMethodType.CMCARTOON);
                        return;
                    } else if ("CUBROADBAND".equals(portal)) {
                        payHelper.pay(PayMethodType.CUBROADBAND);
                        return;
                    } else if ("MIGAME".equals(portal)) {
                        payHelper.pay(PayMethodType.PHONEPAY);
                        return;
                    } else if ("CUREADING".equals(portal)) {
                        payHelper.pay(PayMethodType.CUREADING);
                        return;
                    } else {
                        // An unknown or null portal reports 1005 with the order id, as the default
                        // case does.
                        payResultBean.code = 1005;
                        payResultBean.msg = Resource.getString(activity, "tw_err_pay_invalidpayinfo");
                        payResultBean.orderId = orderId;
                        callback.onResponse(3, (Tools.ToJson(payResultBean)));

                    }
                    break;
                default:
                    payResultBean.code = 1005;

                    payResultBean.msg = Resource.getString(activity, "tw_err_pay_invalidpayinfo");
                    payResultBean.orderId = orderId;
                    callback.onResponse(3, (Tools.ToJson(payResultBean)));
                    break;

            }

        }
    }

    /**
     * Asks a new AliPayer instance for the result of an order; the answer goes to callback.
     */
    public static void queryPayResult(Activity activity, String orderId, IPayResultCallback callback) {
        new AliPayer().queryPayMessageRequest(activity, orderId, callback);
    }

    /**
     * Sends a redeem code with the appId from init and element 0 of the device info init stored as
     * userId, so init must have run first.
     */
    public static void redeemCode(final String activityCode, final TwRedeemCallback callback) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", MobilePayerImpl.getAppId());

        params.put("userId", PaySettings.getInstance().getDeviceInfo()[0]);
        params.put("activityCode", activityCode);

        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
            @Override
            public void responseData(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String returnCode = (String) jsonObject.get("resultCode");
                        System.out.println("returnCode is " + returnCode);
                        // Success passes the whole response JSON to onSuccess; the error codes
                        // 0051 to 0055 become 10051 to 10055, so "0053" gives 10053 "NotYetValid".
                        if (returnCode.equals("0000")) {
                            callback.onSuccess(activityCode, jsonObject.toString());
                        } else if (returnCode.equals("0051")) {
                            callback.onError(10051, "CodeNotFound");
                        } else if (returnCode.equals("0052")) {
                            callback.onError(10052, "MaxRedeemsExceeded");
                        } else if (returnCode.equals("0053")) {
                            callback.onError(10053, "NotYetValid");
                        } else if (returnCode.equals("0054")) {
                            callback.onError(10054, "MaxAccountsExceeded");
                        } else if (returnCode.equals("0055")) {
                            callback.onError(10055, "CodeExpired");
                        } else {
                            // Any other result code gives 10061.
                            callback.onError(10061, "Unknown");
                        }

                    } catch (Exception err) {
                        // A null body, invalid JSON or a missing resultCode all give 10060.
                        callback.onError(10060, "ERROR_NETWORK_FAILURE");
                    }
                } else {
                    callback.onError(10060, "ERROR_NETWORK_FAILURE");
                }

            }
        }, params);
        // Selector 15 is the redeem request.
        httpAsyncTask.execute(15);
    }

    /**
     * Stores a value remotely; a null or blank key or value fails at once with 1002, and all other
     * outcomes arrive through callBack.
     */
    public static void set(final String key, final String value, final TwStorageSetCallBack callBack) {
        if (key == null || value == null || key.trim().equals("") || value.trim().equals("")) {
            callBack.onError("key or value can not be null value", 1002);
            return;
        }
        // The payload is a CacheModel with the same prefixed key get uses, serialised by Gson and
        // then encrypted as a whole.
        CacheModel cacheModel = new CacheModel();
        String keyvalue = Tools.genarateUUID() + key;
        cacheModel.setKey(keyvalue);
        cacheModel.setData(value);
        Gson gson = new Gson();
        String jsonString = gson.toJson(cacheModel);
        try {

            // Any failure in encryption or building the request is caught below and reported
            // synchronously as 1005.
            String encryptedString = DesUtil.encrypt3des(jsonString, "REPLACE_WITH_24_BYTE_KEY");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("data", encryptedString);

            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(new TwCallback() {
                @Override
                public void responseData(String result) {
                    if (result != null) {
                        try {

                            ReturnModel returnModel = new Gson().fromJson(result, ReturnModel.class);
                            // Code "0000" with blank content means the write was accepted and
                            // calls onSuccess with the caller's key.
                            if (returnModel.getCode().equals("0000")) {
                                if (returnModel.getContent() == null || returnModel.getContent().trim().equals("")) {
                                    callBack.onSuccess(key);
                                } else {
                                    String decryptedString = DesUtil.decrypt3des(returnModel.getContent(),
                                            "REPLACE_WITH_24_BYTE_KEY");
                                    System.out.println("decryptedString is " + decryptedString);
                                    // Code "0000" with content passes the requested value and the
                                    // decrypted server content to onConflict.
                                    callBack.onConflict(key, value, decryptedString);
                                }
                            } else {

                                // A non-"0000" code gives 1005 here, where get uses 1001 for the
                                // same case.
                                callBack.onError(returnModel.getContent(), 1005);
                            }

                        } catch (Exception err) {
                            callBack.onError(key, 1005);
                        }
                    } else {
                        callBack.onError(key, 1005);
                    }

                }
            }, params);
            // Selector 11 is the write request.
            httpAsyncTask.execute(11);
        } catch (Exception err) {
            callBack.onError(key, 1005);
        }

    }

    public static void setAppId(String appId) {
        MobilePayerImpl.appId = appId;
    }

    /**
     * Calls BaiduPayer.stopSuspenstionService by reflection only for channels in the BD list;
     * onDestroy makes the same call for those channels.
     */
    public static void stopSuspenstionService(Activity activity) {
        if (InitPayService.getInstance().getChannelsId() != null && InitPayService.getInstance().twOfflineSetting.getChannelBD()
                .contains(InitPayService.getInstance().getChannelsId())) {
            try {
                Class<?> baiduPayerClass = Class.forName("com.qualatec.securitypay.bdpx.BaiduPayer");
                Method method = baiduPayerClass.getMethod("stopSuspenstionService", Context.class);
                method.invoke(baiduPayerClass, activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Confirm dialog for exit: the positive button reports 5000 and the negative 5001 on event
     * type 4; neither finishes the activity.
     */
    private static void testExit(final Activity activity, final ExitResultBean exitResultBean, final TwOfflineCallback callback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitResultBean.code = 5000;
                callback.onResponse(4, (Tools.ToJson(exitResultBean)));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exitResultBean.code = 5001;
                callback.onResponse(4, (Tools.ToJson(exitResultBean)));
            }
        });
        builder.create().show();

    }

    /**
     * 自己的退出方法
     *
     * @param activity
     * @param exitResultBean
     * @param callback
     */
    private static void doTwExit(final Activity activity, final ExitResultBean exitResultBean, final TwOfflineCallback callback) {

        // Shows the quit screen of AdSdkManager when that class is packaged, and reports the
        // user's choice on event type 4.
        try {
            final Class<?> adManagerClass = Class.forName("com.qualatec.game.ad.AdSdkManager");
            final Class<?> twQuitGameCallback = Class.forName("com.qualatec.game.ad.listener.TwQuitGameCallback");
            if (adManagerClass != null) {

                // getInstance is static, so invoke gets a null receiver.
                Method getInstanceMethod = adManagerClass.getMethod("getInstance", Context.class);

                Object adManager = getInstanceMethod.invoke(null, activity);

                // The interface is only known at runtime, so a dynamic proxy stands in for a
                // TwQuitGameCallback implementation.
                InvocationHandler handler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        String methodName = method.getName();
                        Class<?>[] parameterTypes = method.getParameterTypes();
                        // quitGame() finishes the activity and then reports 5000; returnGame()
                        // reports 5001 and leaves the activity running.
                        if ("quitGame".equals(methodName) && parameterTypes.length == 0) {
                            activity.finish();
                            exitResultBean.code = 5000;
                            callback.onResponse(4, (Tools.ToJson(exitResultBean)));
                            return Integer.valueOf(1);
                        } else if ("returnGame".equals(methodName) && parameterTypes.length == 0) {
                            exitResultBean.code = 5001;
                            callback.onResponse(4, (Tools.ToJson(exitResultBean)));
                            return Integer.valueOf(1);
                        }
                        // Every other method on the proxy gets Integer -1.
                        return Integer.valueOf(-1);
                    }
                };
                Object callBackObject = Proxy.newProxyInstance(twQuitGameCallback.getClassLoader(), new Class<?>[]{twQuitGameCallback},
                        handler);

                // The proxy is passed with the activity to AdSdkManager.quitGame, which decides
                // when the handlers run.
                Method showQuitGameMethod = adManagerClass.getMethod("quitGame", Activity.class, twQuitGameCallback);
                showQuitGameMethod.invoke(adManager, activity, callBackObject);

                Log.e("MobilePayer", "load qualatec ad exit");
            }
        } catch (Exception err) {
            // Any failure, including AdSdkManager being absent, reports 5000 at once without
            // finishing the activity, so the caller must close the game.
            err.printStackTrace();
            exitResultBean.code = 5000;
            callback.onResponse(4, (Tools.ToJson(exitResultBean)));

        }
    }

    /**
     * 退出方法
     *
     * @param activity
     * @param callback
     */
    public static void twExit(final Activity activity, final TwOfflineCallback callback) {

        // One exit bean is passed to whichever exit path runs.
        final ExitResultBean exitResultBean = new ExitResultBean();

        // Without a channel id the exit always goes through doTwExit.
        if (InitPayService.getInstance().getChannelsId() == null) {
            doTwExit(activity, exitResultBean, callback);
        } else {

            System.out.println("twExit start " + InitPayService.getInstance().getChannelsId());
            // Channels are tested in this order: BD list, CMCC, CTCC list, UC if enabled, 360,
            // Opoo, and anything else falls back to doTwExit.
            if (InitPayService.getInstance().twOfflineSetting.getChannelBD()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                try {
                    // An exception from BaiduManager.baiduExit falls back to doTwExit.
                    BaiduManager.baiduExit(activity, callback);
                } catch (Exception err) {
                    err.printStackTrace();
                    System.err.println("执行tw退出");
                    doTwExit(activity, exitResultBean, callback);

                }
            } else if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelCMCC())) {
                CMPayer.cmccExit(activity, callback);

            } else if (InitPayService.getInstance().twOfflineSetting.getChannelCTCC()
                    .contains(InitPayService.getInstance().getChannelsId())) {
                CTPayer.ctccExit(activity, callback);
            } else if (InitPayService.getInstance().twOfflineSetting.isUcSDKUsed() && InitPayService.getInstance()
                    .getChannelsId().equals(InitPayService.getInstance().twOfflineSetting.getChannelUC())) {
                // Only the UC branch passes the shared exit bean on to its manager.
                UcManager.ucExit(activity, exitResultBean, callback);
            } else if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannel360())) {
                // 360登出
                try {
                    // The Matrix class is only checked for presence; if it is missing,
                    // ClassNotFoundException leads to doTwExit.
                    final Class<?> matrixClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
                    if (matrixClass != null) {
                        twOnlineCallback = new TwOnlinecallBack();

                        twOnlineCallback.setCallBack(callback, activity);
                        // The new TwOnlinecallBack is kept in the static field while
                        // TwOnlineSDK.destroySDK runs.
                        TwOnlineSDK.destroySDK(activity, twOnlineCallback);
                    } else {
                        doTwExit(activity, exitResultBean, callback);
                    }
                } catch (ClassNotFoundException e) {
                    Log.e("MobilePayer", "ClassNotFoundException");
                    doTwExit(activity, exitResultBean, callback);
                }

            } else if (InitPayService.getInstance().getChannelsId()
                    .equals(InitPayService.getInstance().twOfflineSetting.getChannelOpoo())) {
                // No callback is passed here, so OppoManager alone handles the exit result.
                OppoManager.onExitGame(activity);
            } else {
                doTwExit(activity, exitResultBean, callback);
            }

        }

    }

    /**
     * Shows more games only for the CMCC channel, matched exactly, or a channel in the CTCC list;
     * other channels and a null id do nothing.
     */
    public static void viewMoreGames(Context context) {
        if (InitPayService.getInstance().getChannelsId() == null) {
            return;
        }
        if (InitPayService.getInstance().getChannelsId()
                .equals(InitPayService.getInstance().twOfflineSetting.getChannelCMCC())) {
            CMPayer.cmccViewMoreGames(context);
        } else if (InitPayService.getInstance().twOfflineSetting.getChannelCTCC()
                .contains(InitPayService.getInstance().getChannelsId())) {
            CTPayer.ctccViewMoreGames(context);
        }

    }

    /**
     * Payment methods each with a code string, which toString returns instead of the constant
     * name.
     */
    public enum PayMethod {
        ALIPAY("100000"), MMPAY("100001"), CMPAY("100002"), CUPAY("100003"), CTPAY("100004"), CMCARTOONPAY("100005"), CUPHONEPAY(
                "100006"), MIGAME("100008"), CTESTORE("100009"), CUREADING("100010"), QIHU("100013"), YYB(
                "100012"), WEIXIN("100014"), ANZHI("100015"), BAIDU("100016"), OPPO(
                "100017"), ZHUOYI("11"), AIBEI("100019"), JINLI("11"), LESHI("100018"), TW("100021"), WDJ("100020"), GAME4399(
                "100022"), QQ("100023"), YYBWX("100024");
        // 成员变量
        private final String text;

        // 构造方法
        private PayMethod(String text) {
            this.text = text;
        }

        /**
         * 根据传入的字符串，得到对应的枚举对象
         *
         * @param str
         * @return
         */
        public static PayMethod getEnum(String str) {
            // Matches on the code returned by toString, not on the name, so getEnum("ALIPAY")
            // returns null while getEnum("100000") returns ALIPAY; ZHUOYI and JINLI share "11",
            // and since values() is in declaration order getEnum("11") returns ZHUOYI.
            PayMethod[] arry = PayMethod.values();
            if (str != null) {
                for (PayMethod en : arry) {
                    if (en.toString().equals(str)) {
                        return en;
                    }
                }
            }
            return null;
        }

        @Override
        // 覆盖方法
        public String toString() {
            // Because toString returns the code, code that needs the constant name must call
            // name().
            return this.text;
        }

    }

    /**
     * Payment methods that PayHelper.pay takes; pay's payType numbers map onto these constants,
     * not onto PayMethod codes.
     */
    public enum PayMethodType {

        ALIPAY, PHONEPAY, CTCC, CUCC, CMCC, MM, CMCARTOON, CUBROADBAND, MIGAME, CTESTORE, CUREADING, QIHU, YYB, WEIXIN, ANZHI, BAIDU, OPPO, ZHUOYI, AIBEI, JINLI, LESHI, TW, WDJ, GAME4399, QQ, YYBWX;

        /**
         * An overload rather than an override of toString(); only ALIPAY and PHONEPAY are looked
         * up in resources.
         */
        public String toString(Context ctx) {
            String str = null;
            switch (this) {
                case ALIPAY:
                    str = Resource.getString(ctx, "tw_paymethodtype_alipay");
                    break;
                case PHONEPAY:
                    str = Resource.getString(ctx, "tw_paymethodtype_phonepay");
                    break;
                default:
                    break;
            }
            // Every other constant, or a resource that comes back null, falls back to name(), so
            // CMCC gives "CMCC".
            if (str == null) {
                str = name();
            }
            return str;
        }
    }
}
