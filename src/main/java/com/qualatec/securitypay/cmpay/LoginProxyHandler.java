/*
 * Answers every call on the SDK login callback proxy with -1 and takes no action.
 */
package com.qualatec.securitypay.cmpay;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * 登陆回调
 */
class LoginProxyHandler implements InvocationHandler
{
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		// 登录回调不做处理
		return -1;
	}
}
