package com.youku.ott.live.listener;

import com.youku.ott.live.bean.LivePlayControl;

/** Told the play control of the room, or why it was refused. */
public interface AuthCallback {
    void onAuthError(int code, int extra, String msg);

    void onAuthResult(LivePlayControl livePlayControl);
}
