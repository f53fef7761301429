/*
 * Loads two pieces of data for one live stream: the full live info and the play control that holds
 * stream URLs and qualities. Each is fetched by a blocking RPC-style request on the IO scheduler,
 * retried across alternating hosts, and delivered on the Android main thread. Results and errors
 * are cached in fields and sent to a `LiveInfoListener`. Play control is only handed to the
 * listener once live info exists, and is parked until then. A successful play-control result can
 * also start preloading the ad or stream media. Reset requests for that preload are debounced
 * through a `Handler`.
 */
package com.youku.ott.live;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.api.AdExternalRequest;
import com.zalmefen.ad.device.AdStringUtils;
import com.yunos.tv.common.log.Logger2;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainFactory;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.ott.live.bean.FullLiveInfo;
import com.youku.ott.live.bean.LivePlayControl;
import com.youku.ott.live.bean.Quality;
import com.youku.ott.live.encrypt.EncryptHelper;
import com.youku.ott.live.error.LiveException;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.dao.BusinessMTopDao;
import com.yunos.tv.player.ad.AdParamUtils;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.proxy.PlayerDataProxy;
import com.yunos.tv.util.DeviceInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDataDao {
	/**
	 * The constructor appends the instance hash to this tag, so log lines from several live
	 * instances can be told apart.
	 */
	private String logTag = "LiveDataDao";

	/**
	 * All four callbacks run on the Android main thread, because both request observables use
	 * `observeOn` with the main-thread scheduler.
	 */
	public interface LiveInfoListener {
		void onFullLiveInfoReady(FullLiveInfo liveInfo);
		void onFullLiveInfoError(Throwable e);
		void onPlayControlReady(LivePlayControl playControl);
		void onPlayControlError(Throwable e);
	}

	private LiveInfoListener listener;
	String liveId;
	Context context;
	/**
	 * Used as a concurrent set of live subscriptions; the `Integer` value is always 0. Entries are
	 * removed only in `stop()`, which disposes them.
	 */
	private Map<Disposable, Integer> subscriptions = new ConcurrentHashMap<Disposable, Integer>();

	public LiveDataDao(Context context, String liveId, LiveInfoListener listener) {
		this.context = context;
		this.liveId = liveId;
		this.listener = listener;
		this.instanceHash = hashCode();
		this.logTag = this.logTag + "_" + this.instanceHash;
	}

	/**
	 * Replays cached state to the new listener. Full info (or its error) is replayed first, and
	 * the play control (or its error) only when full info exists. This matches the order of live
	 * delivery. The new listener is dereferenced without a null check.
	 */
	public void setListener(LiveInfoListener listener) {
		this.listener = listener;
		if (fullLiveInfo != null) {
			this.listener.onFullLiveInfoReady(fullLiveInfo);
			if (playControl != null) {
				this.listener.onPlayControlReady(playControl);
			} else if (playControlError != null) {
				this.listener.onPlayControlError(playControlError);
			}
		} else if (fullLiveInfoError != null) {
			this.listener.onFullLiveInfoError(fullLiveInfoError);
		}
	}

	/**
	 * Disposes every pending request so no callback fires afterwards, then clears the cached
	 * results. The cached errors are left in place, so a later `setListener` can still replay
	 * them.
	 */
	public void stop() {
		if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.info(logTag, "stop " + subscriptions);
        }
		Iterator<Map.Entry<Disposable, Integer>> iterator = subscriptions.entrySet().iterator();
		while (iterator.hasNext()) {
			Disposable subscription = iterator.next().getKey();
			if (!subscription.isDisposed()) {
				subscription.dispose();
			}
			iterator.remove();
		}
		stopped = true;
		fullLiveInfo = null;
		playControl = null;
	}

	boolean stopped = false;
	public boolean isReady() {
		// Before `stop()` this is always true; after it, true only when both `fullLiveInfo` and
		// `playControl` are non-null, and `stop()` itself nulls both.
		return !stopped || (fullLiveInfo != null && playControl != null);
	}

	private FullLiveInfo fullLiveInfo;
	private Throwable fullLiveInfoError;
	private LivePlayControl playControl;
	/**
	 * Holds a play control that arrived before the full live info. It is promoted to `playControl`
	 * only when the full info later reports `isPlay` not 0 and `liveStatus` 0 or 1.
	 */
	private LivePlayControl pendingPlayControl;
	private Throwable playControlError;
	/**
	 * Lazily built base parameters shared by every instance. Guarded by the `LiveDataDao.class`
	 * lock, which is also the lock `buildAdParams` takes as a static synchronized method.
	 */
	public static JSONObject playControlParams;

	/**
	 * Starts both requests in parallel, play control first, so the two results can arrive in
	 * either order. The full-info observer and the play-control observer then meet through
	 * `pendingPlayControl`.
	 */
	public void loadLiveInfo(boolean force, boolean isFullscreen, boolean preload) {
		// Drops any play control parked by an earlier load, so a stale one is never promoted by
		// this load's full info.
		pendingPlayControl = null;
		// In windowed mode with small-window playback turned off, media preload is suppressed even
		// when the caller asks for it.
		if (preload && !isFullscreen && LiveVideoView.isUnFullscreenNotPlay()) {
			preload = false;
			if (Logger2.isLoggable(Log.INFO)) {
				Logger2.info(logTag, "loadLiveInfo cannot preload video");
			}
		}
		// Default request: scene "0", quality 0, no preview id, no extra params, with ad
		// parameters. `clientIp` is whatever the previously cached full info holds, or "" on the
		// first load.
		loadPlayControlAndCache("0", 0, "", null, true, preload);
		Disposable subscription = requestFullLiveInfo(liveId).subscribeWith(new io.reactivex.observers.DisposableObserver<FullLiveInfo>() {
			@Override
			public void onNext(FullLiveInfo liveInfo) {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "loadLiveInfo  onNext");
				}
				fullLiveInfo = liveInfo;
				fullLiveInfoError = null;
				if (listener != null) {
					listener.onFullLiveInfoReady(liveInfo);
				}
				// An empty `liveId` in the response skips the play-control handling entirely; the
				// listener has already received the info above.
				if (liveInfo != null && !TextUtils.isEmpty(liveInfo.liveId)) {
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info(logTag, "getFullLiveInfo  onNext liveStatus="+liveInfo.liveStatus+"; drm=" + liveInfo.drm);
					}
					// A non-playable live keeps any parked play control unused.
					if (liveInfo.isPlay == 0) {
						if (Logger2.isLoggable(Log.WARN)) {
							Logger2.warn(logTag, "fullLiveInfo.isPlay==0");
						}
						return;
					}
					// This reduces to `liveStatus` 0 or 1. For other statuses, for example 2, the
					// pending control is not promoted.
					if (liveInfo.liveStatus != 2 && (liveInfo.liveStatus == 1 || liveInfo.liveStatus == 0)) {
						if (Logger2.isLoggable(Log.INFO)) {
							Logger2.info(logTag, "getFullLiveInfo onNext has mPendingPlayControl=" +
										(pendingPlayControl != null));
						}
						if (pendingPlayControl != null) {
							playControl = pendingPlayControl;
							pendingPlayControl = null;
							if (listener != null) {
								listener.onPlayControlReady(playControl);
							}
						}
						return;
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error(logTag, "loadLiveInfo  onError", e);
				}
				fullLiveInfoError = e;
				fullLiveInfo = null;
				if (listener != null) {
					listener.onFullLiveInfoError(e);
				}
			}

			@Override
			public void onComplete() {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "loadLiveInfo  onCompleted");
				}
			}
		});
		// Kept so `stop()` can dispose it; the `DisposableObserver` is the returned `Disposable`.
		subscriptions.put(subscription, 0);
	}

	/**
	 * Fetches play control and caches the result. If full info is already cached, the listener is
	 * notified at once; otherwise the result is parked in `pendingPlayControl` for the full-info
	 * observer to pick up.
	 */
	private void loadPlayControlAndCache(final String sceneId, final int quality, final String preview, final String phonenos, final boolean isNeedMouldAd, final boolean preload) {
		String clientIp = "";
		if (fullLiveInfo != null) {
			clientIp = fullLiveInfo.clientIp;
		}
		Disposable subscription = requestPlayControl(liveId, sceneId, quality, phonenos, isNeedMouldAd, clientIp, context, preview, preload).subscribeWith(new io.reactivex.observers.DisposableObserver<LivePlayControl>() {
			@Override
			public void onNext(LivePlayControl control) {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "loadPlayControl onNext");
				}
				playControlError = null;
				// Preload is triggered on arrival, before the full info exists.
				if (preload) {
					preloadPlay(control);
				}
				if (fullLiveInfo != null) {
					playControl = control;
					if (listener != null) {
						listener.onPlayControlReady(control);
					}
				} else {
					// No listener callback here; delivery waits for `loadLiveInfo`'s full-info
					// handler.
					pendingPlayControl = control;
				}
			}

			@Override
			public void onError(Throwable e) {
				if (Logger2.isLoggable(Log.ERROR)) {
					Logger2.error(logTag, "loadPlayControl onError", e);
				}
				playControlError = e;
				playControl = null;
				if (listener != null) {
					listener.onPlayControlError(e);
				}
			}

			@Override
			public void onComplete() {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "loadPlayControl onCompleted");
				}
			}

		});
		subscriptions.put(subscription, 0);
	}

	/**
	 * Public entry for later scene or quality changes. It never triggers media preload.
	 */
	public void loadPlayControl(String sceneId, int quality, String preview, String phonenos, boolean hasAd) {
		loadPlayControlAndCache(sceneId, quality, preview, phonenos, hasAd, false);
	}

	public static final int MAX_MTOP_RETRY_TIME = 3;
	/**
	 * Shared ad parameter object. It is built once by `buildAdParams`, then mutated in place on
	 * each call under the class lock.
	 */
	public static JSONObject commonParams = null;
	// mtop: 获取直播信息
	private Observable<FullLiveInfo> requestFullLiveInfo(final String liveId) {
		// Deferred: nothing runs until subscribed. Each subscription performs up to TOTAL blocking
		// requests and emits exactly one `FullLiveInfo` or one `LiveException`. When the
		// subscription was disposed before starting, it emits nothing.
		Observable<FullLiveInfo> observable = Observable.create(new ObservableOnSubscribe<FullLiveInfo>() {
			@Override
			public void subscribe(ObservableEmitter<FullLiveInfo> emitter) {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "getFullLiveInfo called liveId="+ liveId);
				}
				if (emitter.isDisposed()) {
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info(logTag, "getFullLiveInfo isUnsubscribed");
					}
					return;
				}
				PlayEventLogger.begin("getFullLiveInfo");
				String retryTimesConfigStr = DeviceInfo.getConfig("yingshi_live_retry_times", "");
				if (BusinessConfig.debugEnabled) {
					retryTimesConfigStr = CommonUtils.getSystemProperty("debug.live.retry_times", retryTimesConfigStr);
				}
				// retry count comes from remote config, falling back to MAX_MTOP_RETRY_TIME
				int TOTAL = MAX_MTOP_RETRY_TIME;
				boolean repeat = false;
				int retry = 0;
				// An unparsable value keeps the default. A value of 0 or below still gives one
				// attempt, because the do-while body runs once and `retry >= TOTAL` then makes
				// every failure final.
				if (!TextUtils.isEmpty(retryTimesConfigStr)) {
					try {
						TOTAL = Integer.parseInt(retryTimesConfigStr);
					} catch (Exception ignore) {
					}
				}
				// Attempt counter example with TOTAL 3: `retry` becomes 1, 2, 3. Each failure with
				// `retry < TOTAL` sets `repeat` and `continue` jumps to the loop test. The third
				// failure throws or emits an error instead.
				do {
					retry++;
					String info = "";
					try {

						// Host index is attempt minus one, so the first attempt uses index 0 and
						// the second flips the host in `getApiDomain`.
						String apiDomain = getApiDomain(retry-1);
						if (Logger2.isLoggable(Log.INFO)) {
							Logger2.info(logTag, "getFullLiveInfo retry="+ repeat +" mtopRetryTimes="+ (retry-1) + " maxRetry="+ TOTAL+ " domain=" + apiDomain);
						}
						JSONObject params = new JSONObject();
						params.put("liveId", liveId);
						params.put("sdkVersion", "1.1.3");
						params.put("app", "Ott");
						int licence = BusinessConfig.getLicenseCode();
						params.put("licence", licence);
						// Ad parameters are sent with every full-info request as a JSON string.
						String adParams = buildAdParams(liveId);
						params.put("ad", adParams);
						if (Logger2.isLoggable(Log.INFO)) {
							Logger2.info(logTag, "getFullLiveInfo do requestMtop");
						}

						JSONObject abilities = buildPlayAbilities();
						params.put("playAbilities", abilities.toString());
						String pid = BusinessConfig.getYkPid();
						params.put("pid", pid);
						info = BusinessMTopDao.syncMTopRequestString(
							"mtop.youku.live.com.livefullinfo", "1.0",
							null, params, "", apiDomain, false, false, true);
						if (BusinessConfig.debugEnabled) {
							Logger2.info(logTag, "getFullLiveInfo  response=" + info);
						}
						// An empty response counts as a failed attempt; on the last one it becomes
						// error sub-code 1.
						if (TextUtils.isEmpty(info)) {
							if (Logger2.isLoggable(Log.ERROR)) {
								Logger2.error(logTag, "getFullLiveInfo live info get null");
							}
							if (retry >= TOTAL) {
								throw new LiveException(230000001, 1, "live info get null");
							}
							repeat = true;
							continue;
						}
						JSONObject allInfo = new JSONObject(info);
						JSONObject dataObj = allInfo.optJSONObject("data");
						// The first `ret` entry, when present, replaces the default message. A
						// missing `data` object gives sub-code 2.
						if (dataObj == null) {
							String msg = "get live info data==null";
							if (allInfo.has("ret")) {
								JSONArray msgretjsarry = allInfo.optJSONArray("ret");
								if (msgretjsarry != null && msgretjsarry.length() > 0) {
									msg = msgretjsarry.opt(0).toString();
								}
							}
							if (retry >= TOTAL) {
								throw new LiveException(230000001, 2, msg);
							}
							repeat = true;
							continue;
						}
						int status = dataObj.optInt("status");
						String msg = dataObj.optString("msg");
						long now = dataObj.optLong("now");
						// A non-200 status is retried; on the last attempt the status itself
						// becomes the sub-code.
						if (status != 200) {
							if (retry >= TOTAL) {
								throw new LiveException(230000001, status, msg);
							}
							repeat = true;
							continue;
						}

						// A missing inner `data` object makes this `toString` throw. The catch
						// below then handles it like any other failure.
						String fullLiveInfoJson = dataObj.optJSONObject("data").toString();
						FullLiveInfo fullLiveInfo = com.alibaba.fastjson.JSON.parseObject(fullLiveInfoJson, FullLiveInfo.class);
						if (fullLiveInfo != null) {
							// Server time from the envelope is copied onto the parsed bean.
							fullLiveInfo.now = now;
						}
						PlayEventLogger.end("getFullLiveInfo");
						emitter.onNext(fullLiveInfo);
						emitter.onComplete();
						return;
					} catch (Exception e) {
						if (Logger2.isLoggable(Log.ERROR)) {
							Logger2.error(logTag, "getFullLiveInfo error", e);
						}
						// Non-`LiveException` failures are wrapped with code 230000001 and
						// sub-code 1. `LiveException`s thrown above pass through unchanged.
						if (retry < TOTAL) {
							repeat = true;
						} else {
							LiveException exception;
							if (e instanceof LiveException) {
								exception = (LiveException) e;
							} else {
								exception = new LiveException(230000001, 1, e.getMessage());
							}
							emitter.onError(exception);
							repeat = false;
							return;
						}
					}
				} while (repeat && retry < TOTAL);
			}
		});
		// The blocking loop runs on the IO scheduler; results are delivered on the main thread.
		return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
	}

	// mtop: 获取cdn流
	private Observable<LivePlayControl> requestPlayControl(final String liveId, final String sceneId, final int quality, final String playParams, final boolean withAd, final String clientIp, final Context context, final String psid, final boolean preload) {
				// Same retry and host-alternation scheme as the full-info request, with defaults
				// of 3 attempts and error code 230000002. The result is parsed into
				// `LivePlayControl` with its `payScenes` array attached.
				Observable<LivePlayControl> observable = Observable.create(new ObservableOnSubscribe<LivePlayControl>() {
					@Override
					public void subscribe(ObservableEmitter<LivePlayControl> emitter) {
						if (Logger2.isLoggable(Log.INFO)) {
							Logger2.info(logTag, "doPlayControl called liveId="+ liveId+ " sceneId="+sceneId);
						}
						if (emitter.isDisposed()) {
							if (Logger2.isLoggable(Log.WARN)) {
								Logger2.warn(logTag, "doPlayControl isUnsubscribed");
							}
							return;
						}
						PlayEventLogger.begin("doPlayControl");
						int TOTAL = 3;
						String retryTimesConfigStr = DeviceInfo.getConfig("yingshi_live_retry_times", "");
						if (BusinessConfig.debugEnabled) {
							retryTimesConfigStr = CommonUtils.getSystemProperty("debug.live.retry_times", retryTimesConfigStr);
						}
						if (!TextUtils.isEmpty(retryTimesConfigStr)) {
							try {
								TOTAL = Integer.parseInt(retryTimesConfigStr);
							} catch (Exception ignore) {
							}
						}
						int mtopRetryTimes = 0;
						boolean retry = false;
						do {
							mtopRetryTimes++;
							String info = "";
							try {

								String apiDomain = getApiDomain(mtopRetryTimes-1);
								if (Logger2.isLoggable(Log.INFO)) {
									Logger2.info(logTag, "doPlayControl retry="+ retry+" mtopRetryTimes="+(mtopRetryTimes-1) + " maxRetry="+TOTAL + " domain=" + apiDomain);
								}
								PlayEventLogger.begin("buid_param");
								// Built once and shared by every instance. Each request copies it
								// and sets the fields below on its own copy, so "ad" and "psid"
								// are sent only when the current request sets them.
								JSONObject baseParams;
								// Lazy one-time build inside the lock, followed by a copy via a
								// `toString`/parse round trip. Per-request fields are then put
								// only on `baseParams`, never on the shared object.
								synchronized (LiveDataDao.class) {
								if (playControlParams == null) {
									playControlParams = new JSONObject();
									JSONObject params = playControlParams;
									params.put("ctype", "Ott");
									params.put("sdkVersion", "1.1.3");
									params.put("app", "Ott");
									String aid = DeviceInfo.getCna();
									params.put("cna", aid);
									params.put("licence", BusinessConfig.getLicenseCode());
									params.put("ccode", BusinessConfig.getLivePid());
									params.put("keyIndex", "key01");
									// The encoded client value is computed once, when the shared
									// parameters are first built, and reused for every later
									// request.
									String encryptRClient = buildEncodedCKey("key01", context);
									params.put("encryptRClient", encryptRClient);
									JSONObject memberInfo = new JSONObject();
									if (BusinessConfig.getLicenseCode() == 7) {
										memberInfo.put("license", "cibn");
									} else {
										memberInfo.put("license", "wasu");
									}
									params.put("memberInfo", memberInfo.toString());
								}
								baseParams = new JSONObject(playControlParams.toString());
								}
								JSONObject params = baseParams;
								params.put("liveId", liveId);
								params.put("pid", BusinessConfig.getYkPid());
								params.put("sceneId", sceneId);
								params.put("reqQuality", "" + quality);

								JSONObject abilities = buildPlayAbilities();
								params.put("playAbilities", abilities.toString());
								// The key is tied to this live and scene, for example `liveId`
								// "123" with scene "0" gives unique key "123_0", plus the current
								// timestamp. It is therefore recomputed on each attempt.
								String localCKey = computeCKey(clientIp, liveId+"_" + sceneId, context);
								// Written from the IO thread. The public `cKey` field exposes the
								// last computed key to other code.
								cKey = localCKey;
								if (Logger2.isLoggable(Log.DEBUG)) {
									Logger2.debug(logTag, "ckey=" + localCKey);
								}
								params.put("ckey", localCKey);

								if (withAd) {
									String adParams = buildAdParams(liveId);
									params.put("ad", adParams);
								}
								if (!TextUtils.isEmpty(psid)) {
									params.put("psid", psid);
								}
								// Carries the caller's `phonenos` argument from `loadPlayControl`;
								// it is null for the default load.
								params.put("params", playParams);
								PlayEventLogger.end("buid_param");
								PlayEventLogger.begin("mtop_req");
								info = BusinessMTopDao.syncMTopRequestString("mtop.youku.live.com.livePlayControlV2", "2.0",null, params, "", apiDomain, false, false, true);
								PlayEventLogger.end("mtop_req");
								if (BusinessConfig.debugEnabled) {
									Logger2.debug(logTag, "doPlayControl response: " +info);
								}
								PlayEventLogger.begin("parse_rsp");
								//如果info为空，mtop请求异常
								if (TextUtils.isEmpty(info)) {
									// Unlike full info, an empty response here on the last attempt
									// uses sub-code 2.
									if (mtopRetryTimes >= TOTAL) {
										throw new LiveException(230000002, 2, "鉴权失败：response null");
									} else {
										retry = true;
										continue;
									}
								}
								JSONObject allInfo = new JSONObject(info);
								JSONObject jsRet = allInfo.optJSONObject("data");
								if (Logger2.isLoggable(Log.INFO)) {
									Logger2.info(logTag, "doPlayControl response "+ jsRet);
								}
								if (jsRet == null) {
									String msg = "data==null";
									if (allInfo.has("ret")) {
										JSONArray msgretjsarry = allInfo.optJSONArray("ret");
										if (msgretjsarry != null && msgretjsarry.length() > 0) {
											msg = msgretjsarry.opt(0).toString();
										}
									}
									if (mtopRetryTimes >= TOTAL) {
										throw new LiveException(230000002, 2,"鉴权失败："+ msg);
									} else {
										retry = true;
										continue;
									}
								} else {
									int status = jsRet.optInt("status");
									String msg = jsRet.optString("msg");
									if (status != 200) {
										if (mtopRetryTimes >= TOTAL) {
											throw new LiveException(230000002, status, msg);
										} else {
											retry = true;
											continue;
										}
									}
									JSONObject jsRetData = jsRet.optJSONObject("data");
									JSONArray jsContent = null;
									// A missing `payScenes` array leaves `jsContent` null instead
									// of failing the request.
									try {
										jsContent = jsRetData.getJSONArray("payScenes");
									} catch (Exception e1) {
									}

									if (Logger2.isLoggable(Log.INFO)) {
										Logger2.info(logTag, " jsong arry: " + jsContent);
									}

									// A null `jsRetData` makes this call throw, which the outer
									// catch turns into a retry or the final error.
									LivePlayControl playControl = com.alibaba.fastjson.JSON.parseObject(jsRetData.toString(), LivePlayControl.class);
									playControl.mPayScenes = jsContent;
									PlayEventLogger.end("parse_rsp");
									PlayEventLogger.end("doPlayControl");
									emitter.onNext(playControl);
									emitter.onComplete();
									return;
								}
							} catch (Exception e) {
								if (Logger2.isLoggable(Log.ERROR)) {
									Logger2.error(logTag, "doPlayControl error", e);
								}
								// Wrapped failures get code 230000002 and sub-code 1.
								// `LiveException`s thrown above keep their own code and sub-code.
								if (mtopRetryTimes < TOTAL) {
									retry = true;
								} else {
									LiveException exception;
									if (e instanceof LiveException) {
										exception = (LiveException) e;
									} else {
										exception = new LiveException(230000002, 1, e.getMessage());
									}
									emitter.onError(exception);
									retry = false;
									return;
								}
							}
						} while (retry && mtopRetryTimes < TOTAL);
					}
				});
				return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
	}

	/**
	 * Picks the request host from the server type. Only type 0 uses its argument, the zero-based
	 * attempt index. Example with config "false" and TOTAL 3: index 0 uses the mapped host, index
	 * 1 the fixed host, index 2 the mapped host again.
	 */
	static String getApiDomain(int numbers) {
		String host;
		switch (BusinessConfig.serverType) {
			case 0:
				// Only the literal "true", in any case, selects the fixed host; the default
				// "false" selects the host from `DeviceInfo.getMappedDomain`. Debug builds may
				// override this.
				String s = DeviceInfo.getConfig("yingshi_live_origin_domain", "false");
				boolean localDomain = "true".equalsIgnoreCase(s);
				if (BusinessConfig.debugEnabled) {
					localDomain = DebugUtils.getBoolean("debug.live.origin_domain", localDomain);
				}
				// odd retries switch to the other domain
				if (numbers > 0 && numbers % 2 == 1) {
					localDomain = !localDomain;
				}
				host = localDomain ? "acs.youku.com" : DeviceInfo.getMappedDomain("acs.youku.com");
				break;
			case 1:
				host = "pre-acs.youku.com";
				break;
			case 2:
				host = "daily-acs.youku.com";
				break;
			default:
				host = "acs.youku.com";
				break;
		}
		return host;
	}

	/**
	 * Returns the ad parameter JSON string for a live. It returns "" only if a `JSONException`
	 * escapes. The device-level fields are filled once into the shared `commonParams`. `lid` and
	 * the login token are then written onto that same object on every call.
	 */
	private static synchronized String buildAdParams(String liveId) {
		String adParams = "";
		JSONObject params = commonParams;
		try {
			// The object is published to `commonParams` before it is filled. The static
			// synchronized lock keeps other callers out until the fill finishes.
			if (params == null) {
				params = new JSONObject();
				commonParams = params;
				Context context = BusinessConfig.getAppContext();
				params.put("pid", BusinessConfig.getYkPid());
				params.put("site", "1");
				params.put("mac", getMacAddress());
				String authorizationId = AdParamUtils.getAid(context);
				params.put("aid", authorizationId);
				String guid = AdParamUtils.getGuid(context);
				params.put("guid", guid);
				String uuid = BusinessConfig.getUuid();
				params.put("uuid", uuid);
				String utdid = BusinessConfig.getUtdid(context);
				params.put("utdid", utdid);
				String net = AdParamUtils.getNet(context);
				params.put("net", net);
				String dprm = AdParamUtils.getDprm(context);
				params.put("dprm", dprm);
				params.put("aw", "a");
				String mdl = AdParamUtils.getMdl(context);
				params.put("mdl", mdl);
				params.put("p", "7");
				params.put("vs", "1.0");
				params.put("fu", "1");
				params.put("bd", Build.BRAND);
				params.put("bt", "tv");
				params.put("rst", "m3u8");
				params.put("dq", "flv");
				params.put("isvert", "0");
				params.put("ua", "");
				params.put("os", CommonUtils.getOsName());
				String osv = AdStringUtils.encode(Build.VERSION.RELEASE);
				params.put("osv", osv);
				String avs = BusinessConfig.getAppContext().getPackageName();
				params.put("avs", avs);
				params.put("im", "");
				String dvh = AdParamUtils.getDvh(context);
				params.put("dvh", dvh);
				String dvw = AdParamUtils.getDvw(context);
				params.put("dvw", dvw);
				params.put("wintype", "mdevice");
				params.put("sver", "1.2.13");
				params.put("box", "1");
				String pkg = BusinessConfig.getAppContext().getPackageName();
				// Maps the app package to an `appc` value from 1 to 3, with 4 for any other
				// package.
				if ("com.evvidor.tv".equals(pkg)) {
					params.put("appc", "1");
				}
				else if ("com.yunos.tv.yingshi.boutique".equals(pkg)) {
					params.put("appc", "2");
				}
				else if ("com.yunos.tv.edu".equals(pkg)) {
					params.put("appc", "3");
				} else {
					params.put("appc", "4");
				}
				String livepid = BusinessConfig.getLivePid();
				params.put("ccode", livepid);
				params.put("bf", "0");
				if (BusinessConfig.getLicenseCode() == 7) {
					params.put("license", "CIBN");
				} else {
					params.put("license", "WASU");
				}
			}
			// Overwritten on each call, so the string returned always carries the current
			// `liveId`.
			params.put("lid", liveId);

			// Login lookups are guarded separately, so a failure there still lets the parameters
			// be returned without `stoken`.
			try {
				boolean isLogin = LoginManager.instance().isLogin();
				if (isLogin) {
					String stoken = LoginManager.instance().getStoken();
					if (!TextUtils.isEmpty(stoken)) {
						params.put("stoken", stoken);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			adParams = params.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (BusinessConfig.debugEnabled) {
		}
		return adParams;
	}

	/**
	 * Chooses the interface by network type: wlan0 for Wi-Fi, eth0 for Ethernet and for every
	 * other type.
	 */
	private static String getMacAddress() {
		String device = "eth0";
		int type = NetworkMonitor.getNetworkType(BusinessConfig.getAppContext());
		if (type == ConnectivityManager.TYPE_ETHERNET) {
			device = "eth0";
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			device = "wlan0";
		}
		return BusinessConfig.getMacAddress(device);
	}

	/**
	 * Encrypts the key index with the app secret via `EncryptHelper`'s cached path, then
	 * Base64-encodes the result for the request.
	 */
	private static String buildEncodedCKey(String keyIndex, Context context) {
		String encryptRClient = EncryptHelper.encryptCached(context, keyIndex, BusinessConfig.getAppSecret());
		String encryptRClientX = EncryptHelper.encodeBase64(encryptRClient);
		if (Logger2.isLoggable(Log.DEBUG)) {
			Logger2.debug("LiveDataDao", "getEncyptX encryptR_client=" + encryptRClient + " encodedX=" + encryptRClientX);
		}
		return encryptRClientX;
	}

	/**
	 * Builds an `AntiTheftChainParam` from session and device values and asks the anti-theft chain
	 * library for a key. Any exception from that library or the config calls yields a fixed
	 * constant string instead, so callers never see an exception.
	 */
	public static String computeCKey(String clientIp, String uniqueKey, Context context) {
		String cKey = "";
		try {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("LiveDataDao", "getCKey clientIp="+ clientIp);
			}
			AntiTheftChainParam cKeyBusinessParam = new AntiTheftChainParam();
			cKeyBusinessParam.setSecurityToken(BusinessConfig.getSecurityToken());
			cKeyBusinessParam.setEnv(0);

			cKeyBusinessParam.setCcode(BusinessConfig.getLivePid());
			cKeyBusinessParam.setClientIp(clientIp);
			long t = System.currentTimeMillis();
			String ts = String.valueOf(t);
			cKeyBusinessParam.setClientTs(ts);
			cKeyBusinessParam.setContext(context);
			cKeyBusinessParam.setUniqueKey(uniqueKey);
			String utdid = BusinessConfig.getUtdid(BusinessConfig.getAppContext());
			cKeyBusinessParam.setUtdid(utdid);
			cKeyBusinessParam.setClientType(AntiTheftChainClientType.Internal);
			cKey = AntiTheftChainFactory.getInstance().getCKey(cKeyBusinessParam);
		} catch (Exception e) {
			if (Logger2.isLoggable(Log.ERROR)) {
				Logger2.error("LiveDataDao", "getCKey error", e);
			}
			cKey = "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
		}
		return cKey;
	}

	/**
	 * Describes playback capabilities sent with both requests. The codec comes from the cloud H265
	 * flag, and decode mode is SW only for the soft player type. The 4K stream type is sent only
	 * when `isH265Preferred` holds, otherwise "". Dolby is sent as 1 or 0.
	 */
	private static JSONObject buildPlayAbilities() {
		JSONObject jsonObject = new JSONObject();
		try {
			boolean isNeedDolby = CloudConfigProxy.getInstance().isNeedDolbyLive();
			String codecType = CloudConfigProxy.getInstance().supportLiveH265() ? "H265" : "H264";
			jsonObject.put("decode", codecType);
			boolean isIJKPlayer = OTTPlayerProxy.getInstance().getCurPlayerType() == PlayerType.SOFT;
			jsonObject.put("decode_mode", isIJKPlayer ? "SW" : "HW");
			String videoType4k = isH265Preferred() ? CloudConfigProxy.getInstance().get4KStreamType() : "";
			jsonObject.put("decode_resultion_FPS", videoType4k);
			jsonObject.put("dolbyPlay", isNeedDolby ? 1 :0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info("LiveDataDao", "play ability: " + jsonObject.toString());
		}
		return jsonObject;
	}

	/**
	 * True only when the measured net speed supports 4K and cloud config does not force 4K off.
	 */
	private static boolean isH265Preferred() {
		boolean isSpeedNeedUse4K = PlayerDataProxy.getInstance().netSpeedSupport4K();
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info("LiveDataDao", " need use ts 4k: " + isSpeedNeedUse4K);
		}
		boolean isNeedForceClose4K = CloudConfigProxy.getInstance().needForceClose4K();
		boolean useH265 = isSpeedNeedUse4K && !isNeedForceClose4K;
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info("LiveDataDao", " need use h265 url: " + useH265 + " force close: " + isNeedForceClose4K);
		}
		return useH265;
	}

	private int instanceHash;
	/**
	 * Created without an explicit `Looper`, so it binds to the looper of the thread that
	 * constructs this object. Message 0 clears the preload flag, posted by `resetPreload`.
	 */
	private Handler preloadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info(logTag, "resetPreload called isVideoPreloaded="+ videoPreloaded + " this=" + instanceHash);
					}
					videoPreloaded = false;
					break;
			}
			return false;
		}
	});

	/**
	 * Preloads media for a live whose play control has `liveStatus` 1 and sets `videoPreloaded`,
	 * so repeated calls do nothing until a reset. A decodable ad with at least one item and a
	 * resource URL wins over the stream.
	 */
	private void preloadPlay(LivePlayControl control) {
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info(logTag, "preloadPlay called playControl status="+ control.liveStatus + " this=" + instanceHash);
		}
		// Cancels a pending delayed reset, so a preload shortly after `resetPreload` keeps the
		// flag set instead of having it cleared a second later.
		preloadHandler.removeMessages(0);
		if (videoPreloaded) {
			if (Logger2.isLoggable(Log.INFO)) {
				Logger2.info(logTag, "preloadPlay already preloaded");
			}
			return;
		}
		// Enabled unless the config is literally "false" in any case. The debug property read next
		// can override this either way.
		String s = DeviceInfo.getConfig("yingshi_live_preload_play", "true");
		boolean defaultValue = !"false".equalsIgnoreCase(s);
		boolean isPreloadPlayEnabled = DebugUtils.getBoolean("debug.live.preload.play", defaultValue);
		if (isPreloadPlayEnabled) {
		} else if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info(logTag, "preloadPlay disabled");
		}
		if (!isPreloadPlayEnabled) {
			return;
		}
		if (control.liveStatus == 1) {
			String adInfo = EncryptHelper.decodeBase64(control.adInfo);
			if (!TextUtils.isEmpty(adInfo)) {
				AdvInfo advInfo = AdExternalRequest.parseAd(adInfo, null);
				if (advInfo != null && advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0 && !TextUtils.isEmpty(advInfo.getResUrlAll())) {
					if (Logger2.isLoggable(Log.INFO)) {
						Logger2.info(logTag, "do preload ad");
					}
					videoPreloaded = true;
					HashMap<String, String> mediaParams = new HashMap<String, String>();
					mediaParams.put("is_ad", "1");
					boolean unFullscreenNotPlay = LiveVideoView.isUnFullscreenNotPlay();
					mediaParams.put("smallWindowNotPlay", String.valueOf(unFullscreenNotPlay));
					MediaPreloadProxy.getInstance().preload(null, advInfo.getResUrlAll(), null, null, 0, mediaParams);
					return;
				}
			}
			Quality quality = null;
			// Selects the quality whose value equals the control's default quality `dq`. When none
			// matches, no URL is found and nothing is preloaded.
			for (Quality q : control.qualities) {
				if (q.quality == control.dq) {
					quality = q;
					break;
				}
			}
			String url = null;
			if (quality != null) {
				// The H.265 URL is preferred when present, otherwise the plain play URL is used.
				if (!TextUtils.isEmpty(quality.h265PlayUrl)) {
					url = quality.h265PlayUrl;
				} else {
					url = quality.playUrl;
				}
			}
			if (!TextUtils.isEmpty(url)) {
				if (Logger2.isLoggable(Log.INFO)) {
					Logger2.info(logTag, "do preload video");
				}
				videoPreloaded = true;
				url = LiveVideoView.getComplianceUrl(url);
				String drmKey = LiveVideoView.parseDrmKey(control);
				HashMap<String, String> mediaParams = new HashMap<String, String>();
				mediaParams.put("play_type", String.valueOf(2));
				// For example, a URL with `cdnQuality=hd_dolby` in its query marks the audio as
				// Dolby for the preloader.
				String cdnQuality = Uri.parse(url).getQueryParameter("cdnQuality");
				if (!TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("dolby")) {
					mediaParams.put("audio_type", "dolby");
				}
				boolean unFullscreenNotPlay = LiveVideoView.isUnFullscreenNotPlay();
				mediaParams.put("smallWindowNotPlay", String.valueOf(unFullscreenNotPlay));
				MediaPreloadProxy.getInstance().preload(null, url, String.valueOf(2), drmKey, 0, mediaParams);
			}
		}
	}

	/**
	 * Clears the preload flag after a 1000 ms delay; a `preloadPlay` call inside that window
	 * cancels the reset.
	 */
	public void resetPreload() {
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info(logTag, "resetPreload called this="+ instanceHash);
		}
		preloadHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Retries preload for the cached play control, for example after a reset, when nothing is
	 * preloaded yet.
	 */
	public void checkPreloadVideo() {
		if (Logger2.isLoggable(Log.INFO)) {
			Logger2.info(logTag, "checkPreloadVideo isVideoPreloaded="+ videoPreloaded +" playControl==null?"+ (playControl==null));
		}
		if (playControl != null && !videoPreloaded) {
			preloadPlay(playControl);
		}
	}

	private boolean videoPreloaded = false;
	/**
	 * Last key computed by `requestPlayControl`. It is written on the IO thread without
	 * synchronization.
	 */
	public String cKey;
}
