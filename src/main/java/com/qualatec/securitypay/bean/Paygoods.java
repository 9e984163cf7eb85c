/*
 * Read by PayHelper.pay: feeCode for carrier and online payments, isRepeat for CMCC, and money for
 * Alipay.
 */
package com.qualatec.securitypay.bean;

/**
 * 商品在某支付方式下的价格与计费点
 */
public class Paygoods {
    private String money;
    private String feeCode;
    private String isRepeat;

    public String getMoney() {
        return money;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getIsRepeat() {
        return isRepeat;
    }
}
