/*
 * Runs the carousel's video window: it builds the player view and its listeners, turns either a
 * single URL video or a whole channel into what the player plays, and moves between the small
 * window and full screen. For a channel, playChannel fills playbackInfoList, hands it to the
 * player as a playlist and starts at the channel's current video and offset. The item-change
 * listener then reads the same list by index to move the channel's current video along. While full
 * screen, item changes, player states and key presses are passed to the full-screen manager, which
 * release2 tears down. Player state changes also feed the shared play-state manager and the
 * channel-switch timing record.
 */
package com.youku.tv.carouse.player;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ut.mini.b_2;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.BaseEntity;
import com.youku.tv.carouse.config.CarouselConfig;
import com.youku.tv.carouse.data.CarouselDataHandler;
import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.manager.CarouselController;
import com.youku.tv.carouse.manager.CarouselFullScreenManager;
import com.youku.tv.carouse.manager.CarouselPlayStateManager;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.carouse.utils.SwitchChannelStat;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.item.impl.video.callback.VideoItemCallback;
import com.youku.uikit.item.impl.video.entity.EVideo;
import com.youku.uikit.item.impl.video.holder.VideoHolderBase;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.proxy.PlayerDataProxy;
import com.yunos.tv.playvideo.rate.VideoRateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Besides driving playback, the holder answers the player menu's queries as a VideoItemCallback,
 * for which a channel reports no program, no play settings and no cycle play.
 */
public class CarouselVideoHolder extends VideoHolderBase implements VideoItemCallback {
    /**
     * Created only in createView, and fullScreen and unFullScreen use it without a null check, so
     * createView must have run before either is called.
     */
    private CarouselMediaController mediaController = null;
    /**
     * Built once in the constructor and set to null in release2; every later use checks for null,
     * so after release the full-screen calls become no-ops.
     */
    private CarouselFullScreenManager fullScreenManager = null;
    /**
     * Cleared and refilled on each playChannel; its positions match the player's playlist indices,
     * which getCurrentPlayPosition relies on when it looks items up by the player's current index.
     */
    private List<PlaybackInfo> playbackInfoList = new ArrayList<PlaybackInfo>();
    /**
     * Set only by playChannel; a video played from a URL leaves the previous channel, or null, in
     * place.
     */
    private ECarouselChannel carouselChannel;
    /**
     * Handed to the logo form each time fullScreen shows it.
     */
    private int logoPosition;
    /**
     * Stays null when the page's activity is not a BaseActivity, and is cleared in release2; the
     * full-screen manager is built with whatever value it holds at construction.
     */
    private BaseActivity activity;
    /**
     * Set by retryPlay and cleared by the next item-change callback, so exactly one item change
     * after a retry skips the full-screen manager.
     */
    private boolean skipNextPlayItemChange = false;

