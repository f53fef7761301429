package com.yunos.tv.player.media.view;

/**
 * A video surface view that can be told to keep its surface across window-visibility changes and
 * detach (while the player holds it for the next play).
 */
public interface IgnoreDestroyable {
    void setIgnoreDestroy(boolean ignoreDestroy);

    boolean getIgnoreDestroy();
}
