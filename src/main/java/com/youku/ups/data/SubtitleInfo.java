package com.youku.ups.data;

/**
 * A subtitle track.
 */
public class SubtitleInfo {

    public String language;
    public String url;
}
