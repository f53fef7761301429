package com.youku.aliplayercommon.b.b;

/**
 * The analytics values of the current play that the SDK's reports carry: the video id and the
 * play session id.
 */
public class b {

    private String vid;
    private String sessionId;

    /** Sets the video id. */
    public synchronized void a(String vid) {
        this.vid = vid;
    }

    /** Sets the play session id. */
    public synchronized void b(String sessionId) {
        this.sessionId = sessionId;
    }
}
