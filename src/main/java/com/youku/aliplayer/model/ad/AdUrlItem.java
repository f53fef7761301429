package com.youku.aliplayer.model.ad;

/**
 * One ad video of a list to merge: its url, resource id, length in ms and extra info.
 */
public class AdUrlItem {

    private final String url;
    private final String resId;
    private final long duration;
    private final String extraInfo;

    public AdUrlItem(String url, String resId, long duration, String extraInfo) {
        this.url = url;
        this.resId = resId;
        this.duration = duration;
        this.extraInfo = extraInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getResId() {
        return resId;
    }

    public long getDuration() {
        return duration;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
