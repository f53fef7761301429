/*
 * Builds the card-style video window and turns an EVideo into a PlaybackInfo for its
 * TVBoxVideoView. createView inflates the layout once, caches it in the inherited container field
 * and registers this holder and inherited listeners on the video view. prepareVideoSource then
 * fills the playback keys, hooks tracking and submits the info, but only for a selected, valid
 * video. buildTrackMap adds fields on top of the base tracking map and is used directly and inside
 * the player event callback. release detaches the listeners set in createView after the base
 * release.
 */
package com.youku.uikit.item.impl.video.holder;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ut.mini.b_2;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.listener.OnPlayerUTListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class VideoHolderCommon extends VideoHolderBase {

    public VideoHolderCommon(RaptorContext aRaptorContext) {
        super(aRaptorContext);
    }

    @Override
    public ViewGroup createView(Context context) {
        // Later calls reuse the cached container, so the inflation and listener wiring below run
        // only while no container is cached.
        if (container != null) {
            return container;
        }
        // A null context returns null without caching anything, so a later call with a valid
        // context can still build the view.
        if (context == null) {
            Logger2.e("VideoHolderCommon", "context is null.");
            return null;
        }

        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_video_window_holder, null);
        videoView = (TVBoxVideoView) container.findViewById(R.id.item_video);
        mediaCenterView = (MediaCenterView) container.findViewById(R.id.item_media_center);
        mediaCenterView.setShowProgress(false);
        bindPlayer();
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnVideoStateChangeListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setVideoListener(videoListener);
        videoView.setOnFirstFrameListener(firstFrameListener);
        videoView.setOnAdRemainTimeListener(adListener);

        // sourceTag is passed with each setVideoInfo call. It comes from b() when the context is a
        // b_2, otherwise from the activity's simple class name, and keeps its earlier value for
        // any other context.
        if (context instanceof b_2) {
            sourceTag = ((b_2) context).b();
        } else if (context instanceof Activity) {
            sourceTag = ((Activity) context).getClass().getSimpleName();
        }
        setupMediaCenterView(context, mediaCenterView);
        return container;
    }

    @Override
    protected boolean prepareVideoSource(EVideo video) {
        // Returns true only when the holder is selected, video is non-null and valid, and
        // setVideoInfo is reached without an exception. Every other path falls through to false.
        boolean result = true;
        boolean selected = isSelected();
        if (UIKitConfig.isDebugMode()) {
            Logger2.info("VideoHolderCommon", "setVideoInfo, is selected: " + selected);
        }
        if (selected && video != null) {
            boolean isValid = video.isValid();
            try {
                if (isValid) {
                    PlaybackInfo playbackInfo = new PlaybackInfo();

                    // One source is chosen in priority order: videoId, playUrl, liveUrl, liveId,
                    // then adInfo. For example, a video with both playUrl and liveUrl set is sent
                    // as a uri with video_type 3, and its live fields are ignored. If none is set,
                    // the info still goes out without a source key.
                    if (!TextUtils.isEmpty(video.videoId)) {
                        playbackInfo.putString("filed_id", video.videoId);
                        playbackInfo.putInt("video_type", 1);
                    } else if (!TextUtils.isEmpty(video.playUrl)) {
                        playbackInfo.putString("uri", video.playUrl);
                        playbackInfo.putInt("video_type", 3);
                    } else if (!TextUtils.isEmpty(video.liveUrl)) {
                        playbackInfo.putString("filed_id", video.liveId);
                        playbackInfo.putString("uri", video.liveUrl);
                        playbackInfo.putInt("video_type", 2);
                    } else if (!TextUtils.isEmpty(video.liveId)) {
                        playbackInfo.putString("filed_id", video.liveId);
                        playbackInfo.putInt("video_type", 2);
                    } else if (video.adInfo != null) {
                        playbackInfo.putInt("video_type", 4);
                        playbackInfo.putString("pre_ad_info", video.adInfo.toString());
                    }

                    if (!TextUtils.isEmpty(video.programId)) {
                        playbackInfo.putString("program_id", video.programId);
                    }

                    // Negative quality values leave the definition key unset.
                    if (video.quality >= 0) {
                        playbackInfo.putInt("definition", video.quality);
                    }

                    // The resume position is sent only when continue play is enabled; otherwise no
                    // position key is added.
                    if (video.isEnableContinuePlay()) {
                        playbackInfo.putInt("position", video.currTime);
                    }

                    playbackInfo.putInt("card_video_type", video.cardType);
                    playbackInfo.putBoolean("need_ad", false);
                    playbackInfo.putString("ptoken", pToken);
                    playbackInfo.putString("stoken", sToken);
                    if (UIKitConfig.isDebugMode()) {
                        Logger2.info("VideoHolderCommon", "setVideoInfo: " + playbackInfo + ", videoFrom: " + video.videoFrom);
                    }
                    videoView.setVideoFrom(video.videoFrom, false);

                    // The listener captures this EVideo. On each player event it merges
                    // buildTrackMap's fields for that video into the event map, overwriting any
                    // keys the player already set.
                    videoView.setOnPlayerUTListener(new OnPlayerUTListener() {
                        @Override
                        public void onPlayerEvent(int eventId, HashMap<String, String> hashMap) {
                            if (UIKitConfig.isDebugMode()) {
                                Logger2.info("VideoHolderCommon", "onPlayerEvent, playType: " + video.playType);
                            }
                            if (hashMap != null) {
                                Map<String, String> customTrackMap = buildTrackMap(video);
                                try {
                                    if (customTrackMap != null && customTrackMap.size() > 0) {
                                        hashMap.putAll(customTrackMap);
                                    }
                                } catch (Exception e) {
                                    Logger2.e("VideoHolderCommon", "onPlayerEvent error: " + ExceptionUtils.getStackTraceString(e));
                                }
                            } else {
                                Logger2.info("VideoHolderCommon", "setOnPlayerUTListener, onPlayerEvent, hashMap is null");
                            }
                        }
                    });
                    videoView.setVideoInfo(playbackInfo, sourceTag);
                    return result;
                }
            } catch (Exception e) {
                Logger2.info("VideoHolderCommon", "setVideoInfo, failed: " + e);
            }
        }
        return false;
    }

    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity baseEntity) {
        // Starts from the base map, or an empty one if the base returns null, so callers always
        // get a non-null map.
        ConcurrentHashMap<String, String> tracKMap = super.buildTrackMap(baseEntity);
        if (tracKMap == null) {
            tracKMap = new ConcurrentHashMap<>();
        }
        try {
            // Only an EVideo whose playType is 3 gets extra keys: pt, video_name, and lb_channel
            // or lb_channel_id when the channel name or id is non-empty. Any other entity gets the
            // base map unchanged. A null videoName is stored as the text null because of
            // String.valueOf.
            if (baseEntity instanceof EVideo && ((EVideo) baseEntity).playType == 3) {
                tracKMap.put("pt", String.valueOf(((EVideo) baseEntity).playType));
                tracKMap.put("video_name", String.valueOf(((EVideo) baseEntity).videoName));
                if (!TextUtils.isEmpty(((EVideo) baseEntity).channelName)) {
                    tracKMap.put("lb_channel", String.valueOf(((EVideo) baseEntity).channelName));
                }
                if (!TextUtils.isEmpty(((EVideo) baseEntity).channelId)) {
                    tracKMap.put("lb_channel_id", String.valueOf(((EVideo) baseEntity).channelId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tracKMap;
    }


    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void hideOverlay() {

    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public void release() {
        // The base release runs first. The listeners registered in createView are then cleared, so
        // the video view no longer calls back into this holder through them.
        super.release();
        if (videoView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnVideoStateChangeListener(null);
            videoView.setOnSeekCompleteListener(null);
            videoView.setVideoListener(null);
            videoView.setOnFirstFrameListener(null);
            videoView.setOnAdRemainTimeListener(null);
        }
    }
}
