package com.qualatec.securitypay.online;

import com.tw.OnLinePaySdk.callback.ChannelSpecialCallback;

class OnlineManager$1 extends ChannelSpecialCallback {
    /* (non-Javadoc)
     * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#logoutAccount(int, java.lang.String)
     */
    @Override
    public void logoutAccount(int code, String message) {
    }

    /* (non-Javadoc)
     * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#switchAccount(int, java.lang.String)
     */
    @Override
    public void switchAccount(int code, String message) {
    }

    /* (non-Javadoc)
     * @see com.tw.OnLinePaySdk.callback.ChannelSpecialCallback#otherHandler(int, java.lang.String)
     */
    @Override
    public void otherHandler(int code, String message) {
    }
}
