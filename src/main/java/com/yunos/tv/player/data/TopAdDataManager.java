package com.yunos.tv.player.data;

import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.aliplayer.data.source.VideoInfoHolder;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.media.ad.PlayerControl;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.media.presenter.UpsPresenterImpl;
import com.yunos.tv.player.top.AdInfoSource;

import java.util.List;

/**
 * What the player keeps of the current play's ads and play service requests: the pre-roll and
 * mid-roll ads, which ad site and which ad of it plays, the merged url of a preloaded ad, and the
 * presenter that answers the play service requests (through UpsRepositoryData over the remote
 * UPS client).
 */
public class TopAdDataManager {

    private static final TopAdDataManager INSTANCE = new TopAdDataManager();

    private boolean adNeedPreloadData = true;
    private boolean videoNeedPreloadData = true;
    private AdInfoSource preAdData;
    private AdInfoSource midAdData;
    private int currentAdSites;
    private int currentPlayingAdIndex;
    private VideoInfoHolder preloadMergeUrl;
    private int realAdMakeUrlNumber;
    private UpsRepositoryData upsRepository;
    private UpsPresenterImpl upsPresenter;

    public static TopAdDataManager getInstance() {
        return INSTANCE;
    }

    /** Makes the play service presenter for the first request; later requests reuse it. */
    public synchronized void initUpsParams(UpsDataParams params) {
        if (upsPresenter == null) {
            upsRepository = UpsRepositoryData.getInstance(new UpsRemoteData(), new UpsLocalData());
            upsRepository.setNeedPreload(videoNeedPreloadData);
            upsPresenter = new UpsPresenterImpl(params, upsRepository, new IdleUpsView());
        }
    }

    public synchronized IVideoAdContract.UpsPresenter getAdDnaPresenter() {
        return upsPresenter;
    }

    public void clearData() {
        preAdData = null;
        midAdData = null;
        currentAdSites = 0;
        currentPlayingAdIndex = 0;
        preloadMergeUrl = null;
        realAdMakeUrlNumber = 0;
    }

    public void clearUpsData() {
        if (upsPresenter != null) {
            upsPresenter.invalidVideoData();
        }
    }

    public void setAdNeedPreloadData(boolean need) {
        adNeedPreloadData = need;
    }

    /** Whether play service answers are kept for the next play (UpsRepositoryData's memory). */
    public void setVideoNeedPreloadData(boolean need) {
        videoNeedPreloadData = need;
        if (upsRepository != null) {
            upsRepository.setNeedPreload(need);
        }
    }

    public void setPreAdData(AdInfoSource data) {
        preAdData = data;
    }

    public void setMidAdData(AdInfoSource data) {
        midAdData = data;
    }

    public int getCurrentAdSites() {
        return currentAdSites;
    }

    public void setCurrentAdSites(int site) {
        currentAdSites = site;
    }

    public int getCurrentPlayingAdIndex() {
        return currentPlayingAdIndex;
    }

    public void setCurrentPlayingAdIndex(int index) {
        currentPlayingAdIndex = index;
    }

    public VideoInfoHolder getPreloadMergeUrl() {
        return preloadMergeUrl;
    }

    public void setPreloadMergeUrl(VideoInfoHolder holder) {
        preloadMergeUrl = holder;
    }

    /** How many ads went into the merged url. */
    public void setRealAdMakeUrlNumber(int number) {
        realAdMakeUrlNumber = number;
    }

    public int getPreAdListSize() {
        return preAdData == null ? 0 : preAdData.getAdCount();
    }

    public int getMidAdListSize() {
        return midAdData == null ? 0 : midAdData.getAdCount();
    }

    /** The pre-roll's type for the play report: none, a true view ad or a video ad. */
    public String getBeforeAdType() {
        if (preAdData == null || preAdData.getAdCount() == 0) {
            return "\u65e0\u5e7f\u544a";
        }
        return preAdData.isTrueViewYkAd() ? "trueView" : "\u89c6\u9891";
    }

    /** Seconds of the pre-roll ads up to and including the nth (none for n below 0). */
    public int getPreAdDurationUtilNthAd(int n) {
        return durationUntil(preAdData, n);
    }

    public int getMidAdDurationUtilNthAd(int n) {
        return durationUntil(midAdData, n);
    }

    /** Seconds of all the ads of the current site. */
    public int getTotalAdDurationTime() {
        AdInfoSource data = currentAdSites == 8 ? midAdData : preAdData;
        return durationUntil(data, Integer.MAX_VALUE - 1);
    }

    /** The index of the ad that plays at the given ms of the merged ads, -1 past the last. */
    public int getAdIndexByPos(AdInfoSource info, int positionMs) {
        if (info == null) {
            return -1;
        }
        List<AdvItem> items = info.getAdvItems();
        long end = 0;
        for (int i = 0; i < items.size(); i++) {
            end += items.get(i).getDuration() * 1000L;
            if (positionMs < end) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Moves the playing ad index to the ad at the given ms of the current site's ads, and tells
     * the listener the new index when it changes.
     */
    public void updateCurrentPlayAdIndex(int positionMs, boolean force, int from, int to, boolean fromSeek,
                                         PlayerControl.IntCallback listener) {
        AdInfoSource data = currentAdSites == 8 ? midAdData : preAdData;
        int index = getAdIndexByPos(data, positionMs);
        if (index >= 0 && (force || index != currentPlayingAdIndex)) {
            currentPlayingAdIndex = index;
            if (listener != null) {
                listener.onPosition(index);
            }
        }
    }

    private static int durationUntil(AdInfoSource data, int n) {
        if (data == null || n < 0) {
            return 0;
        }
        List<AdvItem> items = data.getAdvItems();
        int seconds = 0;
        for (int i = 0; i <= n && i < items.size(); i++) {
            seconds += items.get(i).getDuration();
        }
        return seconds;
    }

    /** The view a presenter is made with before a request brings its own. */
    private static class IdleUpsView implements IVideoAdContract.UpsView {
        @Override
        public void setPresenter(IVideoAdContract.UpsPresenter presenter) {
        }

        @Override
        public void onUpsFail(Throwable t) {
        }

        @Override
        public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> info) {
        }

        @Override
        public boolean isPreload() {
            return false;
        }

        @Override
        public boolean isNeedUpdate() {
            return false;
        }
    }
}
