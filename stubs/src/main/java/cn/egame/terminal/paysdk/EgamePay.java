// Stand-in for the China Telecom billing SDK's EgamePay (only the members the library calls).
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
    public static final String PAY_PARAMS_KEY_TOOLS_ALIAS = "toolsAlias";
    public static final String PAY_PARAMS_KEY_PRIORITY = "priority";

    /** 计费结果：0 成功，负数为 payFailed 的错误码，其余（默认 1）取消 */
    public static int payResult = 1;
    /** exit 时玩家是否确认退出 */
    public static boolean confirmExit = true;
    /** moreGame 被调用的次数 */
    public static int moreGamesShown;

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        if (payResult == 0) {
            listener.paySuccess(params);
        } else if (payResult < 0) {
            listener.payFailed(params, payResult);
        } else {
            listener.payCancel(params);
        }
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        if (confirmExit) {
            listener.exit();
        } else {
            listener.cancel();
        }
    }

    public static void moreGame(Activity activity) {
        moreGamesShown++;
    }
}
