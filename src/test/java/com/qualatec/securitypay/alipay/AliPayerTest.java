/*
 * Tests AliPayer through MobilePayerImpl.pay with pay type 1000, and
 * MobilePayerImpl.queryPayResult, against a local PayServer. The server's URL is set as the pay
 * URL after init and guest login. alipay returns the first response after its call rather than the
 * last. server.lastMethod holds the last request the server received, so tests can check whether
 * the SDK got as far as the server.
 */
package com.qualatec.securitypay.alipay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.TestSupport;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class AliPayerTest {
    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private Activity game;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer(0, 1, "window", "file").start();
        game = TestSupport.initSdk(rec);
        MobilePayerImpl.doLoginWithoutUI(game, rec, 101);
        PaySettings.getInstance().getTwPayConfig().setUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PayResultBean alipay() throws Exception {
        int n = rec.responses.size();
        MobilePayerImpl.pay("1001", "o1", game, rec, 1000);
        assertTrue(TestSupport.waitFor(() -> rec.responses.size() > n));
        // get(n) takes the first response after the call, so a later report cannot hide it.
        return Tools.ToObject(rec.responses.get(n), PayResultBean.class);
    }

    @Test
    public void alipayWithoutClientGives1007() throws Exception {
        PayResultBean result = alipay();
        assertEquals(1007, result.code);
        assertEquals(Resource.getString(game, "tw_err_alipay_notexist"), result.msg);
        // Without the client package installed nothing is sent, so lastMethod stays null.
        assertNull(server.lastMethod);
    }

    @Test
    public void serverOrderWithoutValidSignatureIsRefused() throws Exception {
        PackageInfo client = new PackageInfo();
        // Installing a package with this name is enough for the client check to pass, so the order
        // request reaches the server.
        client.packageName = "com.alipay.android.app";
        shadowOf(game.getPackageManager()).installPackage(client);
        PayResultBean result = alipay();
        assertEquals(1000, result.code);
        // the server's own answer (resultCode 0000, empty psign) is what the check refused
        assertTrue(result.msg, result.msg.startsWith("response: {\"message\""));
        assertEquals("payMessageRequest", server.lastMethod);

        List<Integer> codes = new ArrayList<Integer>();
        // Calling AliPayer.pay directly with a main-looper handler shows the refused order
        // arriving there as message 1014.
        new AliPayer().pay("goods=1001", game, new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what)));
        assertTrue(TestSupport.waitFor(() -> codes.contains(1014)));
    }

    @Test
    public void queryPayResultAsksServerAndReportsUnverifiedAnswerAsUnknown() throws Exception {
        List<Integer> statuses = new ArrayList<Integer>();
        MobilePayerImpl.queryPayResult(game, "o1", statuses::add);
        // The test waits until the server has seen the query and the AsyncTask pool has no active
        // tasks; the idle that follows runs the result posted to the main thread.
        assertTrue(TestSupport.waitFor(() -> "checkPayPayrecordsRequest".equals(server.lastMethod)
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The server's unverified answer gives status -1, delivered exactly once.
        assertEquals(Arrays.asList(-1), statuses);
    }
}
