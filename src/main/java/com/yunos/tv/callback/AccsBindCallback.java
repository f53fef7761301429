package com.yunos.tv.callback;

/**
 * The outcome of an asynchronous call (a push channel's bind, a request): a code (200 = done) and
 * the message or data.
 */
public interface AccsBindCallback {
    void onResult(int code, Object msg);
}
