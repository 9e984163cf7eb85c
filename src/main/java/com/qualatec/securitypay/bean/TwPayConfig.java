/*
 * Holds the merchant, application and channel settings used for payment, along with the list of
 * goods and the list of pay types. Plain getters and setters hold most fields. getGoodses is the
 * one accessor with logic: when at least one pay type is set, it overwrites each goods price with
 * the charge-point price from the first pay type before returning the list. The goods objects are
 * changed in place, so every holder of the list sees the new prices.
 */
package com.qualatec.securitypay.bean;

import com.qualatec.securitypay.PayConstant;
import com.qualatec.twOfflineSdk.bean.Goods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TwPayConfig {
    private String portal = "";
    /**
     * The default endpoint is a fixed servlet base followed by the server-method constant; setUrl
     * replaces the whole string.
     */
    private String url = "http://payment.example/PayMobilePbs/servlet/"
            + PayConstant.SERVER_METHOD.CHECK_PAY_PAYRECORDS_REQUEST;

    private String applicationId;
    private String applicationName;
    private String channelsId;
    private String merchantId;
    private String merchantName;
    private String mmAppId;
    private String mmAppKey;

    private String telephone;
    /**
     * Both lists start empty rather than null, so getGoodses can call size() on them before any
     * setter runs. A setter can still replace them with any list it is given.
     */
    private List<Goods> goodses = new ArrayList<>();
    private List<Paytype> paytypes = new ArrayList<>();
    private String versionCode;
    private Date versionTime;

    private static TwPayConfig instance;


    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getChannelsId() {
        return channelsId;
    }

    public List<Goods> getGoodses() {
        // With no pay types, the goods are returned with whatever prices they already carry.
        if (paytypes.size()!=0){
            int size = goodses.size();
            for (int index = 0; index < size; index++) {
                Goods goods = goodses.get(index);
                // 以第一个支付方式中的计费点价格为准
                Paygoods paygoods = paytypes.get(0).getPaygoods().get(goods.getGoodsId());
                if (paygoods!=null){
                    goods.setPrice(paygoods.getMoney());
                }else{
                    // A goods item with no matching entry keeps its previous price. The loop goes
                    // on with the next item.
                    System.err.println("paygoods is null");
                }

            }
            return goodses;
        }
        return goodses;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMmAppId() {
        return mmAppId;
    }

    public String getMmAppKey() {
        return mmAppKey;
    }

    public List<Paytype> getPaytypes() {
        return paytypes;
    }

    public String getPortal() {
        return portal;
    }


    public String getTelephone() {
        return telephone;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Date getVersionTime() {
        return versionTime;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setChannelsId(String channelsId) {
        this.channelsId = channelsId;
    }

    /**
     * The given list is stored by reference. The price rewrite in getGoodses therefore acts on the
     * caller's list too.
     */
    public void setGoodses(List<Goods> goodses) {
        this.goodses = goodses;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMmAppId(String mmAppId) {
        this.mmAppId = mmAppId;
    }

    public void setMmAppKey(String mmAppKey) {
        this.mmAppKey = mmAppKey;
    }

    public void setPaytypes(List<Paytype> paytypes) {
        this.paytypes = paytypes;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }


    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionTime(Date versionTime) {
        this.versionTime = versionTime;
    }
}
