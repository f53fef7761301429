/*
 * Plays carousel channels full screen on top of the base video manager. playChannel checks a
 * channel and stops the current video, then startPlayChannel builds the play list. A live channel
 * becomes one entry, and each supported on-demand video becomes one entry. startPlayChannel then
 * picks the player type from the first entry, tags player events with the channel, and starts at
 * the channel's current video and offset. Two listeners report back: the item-changed listener
 * moves the channel's current video and timeline, and the state listener commits channel-switch
 * timing and drives the full-screen loading views. currentChannel and playbackInfoList are shared
 * by all these paths, and the list is rebuilt in place on every start.
 */
package com.youku.tv.carouse.player;

import com.yunos.tv.common.log.Logger2;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import com.youku.tv.carouse.entity.ECarouselChannel;
import com.youku.tv.carouse.entity.ECarouselVideo;
import com.youku.tv.carouse.manager.CarouselController;
import com.youku.tv.carouse.manager.CarouselFullScreenManager;
import com.youku.tv.carouse.manager.CarouselPlayStateManager;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.carouse.config.CarouselConfig;
import com.youku.tv.carouse.utils.SwitchChannelStat;
import com.youku.ott.live.LiveVideoView;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.uikit.item.impl.video.interfaces.IVideoManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.MTopPlayerTrackInfo;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.util.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/*
 * 轮播视频播放管理
 */
public class CarouselVideoManager extends VideoManager implements IVideoManager {

    public static final String TAG = "CarouselVideoManager";

    /**
     * Rebuilt in place by buildPlaybackInfoList on every start; its order matches the player's
     * item index, which getPlaybackPosition uses to find the entry now playing.
     */
    private List<PlaybackInfo> playbackInfoList = new ArrayList<PlaybackInfo>();

    /**
     * 当前频道
     */
    private ECarouselChannel currentChannel;

    /**
     * Only non-null values from onVideoInfoUpdated are stored here; clearVideoInfo empties it when
     * a new channel is chosen, and getVideoInfo returns it.
     */
    private OttVideoInfo currentVideoInfo;

    /**
     * Injected through setFullScreenManager and may stay null, so every use checks it; onDestroy
     * nulls it after destroying it.
     */
    private CarouselFullScreenManager fullScreenManager;

    private CarouselMediaController mediaController;

    /**
     * One instance is reused for every channel: pt and pp are fixed in the constructor, and the
     * channel fields are overwritten on each start.
     */
    private MTopPlayerTrackInfo trackInfo = new MTopPlayerTrackInfo();

    /**
     * 视频切换的监听器
     */
    private FullPlayerApi.PlayItemChangedListener playItemChangedListener = new FullPlayerApi.PlayItemChangedListener() {

        @Override
        public void onItemChanged(int position) {
            // The offset comes from the bundle of the player's current item and is divided by 1000
            // below; for example, 90000 becomes 90.
            int point = getPlaybackPosition();
            Logger2.d(TAG, "onPlayItemChanged: position = " + position + ", point = " + point);
            // The channel moves its current video to the new list position and offset, then
            // refreshes its timeline.
            if (currentChannel != null) {
                currentChannel.updateCurrentVideoByPoint(position, point / 1000);
                currentChannel.updateTimeLine(true);
            }
            if (fullScreenManager != null) {
                fullScreenManager.onPlayItemChanged(true);
            }
        }
    };

