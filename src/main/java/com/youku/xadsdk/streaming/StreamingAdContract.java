package com.youku.xadsdk.streaming;

import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.model.VideoInfo;

import java.util.List;

/**
 * Streaming ads: ads inside the video stream itself, each from its start second for its
 * duration. The manager holds them for the presenter, which follows the playback time.
 */
public interface StreamingAdContract {

    interface StreamAdManager {
        void init(VideoInfo videoInfo, StreamingAdListener listener);

        /** The streaming ads of the video: the JSON list of its play answer's BFVAL. */
        void setData(String json);

        List<AdvItem> getAdvItems();

        /** The index of the ad playing at that second, or -1. */
        int getItemIndex(int time);

        /** Whether the ad playing at that second ends with it. */
        boolean isItemEnd(int time);

        boolean shouldShowOverlay(int index, int time);

        void onItemBegin(int index);

        void onItemEnd(int index);

        /** The ad now playing when it sells goods, else null. */
        AdvItem getTradeData();

        void release();
    }

    interface StreamingAdListener {
    }
}
