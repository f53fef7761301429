package com.youku.ott.live.api;

import java.util.HashMap;

/** The live room's chat connection: set up for an app key, then a room joined and quit. */
public interface LiveProxy {
    void init(String stLiveAppKey, String roomId, String license);

    void joinRoom(String liveId, String roomKey, HashMap<String, Object> params);

    void quitRoom();
}