    /**
     * 播放器状态监听器
     */
    private VideoStateCallback playerStateListener = new VideoStateCallback() {

        @Override
        public void onStateChange(int state) {
            // The switch record is committed only when a channel reaches PREPARED and the record
            // names that same channel with click and request times stamped. With no current
            // channel the check fails, because the record id must be non-empty.
            if (state == MediaPlayerApi.STATE_PREPARED && SwitchChannelStat.record != null
                    && !TextUtils.isEmpty(SwitchChannelStat.record.channelId)
                    && SwitchChannelStat.record.channelId.equals(currentChannel != null ? currentChannel.id : "")
                    && SwitchChannelStat.record.clickTime > 0 && SwitchChannelStat.record.requestTime > 0) {
                SwitchChannelStat.record.firstFrameTime = SystemClock.uptimeMillis();
                SwitchChannelStat.record.isFullScreen = isFullScreen();
                SwitchChannelStat.commit();
            }
            // The loading overlays are managed only in full screen with channel-switch hiding on.
            // ERROR and PLAYING hide both, IDLE and PAUSED show both, PREPARING and LOADING show
            // only the icon, and other states leave them unchanged.
            if (BusinessCommonConfig.enableHideChannelSwitch && isFullScreen() && fullScreenManager != null) {
                if (state == MediaPlayerApi.STATE_ERROR || state == MediaPlayerApi.STATE_PLAYING) {
                    fullScreenManager.hideFullScreenLoadingBg();
                    fullScreenManager.hideFullScreenLoadingIcon();
                } else if (state == MediaPlayerApi.STATE_IDLE || state == MediaPlayerApi.STATE_PAUSED) {
                    fullScreenManager.showFullScreenLoadingBg();
                    fullScreenManager.showFullScreenLoadingIcon();
                } else if (state == MediaPlayerApi.STATE_PREPARING || state == MediaPlayerApi.STATE_LOADING) {
                    fullScreenManager.showFullScreenLoadingIcon();
                }
            }
            // Every state is forwarded to the play-state manager, and only PLAYING counts as a
            // successful show.
            boolean isSuccessShow = state == MediaPlayerApi.STATE_PLAYING;
            CarouselPlayStateManager.getInstance().onPlayStateChanged(isSuccessShow, true, currentChannel);
        }
    };

    public CarouselVideoManager(BaseActivity activity, TVBoxVideoView videoView,
                                MediaCenterView mediaCenterView) {
        super(activity, activity.getTBSInfo(), videoView, mediaCenterView, YingshiConfig.resumeMode,
                YingshiConfig.playMode);
        setNeedHangShowPause(false);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setScreenOn(true);
        if (mediaController == null) {
            mediaController = new CarouselMediaController(activity);
            mediaController.setTitle();
            mediaController.setCenterView(centerView);
            mediaController.initParam();
            mediaController.setVideoManager(this);
            mediaController.reset();
        }
        // In hide-switch mode the center view's own loading is turned off, since the full-screen
        // manager shows loading views from the state listener instead.
        if (centerView != null) {
            centerView.setIsShowLoadingInfo(true);
            centerView.setIsFull(true);
            centerView.setWindowMode("fullscreen");
            centerView.setShowProgress(false);
            centerView.setVideoManager(this);
            centerView.setNeedShowLoading(!BusinessCommonConfig.enableHideChannelSwitch);
        }

        // This is the same value switchVideoViewType sets when it changes the player back to
        // Youku.
        setVideoFrom(7);
        videoView.setPlayItemChangedListener(playItemChangedListener);
        videoView.setMediaController(mediaController);
        videoView.setIsFullScreen(true);
        // onDestroy unregisters this listener before releasing the player.
        registerOnVideoStateChangedListener(playerStateListener);
        // These two values are also written into every player event by the listener set in
        // startPlayChannel.
        trackInfo.pt = "3";
        trackInfo.pp = "9";
    }

    @Override
    public void handleMessage(Message msg) {

        // What 1000 means here is a retry; sendTryMessage removes pending messages of the same
        // value instead of posting one.
        switch (msg.what) {
            case 1000:
                Logger2.i(TAG, "has retry message call.");
                retryPlayback();
                break;
        }
    }

    public CarouselFullScreenManager getFullScreenManager() {
        return fullScreenManager;
    }

    public void setFullScreenManager(CarouselFullScreenManager managerFullScreen) {
        // The manager is linked back to this view so it can reach playback; setCarouselController
        // depends on this having been called first.
        this.fullScreenManager = managerFullScreen;
        if (this.fullScreenManager != null) {
            this.fullScreenManager.setCarouselView(this);
        }
    }

    public void setCarouselController(CarouselController controller) {
        // The controller is handed over only when a full-screen manager is already set; otherwise
        // the call does nothing.
        if (fullScreenManager != null) {
            fullScreenManager.setCarousel(controller);
        }
    }

    @Override
    protected void onPlayerStateChanged(int state) {
        // Launch timing stops at the first PREPARED, before the base class handles the state.
        if (state == MediaPlayerApi.STATE_PREPARED) {
            CarouselPreloader.getInstance().stopTiming("CarouseLaunchCost");
        }
        super.onPlayerStateChanged(state);
    }

