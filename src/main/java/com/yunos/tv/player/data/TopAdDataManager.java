package com.yunos.tv.player.data;

import com.yunos.tv.player.top.AdInfoSource;

public class TopAdDataManager {
    private boolean adNeedPreloadData;
    private boolean videoNeedPreloadData;
    private AdInfoSource preAdData;
    private AdInfoSource midAdData;
    public void clearData() { }
    public void clearUpsData() { }
    public void getAdDnaPresenter() { }
    public int getAdIndexByPos(AdInfoSource p0, int p1) { return 0; }
    public int getBeforeAdType() { return 0; }
    public int getCurrentAdSites() { return currentAdSites; }
    public int getCurrentPlayingAdIndex() { return currentPlayingAdIndex; }
    public static TopAdDataManager getInstance() { return null; }
    public int getMidAdDurationUtilNthAd(int p0) { return 0; }
    public void getMidAdListSize() { }
    public int getPreAdDurationUtilNthAd(int p0) { return 0; }
    public void getPreAdListSize() { }
    public void getPreloadMergeUrl() { }
    public int getTotalAdDurationTime() { return 0; }
    public void initUpsParams(UpsDataParams p0) { }
    public void setAdNeedPreloadData(boolean p0) { this.adNeedPreloadData = p0; }
    public void setCurrentAdSites(int p0) { this.currentAdSites = p0; }
    public void setCurrentPlayingAdIndex(int p0) { this.currentPlayingAdIndex = p0; }
    public void setMidAdData(AdInfoSource p0) { this.midAdData = p0; }
    public void setPreAdData(Object p0) { this.preAdData = p0; }
    public void setPreAdData(AdInfoSource p0) { this.preAdData = p0; }
    public void setPreloadMergeUrl(Object p0) { this.preloadMergeUrl = p0; }
    public void setVideoNeedPreloadData(boolean p0) { this.videoNeedPreloadData = p0; }
    public void updateCurrentPlayAdIndex(int p0, boolean p1, int p2, int p3, boolean p4, PlayListener p5) { }
}
