// Stand-in for the maker's online channel SDK account-event callback.
package com.tw.OnLinePaySdk.callback;

public abstract class ChannelSpecialCallback {
    public abstract void logoutAccount(int code, String message);

    public abstract void switchAccount(int code, String message);

    public abstract void otherHandler(int code, String message);
}
