/*
 * Mobile network codes that PayHelper matches exactly against the SIM operator string to pick a
 * carrier payment.
 */
package com.qualatec.securitypay.common;

public class ICCID {

    /**
     * 运营商 MCC+MNC
     */
    public enum OPERATOR {
        CHINAMOBILE("46000"), CHINAUNICOM("46001"), CHINATELECOM("46003");

        private final String code;

        OPERATOR(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
