package com.youku.tv.common.video;

/**
 * The page's video window: active from the page's showVideoWindow until it is dismissed or reset,
 * and shown while active and the page is in front (the page hides it while it is away).
 */
public class VideoWindowHolder {

    private boolean active;
    private boolean showing;

    /** Makes the window active and shows it. */
    public void show() {
        active = true;
        showing = true;
    }

    /** Hides the window; it stays active and shows again on the next show. */
    public void hide() {
        showing = false;
    }

    /** Back to no window: the page shows one again when its next tab page is set. */
    public void reset() {
        active = false;
        showing = false;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isShowing() {
        return showing;
    }
}
