package com.yunos.tv.player.data;

import io.reactivex.Observable;

/**
 * A source of ad data (remote, local or a repository over both) for requests of type T.
 */
public interface IAdData<T> {

    /** A failed ad request; its source is the error map or the Throwable it failed with. */
    public static class AdError extends Exception {
        private final Object source;

        public AdError(Object source) {
            super(String.valueOf(source), source instanceof Throwable ? (Throwable) source : null);
            this.source = source;
        }

        public Object getSource() {
            return source;
        }
    }

    /**
     * An ad answer and where it came from: 0 the memory cache, 2 the ad SDK, 3 the play service's
     * answer.
     */
    public static class AdResult<T> {
        public final T mAdDataWrapper;
        public final int dataSourceType;

        public AdResult(T adData, int dataSourceType) {
            this.mAdDataWrapper = adData;
            this.dataSourceType = dataSourceType;
        }
    }

    Observable<? extends AdResult> getAdInfo(IVideoDataParams<T> params);

    void saveAdInfo(IVideoDataParams params, AdResult adResult);

    void invalid(IVideoDataParams params);
}
