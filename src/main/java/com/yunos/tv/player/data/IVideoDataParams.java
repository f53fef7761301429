package com.yunos.tv.player.data;

/**
 * The parameters of one video data request: the request itself and the key its answer is cached
 * under.
 */
public interface IVideoDataParams<T> {
    String cacheKey();

    T getVideoDataParams();
}
