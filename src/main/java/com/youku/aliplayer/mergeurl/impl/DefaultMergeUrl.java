package com.youku.aliplayer.mergeurl.impl;

import com.youku.aliplayer.data.source.VideoInfoHolder;
import com.youku.aliplayer.mergeurl.MergeUrlProcessor;
import com.youku.aliplayer.model.ad.AdUrlItem;

import java.util.List;

/**
 * The merge-url processor of the core and soft player types. One url plays as it is; several
 * would need the core's merge cache, which does not merge here, so they fail and the caller plays
 * the list the ad server merged.
 */
public class DefaultMergeUrl implements MergeUrlProcessor {

    public static final int ERROR_EMPTY = -1;
    public static final int ERROR_CANNOT_MERGE = -2;

    protected final MergeUrlParam param;

    public DefaultMergeUrl(MergeUrlParam param) {
        this.param = param;
    }

    @Override
    public void mergeUrl(List<AdUrlItem> items) {
        if (items == null || items.isEmpty()) {
            param.onMergeFailed(ERROR_EMPTY, "no url to merge");
        } else if (items.size() == 1) {
            param.onMergeOk(new VideoInfoHolder(items.get(0).getUrl(), null, items.get(0)));
        } else {
            param.onMergeFailed(ERROR_CANNOT_MERGE, "merge cache not available");
        }
    }
}
