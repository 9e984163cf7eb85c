/*
 * Implements the billing SDK's exit callback through a dynamic proxy. Confirm and cancel are
 * forwarded as event 4, using the same 5000 and 5001 codes as the online SDK's exit path.
 */
package com.qualatec.securitypay.cmpay;

import com.qualatec.twOfflineSdk.bean.ExitResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ExitProxyHandler implements InvocationHandler
{
	private final TwOfflineCallback	callback;

	ExitProxyHandler(TwOfflineCallback callBack)
	{
		this.callback = callBack;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		int responseCode = -1;

		ExitResultBean exitResult = new ExitResultBean();
		String name = method.getName();
		Class<?>[] parameterTypes = method.getParameterTypes();

		// Only the no-argument onConfirmExit and onCancelExit are recognized. Any other method
		// call on the proxy returns -1 without notifying the callback.
		if ("onConfirmExit".equals(name) && parameterTypes.length == 0)
		{
			// 此处处理是否正常退出
			exitResult.code = 5000;
			callback.onResponse(4, Tools.ToJson(exitResult));
			responseCode = 1;
		} else if ("onCancelExit".equals(name) && parameterTypes.length == 0)
		{
			// 此处处理不退出
			exitResult.code = 5001;
			callback.onResponse(4, Tools.ToJson(exitResult));
			responseCode = 1;
		}

		return responseCode;
	}
}
