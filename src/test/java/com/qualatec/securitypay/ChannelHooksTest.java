/*
 * Robolectric tests that check how MobilePayerImpl routes features by the channel id in the shared
 * TwOfflineSettingBean. More-games goes to the carrier SDK that matches the channel, and the music
 * switch mirrors GameInterface.musicEnabled. Every lifecycle hook must run without throwing for
 * each channel id, including null. setUp initializes the SDK through TestSupport before each test.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.qualatec.twOfflineSdk.bean.TwOfflineSettingBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelHooksTest {
    private Activity game;
    private TwOfflineSettingBean settings;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.initSdk(new TestSupport.Recorder());
        // Tests change this shared settings object directly, so the channel set in one step
        // applies to every later MobilePayerImpl call.
        settings = InitPayService.getInstance().twOfflineSetting;
    }

    @After
    public void restoreStandIns() {
        // Resets the static flag so a test that turns music off does not affect the tests after
        // it.
        GameInterface.musicEnabled = true;
    }

    @Test
    public void moreGamesReachCarrierOfChannel() {
        int cm = GameInterface.moreGamesShown;
        int ct = EgamePay.moreGamesShown;
        // This first call runs with whatever channel setUp left in place; only the counter changes
        // after it are asserted.
        MobilePayerImpl.viewMoreGames(game);
        settings.setChannelId("cmcc");
        MobilePayerImpl.viewMoreGames(game);
        assertEquals(cm + 1, GameInterface.moreGamesShown);
        settings.setChannelId("ctcc");
        MobilePayerImpl.viewMoreGames(game);
        assertEquals(ct + 1, EgamePay.moreGamesShown);
        MobilePayerImpl.cmccViewMoreGames(game);
        assertEquals(cm + 2, GameInterface.moreGamesShown);
        settings.setChannelId(null);
        // The null-channel call is checked only for not throwing.
        MobilePayerImpl.viewMoreGames(game);
    }

    @Test
    public void musicSwitchFollowsChinaMobileSdk() {
        assertTrue(MobilePayerImpl.isCmccMusicEnabled());
        GameInterface.musicEnabled = false;
        assertFalse(MobilePayerImpl.isCmccMusicEnabled());
    }

    @Test
    public void lifecycleHooksRunOnEveryChannel() {
        settings.setUcSDKUsed(true);
        String[] channels = {"default", "baidu", "cmcc", "ctcc", "cucc", "mm", "uc", "360", "oppo", "tx", "yyb", null};
        for (String channel : channels) {
            settings.setChannelId(channel);
            MobilePayerImpl.onCreate(game);
            MobilePayerImpl.onStart(game);
            MobilePayerImpl.onResume(game);
            MobilePayerImpl.onNewIntent(new Intent());
            MobilePayerImpl.onActivityResult(0, 0, null);
            MobilePayerImpl.onPause(game);
            MobilePayerImpl.onStop(game);
            MobilePayerImpl.onRestart(game);
            MobilePayerImpl.stopSuspenstionService(game);
            MobilePayerImpl.onDestroy(game);
        }
    }
}
