/*
 * Runs one purchase for a goods id and order id against the pay config in PaySettings. Call init
 * first so the goods is resolved. The game then gets the available method types from
 * getPayMethodTypeList and calls pay with one of them. pay picks the matching Paytype and its
 * per-goods Paygoods and hands off to the carrier, Alipay or online payer. Every payer reports
 * back through the shared main-looper handler, which wraps the message code and text with the
 * order id and calls the game callback with action 3.
 */
package com.qualatec.securitypay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualatec.securitypay.MobilePayerImpl.PayMethod;
import com.qualatec.securitypay.MobilePayerImpl.PayMethodType;
import com.qualatec.securitypay.alipay.AliPayer;
import com.qualatec.securitypay.bean.Paygoods;
import com.qualatec.securitypay.bean.Paytype;
import com.qualatec.securitypay.cmpay.CMPayer;
import com.qualatec.securitypay.common.ICCID;
import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.ctpay.CTPayer;
import com.qualatec.securitypay.online.OnlineManager;
import com.qualatec.twOfflineSdk.bean.Goods;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次支付：找到商品与可用的支付方式，交给对应的支付接口，结果经 Handler 回调给游戏
 */
public class PayHelper {
    private final String goodsId;
    private final String orderId;
    private final Activity activity;
    private final TwOfflineCallback callback;
    private Goods goods;

    /**
     * Bound to the main looper, so the game callback runs on the UI thread whichever thread the
     * payer posts from. msg.obj must be a String, or the cast throws.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PayResultBean bean = new PayResultBean();
            bean.code = msg.what;
            bean.msg = (String) msg.obj;
            bean.orderId = orderId;
            // Both the order id and the trade id carry the caller's order id.
            bean.tradeId = orderId;
            callback.onResponse(3, Tools.ToJson(bean));
        }
    };

    public PayHelper(String goodsId, String orderId, Activity activity, TwOfflineCallback callback) {
        this.goodsId = goodsId;
        this.orderId = orderId;
        this.activity = activity;
        this.callback = callback;
    }

    public PayHelper(String goodsId, String orderId, Activity activity, boolean showDialog, TwOfflineCallback callback) {
        this(goodsId, orderId, activity, callback);
    }

    /**
     * Linear search in config order that returns the first goods whose id equals goodsId. It
     * returns null when none does, including when goodsId is null.
     */
    public static Goods getGood(String goodsId) {
        for (Goods goods : PaySettings.getInstance().getTwPayConfig().getGoodses()) {
            if (goods.getGoodsId().equals(goodsId)) {
                return goods;
            }
        }
        return null;
    }

    /**
     * 找不到商品时回调 1005
     */
    public boolean init() {
        // Must run before getMoney, which dereferences goods.
        goods = getGood(goodsId);
        if (goods == null) {
            // This failure goes straight to the callback on the calling thread, not through the
            // handler.
            PayResultBean bean = new PayResultBean();
            bean.code = 1005;
            bean.msg = Resource.getString(activity, "tw_err_pay_invalidpayinfo");
            bean.orderId = orderId;
            callback.onResponse(3, Tools.ToJson(bean));
            return false;
        }
        return true;
    }

    public String getMoney() {
        return goods.getPrice();
    }

    /**
     * 运营商计费方式对应的支付类型，其他为 null
     */
    private static PayMethodType carrierType(PayMethod method) {
        // Only the four carrier methods map to a carrier type. Null and everything else give null,
        // which callers use as a "not a carrier" test.
        if (method == null) {
            return null;
        }
        switch (method) {
            case MMPAY:
                return PayMethodType.MM;
            case CMPAY:
                return PayMethodType.CMCC;
            case CUPAY:
                return PayMethodType.CUCC;
            case CTPAY:
                return PayMethodType.CTCC;
            default:
                return null;
        }
    }

    /**
     * 支付方式对应的界面类型，运营商计费统一为话费支付
     */
    private static PayMethodType toType(PayMethod method) {
        // Folds all carrier methods into PHONEPAY so they appear as one phone-bill choice. Two
        // methods map to differently named types. The rest rely on PayMethodType having a constant
        // of the same name, since valueOf throws IllegalArgumentException otherwise.
        if (method == null) {
            return null;
        }
        if (carrierType(method) != null) {
            return PayMethodType.PHONEPAY;
        }
        switch (method) {
            case CMCARTOONPAY:
                return PayMethodType.CMCARTOON;
            case CUPHONEPAY:
                return PayMethodType.CUBROADBAND;
            default:
                return PayMethodType.valueOf(method.name());
        }
    }

    /**
     * 配置中含有本商品的支付方式
     */
    private List<Paytype> getPaytypes() {
        // Keeps config order, which decides both the list order and which entry wins in the
        // lookups below.
        List<Paytype> list = new ArrayList<Paytype>();
        for (Paytype paytype : PaySettings.getInstance().getTwPayConfig().getPaytypes()) {
            if (paytype.getPaygoods().containsKey(goodsId)) {
                list.add(paytype);
            }
        }
        return list;
    }

