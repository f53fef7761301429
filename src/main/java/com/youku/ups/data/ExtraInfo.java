package com.youku.ups.data;

import java.util.List;

/**
 * The video's dvd info in a UPS answer: head and tail times (seconds, as text), its audio
 * languages with the vid of each, its points and its related videos.
 */
public class ExtraInfo {

    public String headTime;
    public String tailTime;
    public List<LanguageItem> languageList;
    public List<Video> videoList;
    public List<Point> points;

    /** A point of the video (a standard point is where a mid-roll ad goes): start ms as text. */
    public static class Point {
        public String start;
        public String type;
        public String title;
        public String desc;

        public String getType() {
            return type;
        }
    }

    /** One audio language of the video: its name, its code (the play's language) and its vid. */
    public static class LanguageItem {
        public String lang;
        public String language;
        public String fileId;

        public String getFileId() {
            return fileId;
        }

        public String getLanguageCode() {
            return language;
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

    public List<Point> getPoints() {
        return points;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
