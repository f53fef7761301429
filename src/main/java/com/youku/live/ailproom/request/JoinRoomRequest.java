package com.youku.live.ailproom.request;

import java.util.HashMap;

/** What a room join sends: the live, its message channel, the gateway's app key and the join's own key and params. */
public class JoinRoomRequest {

    public static class ChannelInfo {
        public String channelId;
    }

    public static class JoinInfo {
        public String roomKey;
        public HashMap<String, Object> params;
    }

    public String liveId;
    public String mtopAppKey;
    public ChannelInfo channelInfo = new ChannelInfo();
    public JoinInfo joinInfo = new JoinInfo();
}
