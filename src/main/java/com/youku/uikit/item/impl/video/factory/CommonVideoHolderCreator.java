/*
 * Always supported. toVideoList returns null unless the data is an ENode with classic item data.
 * It returns an empty list when there is no extra data; otherwise it parses the extra data into
 * videos and takes the start index from the extra's "startIndex" (default 0).
 */
package com.youku.uikit.item.impl.video.factory;

import android.view.ViewGroup;

import com.youku.raptor.foundation.xjson.impl.XJsonArray;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.entity.VideoList;
import com.youku.uikit.item.impl.video.holder.VideoHolderCommon;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.model.entity.item.EItemClassicData;

/**
 * The common video window (VideoHolderCommon). An item node's videos are its extra data's
 * "videoList" array, or the extra data itself as one video; a video without a name or program
 * takes the item's title and program.
 */
public class CommonVideoHolderCreator implements VideoHolderCreator {

    @Override
    public VideoHolder createHolder(RaptorContext context, ViewGroup parent) {
        return new VideoHolderCommon(context);
    }

    @Override
    public boolean isSupported(RaptorContext context) {
        return true;
    }

    @Override
    public Class getHolderClass() {
        return VideoHolderCommon.class;
    }

    @Override
    public VideoList toVideoList(Object data) {
        if (!(data instanceof ENode) || ((ENode) data).data == null
                || !(((ENode) data).data.s_data instanceof EItemClassicData)) {
            return null;
        }
        EItemClassicData itemData = (EItemClassicData) ((ENode) data).data.s_data;
        XJsonObject extra = itemData.extra != null ? itemData.extra.xJsonObject : null;
        VideoList list = new VideoList();
        // No extra data gives an empty list, not null.
        if (extra == null) {
            return list;
        }
        XJsonArray array = extra.optJSONArray("videoList");
        if (array != null) {
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            for (int i = 0; i < array.length(); i++) {
                XJsonObject json = array.optJSONObject(i);
                if (json != null) {
                    list.getVideos().add(EVideo.from(json));
                }
            }
        } else {
            // Without a "videoList" array, the extra data is read as one video.
            list.getVideos().add(EVideo.from(extra));
        }
        for (EVideo video : list.getVideos()) {
            // Only null values are replaced; a name or program the JSON does give is kept.
            if (video.videoName == null) {
                video.videoName = itemData.title;
            }
            if (video.programId == null) {
                video.programId = itemData.programId;
            }
        }
        // The current index stays 0, and this start index is not checked against the list's size.
        list.setStartIndex(extra.optInt("startIndex", 0));
        return list;
    }
}
