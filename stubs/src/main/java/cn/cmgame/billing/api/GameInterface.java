// Stand-in for the China Mobile game billing SDK's GameInterface (only the members the library calls).
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class GameInterface {
    /** 计费结果码：1 成功, 2 失败, 3 取消（默认：未支付） */
    public static int billingResult = 3;
    /** exit 时玩家是否确认退出 */
    public static boolean confirmExit = true;
    public static boolean musicEnabled = true;
    /** 已激活（已购买）的计费点 */
    public static final Set<String> activatedCodes = new HashSet<String>();
    /** viewMoreGames 被调用的次数 */
    public static int moreGamesShown;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface ILoginCallback {
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity, String gameName, String provider, String serviceTel,
            String uiType, ILoginCallback callback) {
    }

    public static void initializeApp(Activity activity) {
    }

    public static void exit(Context context) {
    }

    public static void exit(Context context, GameExitCallback callback) {
        if (confirmExit) {
            callback.onConfirmExit();
        } else {
            callback.onCancelExit();
        }
    }

    public static void viewMoreGames(Context context) {
        moreGamesShown++;
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static boolean getActivateFlag(String billingIndex) {
        return activatedCodes.contains(billingIndex);
    }

    /**
     * Reports the static billingResult to the callback at once on the caller's thread, ignoring
     * useSms, isRepeated and cpParam; the real SDK first shows its own billing screen.
     */
    public static void doBilling(Activity activity, boolean useSms, boolean isRepeated, String billingIndex,
            String cpParam, IPayCallback callback) {
        callback.onResult(billingResult, billingIndex, null);
    }
}
