package com.yunos.tv.manager;

/** The app-wide play state the detail page keeps: whether its video plays, and full screen. */
public class PlayStateManager {

    private static volatile boolean sPlaying;
    private static volatile boolean sFullScreen;

    public static void setPlaying(boolean playing) {
        sPlaying = playing;
    }

    public static void setFullScreen(boolean fullScreen) {
        sFullScreen = fullScreen;
    }
}
