package com.youku.ott.live;

import com.youku.ott.live.api.LiveProxy;

/** The live room proxy that the live bundle's application hands to the SDK. */
public class LiveProxyHolder {
    private static LiveProxy liveRoomProxy;

    public static void setLiveRoomProxy(LiveProxy proxy) {
        liveRoomProxy = proxy;
    }

    public static LiveProxy getLiveRoomProxy() {
        return liveRoomProxy;
    }
}
