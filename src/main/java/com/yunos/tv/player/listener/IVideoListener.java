package com.yunos.tv.player.listener;

import com.yunos.tv.player.entity.DefinitionChangingInfo;

/** Told of the video's start and stop, its ads and its definition changes. */
public interface IVideoListener {
    void onPauseAdShow();

    void onPauseAdHide();

    void onVideoStart(boolean isAd, int adType);

    void onVideoStop(boolean isAd, int adType);

    void onInsertAdPlay();

    void onInsertAdWillPlay();

    void onDefinitionChanging(DefinitionChangingInfo info);
}