    /**
     * 更新视频详细信息
     */
    @Override
    public void onVideoInfoUpdated(OttVideoInfo ottVideoInfo) {

        // A null update is ignored, so the last known info is kept.
        if (ottVideoInfo != null) {
            currentVideoInfo = ottVideoInfo;
        }
    }

    /**
     * 获取播放历史点
     */
    private int getPlaybackPosition() {
        // Returns 0 when the index is out of range, the key is missing, or any exception is
        // thrown, for example a null bundle.
        int point = 0;
        try {
            int index = videoView.getCurrentItemIndex();
            if (playbackInfoList != null && index >= 0 && index < playbackInfoList.size()) {
                Bundle bundle = playbackInfoList.get(index).getBundle();
                if (bundle.containsKey("position")) {
                    point = bundle.getInt("position");
                }
            }
        } catch (Exception ignored) {
        }
        return point;
    }

    public void hideAllViews() {

        if (mediaController != null) {
            mediaController.hideAll();
        }
        hidePlayerViews();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping pending messages keeps a queued retry from restarting playback after stop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (getMediaController() != null) {
            getMediaController().reset();
        }
    }

    /**
     * onDestroy回调
     */
    @Override
    public void onDestroy() {
        Logger2.d(TAG, "onDestroy");
        // The listeners, full-screen manager, pending messages and controller are torn down before
        // release() and the base class's onDestroy.
        if (playerStateListener != null) {
            unregisterOnVideoStateChangedListener(playerStateListener);
            playerStateListener = null;
        }
        if (fullScreenManager != null) {
            fullScreenManager.onDestroy();
            fullScreenManager = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaController != null) {
            mediaController.destroy();
            mediaController = null;
        }
        release();
        unregisterReceivers();
        clearCallbacks();
        super.onDestroy();
    }

    @Override
    public int getCurrentDefinition() {
        return videoView != null ? videoView.getCurrentDefinition() : 0;
    }

    @Override
    public void setDefinition(int clarity) {
        if (videoView != null) {
            // Passing the current position lets playback continue from the same point at the new
            // definition.
            videoView.setDefinition(clarity, videoView.getCurrentPosition());
        }
    }

    protected void clearVideoInfo() {
        currentVideoInfo = null;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        return currentVideoInfo;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * With a channel, the whole list is rebuilt and started again from the channel's current
     * video. Without one, playback stops and a network error is shown.
     */
    public void retryPlayback() {
        if (currentChannel != null) {
            Logger2.d(TAG, "retry playVideo: " + currentChannel.name);
            startPlayChannel(currentChannel);
        } else if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (centerView != null) {
                centerView.showError(MediaCenterView.ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER, -1, null);
            }
        }
    }

