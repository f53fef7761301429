/*
 * Loads video playback info for one view at a time and sends the result or the failure to that
 * view. A load first tries the repository's cache when preloading is enabled. Otherwise it reuses
 * a shared in-flight request keyed by the params' cache key, or starts a new one. The observer
 * built per load checks that the returned vid matches the requested one and retries with an
 * emptied bip when it does not. It also reports stage timings, trimming them to the measured time,
 * and logs preload ATC data. Subscriptions are tracked so stop() can cancel every load and drop
 * the shared requests.
 */
package com.yunos.tv.player.media.presenter;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.youku.aliplayer.error.ups.UpsError;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.UpsResponse;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsTimeCost;
import com.youku.ups.model.UpsAtcBean;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.data.UpsRepositoryData;
import com.yunos.tv.player.data.VideoDataParams;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.helper.ParamCheck;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps exactly one bound view: each load or construction detaches the previous view's presenter
 * and attaches this one.
 */
public class UpsPresenterImpl implements IVideoAdContract.UpsPresenter {

    private static final String TAG = "UpsPresenterImpl";

    private VideoDataParams<UpsParams> mCurrVideoParams;
    private UpsRepositoryData mRepositoryData;
    private IVideoAdContract.UpsView mCurrAdDnaUpsView;
    /**
     * Only the keys matter: every Disposable seen in onSubscribe is stored with value 0, so stop()
     * can dispose all running loads.
     */
    private Map<Disposable, Integer> mCacheSubscriptionMap;
    /**
     * Shared requests keyed by cache key. A completed entry stays until stop() and replays its
     * result to later loads with the same key, while an entry that fails is removed in onError.
     */
    private Map<String, Observable<IVideoData.VideoResult<YoukuVideoInfo>>> mObservableMap;
    /**
     * Gates the repository-cache lookup in a load, is forwarded to the repository before each
     * load, and is logged as the "preloadinfo" video parameter (1 or 0).
     */
    private boolean isNeedPreload = true;
    /**
     * Read only for the debug log that prints the gap since the previous load.
     */
    private long reqLoadTimeLast = SystemClock.elapsedRealtime();
    private String mLastKey = "";
    private String mLastKeyByVid = "";

    public UpsPresenterImpl(@NonNull VideoDataParams<UpsParams> params, @NonNull UpsRepositoryData data, @NonNull IVideoAdContract.UpsView view) {
        mCurrVideoParams = ParamCheck.checkNotNull(params, "VideoDataParams could not null");
        mRepositoryData = ParamCheck.checkNotNull(data, "repositoryData could not null");
        if(mCurrAdDnaUpsView != null) {
            mCurrAdDnaUpsView.setPresenter(null);
        }
        mCurrAdDnaUpsView = ParamCheck.checkNotNull(view, "IAdDnaContract.View could not null");
        mCurrAdDnaUpsView.setPresenter(this);
        // Concurrent maps, because subscription callbacks and load calls can touch them from
        // different threads.
        mCacheSubscriptionMap = new ConcurrentHashMap<>();
        mObservableMap = new ConcurrentHashMap<>();
    }

    @Override
    public void start() {
        // Does nothing after destory(), which nulls both fields.
        if (mCurrAdDnaUpsView != null && mCurrVideoParams != null) {
            loadUpsVideoData(mCurrVideoParams, mCurrAdDnaUpsView);
        }
    }

