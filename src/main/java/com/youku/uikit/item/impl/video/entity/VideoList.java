package com.youku.uikit.item.impl.video.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of a window in play order, with the current one; after the last the list starts
 * again from the first.
 */
public class VideoList {

    private final List<EVideo> videos = new ArrayList<EVideo>();
    private int startIndex = 0;
    private int currentIndex = 0;

    public List<EVideo> getVideos() {
        return videos;
    }

    public int size() {
        return videos.size();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    /** An index outside the list is taken as the first video. */
    public void setCurrentIndex(int index) {
        currentIndex = (index >= 0 && index < videos.size()) ? index : 0;
    }

    public EVideo getCurrentVideo() {
        return (currentIndex >= 0 && currentIndex < videos.size()) ? videos.get(currentIndex) : null;
    }

    public EVideo moveToNext() {
        if (videos.isEmpty()) {
            return null;
        }
        currentIndex = (currentIndex + 1) % videos.size();
        return videos.get(currentIndex);
    }

    public void release() {
        videos.clear();
        currentIndex = 0;
    }

    @Override
    public String toString() {
        return "VideoList{size=" + videos.size() + ", current=" + currentIndex + "}";
    }
}
