package com.youku.tv.detail.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the detail pages whether their playback has started (their first frame showed), for the
 * parts of the app that wait for it (e.g. not to start heavy work while a video opens). A page
 * registers its checker while it may play and unregisters it when it stops.
 */
public class PlaybackStateHelper {
    private static final List<PlaybackStateChecker> sCheckers = new ArrayList<PlaybackStateChecker>();

    public interface PlaybackStateChecker {
        boolean checkPlayback();
    }

    public static synchronized void register(PlaybackStateChecker checker) {
        if (checker != null && !sCheckers.contains(checker)) {
            sCheckers.add(checker);
        }
    }

    public static synchronized void unregister(PlaybackStateChecker checker) {
        sCheckers.remove(checker);
    }

    /** True while no registered page is still waiting for its first frame. */
    public static synchronized boolean isPlaybackStarted() {
        for (PlaybackStateChecker checker : sCheckers) {
            if (!checker.checkPlayback()) {
                return false;
            }
        }
        return true;
    }
}
