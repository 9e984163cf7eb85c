/*
 * Bridges this app's payment and exit calls to an external payment SDK that is reached only
 * through reflection, with the SDK class loaded by name. Each static or instance entry point first
 * initializes the SDK once per process via init, tracked by a flag in PaySettings. SDK listener
 * interfaces are built as dynamic proxies whose invoke methods match on method name and parameter
 * types. Payment results flow from the proxy into paySuccess, payCancel or payFailed, which post
 * result codes to the Handler stored by pay.
 */
package com.qualatec.securitypay.ctpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CTPayer {
	
	private static final String TAG = "CTPayer";
	private static long SYSTEM_SLEEP = 1100;
	/**
	 * Handler set by the latest pay call; the result methods post to it, so a second pay on the
	 * same instance redirects results still pending from the first.
	 */
	private Handler callback;
	/**
	 * Map keys read from the SDK's public static fields during pay; paySuccess and payCancel read
	 * the priority key back from the SDK's result map.
	 */
	private String PAY_PARAMS_KEY_TOOLS_ALIAS = null;
	private String PAY_PARAMS_KEY_PRIORITY = null;
	
	
	public static void ctccExit (Activity activity){
		ctccExit(activity, null);
	}
	/**
	 * If callback is null the dialog still shows, but neither choice finishes the activity or
	 * reports anything.
	 */
	public static void ctccExit (final Activity activity, final TwOfflineCallback callback){
		if(! PaySettings.getInstance().isCtInit())
			init(activity);
		try{
			Class cla = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			if (cla != null) {
				Class listener = Class.forName("cn.egame.terminal.paysdk.EgameExitListener");
				// The proxy implements the SDK exit listener. An "exit" call finishes the activity
				// and reports code 5000, and a "cancel" call reports 5001, both with response type
				// 4. Both return 1, and any other listener method returns -1.
				Object proxy = Proxy.newProxyInstance(
						listener.getClassLoader(),
						new Class[] { listener },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxyObject, Method method,
									Object[] args) {
								ExitResultBean bean = new ExitResultBean();
								int ret = -1;
								String methodName = method.getName();
								System.out.println("methodName " + methodName);
								Class[] params = method.getParameterTypes();
								if ("exit".equals(methodName)
										) {
									ret = 1;
									if(callback!=null){
										activity.finish();
										bean.code = 5000;
										callback.onResponse(4, Tools.ToJson(bean));
									}
								}
								else if("cancel".equals(methodName)
										) {
									ret = 1;
									if(callback!=null){
										bean.code = 5001;
										callback.onResponse(4, Tools.ToJson(bean));
									}
								}
								return ret;
							}
						});
				// Any reflection or SDK failure is caught below and only printed, so the caller
				// gets no callback in that case.
				Method exitMethod = cla.getMethod("exit", Activity.class,
						listener);
				exitMethod.invoke(cla, activity, proxy);
				Log.e("MobilePayer", "calling exit");
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The context is cast to Activity. A non-Activity context throws a ClassCastException that the
	 * catch swallows, so nothing opens.
	 */
	public static void ctccViewMoreGames(Context context) {
		try {

			if(! PaySettings.getInstance().isCtInit())
				init((Activity)context);
			
			Class cla = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			if (cla != null) {
				Method moreGameMethod = cla.getMethod("moreGame", Activity.class);
				moreGameMethod.invoke(cla, (Activity) context);
				Log.e("MobilePayer", "calling CT more");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	/**
	 * Returns false when loading or invoking the SDK throws. In that case the init flag stays
	 * unset, so the next entry point tries again. Callers in this class ignore the result and
	 * carry on.
	 */
	public static boolean init(Activity activity){
		boolean isSuccess = true;
		Log.i(TAG, "initialize china telecom SDK begin.");
		try {
			Class cla = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			if (cla != null) {
				Method initMethod = cla.getMethod("init", Activity.class);
				initMethod.invoke(cla, activity);
				Log.i(TAG, "initialize china telecom SDK success.");
			}
			PaySettings.getInstance().setCtInit(true);
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Returns silently, with no Handler message, if any argument is null. A JSON info string
	 * without a string "feeCode" posts 1014 with a localized message and stops before the SDK is
	 * touched.
	 */
	public void pay(String infoStr, Activity activity, Handler callback){
		Log.i(TAG, "ctpay begin");
		
		if(infoStr==null || activity==null || callback==null)
			return;
		
		if(! PaySettings.getInstance().isCtInit())
			init(activity);
		
		this.callback = callback;
		String feeCode = null;
		try{
			JSONObject info = new JSONObject(infoStr);
			feeCode = info.getString("feeCode");
			Log.i(TAG, "feeCode is " + feeCode);
		} catch (JSONException e){
			RequestHelper.sendMessage(callback, 1014,
					Resource.getString(activity,"tw_err_pay_invalidpayinfo"));
			return;
		}
		try {
			PaySettings.getInstance().setContext(activity);
			System.out.println(PaySettings.getInstance().getTwPayConfig().getChannelsId());
			Class cla = Class.forName("cn.egame.terminal.paysdk.EgamePay");
			// This is read before the listener is created because paySuccess and payCancel need
			// this key when the SDK calls back.
			PAY_PARAMS_KEY_PRIORITY = (String) cla.getField("PAY_PARAMS_KEY_PRIORITY").get(null);
			//计费结果监听
			Class listener = Class.forName("cn.egame.terminal.paysdk.EgamePayListener");
			Object proxy = Proxy.newProxyInstance(listener.getClassLoader(),
					new Class[] { listener },
					new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) {
							String methodName = method.getName();
							Class[] params = method.getParameterTypes();
							// Matching also on parameter types keeps same-named overloads from
							// being routed here; an unmatched call returns -1.
							if ("paySuccess".equals(methodName)&& params.length == 1&& Map.class == params[0]) {
								paySuccess((Map<String, String>) args[0]);
								return 1;
							}
							if ("payCancel".equals(methodName)&& params.length == 1&& Map.class == params[0]) {
								payCancel((Map<String, String>) args[0]);
								return 1;
							}
							// The SDK passes the error code boxed as an Integer, and it is unboxed
							// into payFailed's int parameter.
							if ("payFailed".equals(methodName)&& params.length == 2&& Map.class == params[0]&& int.class == params[1]) {
								payFailed((Map<String, String>) args[0],(Integer) args[1]);
								return 1;
							}
							return -1;
						}
					});
			if (cla != null) {
				PAY_PARAMS_KEY_TOOLS_ALIAS = (String) cla.getField("PAY_PARAMS_KEY_TOOLS_ALIAS").get(null);
				Map<String, String> payParams = new HashMap<String, String>();
				// The SDK receives the fee code under its item-alias key, with the priority key
				// set to "sms".
				payParams.put(PAY_PARAMS_KEY_TOOLS_ALIAS, feeCode);
				payParams.put(PAY_PARAMS_KEY_PRIORITY, "sms");
				// 计费接口调用
				Method pMethod = cla.getMethod("pay",
						Activity.class, Map.class, listener);
				pMethod.invoke(cla, activity, payParams, proxy);
			} else {
				throw new Exception("relection failed for: cn.egame.terminal.paysdk.EgamePay");
			}
		} catch(Exception e){
			e.printStackTrace();
			// Any reflection failure, or an exception thrown inside the SDK's pay, is reported as
			// 1029 with the exception's message.
			RequestHelper.sendMessage(callback, 1029, e.getMessage());
		}
	}
	
	/**
	 * Posts 9999 with the value the SDK returned under the priority key, which may be null if that
	 * key is absent.
	 */
	public void paySuccess(Map<String, String> params) {
		RequestHelper.sendMessage(callback, 9999, params.get(PAY_PARAMS_KEY_PRIORITY));
	}
	public void payCancel(Map<String, String> params) {
		RequestHelper.sendMessage(callback, 2000, params.get(PAY_PARAMS_KEY_PRIORITY));
	}

	/**
	 * Translates SDK error codes into this app's codes. For example, -206 becomes 1023 with its
	 * message, while -201, -100, -104 and -105 all collapse to 1000.
	 */
	public void payFailed(Map<String, String> params, int errorCode) {
		System.out.println("code    "+ errorCode);
		switch (errorCode) {		 
		case -200:
			Log.e("CTPayer.payFailed","初始化失败，无法进行计费");
			RequestHelper.sendMessage(callback, 1020, "初始化失败，无法进行计费");
			break;
		case -201:
			Log.e("CTPayer.payFailed","计费回调对象为空");
			RequestHelper.sendMessage(callback, 1000, "计费回调对象为空");
			break;
		case -202:
			Log.e("CTPayer.payFailed","计费道具别名错误");
			RequestHelper.sendMessage(callback, 1018, "计费道具别名错误");
			break;		 
		case -203:
			Log.e("CTPayer.payFailed","渠道ID数据异常");
			RequestHelper.sendMessage(callback, 1019, "渠道ID数据异常");
			break;
		case -204:
			Log.e("CTPayer.payFailed","SERVICE_CODE数据异常");
			RequestHelper.sendMessage(callback, 1021, "SERVICE_CODE数据异常");
			break;
		case -205:
			Log.e("CTPayer.payFailed","自定义参数格式异常");
			RequestHelper.sendMessage(callback, 1022, "自定义参数格式异常");
			break;
		case -206:
			Log.e("CTPayer.payFailed","计费方法调用过快");
			RequestHelper.sendMessage(callback, 1023, "计费方法调用过快");
			break;
		case -207:
			Log.e("CTPayer.payFailed","计费短信发送失败");
			RequestHelper.sendMessage(callback, 1024, "计费短信发送失败");
			break;
		case -100:
			Log.e("CTPayer.payFailed","Activity对象为空");
			RequestHelper.sendMessage(callback, 1000, "Activity对象为空");
			break;
		case -101:
			Log.e("CTPayer.payFailed",
			"feeInfo.dat计费文件未找到或者数据读取异常");
			RequestHelper.sendMessage(callback, 1015,
					"feeInfo.dat计费文件未找到或者数据读取异常");
			break;
		case -102:
			Log.e("CTPayer.payFailed","无法读取当前应用信息");
			RequestHelper.sendMessage(callback, 1016,
					"无法读取当前应用信息");
			break;
		case -103:
			Log.e("CTPayer.payFailed","应用校验失败，申报信息和当前产品不一致");
			RequestHelper.sendMessage(callback, 1017,
					"应用校验失败，申报信息和当前产品不一致");
			break;
		case -104:
			Log.e("CTPayer.payFailed","非电信用户");
			RequestHelper.sendMessage(callback, 1000,
					"非电信用户");
			break;
		case -105:
			Log.e("CTPayer.payFailed","道具别名错误");
			RequestHelper.sendMessage(callback, 1000,
					"道具别名错误");
			break;
		// Unlisted codes are dropped, so the Handler gets no message for them.
		default:
			break;
		}
	}
}
