/*
 * Parses the streaming ads of one video from JSON and answers, for a playback second, which ad
 * covers it and whether that second is the ad's last. setData replaces the list and resets the
 * playing index. onItemBegin sets the playing index, which getTradeData reads, and the begin and
 * end calls report exposure against the video given to init. release empties the list and drops
 * the video and listener.
 */
package com.youku.xadsdk.streaming;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvItem;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.c.floatview.AdContext;
import com.zalmefen.ad.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the streaming ads of a video, finds the one playing at a second, and reports each one's
 * start and completion.
 */
public class StreamAdManagerImpl implements StreamingAdContract.StreamAdManager {
    private final AdContext context;
    private VideoInfo videoInfo;
    private StreamingAdContract.StreamingAdListener listener;
    private List<AdvItem> advItems = new ArrayList<>();
    private int playingIndex = -1;

    public StreamAdManagerImpl(AdContext context) {
        this.context = context;
    }

    @Override
    public void init(VideoInfo videoInfo, StreamingAdContract.StreamingAdListener listener) {
        this.videoInfo = videoInfo;
        this.listener = listener;
    }

    @Override
    public void setData(String json) {
        // A fresh list rather than a cleared one, so a list already returned by getAdvItems is
        // left as it was; empty or failing JSON leaves the new list empty.
        advItems = new ArrayList<>();
        playingIndex = -1;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<AdvItem> items = JSON.parseArray(json, AdvItem.class);
            if (items != null) {
                for (AdvItem item : items) {
                    // Ads without position info are dropped, so each kept ad's index equals its
                    // place in advItems, the index the other methods take.
                    if (item != null && item.getStreamingAdPositionInfo() != null) {
                        item.setType(27);
                        item.setIndex(advItems.size());
                        advItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<AdvItem> getAdvItems() {
        return advItems;
    }

    private int startOf(AdvItem item) {
        return item.getStreamingAdPositionInfo().getStartTime();
    }

    @Override
    public int getItemIndex(int time) {
        for (int i = 0; i < advItems.size(); i++) {
            AdvItem item = advItems.get(i);
            // The span is half-open: start 10 with duration 5 covers seconds 10 to 14. Where spans
            // overlap, the earliest ad in the list wins.
            if (time >= startOf(item) && time < startOf(item) + item.getDuration()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isItemEnd(int time) {
        int index = getItemIndex(time);
        // True only on the span's last second: 10 + 5 - 1 = 14.
        return index >= 0 && time == startOf(advItems.get(index)) + advItems.get(index).getDuration() - 1;
    }

    @Override
    public boolean shouldShowOverlay(int index, int time) {
        return index >= 0 && index < advItems.size() && AdUtils.isTradeAd(advItems.get(index));
    }

    @Override
    public void onItemBegin(int index) {
        // Remembered for getTradeData; onItemEnd leaves it set.
        playingIndex = index;
        ExposeWrapper.getInstance().exposeStart(advItems.get(index), videoInfo, true);
    }

    @Override
    public void onItemEnd(int index) {
        ExposeWrapper.getInstance().exposeComplete(advItems.get(index), videoInfo, true);
    }

    @Override
    public AdvItem getTradeData() {
        if (playingIndex >= 0 && playingIndex < advItems.size() && AdUtils.isTradeAd(advItems.get(playingIndex))) {
            return advItems.get(playingIndex);
        }
        return null;
    }

    @Override
    public void release() {
        advItems = new ArrayList<>();
        playingIndex = -1;
        videoInfo = null;
        listener = null;
    }
}
