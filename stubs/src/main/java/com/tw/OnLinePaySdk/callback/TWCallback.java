// Stand-in for the maker's online channel SDK callback.
package com.tw.OnLinePaySdk.callback;

public interface TWCallback {
    void responseData(int eventType, String data);
}
