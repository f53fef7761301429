/*
 * Fetches play information from the UPS service and turns each answer into a YoukuVideoInfo for
 * the player's data layer. getVideoInfo returns an Observable that sends nothing until it is
 * subscribed; each subscription then sends one request through a single UpsInfoClient that is made
 * on first use. A success emits one result and completes, and a failure ends the stream with a
 * VideoError. Saving, invalidating and events do nothing here, while the two log reports go
 * through the same client.
 */
package com.yunos.tv.player.data;

import com.youku.aliplayer.error.ups.UpsError;
import com.youku.aliplayer.meta.VideoMeta;
import com.youku.ups.UpsInfoClient;
import com.youku.ups.UpsResponse;
import com.youku.ups.codec.CodecInfo;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.model.UpsAtcBean;
import com.youku.ups.model.UpsConfig;
import com.youku.ups.model.UpsParams;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsRequestOptions;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.media.impl.UpsUrlProvider;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import standin.ServerData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * The play service over the network: each request goes to the UPS client, and its answer becomes
 * the video info (UpsUrlProvider.buildVideoInfo). A failure is a VideoError whose source is the
 * UpsError with the code, the message and the answer's meta when the service answered.
 */
public class UpsRemoteData implements IVideoData<UpsParams> {

    /**
     * Made by getClient on first use and kept for every later request and report.
     */
    private UpsInfoClient client;

    /**
     * Synchronized so that two threads calling at once make and init only one client.
     */
    private synchronized UpsInfoClient getClient() {
        if (client == null) {
            client = new UpsInfoClient();
            // The play service's host is the server stand-in (README), like the player's mtop
            // requests (MediaMTopDao).
            OkHttpClient http = new OkHttpClient.Builder().addInterceptor(ServerData.interceptor())
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
            // The app context, domain and ccode are read from OTTPlayer only at this first call,
            // so later changes to them don't reach the client.
            client.init(new UpsConfig().setContext(OTTPlayer.getInstance().getAppContext())
                    .setDomain(OTTPlayer.getInstance().getUpsDomain()).setOkHttpClient(http)
                    .setCcode(OTTPlayer.getInstance().getCcode()));
        }
        return client;
    }

    @Override
    public Observable<VideoResult<YoukuVideoInfo>> getVideoInfo(final IVideoDataParams<UpsParams> params, boolean useMem) {
        return Observable.create(new ObservableOnSubscribe<VideoResult<YoukuVideoInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<VideoResult<YoukuVideoInfo>> emitter) {
                // The useMem flag isn't read: each subscription sends a new request with the
                // request's UpsParams.
                getClient().requestUpsInfo(params.getVideoDataParams(), new ArrayList<CodecInfo>(), new UpsRequestOptions() {
                    @Override
                    public void onSuccess(UpsResponse response) {
                        YoukuVideoInfo info = UpsUrlProvider.buildVideoInfo(new VideoMeta(response));
                        // Exactly one result is emitted and then completion, so a subscriber sees
                        // one value per request.
                        emitter.onNext(new VideoResult<YoukuVideoInfo>(info, 1));
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(ErrorCodeType errorType, int errorCode, String errorMsg, UpsResponse response) {
                        // The UpsError carries the answer's meta only when the service sent a
                        // response.
                        UpsError error = new UpsError(errorCode, errorMsg, response == null ? null : new VideoMeta(response));
                        // tryOnError drops an error that arrives after the subscriber has
                        // disposed, instead of passing it to RxJava's global error handler.
                        emitter.tryOnError(new VideoError(errorMsg, error));
                    }
                });
            }
        });
    }

    @Override
    public void saveVideoInfo(IVideoDataParams<UpsParams> params, VideoResult<YoukuVideoInfo> videoResult) {
    }

    @Override
    public void invalid(IVideoDataParams<UpsParams> params) {
    }

    @Override
    public void onEvent(ShuttleEvent event) {
    }

    @Override
    public void reportAtcLog(AtcLogType logType, UpsAtcBean atcBean) {
        // Creates the client here too if no request has made it yet.
        getClient().reportAtcLog(logType, atcBean);
    }

    @Override
    public void reportAtcVVLog(UpsRequestCase upsRequestCase, UpsAtcBean atcVVBean) {
        getClient().reportAtcVVLog(upsRequestCase, atcVVBean);
    }
}
