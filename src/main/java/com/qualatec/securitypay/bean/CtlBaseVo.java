/*
 * Plain holder that pairs a message with its signature string and checks neither.
 */
package com.qualatec.securitypay.bean;

/**
 * 与支付服务器交换的报文：message 为内容，psign 为其签名
 */
public class CtlBaseVo {
    private String message;
    private String psign;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPsign() {
        return psign;
    }

    public void setPsign(String psign) {
        this.psign = psign;
    }
}
