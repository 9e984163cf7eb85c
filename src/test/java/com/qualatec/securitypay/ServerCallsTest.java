/*
 * Runs MobilePayerImpl's cloud storage (set and get), redeemCode and doCheckSession against a
 * local PayServer. Each init puts the server's URL in place of the configured pay URL. Every
 * callback appends a short string to got. A test issues its calls, waits until got holds enough
 * entries and compares the whole list, which also checks the order the answers came in. The server
 * is started before each test and stopped after it.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;

import com.qualatec.twOfflineSdk.callback.TwRedeemCallback;
import com.qualatec.twOfflineSdk.callback.TwStorageGetCallBack;
import com.qualatec.twOfflineSdk.callback.TwStorageSetCallBack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payserver.PayServer;

/** Cloud storage, redeem codes and session check against the pay-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private final List<String> got = new ArrayList<String>();
    private PayServer server;

    private final TwStorageSetCallBack setCb = new TwStorageSetCallBack() {
        public void onSuccess(String key) { got.add("set " + key); }
        public void onConflict(String key, String value, String serverValue) { got.add("conflict " + key); }
        public void onError(String msg, int code) { got.add("error " + code); }
    };
    private final TwStorageGetCallBack getCb = new TwStorageGetCallBack() {
        public void onSuccess(String key, String value) { got.add(key + "=" + value); }
        public void onError(String msg, int code) { got.add("error " + code); }
    };
    private final TwRedeemCallback redeemCb = new TwRedeemCallback() {
        public void onSuccess(String activityCode, String result) { got.add("ok " + activityCode); }
        public void onError(int code, String msg) { got.add("error " + code); }
    };

    @Before
    public void setUp() throws Exception {
        // The redeem test relies on this server accepting "GIFT-1" exactly once.
        server = new PayServer(0, 1, "window", "file", "GIFT-1").start();
        startGame();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startGame() throws Exception {
        TestSupport.initSdk(new TestSupport.Recorder());
        // initSdk builds a fresh config from assets, so the server URL must be set again after
        // every start.
        PaySettings.getInstance().getTwPayConfig().setUrl(server.url());
    }

    private void await(int n) throws Exception {
        // The wait is for at least n entries; a surplus answer shows up later as a list mismatch.
        assertTrue(TestSupport.waitFor(() -> got.size() >= n));
    }

    @Test
    public void setThenGetInALaterRunReturnsTheValues() throws Exception {
        MobilePayerImpl.set("level", "7", setCb);
        // The value mixes non-ASCII text with '+', '/' and '=', so the round trip checks that
        // these survive encoding in both directions.
        MobilePayerImpl.set("name", "小明 +/=", setCb);
        await(2);
        // startGame clears the singletons and inits again, so the values read back must come from
        // the server, not from memory left in the SDK.
        startGame(); // the game starts again on the same device
        MobilePayerImpl.get("level", getCb);
        MobilePayerImpl.get("name", getCb);
        await(4);
        assertEquals(Arrays.asList("set level", "set name", "level=7", "name=小明 +/="), got);
    }

    @Test
    public void emptyKeyAndUnsetKeyGiveErrors() throws Exception {
        // A blank key fails like an empty one with 1002, and a key never set gives 1001.
        MobilePayerImpl.set(" ", "7", setCb);
        MobilePayerImpl.get("", getCb);
        MobilePayerImpl.get("never-set", getCb);
        await(3);
        assertEquals(Arrays.asList("error 1002", "error 1002", "error 1001"), got);
    }

    @Test
    public void redeemCodeOnceThenUsedAndUnknownCode() throws Exception {
        MobilePayerImpl.redeemCode("GIFT-1", redeemCb);
        // A second redeem of the same code gives 10052, and an unknown code gives 10051.
        MobilePayerImpl.redeemCode("GIFT-1", redeemCb);
        MobilePayerImpl.redeemCode("NO-SUCH", redeemCb);
        await(3);
        assertEquals(Arrays.asList("ok GIFT-1", "error 10052", "error 10051"), got);
    }

    @Test
    public void serverDownGivesNetworkErrors() throws Exception {
        // With the server stopped, the storage calls report 1005 and redeem reports 10060.
        server.stop();
        MobilePayerImpl.set("level", "7", setCb);
        MobilePayerImpl.get("level", getCb);
        MobilePayerImpl.redeemCode("GIFT-1", redeemCb);
        await(3);
        assertEquals(Arrays.asList("error 1005", "error 1005", "error 10060"), got);
    }

    @Test
    public void checkSessionGetsTheServerAnswer() throws Exception {
        // doCheckSession takes no callback, so the test captures System.out and waits for the
        // server's JSON to be printed; the finally block restores the stream even when the wait
        // fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            MobilePayerImpl.doCheckSession("100001", "session-1");
            assertTrue(TestSupport.waitFor(() -> printed.toString().contains("{\"resultCode\":\"0000\"}")));
        } finally {
            System.setOut(out);
        }
    }
}