    /**
     * Builds the list of types to offer, without duplicates and in config order. For example,
     * config entries CMPAY then CTPAY both become PHONEPAY and yield one entry. Entries whose id
     * getEnum cannot map give null and are skipped.
     */
    public PayMethodType[] getPayMethodTypeList() {
        List<PayMethodType> types = new ArrayList<PayMethodType>();
        for (Paytype paytype : getPaytypes()) {
            PayMethodType type = toType(PayMethod.getEnum(paytype.getPayTypeId()));
            if (type != null && !types.contains(type)) {
                types.add(type);
            }
        }
        return types.toArray(new PayMethodType[types.size()]);
    }

    /**
     * 话费支付取 SIM 卡运营商的计费方式，没有则取第一个运营商计费方式
     */
    public Paytype getPaytypeByPayMethodType(PayMethodType type) {
        List<Paytype> paytypes = getPaytypes();
        // The SIM operator from device info picks the carrier. For example, operator 46003 selects
        // CTPAY, so with entries CMPAY then CTPAY the CTPAY entry is returned. A null or unlisted
        // operator leaves simMethod null, and the first carrier entry, here CMPAY, is used
        // instead.
        if (type == PayMethodType.PHONEPAY) {
            String operator = PaySettings.getInstance().getOperators();
            PayMethod simMethod = null;
            if (ICCID.OPERATOR.CHINAMOBILE.getCode().equals(operator)) {
                simMethod = PayMethod.CMPAY;
            } else if (ICCID.OPERATOR.CHINAUNICOM.getCode().equals(operator)) {
                simMethod = PayMethod.CUPAY;
            } else if (ICCID.OPERATOR.CHINATELECOM.getCode().equals(operator)) {
                simMethod = PayMethod.CTPAY;
            }
            // Remembers the first carrier entry as a fallback while the loop keeps looking for an
            // exact SIM match.
            Paytype first = null;
            for (Paytype paytype : paytypes) {
                PayMethod method = PayMethod.getEnum(paytype.getPayTypeId());
                if (method != null && method == simMethod) {
                    return paytype;
                }
                if (first == null && carrierType(method) != null) {
                    first = paytype;
                }
            }
            return first;
        }
        // Other types match either by display type or by carrier type, so a carrier type such as
        // CMCC can be requested directly. A null type matches nothing.
        for (Paytype paytype : paytypes) {
            PayMethod method = PayMethod.getEnum(paytype.getPayTypeId());
            if (type != null && (toType(method) == type || carrierType(method) == type)) {
                return paytype;
            }
        }
        return null;
    }

    public void pay(PayMethodType type) {
        Paytype paytype = getPaytypeByPayMethodType(type);
        // PHONEPAY is narrowed to the chosen entry's carrier type so the branches below can
        // dispatch on it; for example, a CTPAY entry turns it into CTCC.
        if (type == PayMethodType.PHONEPAY && paytype != null) {
            type = carrierType(PayMethod.getEnum(paytype.getPayTypeId()));
        }
        // Null when no entry was found; every branch then falls through to the 1005 message.
        Paygoods paygoods = paytype == null ? null : paytype.getPaygoods().get(goodsId);
        try {
            // Only CMCC, CTCC, ALIPAY and QIHU are dispatched; any other type, such as CUCC or MM,
            // reaches the 1005 message at the end. Each branch returns so that message is not also
            // sent.
            if (paygoods != null && type == PayMethodType.CMCC) {
                // CMPayer is initialised with the activity before every CMCC payment.
                CMPayer.init(activity);
                JSONObject info = new JSONObject();
                info.put("cmccCode", paygoods.getFeeCode());
                info.put("isRepeat", paygoods.getIsRepeat());
                new CMPayer().pay(info.toString(), activity, handler);
                return;
            } else if (paygoods != null && type == PayMethodType.CTCC) {
                JSONObject info = new JSONObject();
                info.put("feeCode", paygoods.getFeeCode());
                new CTPayer().pay(info.toString(), activity, handler);
                return;
            } else if (paygoods != null && type == PayMethodType.ALIPAY) {
                // The Alipay order carries the config ids, the SIM operator, this order number and
                // the per-goods money string.
                JSONObject order = new JSONObject();
                order.put("applicationId", PaySettings.getInstance().getTwPayConfig().getApplicationId());
                order.put("op", PaySettings.getInstance().getOperators());
                order.put("merchantId", PaySettings.getInstance().getTwPayConfig().getMerchantId());
                order.put("payTypeId", paytype.getPayTypeId());
                order.put("orderNumber", orderId);
                order.put("goodsId", goodsId);
                order.put("money", paygoods.getMoney());
                new AliPayer().pay(order.toString(), activity, handler);
                return;
            } else if (paygoods != null && type == PayMethodType.QIHU) {
                // The online path uses the fee code as the channel goods code.
                OnlineManager.pay(activity, paygoods.getFeeCode(), orderId, handler);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent through the handler, so the game receives code 1005 asynchronously on the main
        // thread.
        RequestHelper.sendMessage(handler, 1005, Resource.getString(activity, "tw_err_pay_invalidpayinfo"));
    }
}
