package com.youku.ups.data;

import java.util.List;

/**
 * The related videos of the answer.
 */
public class ExtraInfo {

    public List<Video> videoList;

    public static class Video {
        public String vid;

        public String getVid() {
            return vid;
        }
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
