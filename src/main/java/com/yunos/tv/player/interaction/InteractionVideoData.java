/*
 * Fetches interaction script data over MTop as a lazily created, process-wide singleton.
 * getVideoInfo wraps one blocking request in an RxJava Observable. On subscription it fills the
 * ScriptsRequest with hosts, device identifiers and the token from MtopConstants and OTTPlayer. It
 * then calls MediaMTopDao and emits the parsed MTopInteractionInfo, followed by completion. The
 * save, event, invalidation and ATC report callbacks of IVideoData have empty bodies, so nothing
 * is cached or reported here.
 */
package com.yunos.tv.player.interaction;

import android.support.annotation.NonNull;

import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.UpsRequestCase;
import com.youku.ups.model.UpsAtcBean;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.IVideoDataParams;
import com.yunos.tv.player.data.MediaMTopDao;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.tools.MtopConstants;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class InteractionVideoData implements IVideoData<ScriptsRequest> {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile InteractionVideoData instance;

    public static InteractionVideoData getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two racing threads from each building one.
        if (null == instance) {
            synchronized (InteractionVideoData.class) {
                if (null == instance) {
                    instance = new InteractionVideoData();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<IVideoData.VideoResult<MTopInteractionInfo>> getVideoInfo(@NonNull final IVideoDataParams<ScriptsRequest> params, final boolean offline) {
        // Nothing runs until subscribe. Each subscriber triggers its own request on the thread it
        // subscribes on. RxJava delivers an exception thrown inside to that subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<VideoResult<MTopInteractionInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<VideoResult<MTopInteractionInfo>> emitter) throws Exception {
                // The params wrapper must carry a ScriptsRequest; any other type fails this cast,
                // and the subscriber sees the failure as onError.
                ScriptsRequest videoDataParams = (ScriptsRequest) params.getVideoDataParams();

                videoDataParams.initParams(MtopConstants.getAcsHost(), OTTPlayer.getInstance()
                                .getUpsDomain(), OTTPlayer.getInstance().getPreUpsDomain(), MtopConstants.clientTag,
                        MtopConstants.imei, MtopConstants.imsi, true, false, true, OTTPlayer
                                .getInstance().getTokenInfo()
                );

                MTopInteractionInfo mTopInteractionInfo = MediaMTopDao.requestMTopData(MediaType.FROM_YOUKU, videoDataParams, MTopInteractionInfo.class);

                emitter.onNext(new VideoResult<>(mTopInteractionInfo, 2));
                emitter.onComplete();
            }
        });
    }

    @Override
    public void saveVideoInfo(@NonNull IVideoDataParams<ScriptsRequest> params, @NonNull VideoResult<YoukuVideoInfo> videoResult) {
        
    }


    @Override
    public void onEvent(ShuttleEvent event) {

    }

    @Override
    public void invalid(@NonNull IVideoDataParams<ScriptsRequest> params) {

    }

    @Override
    public void reportAtcLog(@NonNull AtcLogType type, UpsAtcBean upsAtcBean) {

    }

    @Override
    public void reportAtcVVLog(UpsRequestCase requestCase, UpsAtcBean upsAtcBean) {

    }
}
