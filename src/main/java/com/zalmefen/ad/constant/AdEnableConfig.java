package com.zalmefen.ad.constant;

/**
 * Which ads a media type plays. The player passes media type 1 for a video of type 2 and 0 for
 * every other video: pre-roll plays with both, mid-roll and the floating ads with media type 0.
 */
public class AdEnableConfig {
    private final int mediaType;

    public AdEnableConfig(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isPreAdEnabled() {
        return true;
    }

    public boolean isMidAdEnabled() {
        return mediaType == 0;
    }

    public boolean isFloatAdEnabled() {
        return mediaType == 0;
    }
}
