/*
 * Checks MobilePayerImpl.twExit for each channel id. Each test sets the channel on the SDK's live
 * offline settings, calls twExit with the shared Recorder, and then checks three things: the last
 * report's action type, its code, and whether the game activity is finishing. The carrier channels
 * take their outcome from the static confirmExit flags on GameInterface and EgamePay. The @After
 * method sets both flags back to true so the next test starts from the same answer.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.qualatec.twOfflineSdk.bean.TwOfflineSettingBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private final TestSupport.Recorder recorder = new TestSupport.Recorder();
    private Activity game;
    private TwOfflineSettingBean settings;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.initSdk(recorder);
        // This is the object the SDK itself reads, so setChannelId on it changes the channel
        // twExit sees.
        settings = InitPayService.getInstance().twOfflineSetting;
    }

    @After
    public void restoreStandIns() {
        GameInterface.confirmExit = true;
        EgamePay.confirmExit = true;
    }

    /** twExit on the channel; the last report must be an exit with the code. */
    private void exit(String channel, int code, boolean finished) {
        settings.setChannelId(channel);
        MobilePayerImpl.twExit(game, recorder);
        // Reading index size-1 assumes twExit reported at least once; an empty list throws here
        // instead of failing the assertion.
        assertEquals(4, (int) recorder.actions.get(recorder.actions.size() - 1));
        assertEquals(code, recorder.lastCode());
        // isFinishing shows whether twExit called finish on the game activity.
        assertEquals(finished, game.isFinishing());
    }

    @Test
    public void defaultExitWithoutAdSdkConfirms() {
        exit(null, 5000, false);
        exit("default", 5000, false);
        // Two calls and two reports: on a null or "default" channel each twExit reports exactly
        // once.
        assertEquals(2, recorder.actions.size());
    }

    @Test
    public void baiduExitsThroughOnlineSdk() {
        exit("baidu", 5000, true);
    }

    @Test
    public void chinaMobileExitReportsConfirmAndCancel() {
        // The flag must be set before the call: false gives 5001, true gives 5000, and on this
        // channel the game never finishes.
        GameInterface.confirmExit = false;
        exit("cmcc", 5001, false);
        GameInterface.confirmExit = true;
        exit("cmcc", 5000, false);
    }

    @Test
    public void chinaTelecomExitFinishesOnlyOnConfirm() {
        EgamePay.confirmExit = false;
        exit("ctcc", 5001, false);
        EgamePay.confirmExit = true;
        exit("ctcc", 5000, true);
        // The telecom exit also leaves PaySettings marked as CT-initialised.
        assertTrue(PaySettings.getInstance().isCtInit());
    }

    @Test
    public void ucExitsThroughOnlineSdkOnlyWhenUcSdkUsed() {
        // Until setUcSDKUsed(true), the uc channel reports 5000 but leaves the game running.
        exit("uc", 5000, false);
        settings.setUcSDKUsed(true);
        exit("uc", 5000, true);
    }

    @Test
    public void qihooExitDestroysOnlineSdkAndFinishes() {
        exit("360", 5000, true);
    }

    @Test
    public void oppoExitReportsToInitCallback() {
        settings.setChannelId("oppo");
        // The result goes to the callback given at init (recorder, from setUp), not to the one
        // passed to twExit, which stays empty.
        TestSupport.Recorder other = new TestSupport.Recorder();
        MobilePayerImpl.twExit(game, other);
        assertTrue(other.actions.isEmpty());
        assertEquals(5000, recorder.lastCode());
        assertTrue(game.isFinishing());
    }
}
