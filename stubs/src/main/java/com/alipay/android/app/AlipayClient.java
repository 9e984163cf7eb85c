// Stand-in for the Alipay client app as MobileSecurePayer reaches it.
package com.alipay.android.app;

public class AlipayClient {
    public static final String PACKAGE = "com.alipay.android.app";
    /** pay 的应答（默认：用户中途取消） */
    public static volatile String result = "resultStatus={6001};memo={用户中途取消};result={}";

    /** 收下订单文本，返回结果串（在后台线程调用） */
    public static String pay(String orderInfo) {
        return result;
    }
}
