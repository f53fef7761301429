package com.youku.tv.detail.adapter;

/**
 * Told before an around list switches the player to another of its videos.
 */
public interface PlaySwitcher {
    void onSwitch();
}
