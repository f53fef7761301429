package com.yunos.tv.player.callback;

/** Asked whether an error code is retried, and told each retry. */
public interface RetryEventCallBack {
    boolean onNeedRetry(int errorCode);
    void onRetry(int type, int times);
}
