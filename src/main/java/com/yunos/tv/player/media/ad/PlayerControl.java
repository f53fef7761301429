/*
 * Adds to MediaPlayerCore the calls an ad player makes on its underlying player: reset3, a
 * playback-state check, a data source with headers, a first-frame listener and an int position
 * callback.
 */
package com.yunos.tv.player.media.ad;

import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;

import java.util.Map;

public interface PlayerControl extends MediaPlayerCore {

    public interface IntCallback {
        public void onPosition(int pos);
    }

    public void reset3();

    public boolean isInPlaybackState();

    void setDataSource(Object dataSource, Map<String, String> headers);

    void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener listener);
}
