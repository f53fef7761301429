package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.TaotvVideoInfo;
import com.yunos.tv.player.entity.YoukuVideoInfo;

public interface LoadUrlCallback {
    boolean isPreload();
    void onLoadUrlFail(int p0, String p1);
    void onLoadUrlSuccess(Object p0);
    void onLoadUrlSuccess(TaotvVideoInfo p0);
    void onLoadUrlSuccess(YoukuVideoInfo p0);
}
