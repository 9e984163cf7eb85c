/*
 * Parses a server reply made of a result code and content from JSON with Gson.
 */
package com.qualatec.sdk.vo;

import com.google.gson.Gson;

/**
 * 服务器返回：结果码与内容
 */
public class ReturnObject {
    public String resultCode;
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Ignores the receiver's own fields and returns a new instance, so any instance can parse.
     */
    public ReturnObject decode(String json) {
        return new Gson().fromJson(json, ReturnObject.class);
    }
}
