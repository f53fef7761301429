package com.yunos.tv.player.data;

import com.youku.ups.model.UpsParams;
import com.yunos.tv.common.text.KeyBuilder;

/**
 * The parameters of one play service request. An answer is cached under the video, the show,
 * the client code, the user's tokens and what the play asks for (ads, H.265, definition, channel).
 */
public class UpsDataParams extends VideoDataParams<UpsParams> {

    public UpsDataParams(UpsParams params) {
        super(params);
    }

    @Override
    public String cacheKey() {
        if (params == null) {
            return "";
        }
        return KeyBuilder.create().append(params.vid).append(params.showId).append(params.ccode)
                .append(params.ptoken).append(params.stoken).append(params.atoken)
                .append(params.clientId).append(params.needAd).append(params.h265)
                .append(params.playType).append(params.channelId).toString();
    }

    @Override
    public String cacheKeyByVid() {
        return params == null || params.vid == null ? "" : params.vid;
    }
}
