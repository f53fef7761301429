package com.youku.ups.data;

import java.util.List;

/**
 * The data of a UPS answer, parsed by field name from its JSON. Each field's type tells what it
 * holds (see UpsResponse).
 */
public class UpsResponseBody {

    public String vid;
    public StreamList header;
    public List<UrlInfo> urls;
    public PlayInfo playInfo;
    public DrmInfo streamInfo;
    public ExtraInfo drmInfo;
    public SecurityInfo adInfo;
    public NetInfo security;
    public DomainList cdnInfo;
    public CkeyInfo domainInfo;
    public AdInfo2 netInfo;
    public CdnInfo liveInfo;
    public HeaderInfo dataStatus;
    public LiveInfo payInfo;
    public ResponseHeaders responseHeaders;
    /** The ads of the answer (an AdvInfo JSON), kept as JSON. */
    public com.google.gson.JsonElement ad;
    private List<WaterMarkInfo> segments;
    private List<SubtitleInfo> subtitles;
    private CookieInfo extras;

    public List<WaterMarkInfo> getSegments() {
        return segments;
    }

    public List<SubtitleInfo> getSubtitles() {
        return subtitles;
    }

    public CookieInfo getExtras() {
        return extras;
    }
}
