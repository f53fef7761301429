package com.yunos.tv.player.data;

import android.os.SystemClock;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.entity.YoukuVideoInfo;

import io.reactivex.Observable;

/**
 * A source of video data (remote, local or a repository over both) for requests of type T.
 */
public interface IVideoData<T> {

    /** A failed request; its source is what the SDK failed with (an exception or error). */
    public static class VideoError extends Exception {
        private final Object source;

        public VideoError(String message, Object source) {
            super(message, source instanceof Throwable ? (Throwable) source : null);
            this.source = source;
        }

        public Object getSource() {
            return source;
        }
    }

    /**
     * An answer and where it came from: 0 the memory cache, 2 the channel cache, 1 the network
     * (-1 an answer built from an error).
     */
    public static class VideoResult<T> {
        public final T videoData;
        public final int dataSourceType;

        public VideoResult(T videoData, int dataSourceType) {
            this.videoData = videoData;
            this.dataSourceType = dataSourceType;
        }
    }

    /** An answer kept in memory for a number of minutes. */
    public static class VideoDataCache {
        private final YoukuVideoInfo videoInfo;
        private final long expireAt;

        public VideoDataCache(YoukuVideoInfo videoInfo, int minutes) {
            this.videoInfo = videoInfo;
            this.expireAt = SystemClock.elapsedRealtime() + minutes * 60000L;
        }

        public YoukuVideoInfo getYoukuVideoInfo() {
            return videoInfo;
        }

        /** Whether the answer is still good at the given elapsed time. */
        public boolean checkHit(long elapsedRealtime) {
            return videoInfo != null && elapsedRealtime < expireAt;
        }
    }

    /**
     * The answer as a stream of one VideoResult; each source gives its own answer type (the
     * play service's video info, an interaction script), so the stream's type is the source's.
     */
    Observable getVideoInfo(IVideoDataParams<T> params, boolean useMem);

    void saveVideoInfo(IVideoDataParams<T> params, VideoResult<YoukuVideoInfo> videoResult);

    void invalid(IVideoDataParams<T> params);

    void onEvent(ShuttleEvent event);

    void reportAtcLog(AtcLogType logType, UpsAtcBean atcBean);

    void reportAtcVVLog(UpsRequestCase upsRequestCase, UpsAtcBean atcVVBean);
}