    @Override
    public void pausePlay() {

        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public void resumePlay() {

        // If a video or an ad is already playing, only the displayed state is refreshed.
        if (videoView != null && (videoView.isPlaying() || videoView.isAdPlaying())) {
            refreshPlayingState();
            Logger2.e(TAG, "resumePlay() videoView already playing");
            return;
        }

        // With no network this returns silently, whereas playChannel shows an error in the same
        // case.
        if (!NetworkMonitor.isNetworkAvailable(activity)) {
            return;
        }

        if (currentChannel != null) {
            Logger2.i(TAG, "resumePlay: " + currentChannel.name);
            startPlayChannel(currentChannel);
        }
    }

    public boolean playChannel(ECarouselChannel channel) {

        // Returns false, without touching playback, for an invalid channel, no network, or the
        // channel already current.
        if (channel == null || !channel.isValid()) {
            Logger2.e(TAG, "playChannel: \u9891\u9053\u4e3a\u7a7a");
            return false;
        }

        if (!NetworkMonitor.isNetworkAvailable(activity)) {
            Logger2.e(TAG, "playChannel: \u7f51\u7edc\u672a\u8fde\u63a5");
            showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
            return false;
        }

        // Replaying the same channel is refused here; resumePlay and retryPlayback call
        // startPlayChannel directly and so bypass this check.
        if (channel.isSameChannel(currentChannel)) {
            Logger2.e(TAG, "current channel is already playing");
            return false;
        }

        Logger2.d(TAG, "playChannel: " + channel.name);
        // Order matters: stop, clear old info, set the ratio, make the channel current, reset play
        // state and errors, then start. The channel is assigned before start so retries and
        // resumes target it.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        clearVideoInfo();
        int playerType = VideoRateUtils.getPlayerType();
        setRatio(playerType);
        currentChannel = channel;
        prepareNewPlay();
        clearErrorState();
        startPlayChannel(channel);
        // Brings up the carousel UI if it is hidden.
        if (fullScreenManager != null && fullScreenManager.getCarousel() != null
                && !fullScreenManager.getCarousel().isShowing()) {
            fullScreenManager.getCarousel().show();
        }
        return true;
    }

    /**
     * 播放指定频道节目
     */
    private boolean startPlayChannel(ECarouselChannel channel) {

        if (channel == null || !channel.isValid()) {
            return false;
        }
        Logger2.i(TAG, "playChannel channel.name = " + channel.name + " channel.id = " + channel.id);

        // videoIndex is the list position of the channel's current video; it is 0 for a live
        // channel.
        int videoIndex = buildPlaybackInfoList(channel);
        if (playbackInfoList.isEmpty() || playbackInfoList.get(0) == null) {
            return false;
        }
        // The first entry's video source decides the player type for the whole list. The list
        // starts with a non-null entry here, as checked above (a live channel's only entry is null
        // when its id is not a number).
        switchVideoViewType(playbackInfoList.get(0));

        currentChannel = channel;

        trackInfo.categoryID = String.valueOf(channel.belongCategoryId);
        trackInfo.channel_Id = String.valueOf(channel.id);
        trackInfo.channel_name = channel.name;
        setTrackInfo(trackInfo);
        // A new listener is set on each start and captures this channel, so events carry the
        // channel that started the list.
        videoView.setOnPlayerUTListener(new OnPlayerUTListener() {

            @Override
            public void onPlayerEvent(int what, HashMap<String, String> hashMap) {
                if (hashMap != null) {
                    hashMap.put("pt", "3");
                    hashMap.put("pp", "9");
                    if (!TextUtils.isEmpty(channel.name)) {
                        hashMap.put("carousel_channel_name", String.valueOf(channel.name));
                    }
                    if (!TextUtils.isEmpty(channel.id)) {
                        hashMap.put("carousel_channel_id", String.valueOf(channel.id));
                    }
                    if (!TextUtils.isEmpty(channel.belongCategoryId)) {
                        hashMap.put("carousel_category_id", String.valueOf(channel.belongCategoryId));
                    }
                    if (activity instanceof BaseActivity) {
                        // The local variable shadows the field, and the cast is guarded by the
                        // instanceof check above.
                        BaseActivity activity = (BaseActivity) CarouselVideoManager.this.activity;
                        hashMap.put("spm-cnt", activity.getPageName());
                        if (activity.getTBSInfo() != null) {
                            hashMap.put("spm-url", activity.getTBSInfo().tbsFrom);
                        }
                    }
                    hashMap.put("yt_id", LoginManager.instance().getYoukuID());
                    hashMap.put("yt_name", LoginManager.instance().getYoukuName());
                } else {
                    Logger2.i(TAG, "setOnPlayerUTListener, onPlayerEvent, hashMap is null");
                }
            }
        });

        videoView.setPlayList(playbackInfoList, "lunbo_detail");
        // The channel's point is in seconds and the player takes milliseconds; for example, 90
        // becomes 90000.
        videoView.playItemIndex(videoIndex, channel.currentVideo.point * 1000);
        Logger2.d(TAG, "playChannel: playbackInfoList.size = " + playbackInfoList.size() + ", currentVideoId = " + videoIndex);
        return true;
    }

    /**
     * 构建频道的播放列表
     *
     * @return 当前视频在播放列表中的位置
     */
    private int buildPlaybackInfoList(ECarouselChannel channel) {

        // Only entries that were added advance index, so videoIndex matches the built list. For
        // example, with videos A (type 1), B (another type) and C (type 3) and C current, the list
        // is [A, C] and videoIndex is 1. If the current video is not found, the result is 0.
        int videoIndex = 0;
        playbackInfoList.clear();
        // 直播节目
        if (channel.isLiveChannel()) {
            PlaybackInfo info = createLivePlaybackInfo(channel.shoppingChannelUrl, channel.id);
            playbackInfoList.add(info);

        } else {
            int index = 0;
            for (ECarouselVideo v : channel.videoList) {

                PlaybackInfo info = null;
                if ("1".equals(v.videoExtType)) {
                    info = createYouKuPlaybackInfo(v.videoId, v.programId, channel.id);
                } else if ("3".equals(v.videoExtType)) {
                    info = createHuaShuPlaybackInfo(v.videoId, v.programId, channel.id);
                }
                if (info == null) {
                    continue;
                }
                com.yunos.tv.common.log.Logger2.i(TAG, " channel type: " + channel.type);
                // A type 2 channel overrides the configured definition of each entry with 4.
                if (channel.type == 2) {
                    com.yunos.tv.common.log.Logger2.i(TAG, " 4k channel ");
                    info.putInt("definition", 4);
                }
                playbackInfoList.add(info);
                if (v.id.equals(channel.currentVideo.video.id)) {
                    videoIndex = index;
                }
                index++;
            }
        }
        return videoIndex;
    }

    /**
     * @param url         直播地址
     * @param channelId   直播通道id
     */
    private PlaybackInfo createLivePlaybackInfo(String url, String channelId) {

        PlaybackInfo info = null;
        // Any exception, such as a non-numeric channel id or config value, makes this return null.
        try {
            info = new PlaybackInfo();
            info.putInt("video_type", 3);
            info.putString("uri", url);
            info.putInt("carouse_type", 1);
            info.putBoolean("need_ad", false);
            info.putInt("retry_count", 0);
            info.putInt("ups_retry_count", getUpsRetryCount());
            // A null channel id is stored as -1.
            info.putLong("channel_id", channelId == null ? -1 : Long.parseLong(channelId));


            int definition = CarouselConfig.getDefinition();
            // A negative configured definition falls back to 2.
            if (definition < 0) {
                definition = 2;
            }
            info.putInt("definition", definition); // 选择播放清晰度


            applyPlaybackConfig(info);

        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    /**
     * This differs from the Youku builder in its video_from value and in carrying no retry counts;
     * a failure also returns null.
     */
    private PlaybackInfo createHuaShuPlaybackInfo(String videoId, String programId, String channelId) {

        PlaybackInfo info = null;
        try {
            info = new PlaybackInfo();
            info.putInt("video_from", 1);
            info.putInt("video_type", 1);
            info.putString("filed_id", videoId);
            info.putInt("carouse_type", 0);
            info.putBoolean("need_ad", false);
            info.putString("program_id", programId == null ? "0" : programId);
            info.putLong("channel_id", channelId == null ? -1 : Long.parseLong(channelId));

            int definition = CarouselConfig.getDefinition();
            if (definition < 0) {
                definition = 2;
            }
            info.putInt("definition", definition); // 选择播放清晰度

            applyPlaybackConfig(info);

        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    private PlaybackInfo createYouKuPlaybackInfo(String videoId, String programId, String channelId) {

        PlaybackInfo info = null;
        try {
            info = new PlaybackInfo();
            info.putInt("video_from", 0);
            info.putInt("video_type", 1);
            info.putString("filed_id", videoId);
            info.putInt("carouse_type", 0);
            info.putBoolean("need_ad", false);
            info.putString("program_id", programId == null ? "0" : programId);
            info.putInt("retry_count", 0);
            info.putInt("ups_retry_count", getUpsRetryCount());
            info.putLong("channel_id", channelId == null ? -1 : Long.parseLong(channelId));

            int definition = CarouselConfig.getDefinition();
            if (definition < 0) {
                definition = 2;
            }
            info.putInt("definition", definition); // 选择播放清晰度

            applyPlaybackConfig(info);

        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    private void applyPlaybackConfig(PlaybackInfo info) {
        // ups timeout
        int upsTimeout = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_timeout", "10000"));
        info.putInt("ups_timeout", upsTimeout >= 10000 ? upsTimeout : 10000);

        // Both preload times are passed on as unparsed strings.
        String preloadTime = ConfigManager.getInstance().getValue("preload_ahead_time", "30000");
        info.putString("preload_ahead_time", preloadTime);

        String preloadTimeAD = ConfigManager.getInstance().getValue("preload_ahead_ad_time", "5000");
        info.putString("preload_ahead_ad_time", preloadTimeAD);
    }

    private int getUpsRetryCount() {
        // A missing or non-numeric config value leaves the count at 0.
        int getUpsRetryCount = 0;
        try {
            getUpsRetryCount = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_retry_count", "0"));
        } catch (Exception e) {
        }
        return getUpsRetryCount;
    }

    /**
     * 播放新视频时，切换视频播放器类型。例如华数切优酷
     */
    private void switchVideoViewType(PlaybackInfo info) {
        // The player is switched only when the entry's source differs from the current view. A
        // Youku view with source 1 moves to 1, and a TaoTv view with source 0 moves to 7. Each
        // switch releases the old player first.
        if (isYoukuView() && info.getVideoFrom() == 1) {
            Logger2.i(TAG, " change videoView type from YouKu to HuaShu");
            videoView.release();
            videoView.setVideoFrom(1, false);
        }
        if (isTaoTvView() && info.getVideoFrom() == 0) {
            Logger2.i(TAG, " change videoView type from HuaShu to YouKu");
            videoView.release();
            videoView.setVideoFrom(7, false);
        }
    }

    // VideoManager's hooks of a program's sequence, its progress and its ads: a channel has none of them.
    @Override
    public void refreshProgress(int position) {
    }

    @Override
    public void onPauseHdmi() {
    }

    @Override
    public void onVideoResume() {
    }

    @Override
    public void onUpdateControls() {
    }

    /**
     * Both this and getSelectedIndex go through getPlayIndex, which returns 0.
     */
    @Override
    public int getCurrentSequenceIndex() {
        return getPlayIndex();
    }

    @Override
    public void onAdCompletion() {
    }

    @Override
    public int getSelectedIndex() {
        return getPlayIndex();
    }

    @Override
    public void onVideoCompletion() {
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public BaseMediaController getMediaController() {
        return null;
    }

    @Override
    public int getPlayIndex() {
        return 0;
    }

    @Override
    public void stopPlay() {
    }

    @Override
    public void setVideoId(String id) {
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onInfo(int what, String message) {

    }

    @Override
    public String getVideoId() {

        return null;
    }

    public void onNetworkStateConnectable() {

        // Resumes only when no screen-lock pause is in effect, shouldResumePlay allows it, and the
        // video is not paused, playing or preparing; the error state is then cleared before
        // resuming.
        Logger2.d(TAG, "onNetworkStateConnectable: mPlayListVideoManager.isScreenLock()" + isScreenLockPause() + "isVideoViewPause: " + isVideoPaused());
        if (isScreenLockPause()) {
            return;
        }
        // 是否需要恢复播放
        if (!shouldResumePlay()) {
            Logger2.e(TAG, "shouldResumePlay==false");
            return;
        }
        if (isVideoPaused() || isPlaying() || isPreparing()) {
            return;
        }
        Logger2.d(TAG, "onNetworkChanged resumePlay. isAdComplete=" + isAdComplete());
        clearErrorState();
        resumeVideo();
    }

    /**
     * 是否需要恢复播放
     */
    public boolean shouldResumePlay() {
        // Checks run in order and the first failing reason is logged: the unfullscreen-no-play
        // config, then a showing pause ad, then a finishing activity.
        boolean bRet = true;
        if (LiveVideoView.isUnFullscreenNotPlay()) {
            bRet = false;
            Logger2.e(TAG, "shouldResumePlay=false config=unFullscreenNotPlay");
        } else if (isPauseAdShowing()) {
            Logger2.e(TAG, "shouldResumePlay=false isPauseVideoDialogShowing=true");
            bRet = false;
        } else if (activity.isFinishing()) {
            Logger2.e(TAG, "shouldResumePlay=false activity isFinishing=true");
            bRet = false;
        }
        return bRet;
    }

    @Override
    protected void sendTryMessage() {
        // Instead of scheduling another retry, this cancels any pending one and shows the
        // retry-failed tip.
        if (handler == null) {
            Logger2.e(TAG, "sendTryMessage handler==null");
            return;
        }
        handler.removeMessages(1000);
        showTips(ResUtil.getString(R.string.retry_fail));
    }

    @Override
    protected void showTips(String text) {
        super.showTips(text);
    }

}
