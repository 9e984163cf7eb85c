package com.qualatec.securitypay.common;

/**
 * 运营商 MCC+MNC
 */
public enum ICCID$OPERATOR {
    CHINAMOBILE("46000"), CHINAUNICOM("46001"), CHINATELECOM("46003");

    private final String code;

    ICCID$OPERATOR(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
