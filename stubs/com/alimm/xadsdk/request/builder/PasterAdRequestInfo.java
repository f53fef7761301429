/* Stand-in for the outside ad SDK (com.alimm.xadsdk): a request for pre-roll or mid-roll ads. */
package com.alimm.xadsdk.request.builder;

public class PasterAdRequestInfo extends PlayerAdRequestInfo {
    private String liveId;
    private boolean fullScreen;
    private int adType;
    private int mediaType;
    private int quality;

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
