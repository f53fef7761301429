package com.youku.aliplayer.meta;

import com.youku.aliplayer.model.UpsExtraInfo;
import com.youku.ups.UpsResponse;
import com.youku.ups.data.UrlInfo;

/**
 * A video as the UPS answered it: the answer, and the meta info (water marks) taken from it.
 */
public class VideoMeta implements UpsExtraInfo {

    private final UpsResponse upsResponse;
    private final MetaInfo metaInfo;

    public VideoMeta(UpsResponse upsResponse) {
        this.upsResponse = upsResponse;
        this.metaInfo = new MetaInfo(upsResponse == null ? null : upsResponse.getSegments());
    }

    @Override
    public UpsResponse getUpsResponse() {
        return upsResponse;
    }

    /**
     * The key of the DRM stream of the given stream type in the given language, or null when the
     * answer has no such stream.
     */
    public String getDrmKey(String streamType, String language) {
        if (upsResponse == null || upsResponse.getUrls() == null || streamType == null) {
            return null;
        }
        for (UrlInfo info : upsResponse.getUrls()) {
            if (streamType.equals(info.getStreamType())
                    && (language == null || language.equals(info.getLanguage()))) {
                return info.drmKey;
            }
        }
        return null;
    }

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }
}
