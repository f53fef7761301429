package com.yunos.tv.player.callback;


public interface RetryEventCallBack {
    void onNeedRetry(int p0);
    void onRetry(int p0, int p1);
}
