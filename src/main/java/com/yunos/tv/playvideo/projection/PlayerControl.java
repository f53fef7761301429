package com.yunos.tv.playvideo.projection;

import android.content.Intent;
import android.net.Uri;
import android.widget.MediaController;

/**
 * The player as a projection (a video sent from a phone) controls it: the media controls, the
 * projected URI, the sender's cookie (a ProjectionCookies) and quitting.
 */
public interface PlayerControl extends MediaController.MediaPlayerControl {

    Uri getUri();

    Object getCookie();

    void setCookie(Object cookie);

    void onDanmakuCommand(Intent cmd);

    void quit(int reason);

    void quit();

    boolean isInPlaybackState();

    boolean isSavedPausing();

    void release();
}
