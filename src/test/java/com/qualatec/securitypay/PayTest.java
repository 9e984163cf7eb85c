/*
 * Exercises MobilePayerImpl.pay across its pay types and through the pay dialog. start can set the
 * SIM operator, then inits the SDK and logs in as a guest. pay calls MobilePayerImpl.pay, waits
 * for a new Recorder response and returns its code. Outcomes come from static fields on
 * GameInterface, EgamePay and TwOnlineSDK, which the @After method resets so each test starts from
 * the same results. addQihu appends a paytype for goods 1001 at sellOff 80, giving pay type 11000
 * and the dialog's discount cell something to use.
 */
package com.qualatec.securitypay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;

import com.qualatec.securitypay.MobilePayerImpl.PayMethodType;
import com.qualatec.securitypay.bean.Paytype;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.tools.Tools;
import com.tw.OnLinePaySdk.TwOnlineSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final TestSupport.Recorder rec = new TestSupport.Recorder();
    private Activity game;

    private void start(String sim) throws Exception {
        if (sim != null) {
            // A null sim leaves the operator unset, so phone pay falls to the config's carrier
            // order (see chinaMobilePay).
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(sim);
        }
        game = TestSupport.initSdk(rec);
        MobilePayerImpl.doLoginWithoutUI(game, rec, 101);
    }

    @After
    public void restoreStandIns() {
        GameInterface.billingResult = 3;
        GameInterface.activatedCodes.clear();
        EgamePay.payResult = 1;
        TwOnlineSDK.loginCode = "01";
        TwOnlineSDK.payCode = "5";
    }

    private PayResultBean await(int before) throws Exception {
        // waitFor keeps idling the main looper, so results posted there from background work reach
        // the Recorder; after ten seconds with no new response the assertion fails.
        assertTrue(TestSupport.waitFor(() -> rec.responses.size() > before));
        return Tools.ToObject(rec.responses.get(rec.responses.size() - 1), PayResultBean.class);
    }

    private int pay(String goodsId, int payType) throws Exception {
        // The count is taken before the call so that await accepts only a response this pay
        // produced.
        int n = rec.responses.size();
        MobilePayerImpl.pay(goodsId, "o1", game, rec, payType);
        return await(n).code;
    }

    /** a 360 paytype for goods 1001 at 80% */
    private void addQihu() {
        // Tools.ToObject reads this relaxed JSON (single quotes, unquoted keys) into a Paytype
        // added to the live config.
        PaySettings.getInstance().getTwPayConfig().getPaytypes().add(Tools.ToObject("{payTypeId:'100013',name:'360',"
                + "sellOff:'80',paygoods:{'1001':{money:'6',feeCode:'Q1',isRepeat:'true'}}}", Paytype.class));
    }

    private View view(Dialog dialog, String name) {
        return dialog.findViewById(Resource.getId(game, name));
    }

    @Test
    public void refusesBadCallsAndPayTypesWithoutPayer() throws Exception {
        game = TestSupport.initSdk(rec);
        // Before login the four-argument pay reports 1000, a null order id also gives 1000, and an
        // unknown goods id gives 1005.
        MobilePayerImpl.pay("1001", "o1", game, rec);
        assertEquals(1000, rec.lastCode());
        MobilePayerImpl.doLoginWithoutUI(game, rec, 101);
        MobilePayerImpl.pay("1001", null, game, rec);
        assertEquals(1000, rec.lastCode());
        MobilePayerImpl.pay("404", "o1", game, rec);
        assertEquals(1005, rec.lastCode());
        // Pay types 6000 and 42 have no payer behind them, so both give 1005.
        assertEquals(1005, pay("1001", 6000));
        assertEquals(1005, pay("1001", 42));
        // a pay config whose portal is null names no pay type, by default rule or under thirdOpenedPrice
        PaySettings.getInstance().getTwPayConfig().setPortal(null);
        assertEquals(1005, pay("1001", 2000));
        // With thirdOpenedPrice set, the four-argument pay chooses a pay type itself instead of
        // opening the dialog; with a null portal it finds none.
        InitPayService.getInstance().twOfflineSetting.setThirdOpenedPrice("10");
        int n = rec.responses.size();
        MobilePayerImpl.pay("1001", "o1", game, rec);
        assertEquals(1005, await(n).code);

        // onPayCallback reports straight to the callback set at init; await(0) accepts any
        // response, and the last one is this callback's.
        MobilePayerImpl.onPayCallback(9999, "ok", "o9");
        PayResultBean bean = await(0);
        assertEquals(9999, bean.code);
        assertEquals("o9", bean.tradeId);
    }

    @Test
    public void chinaMobilePay() throws Exception {
        start(null);
        // With billingResult at its reset value 3 the China Mobile pay gives 2000, and with 1 it
        // gives 9999.
        assertEquals(2000, pay("1001", 4000));
        GameInterface.billingResult = 1;
        assertEquals(9999, pay("1001", 4000));
        // portal NONE and no SIM: phone pay falls to the first carrier paytype, China Mobile
        assertEquals(9999, pay("1001", 2000));
        GameInterface.billingResult = 3;
        // Adding "002" to activatedCodes makes goods 1002 pay with 9999 even though billingResult
        // is back at 3.
        GameInterface.activatedCodes.add("002");
        assertEquals(9999, pay("1002", 4000));
    }

    @Test
    public void chinaTelecomPayForTelecomSim() throws Exception {
        start("46003");
        // With a 46003 SIM, pay type 2000 goes through EgamePay: payResult 1 gives 2000 and 0
        // gives 9999.
        assertEquals(2000, pay("1001", 2000));
        EgamePay.payResult = 0;
        assertEquals(9999, pay("1001", 2000));
        // Through pay type 5000, payResult -200 maps to 1020 and -202 maps to 1018.
        EgamePay.payResult = -200;
        assertEquals(1020, pay("1001", 5000));
        EgamePay.payResult = -202;
        assertEquals(1018, pay("1001", 5000));
    }

    @Test
    public void qihuPayLogsInFirst() throws Exception {
        start(null);
        // Before addQihu no paytype offers 11000, so the pay gives 1005.
        assertEquals(1005, pay("1001", 11000));
        addQihu();
        // The first 360 pay logs in through TwOnlineSDK before paying and leaves
        // isThirdPartLogined true; payCode "5" then gives 2000 and "1" gives 9999.
        assertEquals(2000, pay("1001", 11000));
        assertTrue(PaySettings.getInstance().isThirdPartLogined());
        TwOnlineSDK.payCode = "1";
        assertEquals(9999, pay("1001", 11000));
        // Clearing the third-party login and making the next login fail with "02" stops the pay
        // with 1000.
        PaySettings.getInstance().setThirdPartLogined(false);
        TwOnlineSDK.loginCode = "02";
        assertEquals(1000, pay("1001", 11000));
    }

    @Test
    public void payDialogPutsPhonePayFirstAndPaysTheClickedCell() throws Exception {
        start(null);
        addQihu();
        MobilePayerImpl.pay("1001", "o1", game, rec);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("测试游戏", ((TextView) view(dialog, "payAppName")).getText().toString());
        // The amount text is only checked to end with the price 6, whatever label comes before it.
        assertTrue(((TextView) view(dialog, "orderAmount")).getText().toString().endsWith("6"));
        GridView grid = (GridView) view(dialog, "payGridView");
        // The grid's first item is always PHONEPAY, ahead of the config's paytypes.
        assertEquals(PayMethodType.PHONEPAY, grid.getAdapter().getItem(0));
        // Cell 2 is the added 360 paytype; its sellOff of 80 shows as "8" in the visible discount
        // badge.
        View qihu = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, qihu.findViewById(Resource.getId(game, "off_layout")).getVisibility());
        assertEquals("8", ((TextView) qihu.findViewById(Resource.getId(game, "off_text"))).getText().toString());
        int n = rec.responses.size();
        // Closing through the close image and closing with Back both report 2000 and dismiss the
        // dialog.
        view(dialog, "closeImg").performClick();
        assertEquals(2000, await(n).code);
        assertFalse(dialog.isShowing());

        MobilePayerImpl.pay("1001", "o1", game, rec);
        dialog = ShadowDialog.getLatestDialog();
        n = rec.responses.size();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2000, await(n).code);
        assertFalse(dialog.isShowing());

        MobilePayerImpl.pay("1001", "o2", game, rec);
        grid = (GridView) view(ShadowDialog.getLatestDialog(), "payGridView");
        GameInterface.billingResult = 1;
        n = rec.responses.size();
        // Clicking position 0 pays by phone, which here is China Mobile with billingResult 1, so
        // the result is 9999.
        grid.performItemClick(null, 0, 0);
        assertEquals(9999, await(n).code);

        // under thirdOpenedPrice the portal's pay type pays at once, with no dialog
        InitPayService.getInstance().twOfflineSetting.setThirdOpenedPrice("10");
        // The dialog is taken before the call and must still be the latest one afterwards, which
        // shows no new dialog opened.
        dialog = ShadowDialog.getLatestDialog();
        n = rec.responses.size();
        MobilePayerImpl.pay("1001", "o3", game, rec);
        assertEquals(9999, await(n).code);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
