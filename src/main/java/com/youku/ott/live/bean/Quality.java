package com.youku.ott.live.bean;

/**
 * One quality of a live stream: its code (the player's definition), its name and its play URLs
 * (H.264, and H.265 where the stream has one). A quality whose URLs are empty is one that the
 * user has no right to play.
 */
public class Quality {
    public int quality;
    public String name;
    public String playUrl;
    public String h265PlayUrl;

    @Override
    public String toString() {
        return "Quality{" + quality + ", " + name + "}";
    }
}
