/*
 * Serves ad info for videos through one shared presenter that loads data from AdRepositoryData
 * with RxJava. Each load becomes a cached observable, kept per params cache key, that runs on the
 * io scheduler and delivers on the main thread, so requests for the same key share one load.
 * getAdInfo swaps in the caller's params and view, resets subscriptions and invalidates the old
 * repository data when the key changes, and serves straight from the repository cache while
 * preloading is enabled. Its observer forwards results to the requesting view and records VPM
 * metrics, treating preload views differently. stop disposes tracked subscriptions and drops
 * cached observables; destory also invalidates data and releases the view.
 */
package com.yunos.tv.player.media.presenter;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.data.AdDataParams;
import com.yunos.tv.player.data.AdLocalData;
import com.yunos.tv.player.data.AdRemoteData;
import com.yunos.tv.player.data.AdRepositoryData;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.helper.ParamCheck;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdPresenterImpl implements IVideoAdContract.AdvertPresenter {

    private static final String TAG = "AdPresenterImpl";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdPresenterImpl INSTANCE = null;

    private AdRepositoryData mRepositoryData;
    /**
     * Maps a cache key to a shared, cached observable; an entry is removed when its load errors,
     * or when stop clears the map.
     */
    private Map<String, Observable<IAdData.AdResult<AdInfoWrapper>>> mObservableMap;
    /**
     * Used as a concurrent set of live subscriptions for stop to dispose; the stored value is
     * always 0.
     */
    private Map<Disposable, Integer> mCacheSubscriptionMap;
    private IVideoAdContract.AdView mCurrAdView;

    private IVideoDataParams<JSONObject> mCurrAdParams;
    /**
     * Defaults to true; it enables the repository-cache shortcut in getAdInfo and sets the VPM
     * "preloadinfo" value to 2 instead of 0.
     */
    private boolean isNeedPreload = true;

    private AdPresenterImpl(@NonNull AdRepositoryData respository, @NonNull IVideoAdContract.AdView adView) {
        mRepositoryData = ParamCheck.checkNotNull(respository, "repositoryData could not null");
        if (mCurrAdView != null) {
            mCurrAdView.setPresenter(null);
        }
        mCurrAdView = ParamCheck.checkNotNull(adView, "IAdDnaContract.View could not null");
        mCurrAdView.setPresenter(this);
        mCacheSubscriptionMap = new ConcurrentHashMap<>();
        mObservableMap = new ConcurrentHashMap<>();
    }

    /**
     * The default view only logs results and reports isPreload false; the first getAdInfo call
     * replaces it with the caller's view.
     */
    public static AdPresenterImpl getInstance() {
        if (INSTANCE == null) {
            synchronized (AdPresenterImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdPresenterImpl(AdRepositoryData.getInstance(AdRemoteData.getInstance(), AdLocalData.getInstance()),
                            new IVideoAdContract.AdView() {
                                @Override
                                public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {

                                }

                                @Override
                                public void onSuccess(IAdData.AdResult<AdInfoWrapper> adResult) throws IOException {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "onSuccess() called with: adResult = ["
                                                + (adResult == null ? "null" : adResult) + "]");
                                    }
                                }

                                @Override
                                public void onFail(Throwable error) {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "onFail() called with: error = ["
                                                + (error == null ? "null" : error) + "]");
                                    }
                                }

                                @Override
                                public boolean isPreload() {
                                    return false;
                                }
                            });
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "stop...");
        }
        // After disposal both maps are cleared, so the next request for any key starts a new load
        // rather than reusing a cached observable.
        for (Map.Entry<Disposable, Integer> entry : mCacheSubscriptionMap.entrySet()) {
            final Disposable sub = entry.getKey();
            if (sub != null && !sub.isDisposed()) {
                sub.dispose();
            }
        }
        mCacheSubscriptionMap.clear();
        mObservableMap.clear();
    }

    @Override
    public void destory() {
        // stop runs first, and invalidAdData still needs mCurrAdParams, so params and view are
        // cleared only afterwards.
        stop();
        invalidAdData();
        mCurrAdParams = null;
        mCurrAdView = null;
    }

    /**
     * Kept only to log the interval between successive getAdInfo calls.
     */
    private long reqLoadTimeLast = SystemClock.elapsedRealtime();
    private String mLastKey = null;
    @Override
    public void getAdInfo(IVideoDataParams<JSONObject> params, final IVideoAdContract.AdView adView) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "getAdInfo space time = "+(SystemClock.elapsedRealtime() - reqLoadTimeLast));
        }
        reqLoadTimeLast = SystemClock.elapsedRealtime();
        ParamCheck.checkNotNull(params, "getAdInfo data params is not null");
        ParamCheck.checkNotNull(adView, "getAdInfo data view is not null");
        // The outgoing params are kept so their repository data can be invalidated if the cache
        // key changes below.
        final IVideoDataParams<JSONObject> prevParams = mCurrAdParams;
        mCurrAdParams = params;
        // The old view is detached before the new one is attached, so only the latest caller holds
        // this presenter.
        if (mCurrAdView != null) {
            mCurrAdView.setPresenter(null);
        }
        mCurrAdView = adView;
        mCurrAdView.setPresenter(this);

        // 预加载不应该计算在内
        if (adView != null && !adView.isPreload()) {
            VpmLogManager.getInstance().onVideoUrlRequest(true);
        }

        String mPsid = "";
        if (params instanceof AdDataParams) {
            AdDataParams mAdParams = (AdDataParams) params;
            mPsid = mAdParams.getPsid();
        }
        final String psid = mPsid;
        // The observer captures this call's adView and psid, so results still reach this view even
        // if a later call replaces mCurrAdView.
        final Observer<IAdData.AdResult<AdInfoWrapper>> observer = new Observer<IAdData.AdResult<AdInfoWrapper>>() {
            long startLoadTimeLast = SystemClock.elapsedRealtime();
            @Override
            public void onSubscribe(Disposable d) {
                if (d != null) {
                    // Tracked so that stop can dispose it.
                    mCacheSubscriptionMap.put(d, 0);
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "cache hit: put");
                    }
                }
            }

            @Override
            public void onNext(IAdData.AdResult<AdInfoWrapper> result) {
                long realCost = SystemClock.elapsedRealtime() - startLoadTimeLast;
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getAdInfo realCost = "+realCost);
                }

                if (adView != null) {
                    try {
                        // 预加载不应该计算在内
                        if (!adView.isPreload()) {
                            VpmLogManager.getInstance().onVideoUrlReceive(true);
                        }
                        // Exceptions from the view are caught so the VPM reporting below still
                        // runs.
                        adView.onSuccess(result);
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }
                }

                if (adView != null && !adView.isPreload()) {
                    VpmLogManager.getInstance().putVideoParam("preloadinfo", isNeedPreload ? 2 : 0);
                    // dataSourceType 0, the value the cache branch below passes, records
                    // ad_pre_use "1"; any other value records "0".
                    if (result.dataSourceType == 0) {
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "1");
                    } else {
                        VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "0");
                    }
                } else if (adView != null && adView.isPreload()){
                    // Preload scene mode for the psid: 3 when the result has no ads, 1 when it has
                    // ads, and 0 when there is no wrapper; onError also sets 0.
                    if (result.mAdDataWrapper != null) {
                        if (result.mAdDataWrapper.getAdCount() <= 0) {
                            VpmLogManager.getInstance().setPlaySceneMode(psid, 3);
                        } else {
                            VpmLogManager.getInstance().setPlaySceneMode(psid, 1);
                        }
                    } else {
                        VpmLogManager.getInstance().setPlaySceneMode(psid, 0);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getAdInfo cache hit: onError result = " + SLog.getStackTraceString(e));
                }
                if (adView != null) {
                    // 预加载不应该计算在内
                    if (!adView.isPreload()) {
                        VpmLogManager.getInstance().onVideoUrlReceive(true);
                    }

                    adView.onFail(e);
                }
                if (adView != null && !adView.isPreload()) {
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_use", "-1");
                    VpmLogManager.getInstance().putVideoParam("preloadinfo", isNeedPreload ? 2 : 0);
                } else if (adView != null && adView.isPreload()){
                    VpmLogManager.getInstance().setPlaySceneMode(psid, 0);
                }
            }

            @Override
            public void onComplete() {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "cache hit: onCompleted");
                }
            }
        };

        // A changed key disposes all subscriptions and invalidates the repository data for the
        // previous params. A null key never triggers this reset.
        String key = mCurrAdParams.cacheKey();
        // On the first call mLastKey is null, so any non-null key runs stop, while prevParams is
        // still null and nothing is invalidated.
        if (key != null && !key.equals(mLastKey)) {
            stop();
            if (prevParams != null) {
                mRepositoryData.invalid(prevParams);
            }
        }
        mLastKey = key;
        mRepositoryData.setNeedPreload(isNeedPreload);
        if (SLog.isEnable()) {
            SLog.d(TAG, "yingshi_detail_ad_data_preload isNeedPreload : " + isNeedPreload);
        }
        if (isNeedPreload) {
            // A cache hit is delivered synchronously on the calling thread; no subscription is
            // tracked and the observable map is left unchanged.
            final AdInfoWrapper adInfoWrapper = mRepositoryData.getAdDataFromCache(key);
            if (adInfoWrapper != null) {
                observer.onNext(new IAdData.AdResult<AdInfoWrapper>(adInfoWrapper, 0));
                observer.onComplete();
                return;
            }
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "cache hit: new Observer key = " + key + " value = " + mCurrAdParams.getVideoDataParams());
        }

        Observable<IAdData.AdResult<AdInfoWrapper>> observable = mObservableMap.get(key);
        if (observable == null) {
            // The observable is stored before subscribing, so later requests for the same key
            // reuse it instead of starting another load.
            observable = getObservableFromParams(mCurrAdParams);
            mObservableMap.put(key, observable);
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: loadAdVideoData");
            }
            observable.subscribe(observer);
            if (SLog.isEnable()) {
                SLog.d(TAG, "cache hit: not : subscribe");
            }
            // Reports the number of tracked subscriptions as ad_pre_condition.
            VpmLogManager.getInstance().updatePreloadPlaySceneValue(mPsid, "ad_pre_condition", String.valueOf(mCacheSubscriptionMap.size()));
        } else {
            // A preload view does not subscribe to an existing observable; a non-preload view
            // does, and cache() replays the result without a new repository call.
            if (adView.isPreload()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "preload hit: not subscribe");
                }
            } else {
                observable.subscribe(observer);
                if (SLog.isEnable()) {
                    SLog.d(TAG, "cache hit: subscribe");
                }
            }
        }
    }

    private Observable<IAdData.AdResult<AdInfoWrapper>> getObservableFromParams(@NonNull IVideoDataParams<JSONObject> params) {
        final String key = params.cacheKey();
        Observable<IAdData.AdResult<AdInfoWrapper>> observable = mRepositoryData.getAdInfo(params)
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Dropping the key on error means the next request for it builds a fresh
                        // observable instead of replaying the failure.
                        mObservableMap.remove(key);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .cache();
        if (SLog.isEnable()) {
            SLog.d(TAG, "cache hit: getObservableFromParams");
        }
        return observable;
    }

    @Override
    public void invalidAdData() {
        if (mCurrAdParams == null) {
        }
        mRepositoryData.invalid(mCurrAdParams);
    }

    public void setNeedPreload(boolean needPreload) {
        // Takes effect on the next getAdInfo call, which also passes it on to the repository.
        isNeedPreload = needPreload;
    }
}
