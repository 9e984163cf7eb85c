// Stand-in for the YJ carrier billing SDK used by EgameManager (only the members the library calls).
package com.yj;

import android.app.Activity;

public class YJPay {
    /** 计费结果码：0 成功, 1 失败, 2 超时, 3 取消（默认：未支付）, 4..6 其他失败 */
    public static int payResult = 3;

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, String feeCode, String syncParam, IPayListener listener) {
        listener.onPayResult(payResult, feeCode);
    }
}