    /**
     * Because the manager is built and told to preload its choice form here, it already exists
     * before any full-screen switch, even though the view is created later.
     */
    public CarouselVideoHolder(RaptorContext context) {
        super(context);

        if (context.getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) context.getActivity();
        }
        fullScreenManager = new CarouselFullScreenManager(activity, this);
        fullScreenManager.preLoadForm(CarouselFullScreenManager.FORM_TYPE.CHOICE_FORM);
    }

    /**
     * Does nothing once release2 has dropped the full-screen manager.
     */
    public void setFullScreenCallback( CarouselController carouselController) {
        if (fullScreenManager != null) fullScreenManager.setCarousel(carouselController);
    }

    /**
     * Looks up the playlist entry at the player's current index and returns the int stored under
     * "position" in its bundle. It returns 0 when the index is out of range, the key is missing,
     * or any exception is thrown (for example a null view or bundle).
     */
    private int getCurrentPlayPosition() {
        try {
            int index = videoView.getCurrentItemIndex();
            if (playbackInfoList != null && index >= 0 && index < playbackInfoList.size()) {
                PlaybackInfo playbackInfo = playbackInfoList.get(index);
                Bundle bundle = playbackInfo.getBundle();
                if (bundle.containsKey("position"))
                {
                    return bundle.getInt("position");
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    public void setLogoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
    }

    @Override
    public ViewGroup createView(Context context) {
        // A holder inflates its layout only once; later calls return the same container without
        // registering the listeners again.
        if (container != null) return container;

        if (context != null) {
            container = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.item_video_window_holder, null);
            videoView = (TVBoxVideoView)container.findViewById(R.id.item_video);
            mediaCenterView = (MediaCenterView)container.findViewById(R.id.item_media_center);
            mediaCenterView.setShowProgress(false);
            bindPlayer();
            mediaCenterView.setMediaretryInterface(errorViewListener);
            // The controller is built on the BaseActivity when there is one, otherwise on the
            // context passed in.
            mediaController = new CarouselMediaController(activity != null ? activity : context);
            mediaController.setTitle();
            mediaController.setCenterView(mediaCenterView);
            // In touch mode neither the center view nor the controller takes clicks.
            if (container.isInTouchMode()){
                mediaCenterView.setClickable(false);
                mediaController.setClickable(false);
            }
            mediaController.initParam();
            mediaController.enableSecondProgressbar(false);
            mediaController.reset();
            // The holder itself listens for prepared, completion, error and state changes; the
            // remaining listeners are the fields declared below.
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setOnVideoStateChangeListener(this);
            videoView.setVideoListener(videoListener);
            videoView.setOnAdRemainTimeListener(adListener);
            videoView.setOnVideoInfoListener(videoInfoListener);
            videoView.setPlayItemChangedListener(playItemChangedListener);

            // page name used as the playback source tag
            if (context instanceof b_2) {
                b_2 basePageActivity = (b_2) context;
                sourceTag = basePageActivity.b();
            } else if (context instanceof Activity) {
                Activity activity = (Activity)context;
                sourceTag = activity.getClass().getSimpleName();
            }

            // Runs after sourceTag is set, once every player listener is in place.
            setupMediaCenterView(context, mediaCenterView);
            return container;
        }

        // With a null context nothing is created and container stays null, so a later call with a
        // real context can still build the view.
        return null;
    }

    private OnVideoInfoListener videoInfoListener = new OnVideoInfoListener() {
        @Override
        public void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
            // A null info is ignored, so the last info received stays in videoInfo.
            if(ottVideoInfo != null) {
                videoInfo = ottVideoInfo;
            }
        }
    };

    private FullPlayerApi.PlayItemChangedListener playItemChangedListener = new FullPlayerApi.PlayItemChangedListener() {
        @Override
        public void onItemChanged(int index) {
            // The offset is read from the playlist entry at the player's current index, not from
            // the index passed in; the two match only while the player reports the item it is on.
            int position = getCurrentPlayPosition();
            Logger2.debug("CarouselVideoHolder", "onPlayItemChanged: position = " + index
                    + ", point = " + position);
            if (carouselChannel != null) {
                // The offset comes in milliseconds and the channel takes seconds: a stored
                // position of 90500 moves the channel to item index at point 90.
                carouselChannel.updateCurrentVideoByPoint(index,  position / 1000);
                carouselChannel.updateVideoStartTime();
            }

            // a retry triggers one item change that must not reach the full screen manager
            if (skipNextPlayItemChange) {
                skipNextPlayItemChange = false;
            } else {
                // The manager is told about every natural item change, with whether the view is
                // full screen at that moment.
                if (fullScreenManager != null) fullScreenManager.onPlayItemChanged(isFullScreen());
            }
        }
    };

    @Override
    public void onCompletion(Object sender) {
        // Clears the ts proxy flag and restores the player type before the base completion
        // handling runs; release2 and leaving full screen do the same.
        enableTsProxyIfNeeded();
        if (fullScreenManager != null) {
            CarouselFullScreenManager.restorePlayerType();
        }
        super.onCompletion(sender);
    }

    // clears the carousel's "ts proxy closed" state when the player config does not enable the ts proxy
    private void enableTsProxyIfNeeded() {
        // Does nothing when the player config is null. The closed flag is read and written through
        // the manager's class, so one reset here is seen by every holder.
        if (OTTPlayerProxy.getInstance().getPlayerConfig() != null) {
            Logger2.debug("CarouselVideoHolder", " ts proxy switch start: "
                    + fullScreenManager + " switch: " + OTTPlayerProxy.getInstance().getPlayerConfig().enableTsProxy);

            if (fullScreenManager != null && CarouselFullScreenManager.isTsProxyClosed() && !OTTPlayerProxy.getInstance().getPlayerConfig().enableTsProxy) {
                CarouselFullScreenManager.setTsProxyClosed(false);
                Logger2.debug("CarouselVideoHolder", " open ts proxy");
            }
        }
    }

    @Override
    protected void retryPlay() {
        // The flag must be set before super.retryPlay so that it is already raised when the item
        // change the retry produces reaches the listener.
        skipNextPlayItemChange = true;
        super.retryPlay();
    }

    public CarouselFullScreenManager getFullScreenManager() {
        return  fullScreenManager;
    }

    @Override
    public void release2() {
        // The base release runs first, then hot-reload data is cleared. The ts proxy and player
        // type are restored only while the manager still exists, so a second release2 skips that
        // block and only releases player data memory again.
        super.release2();
        CarouselPreloader.clearHotReload();
        if (fullScreenManager != null) {
            enableTsProxyIfNeeded();
            CarouselFullScreenManager.restorePlayerType();
            fullScreenManager.onDestroy();
            fullScreenManager = null;
        }
        activity = null;
        PlayerDataProxy.getInstance().releaseMemory();
    }

    @Override
    public boolean onError(ErrorInfo errorInfo) {
        // A null errorInfo returns false and does nothing. Otherwise playback is stopped, the
        // error view is shown and the event callback is told before any retry is considered.
        if (errorInfo != null) {
            Logger2.error("CarouselVideoHolder", "onError, errorCode = "
                    + errorInfo.getCode() + ", errorMsg = " + errorInfo.getErrorMsg());
            int errorCode = errorInfo.getCode();
            errorInfo.getExtra();
            String errorMessage = errorInfo.getErrorMsg();

            if (videoView != null) {
                videoView.stopPlayback();
            }

            if (mediaCenterView != null) {
                mediaCenterView.setNeedShowError(true);
                mediaCenterView.showError();
            }

            if (eventCallback != null) {
                eventCallback.onVideoError(errorCode, errorMessage);
            }

            // A retry is tried only when the current video allows it, and the result of
            // retryPlayDelay becomes this method's answer; in every other case false is returned.
            if (videoList != null && videoList.getCurrentVideo() != null
                    && videoList.getCurrentVideo().enableRetryPlay) {
                return retryPlayDelay();
            }
        }
        return false;
    }

    @Override
    protected void onVideoListChanged() {
        super.onVideoListChanged();
    }

    @Override
    public void onStateChange(int state) {
        // Records first-frame time only on PREPARED, for the channel the switch record was made
        // for, and only after both click and request times were set. Example: record.channelId
        // "12", current channel id "12", both times above 0, then firstFrameTime is stamped and
        // committed. Without a channel the id is compared with "", which a non-empty record id
        // never equals, so nothing is committed.
        if (state == MediaPlayerApi.STATE_PREPARED && SwitchChannelStat.record != null && !TextUtils.isEmpty(SwitchChannelStat.record.channelId)
                && SwitchChannelStat.record.channelId.equals(carouselChannel != null ? carouselChannel.id : "")
                && SwitchChannelStat.record.clickTime > 0 && SwitchChannelStat.record.requestTime > 0) {
            SwitchChannelStat.record.firstFrameTime = SystemClock.uptimeMillis();
            SwitchChannelStat.record.isFullScreen = isFullScreen();
            SwitchChannelStat.commit();
        }
        super.onStateChange(state);
    }

    @Override
    public void notifyStateChanged(int playerStateType) {
        super.notifyStateChanged(playerStateType);
        // The loading background and icon are driven only while full screen and only when the
        // hide-channel-switch switch is on: idle and paused show both, preparing and loading show
        // the icon only, error and playing hide both.
        if (BusinessCommonConfig.enableHideChannelSwitch && isFullScreen() && fullScreenManager != null) {
            switch (playerStateType) {
                case MediaPlayerApi.STATE_IDLE:
                case MediaPlayerApi.STATE_PAUSED:
                    fullScreenManager.showFullScreenLoadingBg();
                    fullScreenManager.showFullScreenLoadingIcon();
                    break;
                case MediaPlayerApi.STATE_PREPARING:
                case MediaPlayerApi.STATE_LOADING:
                    fullScreenManager.showFullScreenLoadingIcon();
                    break;
                case MediaPlayerApi.STATE_ERROR:
                case MediaPlayerApi.STATE_PLAYING:
                    fullScreenManager.hideFullScreenLoadingBg();
                    fullScreenManager.hideFullScreenLoadingIcon();
                    break;
                default:
                    break;
            }
        }
        // Runs on every state change whatever the switch above says, reporting playing only for
        // STATE_PLAYING.
        CarouselPlayStateManager.getInstance().onPlayStateChanged(playerStateType == MediaPlayerApi.STATE_PLAYING, isFullScreen(), carouselChannel);
    }

    /**
     * Left empty: the holder does nothing at the base class's start hook.
     */
    @Override
    protected void onVideoStart() {
    }

    /**
     * Left empty: the holder does nothing at the base class's stop hook.
     */
    @Override
    protected void onVideoStop() {
    }

    @Override
    protected boolean prepareVideoSource(final EVideo video) {
        // Nothing is prepared unless the holder is selected and the video is valid; otherwise
        // false is returned.
        boolean selected = isSelected();
        Logger2.info("CarouselVideoHolder", "setVideoInfo, is selected: " + selected);
        if (selected && video != null && video.isValid()) {
            try {
                setRatio(VideoRateUtils.getPlayerType());
                PlaybackInfo info = new PlaybackInfo();
                // A video with a play URL is played directly and returns true; only one without a
                // URL falls through to channel playback.
                if (!TextUtils.isEmpty(video.playUrl)) {
                    info.putString("uri", video.playUrl);
                    info.putInt("video_type", 3);
                    info.putInt("definition", video.quality);
                    info.putInt("card_video_type", video.cardType);
                    info.putString("ptoken", pToken);
                    info.putString("stoken", sToken);
                    // Each player tracking event for this video gets the video's channel name and
                    // id when non-empty, plus the fields from buildTrackMap for the video.
                    videoView.setOnPlayerUTListener(new OnPlayerUTListener() {
                        @Override
                        public void onPlayerEvent(int eventId, HashMap<String, String> map) {
                            if (map != null) {
                                if (!TextUtils.isEmpty(video.channelName)) {
                                    map.put("ccn_channel_name", String.valueOf(video.channelName));
                                }
                                if (!TextUtils.isEmpty(video.channelId)) {
                                    map.put("ccn_channel_id", String.valueOf(video.channelId));
                                }
                                if (map != null) {
                                    Map<String, String> utParams = buildTrackMap(video);
                                    if (utParams != null) {
                                        try {
                                            if (utParams.size() > 0) {
                                                map.putAll(utParams);
                                            }
                                        } catch (Exception e) {
                                            Logger2.error("CarouselVideoHolder",
                                                    "onPlayerEvent error: " + ExceptionUtils.getStackTraceString(e));
                                        }
                                    }
                                } else {
                                    Logger2.info("CarouselVideoHolder",
                                            "setOnPlayerUTListener, onPlayerEvent, hashMap is null");
                                }
                            } else {
                                Logger2.info("CarouselVideoHolder",
                                        "setOnPlayerUTListener, onPlayerEvent, hashMap is null");
                            }
                        }
                    });
                    // The video source is set on the view before the playback info is handed over.
                    videoView.setVideoFrom(video.videoFrom, false);
                    videoView.setVideoInfo(info, sourceTag);
                    return true;
                }
                // A video without a URL plays only when its carouselChannel is an
                // ECarouselChannel; any other case, and any exception, ends in false.
                if (video.carouselChannel instanceof ECarouselChannel) {
                    return playChannel((ECarouselChannel) video.carouselChannel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean playChannel(final ECarouselChannel channel) {
        boolean played = false;
        // A null or invalid channel returns false and leaves the playlist, the current channel and
        // the player untouched.
        if (channel != null && channel.isValid()) {
            Logger2.info("CarouselVideoHolder",
                    "playChannel channel.name = " + channel.name + " channel.id = " + channel.id);
            // The list must be built before the view type check, since that check reads its first
            // entry.
            int currentIndex = buildPlaybackInfoList(channel);
            if (playbackInfoList.get(0) != null) {
                // Only the first entry decides whether the view must be released and switched to
                // another source.
                switchVideoViewTypeIfNeeded(playbackInfoList.get(0));
            }
            carouselChannel = channel;
            // Replaces any tracking listener left by an earlier video or channel, so events carry
            // this channel's fields only.
            videoView.setOnPlayerUTListener(new OnPlayerUTListener() {
                @Override
                public void onPlayerEvent(int eventId, HashMap<String, String> map) {
                    if (map != null) {
                        Map<String, String> utParams = buildTrackMap(channel);
                        if (utParams != null) {
                            try {
                                if (utParams.size() > 0) {
                                    map.putAll(utParams);
                                }
                            } catch (Exception e) {
                                Logger2.error("CarouselVideoHolder",
                                        "onPlayerEvent error: " + ExceptionUtils.getStackTraceString(e));
                            }
                        }
                    } else {
                        Logger2.info("CarouselVideoHolder",
                                "setOnPlayerUTListener, onPlayerEvent, hashMap is null");
                    }
                }
            });
            videoView.setPlayList(playbackInfoList, "lunbo_home");
            // The current video's point is in seconds and the player takes milliseconds: point 75
            // starts item currentIndex at 75000.
            videoView.playItemIndex(currentIndex, channel.currentVideo.point * 1000);
            Logger2.debug("CarouselVideoHolder",
                    "playChannel: playbackInfoList.size = " + playbackInfoList.size() + ", currentVideoId = " + currentIndex);
            // When a channel starts while already full screen, the carousel is shown again if it
            // is hidden.
            if (isFullScreen() && fullScreenManager != null && fullScreenManager.getCarousel() != null
                    && !fullScreenManager.getCarousel().isShowing()) {
                fullScreenManager.getCarousel().show();
            }
            played = true;
        }
        return played;
    }

    @Override
    public ConcurrentHashMap<String, String> buildTrackMap(BaseEntity entity) {
        // The base map is extended, or a new one used when the base returns null, and "pt" and
        // "pp" are set on every call.
        ConcurrentHashMap<String, String> params = super.buildTrackMap(entity);
        if (params == null) {
            params = new ConcurrentHashMap<String, String>();
        }
        try {
            params.put("pt", "3");
            params.put("pp", "4");
            // Channel name, id and category are added only for a channel and only when non-empty;
            // any other entity gets just the two fixed fields.
            if (entity instanceof ECarouselChannel) {
                ECarouselChannel channel = (ECarouselChannel) entity;
                if (!TextUtils.isEmpty(channel.name)) {
                    params.put("mini_carousel_channel_name", String.valueOf(channel.name));
                }
                if (!TextUtils.isEmpty(channel.id)) {
                    params.put("mini_carousel_channel_id", String.valueOf(channel.id));
                }
                if (!TextUtils.isEmpty(channel.belongCategoryId)) {
                    params.put("mini_carousel_category_id", String.valueOf(channel.belongCategoryId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    // fills playbackInfoList for the channel and returns the index of its current video
    private int buildPlaybackInfoList(ECarouselChannel channel) {
        int currentIndex = 0;
        playbackInfoList.clear();
        // A live channel plays one stream from its URL, so its index is always 0.
        if (channel.isLiveChannel()) {
            playbackInfoList.add(createLivePlaybackInfo(channel.shoppingChannelUrl, channel.id));
        } else {
            com.yunos.tv.common.log.Logger2.info("CarouselVideoHolder", " channel type: " + channel.type);
            currentIndex = 0;
            int index = 0;
            for (ECarouselVideo video : channel.videoList) {
                PlaybackInfo info = null;
                // Entries are built by videoExtType, "1" and "3" each with their own builder; any
                // other type still adds a null entry, which keeps list positions equal to
                // positions in channel.videoList.
                if ("1".equals(video.videoExtType)) {
                    info = createYoukuPlaybackInfo(video.videoId, video.programId, channel.id);
                } else if ("3".equals(video.videoExtType)) {
                    info = createHuashuPlaybackInfo(video.videoId, video.programId, channel.id);
                }
                // For a channel of type 2 the definition is set to 4 after the builder's default
                // was applied.
                if (channel.type == 2 && info != null) {
                    info.putInt("definition", 4);
                }
                playbackInfoList.add(info);
                // Every video is checked, so the last one whose id matches the channel's current
                // video wins; with no match the index stays 0. Example: ids a, b, c with current b
                // gives 1.
                currentIndex = video.id.equals(channel.currentVideo.video.id) ? index : currentIndex;
                index++;
            }
        }
        return currentIndex;
    }

    /**
     * A live entry carries the stream URL and retry counts but no program id or tokens; any
     * exception, including a non-numeric channel id, returns null.
     */
    private PlaybackInfo createLivePlaybackInfo(String url, String channelId) {
        PlaybackInfo info;
        try {
            info = new PlaybackInfo();
            info.putInt("video_type", 3);
            info.putString("uri", url);
            info.putInt("carouse_type", 1);
            info.putBoolean("need_ad", false);
            info.putInt("retry_count", 0);
            info.putInt("ups_retry_count", getUpsRetryCount());
            // A null channel id is stored as -1; a non-numeric one throws and makes this method
            // return null.
            info.putLong("channel_id", channelId == null ? -1L : Long.parseLong(channelId));
            int definition = CarouselConfig.getDefaultDefinition();
            // A negative configured default means none is set and falls back to 2: -1 gives 2,
            // while 3 stays 3.
            info.putInt("definition", definition < 0 ? 2 : definition);
            applyPlayerConfig(info);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Builds an on-demand entry with video_from 1, the file and program ids and both tokens;
     * unlike the other on-demand builder it sets no retry counts. Any exception returns null.
     */
    private PlaybackInfo createHuashuPlaybackInfo(String videoId, String programId, String channelId) {
        PlaybackInfo info;
        try {
            info = new PlaybackInfo();
            info.putInt("video_from", 1);
            info.putInt("video_type", 1);
            info.putString("filed_id", videoId);
            info.putBoolean("need_ad", false);
            // A null program id is sent as "0".
            info.putString("program_id", programId == null ? "0" : programId);
            info.putLong("channel_id", channelId == null ? -1L : Long.parseLong(channelId));
            info.putString("ptoken", pToken);
            info.putString("stoken", sToken);
            int definition = CarouselConfig.getDefaultDefinition();
            info.putInt("definition", definition < 0 ? 2 : definition);
            applyPlayerConfig(info);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * Builds an on-demand entry with video_from 0, the same ids and tokens as the video_from 1
     * builder, plus retry and UPS retry counts; any exception returns null.
     */
    private PlaybackInfo createYoukuPlaybackInfo(String videoId, String programId, String channelId) {
        PlaybackInfo info;
        try {
            info = new PlaybackInfo();
            info.putInt("video_from", 0);
            info.putInt("video_type", 1);
            info.putString("filed_id", videoId);
            info.putBoolean("need_ad", false);
            info.putString("program_id", programId == null ? "0" : programId);
            info.putInt("retry_count", 0);
            info.putInt("ups_retry_count", getUpsRetryCount());
            info.putLong("channel_id", channelId == null ? -1L : Long.parseLong(channelId));
            info.putString("ptoken", pToken);
            info.putString("stoken", sToken);
            int definition = CarouselConfig.getDefaultDefinition();
            info.putInt("definition", definition < 0 ? 2 : definition);
            applyPlayerConfig(info);
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    private void applyPlayerConfig(PlaybackInfo info) {
        // A configured timeout below 10000 is raised to 10000: "8000" gives 10000 and "15000"
        // stays 15000. A non-numeric value throws, and the calling builder then returns null.
        int upsTimeout = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_timeout", "10000"));
        info.putInt("ups_timeout", upsTimeout >= 10000 ? upsTimeout : 10000);
        // The preload times are passed on as the configured strings, without parsing.
        info.putString("preload_ahead_time", ConfigManager.getInstance().getValue("preload_ahead_time", "30000"));
        info.putString("preload_ahead_ad_time", ConfigManager.getInstance().getValue("preload_ahead_ad_time", "5000"));
    }

    private int getUpsRetryCount() {
        int retryCount = 0;
        try {
            // A missing config value gives "0", and a non-numeric value also leaves 0.
            retryCount = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_retry_count", "0"));
        } catch (Exception e) {
        }
        return retryCount;
    }

    private void switchVideoViewTypeIfNeeded(PlaybackInfo info) {
        // The view is released and given a new video source only when its current type and the
        // entry's video_from fall into one of the two pairs below; every other case leaves the
        // view as it is.
        if (videoView.getVideoViewType() == 4 && info.getVideoFrom() == 1) {
            Logger2.info("CarouselVideoHolder", " change videoView type from YouKu to HuaShu");
            videoView.release();
            videoView.setVideoFrom(1, false);
        }
        if (videoView.getVideoViewType() == 0 && info.getVideoFrom() == 0) {
            Logger2.info("CarouselVideoHolder", " change videoView type from HuaShu to YouKu");
            videoView.release();
            videoView.setVideoFrom(7, false);
        }
    }

    @Override
    public boolean isFullScreen() {
        // False until createView has set videoView.
        return videoView != null && videoView.isFullScreen();
    }

    @Override
    public void toggleVideoScreen() {
        Logger2.debug("CarouselVideoHolder", "toggleVideoScreen isFullScreen = " + isFullScreen());
        // Leaving full screen also clears the ts proxy flag and restores the player type; entering
        // full screen does neither.
        if (!isFullScreen()) {
            fullScreen();
        } else {
            unFullScreen();
            enableTsProxyIfNeeded();
            if (fullScreenManager != null) {
                CarouselFullScreenManager.restorePlayerType();
            }
        }
    }

    public void fullScreen() {
        // Each failed check only logs, so full screen is refused before the view exists, while the
        // player is idle or in error, or when already full screen.
        if (container == null) {
            Logger2.error("CarouselVideoHolder", "mVideoLayout == null");
        } else if (videoView == null) {
            Logger2.error("CarouselVideoHolder", "mVideoView == null");
        } else if (videoView.getCurrentState() == MediaPlayerApi.STATE_ERROR || videoView.getCurrentState() == MediaPlayerApi.STATE_IDLE) {
            Logger2.error("CarouselVideoHolder", "mVideoView is not in playbackState");
        } else if (!isFullScreen()) {
            Logger2.info("CarouselVideoHolder", "fullScreen: start");
            try {
                // A failure here is only logged and the steps below still run, so the view is
                // marked full screen even if the switch threw.
                videoView.fullScreen();
            } catch (Exception e) {
                Logger2.error("CarouselVideoHolder", "fullScreen failed. ");
            }
            videoView.setIsFullScreen(true);
            videoView.setFocusable(true);
            videoView.requestLayout();
            videoView.requestFocus();
            if (mediaCenterView != null) {
                mediaCenterView.hideAll();
                mediaCenterView.removeSelf();
                mediaCenterView.setWindowMode("fullscreen");
            }
            // The controller is reset and attached again after the center view has left its window
            // parent.
            mediaController.reset();
            mediaController.setCenterView(mediaCenterView);
            videoView.setMediaController(mediaController);
            if (fullScreenListener != null) {
                fullScreenListener.onAfterFullScreen();
            }
            if (fullScreenManager != null && videoList != null && videoList.getCurrentVideo() != null) {
                // The manager's data source is CAROUSEL when the current video has no play URL and
                // CCN when it has one.
                CarouselDataHandler.DATA_FROM from = TextUtils.isEmpty(videoList.getCurrentVideo().playUrl)
                        ? CarouselDataHandler.DATA_FROM.CAROUSEL : CarouselDataHandler.DATA_FROM.CCN;
                fullScreenManager.init(from);
                fullScreenManager.showForm(CarouselFullScreenManager.FORM_TYPE.LOGO_FORM, logoPosition);
                fullScreenManager.showForm(CarouselFullScreenManager.FORM_TYPE.CHANNEL_INFO_FORM);
            }
            // Reports playing in full screen without checking the player's actual state.
            CarouselPlayStateManager.getInstance().onPlayStateChanged(true, true, carouselChannel);
            if (fullScreenManager != null && fullScreenManager.getCarousel() != null
                    && !fullScreenManager.getCarousel().isShowing()) {
                fullScreenManager.getCarousel().show();
            }
            Logger2.info("CarouselVideoHolder", "fullScreen: end");
        } else {
            Logger2.error("CarouselVideoHolder", "fullScreen error: video already fullScreen!");
        }
    }

    public void unFullScreen() {
        if (videoView == null) {
            Logger2.error("CarouselVideoHolder", "unFullScreen mVideoView == null");
        } else if (isFullScreen()) {
            Logger2.info("CarouselVideoHolder", "unFullScreen: start");
            // The center view goes back to its parent before the view leaves full screen; the
            // controller is then detached and bindPlayer wires the small-window player again.
            mediaController.addCenterViewToItParent();
            try {
                videoView.unFullScreen();
            } catch (Exception e) {
                Logger2.error("CarouselVideoHolder", "unfullscreen failed. ");
            }
            videoView.setMediaController(null);
            bindPlayer();
            if (fullScreenListener != null) {
                fullScreenListener.onAfterUnFullScreen();
            }
            if (fullScreenManager != null) {
                fullScreenManager.uninit();
            }
            // Reports playing in the small window, the counterpart of the report made in
            // fullScreen.
            CarouselPlayStateManager.getInstance().onPlayStateChanged(true, false, carouselChannel);
            Logger2.info("CarouselVideoHolder", "unFullScreen: end");
        } else {
            Logger2.error("CarouselVideoHolder", "video already unFullScreen");
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN;
        Logger2.info("CarouselVideoHolder", "handleKeyEvent: isFullScreen = " + isFullScreen());
        // Outside full screen no key is consumed.
        if (isFullScreen()) {
            // While the error view is shown, center and enter go to it first, so they reach retry
            // before the full-screen manager sees them.
            if (mediaCenterView != null && mediaCenterView.isShowError()
                    && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                return mediaCenterView.dispatchKeyEvent(event);
            }
            if (fullScreenManager != null && fullScreenManager.onKeyEvent(event)) {
                Logger2.info("CarouselVideoHolder",
                        "handleKeyEvent: mFullScreenManager handle the event");
                return true;
            }
            // Back and escape are always consumed in full screen, but only the first key-down
            // leaves it; key-ups and repeats do nothing.
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (isKeyDown && event.getRepeatCount() == 0) {
                    toggleVideoScreen();
                }
                return true;
            }
            // Volume keys are left unconsumed so they reach the rest of the key handling.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return false;
            }
            // During an ad every remaining key goes to the video view.
            if (videoView.isAdPlaying()) {
                Logger2.info("CarouselVideoHolder", "handleKeyEvent: mVideoView handle the event");
                videoView.dispatchKeyEvent(event);
                return true;
            }
            // Arrows, center and enter that the manager did not take are swallowed without action.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            // Other keys in the error state go to the media controller; anything left is not
            // consumed.
            if (videoView.getCurrentState() == MediaPlayerApi.STATE_ERROR) {
                return mediaController.dispatchKeyEvent(event);
            }
        }
        return false;
    }

    @Override
    public boolean needPreload() {
        // The holder never asks for preloading.
        return false;
    }

    // ---- what the player menu works on (CarouselVideoView)

    @Override
    public OttVideoInfo getVideoInfo() {
        // The menu gets the base class's video info from getVideoInfo2.
        return getVideoInfo2();
    }

    @Override
    public int getCurrentDefinition() {
        return getDefinition();
    }

    @Override
    public void applyScreenMode(int screenMode) {
        // The menu's screen mode is applied through setRatio, the same call prepareVideoSource
        // makes with the player type.
        setRatio(screenMode);
    }

    /** A channel has no opening and ending to skip. */
    @Override
    public PlaySettingListener getPlaySettingListener() {
        return null;
    }

    @Override
    public String getVideoId() {
        // Read from the holder's video list, not from carouselChannel; null when there is no list
        // or no current video.
        return videoList != null && videoList.getCurrentVideo() != null ? videoList.getCurrentVideo().videoId : null;
    }

    /** A channel's videos are no program's episodes. */
    @Override
    public ProgramRBO getCurrentProgram() {
        return null;
    }

    /** A channel follows its schedule: no video plays again at its end. */
    @Override
    public boolean isCyclePlay() {
        return false;
    }

    @Override
    public void setCyclePlay(boolean cyclePlay) {
    }
}
