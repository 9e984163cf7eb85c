/*
 * Request header holding app, channel, device and SDK version, turned into JSON by Gson with the
 * field names as keys.
 */
package com.qualatec.sdk.vo;

import com.google.gson.Gson;

public class Head {
    public String appId;
    public String channelId;
    public String imei;
    public String sdkVersion;

    public String encode() {
        return new Gson().toJson(this);
    }
}