    @Override
    public void stop() {
        if (SLog.isEnable()) SLog.d(TAG, "stop...");
        // Every tracked subscription is disposed, including ones whose observers are about to
        // retry. Clearing mObservableMap afterwards makes the next load start a fresh request
        // instead of replaying a cached one.
        for (java.util.Map.Entry<Disposable, Integer> entry : mCacheSubscriptionMap.entrySet()) {
            Disposable subscription = entry.getKey();
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
        mCacheSubscriptionMap.clear();
        mObservableMap.clear();
    }

    @Override
    public void destory() {
        // After this, start() and invalidVideoData() become no-ops because the params and view are
        // null.
        stop();
        mCurrVideoParams = null;
        mCurrAdDnaUpsView = null;
    }

    @Override
    public void loadUpsVideoData(@NonNull VideoDataParams<UpsParams> params, @NonNull IVideoAdContract.UpsView view) {
        loadUpsVideoData(params, view, false);
    }

    @Override
    public void loadUpsVideoData(@NonNull VideoDataParams<UpsParams> params, @NonNull IVideoAdContract.UpsView view, boolean isPreload) {
      // The retry budget comes from the cloud config key "load_ups_retry_count", with a default of
      // 2. It is decremented on each vid-mismatch retry.
      loadUpsVideoData(params, view, isPreload, CloudPlayerConfig.getInstance().getConfigIntValue("load_ups_retry_count", 2));
    }

  private void loadUpsVideoData(@NonNull final VideoDataParams<UpsParams> params, @NonNull final IVideoAdContract.UpsView view, boolean isPreload, final int upsCount) {
    // A load counts as a preload if either the caller asks for it or the view reports itself as a
    // preload view.
    final boolean finalPreload = isPreload | (view == null ? false : view.isPreload());
    if(OTTPlayer.getInstance().isDebug()){
      SLog.d(TAG, "loadUpsVideoData path = " + params.toString());
      if(SLog.isEnable() && OTTPlayer.getInstance().isYingshiConfig()) SLog.d(TAG, "<==========debugStackTrace========> loadUpsVideoData path = " + SLog.getStackTraceString(new Exception()));
    }
    if(SLog.isEnable()){
      SLog.d(TAG,"loadUpsVideoData try=" + upsCount + " space time = "+ (SystemClock.elapsedRealtime() - reqLoadTimeLast) +
          " preload : " + finalPreload + " update : " + (!(view == null) && view.isNeedUpdate()));
    }
    // Updated after the log so the logged gap covers the time since the previous call.
    reqLoadTimeLast = SystemClock.elapsedRealtime();
    ParamCheck.checkNotNull(params, "load data params is not null");
    ParamCheck.checkNotNull(view, "load data view is not null");
    mCurrVideoParams = params;
    final String cacheKey = mCurrVideoParams != null ? mCurrVideoParams.cacheKey() : "";
    final String cacheKeyByVid = mCurrVideoParams != null ? mCurrVideoParams.cacheKeyByVid() : "";
    mLastKey = cacheKey;
    mLastKeyByVid = cacheKeyByVid;
    // Detaches the old view before binding the new one, so a replaced view no longer points at
    // this presenter.
    if(mCurrAdDnaUpsView != null) {
      mCurrAdDnaUpsView.setPresenter(null);
    }
    mCurrAdDnaUpsView = view;
    mCurrAdDnaUpsView.setPresenter(UpsPresenterImpl.this);
    Observer<IVideoData.VideoResult<YoukuVideoInfo>> videoObserver =
        new Observer<IVideoData.VideoResult<YoukuVideoInfo>>() {
          // Start time for realCost in onNext. It is captured when the observer is built, so a
          // cache hit delivered synchronously measures almost zero.
          long startLoadTimeLast = SystemClock.elapsedRealtime();
          // Set by onComplete. The cache-hit path calls onNext then onComplete before this same
          // observer may be subscribed to the network observable, so later network onNext/onError
          // bodies are skipped for the view.
          boolean isCompleted = false;
          @Override
          public void onComplete() {
            isCompleted = true;
            if(SLog.isEnable()) SLog.d(TAG, "cache hit: onCompleted");
          }

          @Override
          public void onError(Throwable throwable) {
            if(SLog.isEnable())SLog.d(TAG, "cache hit: onError call");
            // RxJava's cache() replays a terminal error to every later subscriber, so the failed
            // shared request is dropped to let the next load with this key request again.
            mObservableMap.remove(cacheKey);
            if (!isCompleted) {
              if (throwable instanceof IVideoData.VideoError) {
                IVideoData.VideoError error = (IVideoData.VideoError) throwable;
                Object data = error.getSource();
                if (data instanceof UpsError) {
                  UpsError result = (UpsError) data;
                  try {
                    com.youku.aliplayer.meta.VideoMeta info = result.videoMeta;
                    UpsParams videoParams = params != null ? params.getVideoDataParams() : null;
                    String localBip = videoParams != null ? videoParams.bip : null;
                    // The vid check runs only with a non-empty bip. A retry empties bip on the
                    // same params object, so the retried request skips this check and its errors
                    // go straight to the view.
                    if (!TextUtils.isEmpty(localBip)) {
                      if( result.errorCode == 200028109 || result.errorCode == 200028110 ){
                        SLog.e(TAG,"ups server limited");
                      }
                      String paramVid = videoParams != null ? videoParams.vid : null;
                      if (!TextUtils.isEmpty(paramVid)) {
                        if (info != null) {
                          UpsResponse response = info.getUpsResponse();
                          if (response != null && response.getHeader() != null) {
                            String vid = response.getHeader().vid;
                            SLog.e(TAG, "onError onUpsError vid : " + vid + " paramVid : " + paramVid);
                            if (!paramVid.equals(vid)) {
                              // vid differs from the requested one, retry while attempts remain
                              if (!TextUtils.isEmpty(videoParams.vid) && upsCount > 0) {
                                // stop() disposes this and every other tracked subscription and
                                // empties the shared-request map, so the reload below creates a
                                // new request.
                                stop();
                                videoParams.bip = "";
                                loadUpsVideoData(params, view, finalPreload, upsCount - 1);
                                return;
                              }

                              // no retries left
                              onError(new NullPointerException("vid is null"));

                              return;
                            }
                          }
                        }
                      }
                    }
                  } catch (Throwable e) {
                    // Failures while inspecting the error are only logged; handling falls through
                    // and still reports the original throwable to the view.
                    if(SLog.isEnable()) SLog.w(TAG, " handle onUpsFailed exception ", e);
                  }
                }
              }
              // The preload metric is written only for views that are not preload views.
              if(view != null && !view.isPreload()){
                VpmLogManager.getInstance().putVideoParam("preloadinfo", isNeedPreload ? 1 : 0);
              }
              if(SLog.isEnable())SLog.d(TAG, "cache hit: onError result = " + SLog.getStackTraceString(throwable));
              if(view != null) {
                view.onUpsFail(throwable);
              }
            }
          }

          @Override
          public void onSubscribe(Disposable d)
          {
            if(d != null) {
              // 保存到缓存中.
              mCacheSubscriptionMap.put(d, 0);
              if(SLog.isEnable())SLog.d(TAG, "cache hit: put");
            }
          }

          @Override
          public void onNext(IVideoData.VideoResult<YoukuVideoInfo> result)
          {
            if(SLog.isEnable()) SLog.d(TAG, "cache hit: onNext call");
            // Ignored once onComplete has run, so a view that was already served from cache is not
            // given a second result.
            if (!isCompleted) {
              // Vid validation applies only to non-preload views with a non-empty bip. A non-empty
              // bip also guarantees videoParams is non-null for the retry branches below.
              if(view != null && !view.isPreload()) {
                UpsParams videoParams = params != null ? params.getVideoDataParams() : null;
                String localBip = videoParams != null ? videoParams.bip : null;
                if (!TextUtils.isEmpty(localBip)) {
                  YoukuVideoInfo videoInfo = result != null ? result.videoData : null;
                  com.youku.aliplayer.meta.VideoMeta info = videoInfo != null ? videoInfo.getVideoMeta() : null;
                  if (info != null && info.getUpsResponse() != null) {
                    String paramVid = videoParams != null ? videoParams.vid : null;
                    if (!TextUtils.isEmpty(paramVid)) {
                      UpsResponse response = info.getUpsResponse();
                      if (response != null && response.getHeader() != null) {
                        String vid = response.getHeader().vid;
                        SLog.e(TAG, "onNext onUpsOk vid : " + vid + " paramVid : " + paramVid);
                        if (!paramVid.equals(vid)) {
                          // vid differs from the requested one, retry while attempts remain
                          if (!TextUtils.isEmpty(videoParams.vid) && upsCount > 0) {
                            stop();
                            videoParams.bip = "";
                            loadUpsVideoData(params, view, finalPreload, upsCount - 1);
                            return;
                          }

                          // no retries left
                          onError(new NullPointerException("vid is null"));

                          return;
                        }
                      }
                    }
                  } else {
                    // no ups response, retry while attempts remain
                    if (!TextUtils.isEmpty(videoParams.vid) && upsCount > 0) {
                      stop();
                      videoParams.bip = "";
                      loadUpsVideoData(params, view, finalPreload, upsCount - 1);
                      return;
                    }

                    onError(new NullPointerException("vid is null"));

                    return;
                  }
                }
                VpmLogManager.getInstance().putVideoParam("preloadinfo", isNeedPreload ? 1 : 0);
              }

              com.youku.aliplayer.meta.VideoMeta videoMeta = null;
              if (result != null && result.videoData != null) {
                videoMeta = null;
                try {
                  videoMeta = result.videoData.getVideoMeta();
                  // Wall-clock time from observer creation to delivery, compared below with the
                  // server-reported stage sum.
                  long realCost = SystemClock.elapsedRealtime() - startLoadTimeLast;
                  UpsTimeCost upsTimeCost = videoMeta != null && videoMeta.getUpsResponse() != null ? videoMeta.getUpsResponse()
                      .getTimeCost() : null;
                  long timecost = upsTimeCost != null ? upsTimeCost.dnsTime
                      + upsTimeCost.connectTime
                      + upsTimeCost.requestTime
                      + upsTimeCost.otherTime
                      : 0;
                  if (SLog.isEnable()) SLog.d(TAG, "cache hit: realCost=" + realCost + " totalCost = " + timecost);
                  if (upsTimeCost != null) {
                    // Builds a space-separated list in the order dns, connect, request, other. For
                    // example, 10, 20, 30 and 5 give "10 20 30 5".
                    String dnsCost = upsTimeCost.dnsTime + " ";
                    String connectCost = dnsCost + upsTimeCost.connectTime + " ";
                    String reqCost = connectCost + upsTimeCost.requestTime + " ";
                    String othredCost = reqCost + upsTimeCost.otherTime;
                    PlayStageTools.onUpsCosts(realCost, othredCost);
                  }

                  if (CloudPlayerConfig.getInstance().isUpsCostTimeEnabled()
                      && upsTimeCost != null) {
                    // When the reported stages add up to more than realCost, they are trimmed in
                    // the order other, connect, dns, request until they fit. For example, with
                    // realCost=50, other=10, connect=30, dns=20 and request=40: the margin goes
                    // 50→40→10, then dns becomes 10 and request becomes 0, for a total of 50.
                    if (timecost > realCost) {
                      // clamp the reported stage costs to the measured time
                      long margin = realCost;
                      if (margin > upsTimeCost.otherTime) {
                        margin -= upsTimeCost.otherTime;
                      } else {
                        // If other alone already reaches realCost, it takes the whole time and
                        // every later stage is set to zero.
                        upsTimeCost.otherTime = realCost;
                        margin = 0;
                      }

                      if (margin > upsTimeCost.connectTime) {
                        margin -= upsTimeCost.connectTime;
                      } else {
                        upsTimeCost.connectTime = margin;
                        margin = 0;
                      }

                      if (margin > upsTimeCost.dnsTime) {
                        margin -= upsTimeCost.dnsTime;
                      } else {
                        upsTimeCost.dnsTime = margin;
                        margin = 0;
                      }

                      if (margin > upsTimeCost.requestTime) {
                        margin -= upsTimeCost.requestTime;
                      } else {
                        upsTimeCost.requestTime = margin;
                      }
                    }
                  }
                } catch (Exception e) {

                }
              }

              if (view != null) {
                try {
                  // Exceptions from the view are caught so the preload ATC report below still
                  // runs.
                  view.onUpsOk(result);
                } catch (Throwable throwable) {
                  throwable.printStackTrace();
                }

                if (view.isPreload() && videoMeta != null) {
                  // Cache hits are built with dataSourceType 0 in the cache-hit path below, which
                  // is how they are told apart here.
                  if (result.dataSourceType != 0) {
                    UpsResponse upsResponse = videoMeta != null ? videoMeta.getUpsResponse() : null;
                    if (upsResponse != null) {
                      UpsAtcBean atcBean = upsResponse.getAtcBean();
                      if (atcBean != null) {
                        // only results not served from the cache are reported
                        mRepositoryData.reportAtcVVLog(UpsRequestCase.PRELOAD, atcBean);
                      }
                    }
                  }
                }
              }
            }
          }
        };
    // The repository is told the current preload flag before any cache lookup or request.
    mRepositoryData.setNeedPreload(isNeedPreload);
    if(SLog.isEnable()){
      SLog.d(TAG,"yingshi_detail_video_data_preload isNeedPreload : " + isNeedPreload + " preload : " + finalPreload);
    }
    YoukuVideoInfo videoInfo = null;
    // Looked up before the cache check because whether an in-flight request exists decides if a
    // cached result may be used.
    Observable<IVideoData.VideoResult<YoukuVideoInfo>> observable = mObservableMap.get(cacheKey);
    if (isNeedPreload) {
      // Falls back to the vid-only key when the full key has no cached entry.
      videoInfo = mRepositoryData.getVideoDataFromCache(cacheKey);
      if (videoInfo == null && !TextUtils.isEmpty(cacheKeyByVid)) {
        videoInfo = mRepositoryData.getVideoDataFromCache(cacheKeyByVid);
      }
      if(SLog.isEnable()) SLog.i(TAG, " video data: " + videoInfo);
      if (videoInfo != null && (observable == null || CloudPlayerConfig.getInstance().isEnableByConfig("ottsdk_cache_video_main", 0, true))) {
        // Serves the cached info synchronously with dataSourceType 0. The load ends here unless
        // the view asks for an update, in which case it continues to a request whose results this
        // completed observer will ignore.
        videoObserver.onNext(new IVideoData.VideoResult<YoukuVideoInfo>(videoInfo, 0));
        videoObserver.onComplete();
        if (view != null && !view.isNeedUpdate()) {
          return;
        }
      }
    }
    if(SLog.isEnable()) SLog.d(TAG, "cache hit: new Observer cachekey = " + cacheKey + " cacheKeyByVid = " + cacheKeyByVid + " params : " + (mCurrVideoParams == null ? "null" : mCurrVideoParams.toString()) + " videoInfo : " + videoInfo);
    // An in-flight request stored under the vid-only key is shared when none exists under the full
    // key.
    if (observable == null && !TextUtils.isEmpty(cacheKeyByVid)) {
      observable = mObservableMap.get(cacheKeyByVid);
    }
    if (observable == null) {
      observable = getObservableFromParams(mCurrVideoParams, !finalPreload);
      // New requests are stored only under the full cache key, so only that key finds them through
      // the first lookup.
      mObservableMap.put(cacheKey, observable);
      if(SLog.isEnable()) SLog.d(TAG, "cache hit: loadUpsVideoData");
      observable.subscribe(videoObserver);
      if(SLog.isEnable()) SLog.d(TAG, "cache hit: not : subscribe");
    } else {
      // The shared observable is built with cache(), so this late subscriber gets the stored
      // result or joins the running request.
      observable.subscribe(videoObserver);
    }
  }

    private Observable<IVideoData.VideoResult<YoukuVideoInfo>> getObservableFromParams(@NonNull VideoDataParams<UpsParams> params, boolean isPreload) {
        // Runs the repository call on the IO scheduler, delivers on the Android main thread, and
        // uses cache() so one upstream request serves and replays to every subscriber.
        Observable<IVideoData.VideoResult<YoukuVideoInfo>> videoObservable = mRepositoryData.getVideoInfo(params, isPreload).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).cache();
        if(SLog.isEnable()) SLog.d(TAG, "cache hit: getObservableFromParams");
        return videoObservable;
    }

