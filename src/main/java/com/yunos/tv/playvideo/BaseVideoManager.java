package com.yunos.tv.playvideo;

import com.yunos.tv.entity.ProgramRBO;

/**
 * What the player menu works on: the playing video and program, the screen mode, the loop play
 * flag, and the listener told when a play setting changes.
 */
public interface BaseVideoManager {

    /** Told when a play setting (skipping the opening and ending) changes. */
    interface PlaySettingListener {
        void onSettingChanged();
    }

    void applyScreenMode(int screenMode);

    PlaySettingListener getPlaySettingListener();

    String getVideoId();

    ProgramRBO getCurrentProgram();

    boolean isCyclePlay();

    void setCyclePlay(boolean cyclePlay);
}
