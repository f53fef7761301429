package com.yunos.tv.player.data;

import com.yunos.tv.player.interaction.ScriptsRequest;

public interface IVideoDataParams<T> {
    String cacheKey();
    ScriptsRequest getVideoDataParams();
}
