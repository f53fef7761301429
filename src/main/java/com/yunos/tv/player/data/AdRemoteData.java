/*
 * Fetches pre-roll ad info from the ad SDK and exposes it as an RxJava Observable that emits one
 * result and completes, or fails with an AdError. Each subscription checks the parameters and
 * builds a request listener. It then loads through the control attached to the AdDataParams if
 * there is one, otherwise through the static AdExternalRequest loader with an inline AdConfig. The
 * singleton keeps the last successful result and last error in fields shared by all requests. It
 * stores nothing, so save and invalidate are no-ops.
 */
package com.yunos.tv.player.data;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.api.AdExternalRequest;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.device.LogUtil;
import com.zalmefen.ad.model.VideoInfo;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.AdInfoWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据层远程接口的实现
 *
 */

public class AdRemoteData implements IAdData<JSONObject> {
    private static final String TAG = "AdRemoteData";
    private static final int CONNECT_TIME_OUT = 30 * 1000;
    private static final int READ_TIME_OUT = 30 * 1000;

    /**
     * Last error seen, either the code/message map from a failed callback or a throwable from
     * starting the load; overwritten by each failure.
     */
    private Object mErrorInfo;

    /**
     * Last successful result, overwritten by each success; shared across all callers of the
     * singleton.
     */
    private IAdData.AdResult<AdInfoWrapper> mAdDataResult;
    /**
     * Double-checked lazy singleton; volatile lets other threads see the fully built instance.
     */
    private static volatile AdRemoteData INSTANCE = null;
    private AdExternalRequest mAdRequest;

