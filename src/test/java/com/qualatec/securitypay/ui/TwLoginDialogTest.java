/*
 * Opens TwLoginDialog through MobilePayerImpl.doLogin while a local PayServer answers the client's
 * requests. Each test points the pay config URL at a fresh server and stops that server
 * afterwards. With channel 360, the online login button reports 3000 and marks the third-party
 * account as logged in. The guest button reports 3006 and leads to a session check on the server.
 * With TwOnlineLogin set to false, only the enter-game button shows, and it logs in locally.
 * One-key registration stores the user the server creates.
 */
package com.qualatec.securitypay.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.TestSupport;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.UserBean;
import com.qualatec.twOfflineSdk.tools.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class TwLoginDialogTest {
    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private PayServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.initSdk(rec);
        // Port 0 lets the system choose a free port, and url() then returns the bound one. That is
        // why the config URL can only be set after start().
        server = new PayServer(0, 1, "window", "file").start();
        PaySettings.getInstance().getTwPayConfig().setUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every test goes through doLogin. The newest dialog must be a TwLoginDialog that is still
     * showing, otherwise the helper fails the test.
     */
    private Dialog showDialog(Activity activity) {
        MobilePayerImpl.doLogin(activity, rec);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TwLoginDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Ids are always resolved against the game activity, even when the dialog came from another
     * activity as in offlineDialogEntersGame.
     */
    private View button(Dialog dialog, String name) {
        return dialog.findViewById(Resource.getId(game, name));
    }

    @Test
    public void onlineLoginDialogLogsInOrEntersAsGuest() throws Exception {
        InitPayService.getInstance().twOfflineSetting.setChannelId("360");
        Dialog dialog = showDialog(game);
        assertEquals(View.VISIBLE, button(dialog, "tw_offline_login").getVisibility());
        assertEquals(View.VISIBLE, button(dialog, "tw_offline_guest").getVisibility());
        assertEquals(View.GONE, button(dialog, "tw_offline_enterGame").getVisibility());
        button(dialog, "tw_offline_login").performClick();
        assertEquals(3000, rec.lastCode());
        assertFalse(dialog.isShowing());
        assertTrue(MobilePayerImpl.isThirdPartAccoutLogined());

        dialog = showDialog(game);
        button(dialog, "tw_offline_guest").performClick();
        assertEquals(3006, rec.lastCode());
        assertFalse(dialog.isShowing());
        // The two reports are the login's 3000 and the guest's 3006.
        assertEquals(2, rec.actions.size());
        // The session check can reach the server after the click returns, so the test polls
        // lastMethod instead of reading it once.
        assertTrue(TestSupport.waitFor(() -> "sessionCheckRequest".equals(server.lastMethod)));
    }

    @Test
    public void offlineDialogEntersGame() throws Exception {
        // Uses an activity from TestSupport.gameWithSetting with TwOnlineLogin given as false. The
        // dialog then hides the login and guest buttons.
        Dialog dialog = showDialog(TestSupport.gameWithSetting("\"TwOnlineLogin\": true", "\"TwOnlineLogin\": false"));
        assertEquals(View.GONE, button(dialog, "tw_offline_login").getVisibility());
        assertEquals(View.GONE, button(dialog, "tw_offline_guest").getVisibility());
        button(dialog, "tw_offline_enterGame").performClick();
        assertEquals(3006, rec.lastCode());
        assertFalse(dialog.isShowing());
        assertTrue(PaySettings.getInstance().isLogin());
    }

    @Test
    public void oneKeyRegisterStoresTheNewUser() throws Exception {
        TwLoginDialog dialog = (TwLoginDialog) showDialog(game);
        dialog.doOneKeyRegister();
        // Registration finishes after doOneKeyRegister returns, so the test polls until a stored
        // login user appears.
        assertTrue(TestSupport.waitFor(() -> Tools.getLoginUserBean(game, false) != null));
        UserBean user = Tools.getLoginUserBean(game, false);
        // The server numbers users from 100000, so its first registration gives 100000 + 1 =
        // "100001" and nick "guest1". The token is a random UUID string: 32 hex digits plus 4
        // hyphens, 36 characters.
        assertEquals("100001", user.userId);
        assertEquals("guest1", user.userNick);
        assertEquals(36, user.token.length());
        assertEquals(32, user.userPwd.length());
    }
}
