/*
 * Wraps the mobile game billing SDK. Charging goes through direct calls to GameInterface. Setup,
 * exit, "more games" and music queries go through reflection, so a missing SDK only makes those
 * methods return false or do nothing. SDK callbacks are built as dynamic proxies backed by
 * LoginProxyHandler and ExitProxyHandler. Pay results come back through PayResultCallback, which
 * reads this instance's callHandler, so they go to the handler from the latest pay call.
 */
package com.qualatec.securitypay.cmpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPayer
{
	private static final String			TAG	= "CMPayer";
	Activity							activity;
	Handler								callHandler;
	/**
	 * Created once in the constructor and reused for every doBilling call made by this instance.
	 */
	final GameInterface.IPayCallback	payCallback;			// 移动游戏计费回调

	/**
	 * 在支付前初始化移动游戏SDK
	 * 
	 * @param activity
	 * @return 初始化是否成功
	 */
	public static boolean init(Activity activity)
	{
		boolean result = true;
		try
		{
			Class<?> iInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
			Class<?> iLoginCallbackClass = Class.forName("cn.cmgame.billing.api.GameInterface$ILoginCallback");
			if (iInterfaceClass != null)
			{
				ClassLoader classLoader = iLoginCallbackClass.getClassLoader();
				InvocationHandler handler = new LoginProxyHandler();
				// The login callback interface is only known through reflection, so a proxy
				// implements it. Each call on the proxy goes to LoginProxyHandler.
				Object loginCallback = Proxy.newProxyInstance(classLoader, new Class[] {iLoginCallbackClass}, handler);
				Method iInitializeAppMethod = iInterfaceClass.getMethod("initializeApp",
				        new Class[] {Activity.class, String.class, String.class, String.class, String.class, iLoginCallbackClass});
				// The receiver is ignored because initializeApp is static. The six arguments match
				// the signature looked up above, the last being the login callback.
				iInitializeAppMethod.invoke(iInterfaceClass, activity, null,
				        InitPayService.getInstance().twOfflineSetting.getSpName(),
				        InitPayService.getInstance().twOfflineSetting.getTelephone(), null, loginCallback);
				Log.e("MobilePayer", "calling GameIterface.initializeApp.");
			}
		} catch (Exception e)
		{
			// Class.forName发生了异常，估计是当前游戏内没有导入sdk
			e.printStackTrace();
			// Any failure, including a missing SDK class or an exception thrown inside
			// initializeApp, makes init return false instead of propagating.
			result = false;
		}

		return result;
	}

	/**
	 * 自动计费接口
	 * 
	 * @param payInfoJson
	 *            包含计费代码cmccCode和isRepeat的json
	 * @param activity
	 * @param callHandler
	 */
	public void pay(String payInfoJson, Activity activity, Handler callHandler)
	{
		// With a null argument the method returns without sending any message, so the caller's
		// handler is never notified.
		if (payInfoJson == null || activity == null || callHandler == null)
			return;

		String cmccCode = null;
		String isRepeat = null;
		boolean cycleBoolean = true;
		this.activity = activity;
		// The handler must be stored before billing starts, because PayResultCallback delivers its
		// result through this field.
		this.callHandler = callHandler;
		try
		{
			JSONObject payinfo = new JSONObject(payInfoJson);
			cmccCode = payinfo.getString("cmccCode");
			// Both keys are required. If either one is missing, or the JSON is malformed, the
			// handler gets 1014 and no billing happens.
			isRepeat = payinfo.getString("isRepeat");
		} catch (JSONException e)
		{
			RequestHelper.sendMessage(callHandler, 1014,
			        Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
			return;
		}

		try
		{
			// Only the exact string "false" marks a one-time charge point. Any other value, such
			// as "true" or "no", keeps repeat billing on.
			if ("false".equals(isRepeat))// 不可反复计费
			{
				cycleBoolean = false;
				boolean buyed = GameInterface.getActivateFlag(cmccCode);
				if (buyed)
				{
					Log.d("CMPayer", "重复购买道具：[" + cmccCode + "]");
					// An already activated one-time item is reported as 9999, the same code
					// PayResultCallback sends on success, so the caller treats it as paid without
					// charging again.
					RequestHelper.sendMessage(callHandler, 9999, null);
					return;
				}
				Log.d("CMPayer", "硬计费点：" + cmccCode);
			}

			Log.d("CMPayer.pay", "cmccCode: " + cmccCode);
			GameInterface.doBilling(
			        activity, // activity
			        true, // 是否自动选择支付方式，该参数设为true
			        cycleBoolean, // 是否每次都支付，是=true 否=false
			        cmccCode, // 计费点
			        null, // CP订单号，可选参数，可空
			        payCallback); // 支付结果回调
		} catch (Exception e)
		{
			e.printStackTrace();
			// A runtime failure of the SDK is reported as 1000, the same code used for a failed
			// purchase.
			RequestHelper.sendMessage(callHandler, 1000,
			        "调用移动游戏基地SDK异常, cause:" + e.getCause() + " message:" + e.getMessage());
		}
	}

	/**
	 * 查看更多游戏
	 * 
	 * @param context
	 */
	public static void cmccViewMoreGames(Context context)
	{
		// 获取GameInterface类对应的class：
		Class<?> iInterfaceClass;
		try
		{
			iInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
			if (iInterfaceClass != null)
			{
				// 获取viewMoreGames方法对应的Method
				Method viewMoreGamesMethod = iInterfaceClass.getMethod("viewMoreGames", new Class[] {Context.class});
				// 执行该方法
				viewMoreGamesMethod.invoke(iInterfaceClass, context);
			}
		} catch (Exception e)
		{
			// Class.forName发生了异常，估计是当前游戏内没有导入sdk
			e.printStackTrace();
		}

	}

	/**
	 * 退出游戏，弹出退出计费点
	 * 
	 * @param activity
	 * @return 是否调用成功
	 */
	public static boolean cmccExit(Activity activity)
	{
		boolean result = true;
		try
		{
			// 获取GameInterface类对应的class：
			Class<?> iInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
			// 获取initializeApp方法对应的Method
			Method iInitializeAppMethod = iInterfaceClass.getMethod("initializeApp", new Class[] {Activity.class});
			// Unlike the other reflective methods, this one looks up the one-argument
			// initializeApp, so the SDK is initialized from the activity alone before exit is
			// called.
			if (iInterfaceClass != null)
			{
				// 执行initializeApp
				iInitializeAppMethod.invoke(iInterfaceClass, activity);
			}

			// 获取exit方法对应的Method
			Method iExitMethod = iInterfaceClass.getMethod("exit", new Class[] {Context.class});
			// 执行exit
			iExitMethod.invoke(iInterfaceClass, activity);

		} catch (Exception e)
		{
			// Class.forName发生了异常，估计是当前游戏内没有导入sdk
			e.printStackTrace();
			// When the SDK cannot be called, the activity is closed right away so the exit still
			// happens.
			activity.finish();
			result = false;
		}
		return result;
	}

	/**
	 * 有退出计费点
	 * 
	 * @param activity
	 * @param callback
	 * @return 是否调用成功
	 */
	public static boolean cmccExit(Activity activity, final TwOfflineCallback callback)
	{
		boolean result = true;
		try
		{
			// 获取GameInterface类对应的class：
			Class<?> iInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
			// 获取GameExitCallback类对应的class：
			Class<?> iExitCallbackClass = Class.forName("cn.cmgame.billing.api.GameInterface$GameExitCallback");

			// 获取initializeApp方法对应的Method
			Method iInitializeAppMethod = iInterfaceClass.getMethod("initializeApp", new Class[] {Activity.class});
			if (iInterfaceClass != null)
			{
				// 执行initializeApp
				iInitializeAppMethod.invoke(iInterfaceClass, activity);
			}

			// 创建回调实例
			ClassLoader classLoader = iExitCallbackClass.getClassLoader();
			InvocationHandler handler = new ExitProxyHandler(callback);
			// The exit result reaches the caller through ExitProxyHandler as event 4 with code
			// 5000 or 5001.
			Object exitCallback = Proxy.newProxyInstance(classLoader, new Class[] {iExitCallbackClass}, handler);

			// 获取exit方法对应的Method
			Method iExitMethod = iInterfaceClass.getMethod("exit",
			        new Class[] {Context.class, iExitCallbackClass});
			// 执行exit
			iExitMethod.invoke(iInterfaceClass, activity, exitCallback);
		} catch (Exception e)
		{
			// Class.forName发生了异常，估计是当前游戏内没有导入sdk
			e.printStackTrace();
			// This overload does not finish the activity on failure. The caller decides from the
			// false result.
			result = false;
		}
		return result;
	}

	/**
	 * 是否开启了移动游戏的开关音乐
	 * 
	 * @return 音乐是否开启，调用失败时为false
	 */
	public static boolean isCmccMusicEnabled()
	{

		boolean musicEnabled = false;
		try
		{
			Class<?> iInterfaceClass = Class.forName("cn.cmgame.billing.api.GameInterface");
			if (iInterfaceClass != null)
			{
				// 获取isMusicEnabled方法对应的Method
				Method iMusicEnabledMethod = iInterfaceClass.getMethod("isMusicEnabled", new Class[] {});
				// 执行isMusicEnabled
				musicEnabled = (Boolean) iMusicEnabledMethod.invoke(iInterfaceClass);
			}
		} catch (Exception e)
		{
			// Class.forName发生了异常，估计是当前游戏内没有导入sdk
			e.printStackTrace();
		}
		return musicEnabled;
	}

	public CMPayer()
	{
		payCallback = new PayResultCallback(this);
	}
}
