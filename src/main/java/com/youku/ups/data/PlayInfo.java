package com.youku.ups.data;

/**
 * The show the video belongs to.
 */
public class PlayInfo {

    public String showId;

    public String getShowId() {
        return showId;
    }
}
