package com.zalmefen.ad.model;

/**
 * Holds the media type that the ad plugins of the current player were built for.
 */
public class AdModelManager {
    private static final AdModelManager instance = new AdModelManager();
    private int sourceType = -1;

    public static AdModelManager getInstance() {
        return instance;
    }

    public void init(int sourceType) {
        this.sourceType = sourceType;
    }
}
