/*
 * Callback for playback readiness and for pushing a favorite state.
 */
package com.youku.tv.detail.video;

public interface PlaybackListener {

    public void onPrepared();

    public void setFavorite(boolean favorate);
}
