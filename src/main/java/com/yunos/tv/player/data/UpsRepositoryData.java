package com.yunos.tv.player.data;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.calbetra.ottsdkwrapper.UpsWrapper;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.helper.ParamCheck;
import com.yunos.tv.player.log.SLog;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpiringMap;

public class UpsRepositoryData implements IVideoData<UpsParams> {
    public static final String TAG = UpsRepositoryData.class.getSimpleName();

    private static int TIME_OUT = 10;

    @NonNull
    private final IVideoData mRemoteData;

    @NonNull
    private final IVideoData mLocalData;

    @NonNull
    @VisibleForTesting
    private Map<String, VideoDataCache> mCachedVideoData;

    @Nullable
    private static volatile UpsRepositoryData INSTANCE = null;

    private boolean isNeedPreload = true;

    /**
     * whether need to reset cache
     */
    @VisibleForTesting
    boolean mCacheIsDirty = false;

    private UpsRepositoryData(@NonNull IVideoData remoteData,
                              @NonNull IVideoData localData) {
        mRemoteData = remoteData;
        mLocalData = localData;

        mCachedVideoData = ExpiringMap.builder().expiration(TIME_OUT, TimeUnit.MINUTES).build();
    }

    public static UpsRepositoryData getInstance(@NonNull IVideoData remoteData,
                                                                @NonNull IVideoData localData) {
        if (null == INSTANCE) {
            synchronized (UpsRepositoryData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpsRepositoryData(remoteData, localData);
                }
            }
        }
        return INSTANCE;
    }

    public void setNeedPreload(boolean needPreload) {
        isNeedPreload = needPreload;
    }

    @Override
    public Observable<VideoResult<YoukuVideoInfo>> getVideoInfo(@NonNull final IVideoDataParams<UpsParams> params, final boolean useMem) {
        ParamCheck.checkNotNull(params);

        String cacheKey = params.cacheKey();

        VideoDataCache cacheData = null;
        if (useMem) {
           cacheData = getVideoDataFromMemCache(cacheKey);
        }

        if (SLog.isEnable()) SLog.i(TAG, " current need mem data: " + useMem + " cache data: " + cacheData);

        Observable<VideoResult<YoukuVideoInfo>> youkuOb;
        if (cacheData != null && useMem) {
            if (SLog.isEnable()) SLog.d(TAG, "cache hit: getVideoInfo ");
            youkuOb = Observable.just(new VideoResult<YoukuVideoInfo>(cacheData.getYoukuVideoInfo(), 0));
            if (SLog.isEnable()) SLog.d(TAG, "cache hit: getVideoInfo result");
        } else {
            if (SLog.isEnable()) SLog.d(TAG, "not cache hit: getVideoInfo ");

            Observable<VideoResult<YoukuVideoInfo>> localOb = getVideoDataFromLocal(
                    params, useMem);
            Observable<VideoResult<YoukuVideoInfo>> remoteOb =
                    mRemoteData.getVideoInfo(params, useMem);

            if(CloudPlayerConfig.getInstance().isEnableByConfig("ottsdk_cache_video_method", 1,true)) {
                remoteOb = remoteOb.doOnNext(new Consumer<VideoResult<YoukuVideoInfo>>() {
                    @Override
                    public void accept(VideoResult<YoukuVideoInfo> data) throws Exception {
                        SLog.i(TAG, " doOnNext putVideoDataInMemCache");
                        UpsParams upsParams = null;
                        if (params != null) {
                            upsParams = params.getVideoDataParams();
                        }
                        if (upsParams != null && !UpsWrapper.isP2PCcode(upsParams.ccode)) { // P2P ccodes are not cached
                            mLocalData.saveVideoInfo(params, data);
                            putVideoDataInMemCache(data.videoData, params.cacheKey());
                        }
                    }
                });

            } else {
                remoteOb = remoteOb.map(getCacheSyncFunction(params));
            }

            youkuOb = Observable.concat(localOb, remoteOb).firstElement().toObservable();
        }

        return youkuOb;
    }

    private Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>> getCacheSyncFunction(@NonNull final IVideoDataParams<UpsParams> params) {
        return new Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>>() {
            @Override
            public VideoResult<YoukuVideoInfo> apply(VideoResult<YoukuVideoInfo> data) throws Exception {
                SLog.i(TAG, " getCacheSyncFunction putVideoDataInMemCache");
                UpsParams upsParams = null;
                if (params != null) {
                    upsParams = params.getVideoDataParams();
                }
                if (upsParams != null && !UpsWrapper.isP2PCcode(upsParams.ccode)) { // P2P ccodes are not cached
                    mLocalData.saveVideoInfo(params, data);
                    putVideoDataInMemCache(data.videoData, params.cacheKey());
                }
                return data;
            }
        };
    }

    private VideoDataCache getVideoDataFromMemCache(@NonNull String cacheKey) {
        VideoDataCache cacheData;
        ParamCheck.checkNotNull(cacheKey);
        if (SLog.isEnable()) SLog.i(TAG, " cachekey: " + cacheKey);
        cacheData = mCachedVideoData.get(cacheKey);
        if (cacheData != null && !cacheData.checkHit(SystemClock.elapsedRealtime())) {
            if (SLog.isEnable()) SLog.i(TAG, " remove cache data");
            mCachedVideoData.remove(cacheKey);

            cacheData = null;
        }
        return cacheData;
    }

    public YoukuVideoInfo getVideoDataFromCache(@NonNull String cacheKey) {
        VideoDataCache cacheData = getVideoDataFromMemCache(cacheKey);
        YoukuVideoInfo videoInfo = null;
        if (cacheData != null) {
            videoInfo = cacheData.getYoukuVideoInfo();
        }
        return videoInfo;
    }

    private Observable<VideoResult<YoukuVideoInfo>> getVideoDataFromLocal(
            @NonNull final IVideoDataParams<UpsParams> params,
            final boolean useMem) {

        Observable<VideoResult<YoukuVideoInfo>> measuredOb =
                mLocalData.getVideoInfo(params, useMem);

        return measuredOb
                .map(new Function<VideoResult<YoukuVideoInfo>, VideoResult<YoukuVideoInfo>>() {
                    @Override
                    public VideoResult<YoukuVideoInfo> apply(VideoResult<YoukuVideoInfo> data) throws Exception {
                        return data;
                    }
                });
    }

    private void putVideoDataInMemCache(@NonNull YoukuVideoInfo data, String cacheKey) {
        if (SLog.isEnable()) SLog.d(TAG, "yingshi_detail_video_data_preload putVideoDataInMemCache isNeedPreload : " + isNeedPreload);
        if (isNeedPreload) {
            mCachedVideoData.put(cacheKey, new VideoDataCache(data, TIME_OUT));
        }
    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType logType, UpsAtcBean atcBean) {
        if (mRemoteData != null) {
            mRemoteData.reportAtcLog(logType, atcBean);
        }
    }

    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams params, @NonNull VideoResult videoInfo) {
        ParamCheck.checkNotNull(videoInfo);
    }

    /**
     * 清除所有的本地或远端的数据缓存
     */
    @Override
    public void invalid(@NonNull IVideoDataParams params) {
        if (mCachedVideoData != null) {
            mCachedVideoData.clear();
        }

        mLocalData.invalid(params);
        mRemoteData.invalid(params);
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase upsRequestCase, UpsAtcBean atcVVBean) {
        if (mRemoteData != null) {
            mRemoteData.reportAtcVVLog(upsRequestCase, atcVVBean);
        }
    }

    @Override
    public void onEvent(ShuttleEvent event) {
        mLocalData.onEvent(event);
        mRemoteData.onEvent(event);
    }

    public static void setCacheTimeOut(int time) {
        TIME_OUT = time;
    }
}
