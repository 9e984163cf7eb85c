/*
 * Drives MobilePayerImpl.doLogin and doLoginWithoutUI and reads each result back from the
 * Recorder. The last action must be type 2, and its response is parsed as a LoginResultBean. The
 * cases are calls before init (3001), guest login with type 101 (3006), and third-party login with
 * type 100 on the 360, xiaomi and anzhi channels (3000). They also cover 3004 when
 * TwOnlineSDK.loginCode is "02" and 3001 when there is no active network. The @After method sets
 * loginCode back to "01".
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.qualatec.twOfflineSdk.bean.LoginResultBean;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.tw.OnLinePaySdk.TwOnlineSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final TestSupport.Recorder rec = new TestSupport.Recorder();

    @After
    public void restore() {
        TwOnlineSDK.loginCode = "01";
    }

    private LoginResultBean last() {
        // Reading index size-1 needs at least one recorded action.
        assertEquals(2, (int) rec.actions.get(rec.actions.size() - 1));
        return Tools.ToObject(rec.responses.get(rec.responses.size() - 1), LoginResultBean.class);
    }

    @Test
    public void loginBeforeInitAndWithoutEnterGameDialog() throws Exception {
        TestSupport.resetSdk();
        Activity game = TestSupport.game();
        MobilePayerImpl.doLogin(game, rec);
        // Before init both login calls fail with 3001, and each reports only once.
        assertEquals(3001, last().code);
        MobilePayerImpl.doLoginWithoutUI(game, rec, 101);
        assertEquals(2, rec.actions.size());
        assertEquals(3001, last().code);

        TestSupport.initSdk(rec);
        // With isEnterGameShow false in the settings, doLogin shows no enter-game dialog and
        // completes a guest login at once with 3006.
        MobilePayerImpl.doLogin(TestSupport.gameWithSetting("\"isEnterGameShow\": true", "\"isEnterGameShow\": false"), rec);
        assertEquals(3006, last().code);
        assertTrue(PaySettings.getInstance().isLogin());
    }

    @Test
    public void loginWithoutUiAsGuestOrThrough360() throws Exception {
        Activity game = TestSupport.initSdk(rec);
        MobilePayerImpl.doLoginWithoutUI(game, rec, 101);
        assertEquals(3006, last().code);
        assertTrue(PaySettings.getInstance().isLogin());
        assertFalse(MobilePayerImpl.isThirdPartAccoutLogined());

        InitPayService.getInstance().twOfflineSetting.setChannelId("360");
        MobilePayerImpl.doLoginWithoutUI(game, rec, 100);
        // The expected third-party user id is "u_" plus the hex of the package name's hashCode,
        // derived here from the same activity.
        String userId = "u_" + Integer.toHexString(game.getPackageName().hashCode());
        assertEquals(3000, last().code);
        assertEquals(userId, last().userId);
        // The user from the 360 login is also stored and can be read back through
        // Tools.getLoginUserBean.
        assertEquals(userId, Tools.getLoginUserBean(game, true).userId);
        assertTrue(MobilePayerImpl.isThirdPartAccoutLogined());

        // Removing the active network makes the next 360 login fail with 3001.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MobilePayerImpl.doLoginWithoutUI(game, rec, 100);
        assertEquals(3001, last().code);
    }

    @Test
    public void xiaomiAndAnZhiLoginsReachTheCallback() throws Exception {
        Activity game = TestSupport.initSdk(rec);
        InitPayService.getInstance().twOfflineSetting.setChannelId("xiaomi");
        MobilePayerImpl.doLoginWithoutUI(game, rec, 100);
        assertEquals(3000, last().code);

        InitPayService.getInstance().twOfflineSetting.setChannelId("anzhi");
        MobilePayerImpl.doLoginWithoutUI(game, rec, 100);
        assertEquals(3000, last().code);
        assertEquals("u_" + Integer.toHexString(game.getPackageName().hashCode()), last().userId);
        TwOnlineSDK.loginCode = "02";
        MobilePayerImpl.doLoginWithoutUI(game, rec, 100);
        assertEquals(3004, last().code);
        // Three calls give three reports, so the failed anzhi login with loginCode "02" still
        // reports exactly once.
        assertEquals(3, rec.actions.size());
    }
}
