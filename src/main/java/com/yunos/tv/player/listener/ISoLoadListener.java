package com.yunos.tv.player.listener;


public interface ISoLoadListener {
    void onDownloadFinish(boolean p0);
    void onDownloadStart();
    void onError(int p0);
    void onInit();
    void onLoaded();
}
