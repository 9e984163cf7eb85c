/*
 * Drives EgameManager's carrier pay and exit through YJPay and EgamePay, whose static fields
 * choose the result they hand back. restore() puts those statics back after each test, because
 * they outlive a test and would leak into the next one. Each pay reports, with action 3, a
 * PayResultBean JSON carrying the pay way's price of "2.00". It also carries the order number as
 * both orderId and tradeId.
 */
package com.qualatec.twOfflineSdk.carrier.egame;

import static org.junit.Assert.*;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;

import com.qualatec.securitypay.TestSupport;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.bean.PayWay;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.yj.YJPay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EgameManagerTest {
    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private final EgameManager manager = new EgameManager();
    private final PayWay payWay = new PayWay();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        game = TestSupport.initSdk(rec);
        manager.init(game, "10001");
        payWay.setFeeCode("5051");
        payWay.setRealPrice("2.00");
    }

    @After
    public void restore() {
        YJPay.payResult = 3;
        EgamePay.confirmExit = true;
    }

    private PayResultBean pay(String orderNumber) {
        manager.carrierPay(payWay, orderNumber, game);
        // Every pay must end with an action-3 report; the helper parses the newest response.
        assertEquals(3, (int) rec.actions.get(rec.actions.size() - 1));
        return Tools.ToObject(rec.responses.get(rec.responses.size() - 1), PayResultBean.class);
    }

    @Test
    public void carrierPayReportsCancelWithPriceByDefault() {
        // The default YJPay.payResult of 3 gives code 2000.
        PayResultBean result = pay("order-1");
        assertEquals(2000, result.code);
        assertEquals("2.00", result.price);
        assertEquals("order-1", result.orderId);
        assertEquals("order-1", result.tradeId);
    }

    @Test
    public void carrierPayMapsEachResultCode() {
        // The array index is the YJPay result code: 0 gives 9999, 3 gives 2000, and 1, 2, 4, 5 and
        // 6 give 1000. Round 7 sends 42 to show that an unknown code also maps to 1000.
        int[] results = {9999, 1000, 1000, 2000, 1000, 1000, 1000};
        for (int code = 0; code <= 7; code++) {
            YJPay.payResult = code == 7 ? 42 : code;
            PayResultBean result = pay("order-" + code);
            assertEquals("code " + YJPay.payResult, code == 7 ? 1000 : results[code], result.code);
            assertEquals("2.00", result.price);
        }
        // payResult is still 42 from the last round here, so a null order number reports 1000.
        assertEquals(1000, pay(null).code);
        // There are nine reports: eight from the loop and one from the null order.
        assertEquals(9, rec.actions.size());
    }

    @Test
    public void exitReportsConfirmAndCancel() {
        manager.exit(game);
        // With EgamePay.confirmExit true, exit reports action 4 with 5000. Setting it false below
        // reports 5001 instead.
        assertEquals(4, (int) rec.actions.get(0));
        assertEquals(5000, rec.lastCode());
        EgamePay.confirmExit = false;
        manager.exit(game);
        assertEquals(5001, rec.lastCode());
    }
}
