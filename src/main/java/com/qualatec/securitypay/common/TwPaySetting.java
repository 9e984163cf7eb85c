/*
 * Builds the request header from the app id, channel, device info and offline settings, and holds
 * the app key copied in by InitPayService.doInit.
 */
package com.qualatec.securitypay.common;

import com.qualatec.sdk.vo.Head;
import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.MobilePayerImpl;
import com.qualatec.securitypay.PaySettings;

public class TwPaySetting {
    public static String appKey;

    /**
     * 请求头：应用、渠道、设备与 SDK 版本
     */
    public static Head getHead() {
        Head head = new Head();
        head.appId = MobilePayerImpl.getAppId();
        // This line and the SDK version below throw NullPointerException unless
        // InitPayService.setContext has loaded the offline setting first.
        head.channelId = InitPayService.getInstance().getChannelsId();
        String[] deviceInfo = PaySettings.getInstance().getDeviceInfo();
        head.imei = deviceInfo == null ? null : deviceInfo[0];
        head.sdkVersion = InitPayService.getInstance().twOfflineSetting.getSdkVersion();
        return head;
    }
}
