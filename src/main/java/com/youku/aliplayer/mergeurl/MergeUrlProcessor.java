package com.youku.aliplayer.mergeurl;

import com.youku.aliplayer.data.source.VideoInfoHolder;
import com.youku.aliplayer.model.ad.AdUrlItem;

import java.util.List;

/**
 * Merges a list of media urls (the ads before a video) into one playable source. The result goes
 * to the MergeUrlParam given at creation.
 */
public interface MergeUrlProcessor {

    /**
     * Receives the merge result: the merged source, or why there is none.
     */
    interface MergeUrlParam {
        void onMergeOk(VideoInfoHolder holder);

        void onMergeFailed(int errorCode, String errorMsg);
    }

    void mergeUrl(List<AdUrlItem> items);
}