    public static AdRemoteData getInstance() {
        if (INSTANCE == null) {
            synchronized (AdRemoteData.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdRemoteData();
                }
            }
        }
        return INSTANCE;
    }

    private AdRemoteData() {
        mAdRequest = new AdExternalRequest();
    }

    @Override
    public Observable<? extends AdResult> getAdInfo(@NonNull final IVideoDataParams<JSONObject> params) {
        // Cold observable: nothing is requested until subscription, and each subscription starts a
        // new ad load.
        return Observable.create(new ObservableOnSubscribe<AdResult>() {
            @Override
            public void subscribe(ObservableEmitter<AdResult> emitter) throws Exception {
                // A subscriber that disposed before this ran gets no request and no emission.
                if (!emitter.isDisposed()) {
                    // If the params JSON is missing, there is no request object, or params is not
                    // an AdDataParams, this ends the stream with an AdError.
                    if (null == params.getVideoDataParams()) {
                        emitter.onError(new AdError(new IllegalArgumentException("video data params is null")));
                        return;
                    }
                    if (null == mAdRequest) {
                        SLog.e(TAG, "request Ad Control is null");
                        emitter.onError(new AdError(new IllegalStateException("request Ad Control is null")));
                        return;
                    }
                    AdDataParams adParams = null;
                    // Only AdDataParams carries the VideoInfo and AdConfig data this needs; any
                    // other IVideoDataParams type is rejected below with an AdError.
                    if (params instanceof AdDataParams) {
                        adParams = (AdDataParams) params;
                    }
                    if (null == adParams) {
                        SLog.e(TAG, "request Ad adDataParams is null");
                        emitter.onError(new AdError(new IllegalArgumentException("request Ad adDataParams is null")));
                        return;
                    }
                    final AdDataParams adDataParams = adParams;
                    try {
                        // The SDK calls back later, so this listener holds the emitter and
                        // finishes the stream from within the callback.
                        AdRequestListener requestListener = new AdRequestListener() {

                            @Override
                            public void onAdRequestSuccessed(AdvInfo advInfo) {
                                AdInfoWrapper ykAdWrapper = new AdInfoWrapper(advInfo);
                                if (DebugConfig.enabled) {
                                    LogUtil.debugLong(TAG, "getAdInfo onSuccess " + "ykAdWrapper=" + (ykAdWrapper == null ? "" : ykAdWrapper.toString()));
                                }
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "getAdInfo onSuccess " + params.cacheKey());
                                }
                                // Tagged 2, while AdRepositoryData tags memory-cache hits 0.
                                final IAdData.AdResult<AdInfoWrapper> adResult = new AdResult<>(ykAdWrapper, 2);
                                mAdDataResult = adResult;
                                emitter.onNext(adResult);
                                // Completes even when the wrapper holds no ads; an empty result is
                                // only logged, not reported as an error.
                                emitter.onComplete();
                                if (ykAdWrapper == null || ykAdWrapper.getAdCount() == 0) {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "getAdInfo is empty.");
                                    }
                                }
                                // Detaching the control after a response makes an attached
                                // ISDKAdControl serve one request only; the next load falls back
                                // unless a control is set again.
                                adDataParams.setAdSdkControl(null);
                            }

                            @Override
                            public void onAdRequestFailed(int code, String errorMessage) {
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "getAdInfo onFail " + params.cacheKey());
                                }
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "getAdInfo request fail code = " + code + " msg = " + errorMessage);
                                }
                                // The numeric code is turned into a string so the map holds only
                                // strings.
                                final Object errorInfo = buildErrorMap("" + code, errorMessage);
                                mErrorInfo = errorInfo;
                                emitter.onError(new AdError(errorInfo));
                                adDataParams.setAdSdkControl(null);
                            }
                        };
                        // An attached control takes priority over the static loader.
                        if (adParams.getAdControl() != null) {
                            adParams.getAdControl().loadPreAd(adParams.getVideoInfo(), requestListener);
                        } else {
                            // Supplies the SDK with fixed player state (position 0, not playing,
                            // not prepared, duration 0). Only screen flags, quality and the de
                            // string come from the parameters, and the stoken comes from
                            // OTTPlayer.
                            AdExternalRequest.loadPreAd(new AdConfig() {
                                public String getPlayerVersion() {
                                    return "2.1.0.82.70";
                                }

                                @Override
                                public boolean isFullScreen() {
                                    return adDataParams.isFullScreen();
                                }

                                @Override
                                public boolean isFloatScreen() {
                                    return adDataParams.isFloatScreen();
                                }

                                public boolean isControllerBarVisible() {
                                    return adDataParams.isControllerBarVisible();
                                }

                                @Override
                                public int getCurrentPosition() {
                                    return 0;
                                }

                                @Override
                                public boolean isPlaying() {
                                    return false;
                                }

                                public boolean isPrepared() {
                                    return false;
                                }

                                public boolean isPreparing() {
                                    return false;
                                }

                                public boolean isLoading() {
                                    return false;
                                }

                                public boolean isRealVideoStarted() {
                                    return false;
                                }

                                public boolean isReleased() {
                                    return false;
                                }

                                public long getDuration() {
                                    return 0;
                                }

                                public VideoInfo getVideoInfo() {
                                    return null;
                                }

                                @Override
                                public int getVideoQuality() {
                                    return adDataParams.getVideoQuality();
                                }

                                public boolean isVip() {
                                    return false;
                                }

                                public String getUk() {
                                    return null;
                                }

                                public String getStoken() {
                                    return OTTPlayer.getInstance().getSToken();
                                }

                                @Override
                                public String getDE(int adType) {
                                    return adDataParams.getDE(adType);
                                }

                                public Map<String, String> getAdParamsMap(int siteType) {
                                    return null;
                                }

                                @Override
                                public void setPlayerListener(AdPlayerListener adPlayerListener) {

                                }
                            }, adParams.getVideoInfo(), requestListener, 7);
                        }
                    } catch (Throwable er) {
                        // Catches errors thrown while starting the load, as opposed to failures
                        // reported later through onAdRequestFailed, and sends them downstream as
                        // an AdError.
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "getAdInfo Failed error" + params.toString());
                        }
                        mErrorInfo = er;
                        emitter.onError(new AdError(mErrorInfo));
                        return;
                    }
                }
            }
        });
    }

    /**
     * Raw Map holding two string entries, "code" and "message", used as the error payload of
     * AdError.
     */
    private Map buildErrorMap(String code, String message) {
        Map map = new HashMap();
        map.put("code", "" + code);
        map.put("message", message);
        if (SLog.isEnable()) {
            SLog.w(TAG, "buildErrorMap code=" + code + ",message=" + message);
        }
        return map;
    }

    /**
     * Nothing is persisted remotely, so save calls forwarded here have no effect.
     */
    @Override
    public void saveAdInfo(@NonNull IVideoDataParams params, @NonNull AdResult adData) {
    }

    /**
     * No remote state to clear.
     */
    @Override
    public void invalid(@NonNull IVideoDataParams params) {
    }

}
