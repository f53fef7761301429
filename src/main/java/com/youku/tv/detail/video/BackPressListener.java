package com.youku.tv.detail.video;

/**
 * Told once per BACK (or ESCAPE, MENU) key press that a BackPressFramLayout dispatches.
 */
public interface BackPressListener {
    void onBackPress();
}
