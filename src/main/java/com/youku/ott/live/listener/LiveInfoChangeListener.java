package com.youku.ott.live.listener;

/** Told a change of the room's state that the room's channel sends (JSON with its roomState). */
public interface LiveInfoChangeListener {
    void onLiveInfoChange(Object liveInfo, String liveId);
}
