/*
 * Loads interaction scripts through a repository as RxJava observables and delivers each result to
 * the view of the latest call. Each request observable is cached by the parameters' cache key and
 * built with cache(), so a second load for the same key replays the stored result instead of
 * fetching again. Subscriptions are tracked until they finish so that stop can dispose them. A
 * load with a new key first disposes everything, empties the observable cache and invalidates the
 * repository entry. The singleton starts with a view that only logs.
 */
package com.yunos.tv.player.media.presenter;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.helper.ParamCheck;
import com.yunos.tv.player.interaction.InteractionVideoData;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.ScriptsRequest;
import com.yunos.tv.player.log.SLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InteractionImpl implements IVideoAdContract.InteractionPresenter {
	private static final String TAG = "InteractionImpl";
	/**
	 * Lazily created through double-checked locking; volatile keeps other threads from seeing a
	 * half-built instance.
	 */
	private static volatile InteractionImpl INSTANCE;
	private IVideoDataParams<ScriptsRequest> mCurrAdParams;
	private InteractionVideoData mRepositoryData;
	private IVideoAdContract.InteractionView mCurrAdView;
	/**
	 * Shared request observables by cache key; stop empties it, so after stop the next load for
	 * any key builds a new request.
	 */
	private Map<String, Observable<IVideoData.VideoResult<MTopInteractionInfo>>> mObservableMap;
	/**
	 * Live subscriptions, added in onSubscribe and removed on completion or error; only the keys
	 * matter, as the value is always 0.
	 */
	private Map<Disposable, Integer> mCacheSubscriptionMap;
	/**
	 * Time of the previous load call, used only to log the gap between calls.
	 */
	private long reqLoadTimeLast = SystemClock.elapsedRealtime();
	/**
	 * Key of the previous load; a different non-null key triggers the full reset in
	 * loadInteractionData.
	 */
	private String mLastKey = null;
	public static InteractionImpl getInstance() {
		if (INSTANCE == null) {
			synchronized (InteractionImpl.class) {
				if (INSTANCE == null) {
					INSTANCE = new InteractionImpl(InteractionVideoData.getInstance(), new IVideoAdContract.InteractionView() {
						@Override
						public void onInteractionOk(IVideoData.VideoResult<MTopInteractionInfo> adResult) {
							if (SLog.isEnable()) {
								SLog.d(TAG, "onSuccess() called with: adResult = [" + ((adResult == null) ? "null" : adResult) + "]");
							}
						}

						@Override
						public void onInteractionFail(Throwable t) {
							if (SLog.isEnable()) {
								SLog.d(TAG, "onFail() called with: error = [" + ((t == null) ? "null" : t) + "]");
							}
						}

						@Override
						public boolean isPreload() {
							return false;
						}

						@Override
						public void setPresenter(IVideoAdContract.InteractionPresenter presenter) {

						}
					});
				}
			}
		}
		return INSTANCE;
	}

	private InteractionImpl(@NonNull InteractionVideoData remoteData, @NonNull IVideoAdContract.InteractionView adView) {
		mRepositoryData = ParamCheck.requireNonNull(remoteData, "remoteData could not null");
		if (mCurrAdView != null) {
			mCurrAdView.setPresenter(null);
		}
		mCurrAdView = ParamCheck.requireNonNull(adView, "IAdDnaContract.View could not null");
		mCurrAdView.setPresenter(this);
		this.mCacheSubscriptionMap = new ConcurrentHashMap<>();
		this.mObservableMap = new ConcurrentHashMap<>();
	}

	@Override
	public void start() {

	}

	@Override
	public void stop() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "stop...");
		}
		// Disposes every tracked subscription that is still active, then drops both maps.
		Iterator<Map.Entry<Disposable, Integer>> iterator = mCacheSubscriptionMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Disposable, Integer> item = iterator.next();
			Disposable disposable = item.getKey();
			if (disposable != null && !disposable.isDisposed()) {
				disposable.dispose();
			}
		}
		mCacheSubscriptionMap.clear();
		mObservableMap.clear();
	}

	@Override
	public void destory() {
		// Subscriptions are disposed before the repository data for the current params is
		// invalidated, and params are cleared last because invalidation reads them.
		stop();
		invalidInteractionData();
		mCurrAdParams = null;
		mCurrAdView = null;
	}

	@Override
	public void loadInteractionData(IVideoDataParams<ScriptsRequest> params, final IVideoAdContract.InteractionView interactionView) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "loadInteractionData space time = " + (SystemClock.elapsedRealtime() - reqLoadTimeLast));
		}
		reqLoadTimeLast = SystemClock.elapsedRealtime();
		ParamCheck.requireNonNull(params, "loadInteractionData data params is not null");
		ParamCheck.requireNonNull(interactionView, "loadInteractionData data view is not null");
		mCurrAdParams = params;

		// Detaches this presenter from the previous view before attaching it to the new one, so
		// only the latest view holds it.
		if (mCurrAdView != null) {
			mCurrAdView.setPresenter(null);
		}
		mCurrAdView = interactionView;
		mCurrAdView.setPresenter(this);

		// Each call gets its own observer bound to this call's view. It records its Disposable so
		// stop can cancel it, and removes it again when the stream ends.
		final Observer<IVideoData.VideoResult<MTopInteractionInfo>> adInfoObserver = new Observer<IVideoData.VideoResult<MTopInteractionInfo>>() {
			long startLoadTimeLast = SystemClock.elapsedRealtime();
			Disposable mSubscription;

			@Override
			public void onSubscribe(Disposable d) {
				//订阅。
				if (d != null) {
					mSubscription = d;
					mCacheSubscriptionMap.put(d, 0);
					if (SLog.isEnable()) {
						SLog.d(TAG, "cache hit: put");
					}
				}
			}

			@Override
			public void onNext(IVideoData.VideoResult<MTopInteractionInfo> adResult) {
				long realCost = (SystemClock.elapsedRealtime() - startLoadTimeLast);
				if (SLog.isEnable()) {
					SLog.d(TAG, "InteractionInfo realCost = " + realCost);
				}
				if (interactionView != null) {
					try {
						// Exceptions thrown by the view are caught and printed so they do not
						// reach the stream as an error.
						interactionView.onInteractionOk(adResult);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (SLog.isEnable()) {
					SLog.d(TAG, "getAdInfo cache hit: onError result = " + SLog.getStackTraceString(e));
				}
				if (mSubscription != null) {
					mCacheSubscriptionMap.remove(mSubscription);
				}
				if (interactionView != null) {
					interactionView.onInteractionFail(e);
				}
			}

			@Override
			public void onComplete() {
				if (SLog.isEnable()) {
					SLog.d(TAG, "cache hit: onCompleted");
				}
				if (mSubscription != null) {
					mCacheSubscriptionMap.remove(mSubscription);
				}
			}
		};
		String cacheKey = mCurrAdParams.cacheKey();
		// A null key never triggers a reset and is never cached, so every load without a key
		// starts its own request.
		if (cacheKey != null && !cacheKey.equals(mLastKey)) {
			stop();
			invalidInteractionData();
		}
		mLastKey = cacheKey;
		if (SLog.isEnable()) {
			SLog.d(TAG, "cache hit: new Observer key = " + cacheKey + " value = " + mCurrAdParams.getVideoDataParams());
		}
		// Example: two loads with key "k" and non-preload views share one request. The second
		// subscribes to the cached observable and receives the replayed result.
		Observable<IVideoData.VideoResult<MTopInteractionInfo>> adDnaInfoParamsjGet = cacheKey == null ? null : mObservableMap.get(cacheKey);
		if (adDnaInfoParamsjGet == null) {
			Observable<IVideoData.VideoResult<MTopInteractionInfo>> adDnaInfoParamsj = getObservableFromParams(mCurrAdParams);
			if (cacheKey != null) {
				mObservableMap.put(cacheKey, adDnaInfoParamsj);
			}
			if (SLog.isEnable()) {
				SLog.d(TAG, "cache hit: loadAdVideoData");
			}
			adDnaInfoParamsj.subscribe(adInfoObserver);
			if (SLog.isEnable()) {
				SLog.d(TAG, "cache hit: not : subscribe");
			}
		} else {
			// On a cache hit a preloading view is not subscribed at all. On a miss it still
			// subscribes and so starts the request.
			if (!interactionView.isPreload()) {
				adDnaInfoParamsjGet.subscribe(adInfoObserver);
				if (SLog.isEnable()) {
					SLog.d(TAG, "cache hit: subscribe");
				}
			} else if (SLog.isEnable()) {
				SLog.d(TAG, "preload hit: not subscribe");
			}
		}
	}

	private Observable<IVideoData.VideoResult<MTopInteractionInfo>> getObservableFromParams(@NonNull IVideoDataParams<ScriptsRequest> params) {

		// Runs the repository call on the io scheduler and delivers on the Android main thread.
		// cache() starts it at the first subscription and replays its items and terminal event to
		// later subscribers.
		Observable<IVideoData.VideoResult<MTopInteractionInfo>> videoItemJ = mRepositoryData
				.getVideoInfo(params, false)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).cache();
		if (SLog.isEnable()) {
			SLog.d(TAG, "cache hit: getObservableFromParams");
		}
		return videoItemJ;
	}

	@Override
	public void invalidInteractionData() {
		if (mCurrAdParams == null) {
		}
		mRepositoryData.invalid(mCurrAdParams);
	}
}
