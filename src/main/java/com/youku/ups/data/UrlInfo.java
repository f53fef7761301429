package com.youku.ups.data;

/**
 * One stream of the video: its type (definition), language, size, codec, play and backup urls
 * and drm.
 */
public class UrlInfo {

    public String streamType;
    public int width;
    public int height;
    public long size;
    public String codec;
    public String url;
    public String backupUrl;
    public String language;
    public int millisecondsVideo;
    public String drmType;
    /** The key of a copyright-DRM stream. */
    public String drmKey;
    public StreamExt streamExt;

    /** The stream's extra: the licence url of a widevine stream. */
    public static class StreamExt {
        public String licenseUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getStreamType() {
        return streamType;
    }
}
