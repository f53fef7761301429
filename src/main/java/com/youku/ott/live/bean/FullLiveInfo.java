package com.youku.ott.live.bean;

import java.util.List;

/**
 * A live's information from mtop.youku.live.com.livefullinfo: liveStatus 0 not started, 1 on air,
 * 2 ended; isPlay 0 when it may not be played; its streams, one per camera (scene); now is the
 * server's time.
 */
public class FullLiveInfo {

    /** One camera of the live. */
    public static class Stream {
        public String sceneId;
        public String name;
        public boolean isDefault;
    }

    public String liveId;
    public String name;
    public String showId;
    public String screenId;
    public String clientIp;
    public String imgBUrl;
    public int liveStatus;
    public int isPlay = 1;
    public int bizType;
    public int drm;
    public int memberRight;
    public long now;
    public List<Stream> stream;

    /** The stream marked default, else the first; null without streams. */
    public Stream getDefaultStream() {
        if (stream == null || stream.isEmpty()) {
            return null;
        }
        for (Stream s : stream) {
            if (s.isDefault) {
                return s;
            }
        }
        return stream.get(0);
    }
}
