package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

public interface IVideoListener {
    void onDefinitionChanging(DefinitionChangingInfo p0);
    void onInsertAdPlay();
    void onInsertAdWillPlay();
    void onPauseAdHide();
    void onPauseAdShow();
    void onVideoStart(boolean p0, int p1);
    void onVideoStop(boolean p0, int p1);
    void onVideoInfoReady(OttVideoInfo p0);
    void onVideoSizeChanged(Object p0, int p1, int p2);
}
