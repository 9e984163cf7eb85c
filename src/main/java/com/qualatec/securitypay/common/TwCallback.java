/*
 * Receives an HTTP response body, with null meaning the request failed.
 */
package com.qualatec.securitypay.common;

/**
 * 网络请求结果回调，请求失败时为 null
 */
public interface TwCallback {
    void responseData(String result);
}
