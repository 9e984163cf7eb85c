package com.qualatec.securitypay.callback;

/**
 * 支付结果查询的回调接口
 */
public interface IPayResultCallback
{
	/**
	 * @param payStatus
	 *            服务器返回的订单状态（orderStat），查询失败或无法解析时为 -1
	 */
	public void onPayResultCallback(int payStatus);
}
