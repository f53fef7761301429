package com.yunos.tv.player.data;

/**
 * A request's parameters with its cache keys: the full key, and the key of the video alone (a
 * second lookup for an answer asked under other parameters).
 */
public abstract class VideoDataParams<T> implements IVideoDataParams<T> {

    protected final T params;

    public VideoDataParams(T params) {
        this.params = params;
    }

    @Override
    public T getVideoDataParams() {
        return params;
    }

    public abstract String cacheKeyByVid();

    public String generatKey() {
        return cacheKey();
    }

    public String generatKeyByVid() {
        return cacheKeyByVid();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + cacheKeyByVid() + "}";
    }
}
