package com.yunos.tv.app.tools;

/**
 * A token callback that also hears when there is no signed-in user (onFail).
 */
public interface YoukuTokenCallback extends PStokenCallback {
    void onFail(int code);
}
