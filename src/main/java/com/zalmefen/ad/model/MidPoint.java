package com.zalmefen.ad.model;

/**
 * A point of a video where a mid-roll may play: start in milliseconds of playback, and its type
 * ("standard" points carry ads).
 */
public class MidPoint {
    public int start;
    public String type;
    public String title;
    public String desc;
}
