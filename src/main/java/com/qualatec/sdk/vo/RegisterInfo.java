/*
 * Holds one-key registration data set through setters and turns it into JSON with Gson for
 * sending.
 */
package com.qualatec.sdk.vo;

import com.google.gson.Gson;

/**
 * 一键注册信息
 */
public class RegisterInfo {
    private String password;
    private String registerImei;
    private String registerIdfa;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegisterImei(String registerImei) {
        this.registerImei = registerImei;
    }

    public void setRegisterIdfa(String registerIdfa) {
        this.registerIdfa = registerIdfa;
    }

    /**
     * Gson writes the private fields under their own names and, by default, leaves out any field
     * that is still null, so an unset registerIdfa does not appear.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
