package com.yunos.tv.app.tools;

/**
 * A token callback that also takes the account's extra info and its partner token.
 */
public interface LoginCallback extends YoukuTokenCallback {
    void onSuccess(String extInfo);

    void onSuccessMango(String tokenValue, String tokenType);
}
