/*
 * Names of the server interfaces, sent as the method query parameter. The trailing number on each
 * is the request number that HttpAsyncTask.getMethod switches on, so a constant and its case there
 * must change together.
 */
package com.qualatec.securitypay;

public class PayConstant {

    /**
     * 服务器接口名，按请求号区分
     */
    public static class SERVER_METHOD {
        public static final String CHECK_PAY_PAYRECORDS_REQUEST = "checkPayPayrecordsRequest"; // 4 支付结果查询
        public static final String PAY_MESSAGE_REQUEST = "payMessageRequest"; // 5 支付宝下单
        public static final String PAY_RESULT_TERMINAL_REQUEST = "payResultTerminalRequest"; // 6 终端通知
        public static final String CHECK_VERSION_REQUEST = "checkVersionRequest"; // 7 版本检测
        public static final String ONE_KEY_REGISTER_REQUEST = "oneKeyRegisterRequest"; // 10 一键注册
        public static final String STORAGE_SET_REQUEST = "storageSetRequest"; // 11 云存储写
        public static final String STORAGE_GET_REQUEST = "storageGetRequest"; // 12 云存储读
        public static final String SESSION_CHECK_REQUEST = "sessionCheckRequest"; // 13 会话校验
        public static final String REDEEM_CODE_REQUEST = "redeemCodeRequest"; // 15 兑换码
    }
}
