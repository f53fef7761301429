/*
 * Carries the settings handed to start2: the source URL, the video type and an opaque parameter
 * string, plus a deprecated legacy value that only toString reads.
 */
package com.youku.aliplayer.p2p.model;

import com.youku.aliplayer.p2p.AliPlayerP2p;

public class AliPlayerP2pParam {
    protected String params = null;

    protected String url;

    protected String sessionId;

    protected AliPlayerP2p.VideoType videoType;

    @Deprecated
    protected String legacyParam;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setLegacyParam(String param) {
        legacyParam = param;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AliPlayerP2p.VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(AliPlayerP2p.VideoType videoType) {
        this.videoType = videoType;
    }

    @Override
    public String toString() {
        // Joins legacyParam, url, sessionId, videoType and params with "&" in that order; unset
        // fields print as "null".
        return legacyParam + "&" + url + "&" + sessionId + "&" + videoType + "&" + params;
    }
}
