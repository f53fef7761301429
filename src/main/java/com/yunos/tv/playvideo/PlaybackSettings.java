package com.yunos.tv.playvideo;

/**
 * Playback switches read from the configuration (PlayGlobal.reloadConfig).
 */
public class PlaybackSettings {
    /** Leaving a play screen stops the play instead of pausing it. */
    public static boolean stopOnPause = false;
}