    @Override
    public void reportAtcLog(AtcLogType atcLogType, UpsAtcBean atcBean) {
        if (mRepositoryData != null) {
            mRepositoryData.reportAtcLog(atcLogType, atcBean);
        }
    }

    /**
     * Drops the repository's entry for the current params and asks the m3u8 proxy to cancel its
     * preloads.
     */
    @Override
    public void invalidVideoData() {
        clearRepositoryData();
        clearShuttleM3u8Data();
    }

    private void clearRepositoryData() {
        // Does nothing after destory(), because the current params are then null.
        if(mCurrVideoParams != null && mRepositoryData != null) {
            mRepositoryData.invalid(mCurrVideoParams);
        }
    }

    private void clearShuttleM3u8Data() {
        try {
            ArrayList<String> list = new ArrayList<>();
            list.add("clear=m3u8");
            // Any exception from the proxy client is printed and not rethrown, so the repository
            // invalidation above still stands.
            PlayerProxyClient.getPlayerProxyClient().cancelPreload(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  public void setNeedPreload(final boolean needPreload) {
    // Takes effect on the next load: it gates the cache lookup and is forwarded to the repository
    // there.
    isNeedPreload = needPreload;
  }

  @Override
  public void onEvent(ShuttleEvent event) {
    // Events are forwarded unchanged to the repository.
    if(mRepositoryData != null) {
      mRepositoryData.onEvent(event);
    }
  }
}
