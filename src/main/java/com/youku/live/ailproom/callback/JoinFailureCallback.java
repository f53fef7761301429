package com.youku.live.ailproom.callback;

/** Told when a room can't be joined. */
public interface JoinFailureCallback {
    void onFailure();
}
