package com.youku.ups.data;

import java.util.List;

/**
 * The video's dvd info in a UPS answer: head and tail times (seconds, as text), its audio
 * languages with the vid of each, and its related videos.
 */
public class ExtraInfo {

    public String headTime;
    public String tailTime;
    public List<LanguageItem> languageList;
    public List<Video> videoList;

    public static class LanguageItem {
        public String lang;
        public String langcode;
        public String vid;

        public String getVid() {
            return vid;
        }
    }

    public static class Video {
        public String vid;

        public String getVid() {
            return vid;
        }
    }

    public String getHeadTime() {
        return headTime;
    }

    public String getTailTime() {
        return tailTime;
    }

    public List<LanguageItem> getLanguageList() {
        return languageList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
