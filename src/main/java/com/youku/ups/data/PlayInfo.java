package com.youku.ups.data;

/**
 * The show the video belongs to.
 */
public class PlayInfo {

    public String showId;
    /** 0 for a free show. */
    public int pay;

    public String getShowId() {
        return showId;
    }

    public int getPay() {
        return pay;
    }
}
