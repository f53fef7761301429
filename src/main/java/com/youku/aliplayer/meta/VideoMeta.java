package com.youku.aliplayer.meta;

import com.youku.aliplayer.model.UpsExtraInfo;
import com.youku.ups.UpsResponse;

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

    public MetaInfo getMetaInfo() {
        return metaInfo;
    }
}
