/*
 * Config entry for one payment method, mapping goods ids to their per-goods fee data.
 */
package com.qualatec.securitypay.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 一种支付方式及其各商品的计费点（goodsId -> Paygoods）
 */
public class Paytype {
    private String payTypeId;
    private String name;
    private String sellOff;
    /**
     * Starts as an empty map, so containsKey in PayHelper works on an entry with no goods.
     */
    private Map<String, Paygoods> paygoods = new HashMap<String, Paygoods>();

    public String getPayTypeId() {
        return payTypeId;
    }

    public String getName() {
        return name;
    }

    public String getSellOff() {
        return sellOff;
    }

    public Map<String, Paygoods> getPaygoods() {
        return paygoods;
    }
}
