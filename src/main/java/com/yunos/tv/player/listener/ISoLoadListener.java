package com.yunos.tv.player.listener;

/** Steps of loading the native player library. */
public interface ISoLoadListener {
    void onInit();
    void onDownloadStart();
    void onDownloadFinish(boolean success);
    void onLoaded();
    void onError(int code);
}
