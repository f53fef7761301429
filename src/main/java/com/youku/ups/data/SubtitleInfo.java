package com.youku.ups.data;

/**
 * The master playlist of one language, as the UPS answers it for auto definition: its H.264
 * and H.265 master texts.
 */
public class SubtitleInfo {

    public String language;
    public String h264Master;
    public String h265Master;

    public String getLanguage() {
        return language;
    }
}
