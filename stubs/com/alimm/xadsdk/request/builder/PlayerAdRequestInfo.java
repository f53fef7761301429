/* Stand-in for the outside ad SDK (com.alimm.xadsdk): what an ad request of a video asks for. */
package com.alimm.xadsdk.request.builder;

public class PlayerAdRequestInfo {
    private String vid;
    private boolean vert;
    private String sessionId;
    private boolean needAddCookie;
    private int index;
    private OttPlayerAdExtraInfo ottPlayerAdRequestInfo;

    public PlayerAdRequestInfo setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public PlayerAdRequestInfo setVert(boolean vert) {
        this.vert = vert;
        return this;
    }

    public PlayerAdRequestInfo setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public PlayerAdRequestInfo setNeedAddCookie(boolean needAddCookie) {
        this.needAddCookie = needAddCookie;
        return this;
    }

    public PlayerAdRequestInfo setIndex(int index) {
        this.index = index;
        return this;
    }

    public PlayerAdRequestInfo setOttPlayerAdRequestInfo(OttPlayerAdExtraInfo info) {
        this.ottPlayerAdRequestInfo = info;
        return this;
    }
}
