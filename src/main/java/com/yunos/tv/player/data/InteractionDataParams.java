package com.yunos.tv.player.data;

import com.yunos.tv.player.interaction.ScriptsRequest;

/**
 * The parameters of an interaction scripts request, cached under its video.
 */
public class InteractionDataParams extends VideoDataParams<ScriptsRequest> {

    public InteractionDataParams(ScriptsRequest request) {
        super(request);
    }

    @Override
    public String cacheKey() {
        return params == null || params.videoId == null ? "" : params.videoId;
    }

    @Override
    public String cacheKeyByVid() {
        return cacheKey();
    }
}
