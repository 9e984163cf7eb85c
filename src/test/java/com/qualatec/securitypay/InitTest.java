/*
 * Covers MobilePayerImpl.init and the data it loads. In one path the shipped settings have
 * splashTime 0, so init loads the config at once and starts no splash. In the other path init
 * starts TwSplashActivity, which finishes the init on create and closes itself after a one-second
 * delay, checked in both orientations. The remaining tests reach the loaded state through
 * TestSupport.initSdk. They then read the catalog, the goods, the declare message, the login types
 * and the operator code from MobilePayerImpl's static methods.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.common.TwPaySetting;
import com.qualatec.securitypay.ui.TwSplashActivity;
import com.qualatec.twOfflineSdk.bean.LoginTypeBean;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    @Test
    public void initWithoutSplashLoadsConfigAtOnce() throws Exception {
        // The singletons are cleared before anything else so that state from an earlier test
        // cannot make init look done.
        TestSupport.resetSdk();
        // appKey is static and would carry over from other tests; clearing it shows that init
        // reads it from the config.
        TwPaySetting.appKey = null;
        // The only change from the normal assets is splashTime "1" becoming "0", which selects the
        // no-splash path.
        Activity game = TestSupport.gameWithSetting("\"splashTime\": \"1\"", "\"splashTime\": \"0\"");
        TestSupport.Recorder recorder = new TestSupport.Recorder();

        MobilePayerImpl.init(game, "777", recorder);

        // With no started activity there was no splash.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(PaySettings.getInstance().isInit() && PaySettings.getInstance().isEndInit());
        assertEquals("20001", PaySettings.getInstance().getTwPayConfig().getMerchantId());
        assertEquals("testappkey0001", TwPaySetting.appKey);
        assertSame(recorder, InitPayService.getInstance().getCallBack());
        assertEquals("777", MobilePayerImpl.getAppId());
        // A successful init reports nothing to the callback.
        assertTrue(recorder.actions.isEmpty());
    }

    @Test
    public void splashShowsLogoForOrientationAndFinishesAfterDelay() throws Exception {
        for (String orientation : new String[]{"port", "land"}) {
            // The orientation qualifier is set before the splash is built, so its layout chooses
            // the matching logo.
            RuntimeEnvironment.setQualifiers(orientation);
            TestSupport.resetSdk();
            Activity game = TestSupport.game();
            MobilePayerImpl.init(game, "10001", new TestSupport.Recorder());
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(TwSplashActivity.class.getName(), intent.getComponent().getClassName());
            // Init has started but has not ended until the splash activity runs.
            assertFalse(PaySettings.getInstance().isEndInit());

            ActivityController<TwSplashActivity> controller = Robolectric.buildActivity(TwSplashActivity.class, intent).setup();
            TwSplashActivity splash = controller.get();
            // setup() takes the splash through create, start and resume, and by then init has
            // ended.
            assertTrue(PaySettings.getInstance().isEndInit());
            // paused and resumed before the delay ends: init does not run again over the loaded config
            PaySettings.getInstance().getTwPayConfig().setUrl("http://127.0.0.1:1/pay");
            controller.pause().resume();
            assertEquals("http://127.0.0.1:1/pay", PaySettings.getInstance().getTwPayConfig().getUrl());
            View layout = splash.findViewById(Resource.getId(splash, "tw_splashLayout"));
            // The expected drawable is "tw_logo_" plus the qualifier's first letter, so "port"
            // gives tw_logo_p and "land" gives tw_logo_l.
            assertEquals(Resource.getDrawable(splash, "tw_logo_" + orientation.charAt(0)),
                    shadowOf(layout.getBackground()).getCreatedFromResId());
            // idle() runs only the tasks that are due now, so the delayed finish has not fired
            // yet; idleFor then moves the clock one second past it.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void catalogTakesPricesFromFirstPaytype() throws Exception {
        TestSupport.resetSdk();
        // Before init there is no config, and both lookups return null rather than throwing.
        assertNull(MobilePayerImpl.loadCatalog());
        assertNull(MobilePayerImpl.getGoodsFromGoodsId("1001"));
        TestSupport.initSdk(new TestSupport.Recorder());

        // Goods 1001's own price is set to "1", yet the catalog still shows 6, because catalog
        // prices come from the first paytype's paygoods entry.
        MobilePayerImpl.getGoodById("1001").setPrice("1");
        JSONArray catalog = new JSONArray(MobilePayerImpl.loadCatalog());
        assertEquals(2, catalog.length());
        assertEquals("6", catalog.getJSONObject(0).getString("price"));
        assertEquals("1002", catalog.getJSONObject(1).getString("goodsId"));
        assertEquals("12", catalog.getJSONObject(1).getString("price"));
        assertEquals("钻石", new JSONObject(MobilePayerImpl.getGoodsFromGoodsId("1002")).getString("goodsName"));
        assertNull(MobilePayerImpl.getGoodsFromGoodsId("9999"));
        assertNull(MobilePayerImpl.getGoodById(null));
        // getDeclareMsg returns a JSON array whose first entry has type "1" and the declare text
        // from the offline settings.
        JSONObject declare = new JSONArray(MobilePayerImpl.getDeclareMsg()).getJSONObject(0);
        assertEquals("1", declare.getString("type"));
        assertEquals(InitPayService.getInstance().twOfflineSetting.getDeclareMsg(), declare.getString("msg"));
    }

    @Test
    public void loginTypesList360OnlyOn360Channel() throws Exception {
        TestSupport.initSdk(new TestSupport.Recorder());
        List<LoginTypeBean> types = MobilePayerImpl.getLoginType();
        // The default channel lists only login type 101; the "360" channel adds 100 after it.
        assertEquals(1, types.size());
        assertEquals(101, types.get(0).getLoginType());

        InitPayService.getInstance().twOfflineSetting.setChannelId("360");
        types = MobilePayerImpl.getLoginType();
        assertEquals(2, types.size());
        assertEquals(100, types.get(1).getLoginType());
    }

    @Test
    public void operatorCodeMapsSimOperator() throws Exception {
        Activity game = TestSupport.initSdk(new TestSupport.Recorder());
        TelephonyManager telephony = game.getSystemService(TelephonyManager.class);
        // The three listed codes map to carrier names, while "46002" and an empty operator both
        // give null.
        String[][] cases = {{"46000", "CHINAMOBILE"}, {"46001", "CHINAUNICOM"}, {"46003", "CHINATELECOM"},
                {"46002", null}, {"", null}};
        for (String[] c : cases) {
            // Each setSimOperator changes the answer of the very next getOperatorCode call on the
            // same activity.
            shadowOf(telephony).setSimOperator(c[0]);
            assertEquals(c[1], MobilePayerImpl.getOperatorCode(game));
        }
    }
}
