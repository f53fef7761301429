package com.youku.tv.playerFullscreen.danmaku;

/**
 * The danmaku (bullet comments) layer of the full-screen player: follows the player's life cycle,
 * its play rate and the danmaku switch. The full-screen player attaches none, so these calls are
 * skipped there.
 */
public interface DanmakuController {
    void setRate(int rate);

    void open();

    void close();

    String getInfo();

    void start(boolean danmaku, int rate);

    void stop(boolean danmaku, int rate);

    void onResume();

    void onPause();

    void onDestroy();
}
