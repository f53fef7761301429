package com.youku.tv.common.video;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.tv.common.component.VideoWindowHolderCallback;
import com.youku.uikit.item.impl.video.factory.VideoHolderFactory;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;

/**
 * A screen's video windows: one per video type, made by VideoHolderFactory when first asked and
 * kept until released; the last one asked for is the current one. The holder callback hears of
 * each window made, then a window made for a parent is put in it (filling it).
 */
public class VideoHolderManager {

    private final SparseArray<VideoHolder> holders = new SparseArray<VideoHolder>();
    private int currentPresId = -1;
    private VideoWindowHolderCallback holderCallback;

    public void setHolderCallback(VideoWindowHolderCallback callback) {
        holderCallback = callback;
    }

    public VideoHolder obtainHolder(RaptorContext raptorContext, int presId, String uniqueId) {
        return obtainHolder(raptorContext, presId, uniqueId, null);
    }

    public VideoHolder obtainHolder(RaptorContext raptorContext, int presId, String uniqueId, ViewGroup parent) {
        currentPresId = presId;
        VideoHolder holder = holders.get(presId);
        if (holder == null) {
            holder = VideoHolderFactory.getInstance().createHolder(raptorContext, presId, parent);
            holders.put(presId, holder);
            if (holderCallback != null) {
                holderCallback.onHolderCreated(holder);
            }
            if (parent != null) {
                holder.addToParent(parent, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return holder;
    }

    public int getCurrentPresId() {
        return currentPresId;
    }

    public VideoHolder getCurrentHolder() {
        VideoHolder holder = holders.get(currentPresId);
        return holder != null ? holder : VideoHolderFactory.getInstance().createHolder(null, currentPresId, null);
    }

    public void releaseAll() {
        for (int i = 0; i < holders.size(); i++) {
            holders.valueAt(i).release();
        }
        holders.clear();
    }
}
