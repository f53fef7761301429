/*
 * Plays video full screen on a standalone player, either from a channel playback record or from a
 * list of RecommendVideoInfo entries. Channel playback runs through playCurrentPlayback, which
 * fetches a URL on a background task, and then readyToPlay, which builds a player info bundle.
 * List entries go through prepareVideo (view type 0) or playYoukuVideo (view type 4), and
 * onVideoInfoUpdated later fills the per-definition URLs and starts the view. Definition choice
 * relies on shared state: login and VIP preferences are used up once by resolveDefinition, and
 * findHuazhiIndex searches the URL array around the last saved index. Handler message 1000
 * restarts playback, and message 8192 repeats the broadcast.
 */
package com.youku.tv.detail.manager;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.entity.RecommendVideoInfo;
import com.youku.tv.detail.form.DetailForm;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.YingshiMediaController;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.app.tools.YoukuTokenCallback;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.PlaybackInfo;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.WatchBuyManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;

import java.util.Arrays;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Reads handler, videoView, activity, playType and asyncTask, none of which are declared in this
 * class, and overrides hooks such as retryPlayback and onVideoCompletion so they route back into
 * its own playback paths.
 */
public class PlayerVideoManager extends VideoManager {
    public static final String TAG = "PlayerVideoManager";
    /**
     * Channel record used by playCurrentPlayback, readyToPlay, the periodic broadcast and the
     * watch check; playCurrentPlayback does nothing while it is null.
     */
    PlaybackInfo playbackInfo = null;
    /**
     * When non-null, resume and retry replay this entry; when null, they fall back to channel
     * playback.
     */
    RecommendVideoInfo currentVideo = null;
    List<RecommendVideoInfo> recommendVideos;
    /**
     * Start position for channel playback mode and the value copied into savedPosition; switching
     * to another list entry resets it to 0.
     */
    int lastPlayPosition = 0;
    /**
     * Index into recommendVideos; playNext advances from it and getCurrentSequenceIndex reports
     * it.
     */
    int selectedPosition = 0;
    private String youkuPtoken = "";
    private String youkuStoken = "";
    public boolean ready = false;
    /**
     * Set from each onVideoInfoUpdated call; findHuazhiIndex lowers a start index of 4 to 3 while
     * it is false.
     */
    public boolean vip = false;
    /** Whether this player offers a 4K trial; it has none, so 4K goes to the cashier. */
    public boolean trialAllowed = false;
    /**
     * Pending definition preferences, -1 meaning none; resolveDefinition applies one of them at
     * most once and then resets it to -1.
     */
    private int loginDefinition = -1;
    private int vipDefinition = -1;
    private YingshiMediaController mediaController;
    /**
     * Resume point applied by onVideoInfoUpdated; saveResumePosition fills it, and playNext and
     * playRecommendAt reset it to 0.
     */
    private int savedPosition = 0;
    /**
     * One-shot ad flag: setVideoCheckSum may clear it, and applyYoukuPlayInfo passes it on and
     * then restores it to true.
     */
    private boolean needAd = true;
    /**
     * Last bundle built by applyYoukuPlayInfo; playNext and playRecommendAt zero its position
     * before the next play.
     */
    private com.yunos.tv.player.data.PlaybackInfo mPlayerInfo = new com.yunos.tv.player.data.PlaybackInfo();
    /**
     * When true, applyYoukuPlayInfo takes the definition from the URL array instead of the saved
     * quality index.
     */
    private boolean mIgnoreSavedDefinition = false;
    private boolean standalonePlayer = false;
    private boolean backPressed = false;

    /** This player plays its own list only (no detail page behind it). */
    private void setStandalonePlayer(boolean value) {
        standalonePlayer = value;
    }

    private void setBackPressed(boolean value) {
        backPressed = value;
    }

    /**
     * Hands the center view to the new media controller, forces full screen, and attaches the
     * controller to the view, so later title and seekbar changes go through mediaController.
     */
    public PlayerVideoManager(BaseActivity activity, TVBoxVideoView videoView, MediaCenterView centerView) {
        super(activity, activity.getTBSInfo(), videoView, centerView, VideoRateUtils.getPlayerType());
        setStandalonePlayer(true);
        centerView.setVideoManager(this);
        mediaController = new YingshiMediaController(activity);
        setBackPressed(false);
        videoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only an ACTION_DOWN of back or escape sets the flag; returning false lets the
                // view and the activity still handle the key.
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    setBackPressed(true);
                }
                return false;
            }
        });
        setBackPressed(false);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoView.setIsFullScreen(true);
        if (centerView != null) {
            // The center view is hidden and detached from its parent before the controller takes
            // it over.
            centerView.hideAll();
            centerView.removeSelf();
        }
        mediaController.setCenterView(centerView);
        mediaController.reset();
        videoView.setMediaController(mediaController);

        clearErrorState();
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    public RecommendVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(RecommendVideoInfo currentVideo) {
        this.currentVideo = currentVideo;
    }

    public List<RecommendVideoInfo> getRecommendVideos() {
        return recommendVideos;
    }

    public void setRecommendVideos(List<RecommendVideoInfo> recommendVideos) {
        this.recommendVideos = recommendVideos;
    }

    /**
     * 发送重试消息
     */
    @Override
    public void sendTryMessage() {

        if (handler == null) {
            Logger2.debug(TAG, "sendTryMessage handler==null");
        } else {
            handler.removeMessages(1000);
            showTips(ResUtil.getString(R.string.retry_fail));

        }
    }

    /**
     * Loops on itself: each call sends the current playback info and posts 8192 again after the
     * configured delay, and handleMessage answers 8192 by calling back here. Removing 8192 first
     * keeps at most one pending message.
     */
    public void sendTvTaobaoBroadcast() {

        if (handler == null) {
            Logger2.warn(TAG, "sendTvTaobaoBroadcast handler==null");
            return;
        }

        handler.removeMessages(8192);
        VideoBroadcastSender.sendPlaybackInfo(this, playbackInfo, mediaController.isShowView());
        handler.sendEmptyMessageDelayed(8192, DetailForm.TV_TAOBAO_SEND_BROADCAST_DELAY_TIME_MILLIS);

    }

    @Override
    public void handleMessage(Message msg) {
        // Message 1000 uses the same dispatch as onVideoResume; with currentVideo set and a view
        // type other than 0 or 4, nothing plays.
        switch (msg.what) {
            case 1000:
                if (currentVideo != null) {
                    if (getVideoViewType() == 0) {
                        prepareVideo(currentVideo);
                    } else if (getVideoViewType() == 4) {
                        playYoukuVideo(currentVideo);
                    }
                } else {
                    playCurrentPlayback();
                }

                break;
            case 8192:

                sendTvTaobaoBroadcast();
                break;

            default:
                break;
        }
    }


    /**
     * Precondition: playbackInfo is set. With no network it shows the error and returns without
     * scheduling a retry, so the next attempt has to come from the caller or a resume.
     */
    public void playCurrentPlayback() {

        final String TAG = "PlayerVideoManager";
        if (null == playbackInfo) {
            Logger2.warn(TAG, "playCurrentPlayBack():  error! playbackInfo is null.");
            return;
        }
        if (null != handler) {
            // Drops any queued retry so it cannot start a second request alongside this one.
            handler.removeMessages(1000);
        }

        //使用 networkmanager 判断无网络异常
        if (!NetworkMonitor.isNetworkAvailable(activity)) {
            Logger2.warn(TAG, "playCurrentPlayBack(): network error! NetworkManager.isNetworkAvailable() is false!");
            showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
            onErrorHook(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
            if (null != handler) {
                handler.removeMessages(1000);
            }
            return;
        }

        Logger2.debug(TAG, String.format("playCurrentPlayBack() before WorkAsyncTask: channelKey:%s", playbackInfo.channelKey));

        prepareNewPlay();

        // Replaces the asyncTask field on each call; onPost checks isCancelled so that a cancelled
        // task never starts playback.
        asyncTask = new WorkAsyncTask2<Object>(activity) {

            @Override
            public void onPre() throws Exception {
                showLoading();
            }

            @Override
            public Object doProgress() throws Exception {

                // Only playback and live fetch a URL; for any other playType the URL is left as it
                // is, and readyToPlay later logs an error for that type.
                switch (playType) {
                    case playback:
                    case live:
                        fetchPlaybackUrl();
                        break;
                }
                return null;
            }

            private void fetchPlaybackUrl() throws Exception {

                // 获取播放地址
                playbackInfo.playbackUrl = PlayListMTopDao.getPlaybackUrl(playbackInfo.channelKey);

                setTrackFileId(playbackInfo.channelId);

            }

            @Override
            public void onPost(boolean success, Object result) throws Exception {

                if (!isCancelled()) {
                    if (success) {
                        // An empty URL counts as a failure: retryPlayback goes to sendTryMessage,
                        // which shows the retry-failed tip.
                        if (!TextUtils.isEmpty(playbackInfo.playbackUrl)) {
                            Logger2.debug(TAG, String.format("playCurrentPlayBack(): onPost success! channelKey:%s",
                                    playbackInfo.channelKey));
                            readyToPlay();

                        } else {
                            Logger2.warn(TAG, String.format("playCurrentPlayBack(): onPost fail! url is empty ! channelKey:%s",
                                    playbackInfo.channelKey));
                            retryPlayback();

                        }
                    } else {
                        Exception exception = getmException();
                        Logger2.warn(TAG, String.format("playCurrentPlayBack(): ============onPost Exception!============= channelKey:%s",
                                playbackInfo.channelKey));

                        // The error state is cleared first so handleMtopException starts from a
                        // clean state.
                        clearErrorState();
                        handleMtopException(exception);

                    }
                }
            }

            @Override
            public void onCancel(boolean executeResult) {
                super.onCancel(executeResult);

                Logger2.warn(TAG, String.format("playCurrentPlayBack(): ============onCancel====channelKey:%s", playbackInfo.channelKey));
            }

        };
        asyncTask.execute();

    }


    /**
     * Builds a player bundle from playbackInfo: live uses video_type 2 with the raw URL and hides
     * the seekbar; playback uses video_type 3 with a time window and starts at lastPlayPosition. A
     * screen-lock pause stops here and only pauses the view.
     */
    public void readyToPlay() {

        Logger2.debug(TAG, "readyToPlay in");
        if (isScreenLockPause()) {
            videoView.pause();
            return;
        }

        com.yunos.tv.player.data.PlaybackInfo mediaInfo = null;
        try {
            mediaInfo = new com.yunos.tv.player.data.PlaybackInfo();
        } catch (Exception ex) {
            Logger2.debug(TAG, "instance PlaybackInfo error!", ex);
            return;
        }
        if (playType == VideoPlayType.live) {
            Logger2.debug(TAG, "readyToPlay live");

            if (null != mediaController) {
                mediaController.hideSeekbar(); //直播隐藏 seekbar
                mediaController.setTitle(playbackInfo.channelName);

            }
            mediaInfo.putInt("video_type", 2);
            mediaInfo.putString("uri", playbackInfo.playbackUrl);

            videoView.setVideoInfo(mediaInfo, "Playback");
        } else if (playType == VideoPlayType.playback) {
            Logger2.debug(TAG, "readyToPlay playback");

            if (null != mediaController) {
                mediaController.setTitle(playbackInfo.billName);
            }
            Uri uri;
            // Appends the window with & when the URL already has a query, and with ? otherwise:
            // "x?a=1" becomes "x?a=1&starttime=S&endtime=E", and "x" becomes
            // "x?starttime=S&endtime=E".
            if (playbackInfo.playbackUrl.indexOf("?") > 0) {
                uri = Uri.parse(playbackInfo.playbackUrl + "&starttime=" + playbackInfo.startTime + "&endtime="
                        + playbackInfo.endTime);
            } else {
                uri = Uri.parse(playbackInfo.playbackUrl + "?starttime=" + playbackInfo.startTime + "&endtime="
                        + playbackInfo.endTime);
            }
            Logger2.debug(TAG, "readyToPlay lastplayPosition:" + lastPlayPosition);
            Logger2.debug(TAG, "readyToPlay uri:" + uri.toString());

            mediaInfo.putInt("video_type", 3);
            mediaInfo.putString("uri", uri.toString());
            mediaInfo.putInt("position", lastPlayPosition);
            videoView.setVideoInfo(mediaInfo, "Playback");
            // Players other than ADO_PLAYER also get an explicit seek on top of the position key,
            // but only when there is a saved position greater than 0.
            if (videoView.getMediaPlayerType() != MediaPlayer.Type.ADO_PLAYER) {
                if (lastPlayPosition > 0) {
                    videoView.seekTo(lastPlayPosition);
                }
            }
        } else {
            Logger2.error(TAG, "readyToPlay erorr! playType:" + playType);
            return;
        }

        // Reached only for live or playback; other types return before starting.
        videoView.start();
    }

    @Override
    public void release() {
        super.release();
        mediaController.dispose();
    }

    /**
     * Advances and wraps around: with 3 entries and index 2, pos becomes 3, which is reset to 0. A
     * null or empty list does nothing. All resume positions are zeroed so the next entry starts
     * from the beginning, and the current stream is stopped before the next is prepared.
     */
    public void playNext() {

        int pos = getSelectedIndex() + 1;
        if (recommendVideos != null && recommendVideos.size() > 0) {
            if (pos >= recommendVideos.size() || pos < 0) {
                pos = 0;
            }
            lastPlayPosition = 0;
            savedPosition = 0;
            selectedPosition = pos;
            mPlayerInfo.putInt("position", 0);
            currentVideo = recommendVideos.get(pos);
            setCurrentVideo(currentVideo);
            if (videoView != null) {
                Logger2.debug(TAG, "play next. Stop first lastplayPosition=." + lastPlayPosition);
                videoView.stopPlayback();
            }

            if (getVideoViewType() == 0) {
                prepareVideo(currentVideo);
            } else if (getVideoViewType() == 4) {

                playYoukuVideo(currentVideo);
            }
        }

    }

    /**
     * Expects recommendVideos to be non-null; an out-of-range index or a null entry is ignored.
     * selectedPosition is left unchanged, so a later playNext counts from the previous selection.
     */
    public void playRecommendAt(int index) {
        Logger2.debug(TAG, "index==" + index + ",lastplayPosition=" + lastPlayPosition);

        if (index >= 0 && index < recommendVideos.size()) {
            RecommendVideoInfo v = recommendVideos.get(index);
            if (v != null) {
                lastPlayPosition = 0;
                savedPosition = 0;
                currentVideo = v;
                mPlayerInfo.putInt("position", 0);
                setCurrentVideo(currentVideo);
                if (videoView != null) {
                    Logger2.debug(TAG, "play next. Stop first lastplayPosition=." + lastPlayPosition);
                    videoView.stopPlayback();
                }
                if (getVideoViewType() == 0) {
                    prepareVideo(currentVideo);
                } else if (getVideoViewType() == 4) {
                    playYoukuVideo(currentVideo);
                }
            }
        }
    }


    /**
     * Captures the position only while playing or paused; in any other state the earlier value
     * stays.
     */
    public void saveLastPosition(String tag) {
        if (videoView.isPlaying() || videoView.isPause()) {
            lastPlayPosition = videoView.getCurrentPosition();
        }
    }

    /**
     * Values of 0 or below are ignored, so the previous position is kept.
     */
    public void setLastPosition(int duration, String tag) {
        if (duration > 0) {
            lastPlayPosition = duration;
        }
    }

    public String getExtraTag() {
        return "";
    }

    /**
     * A view that is already playing only gets its playing state refreshed; otherwise playback
     * restarts from scratch through the same dispatch as message 1000.
     */
    @Override
    public void onVideoResume() {

        if (videoView != null && videoView.isPlaying()) {
            refreshPlayingState();
            Logger2.warn(TAG, "resumePlay() videoView already playing");
            return;
        }

        if (currentVideo != null) {
            if (getVideoViewType() == 0) {
                prepareVideo(currentVideo);
            } else if (getVideoViewType() == 4) {
                playYoukuVideo(currentVideo);
            }
        } else {
            playCurrentPlayback();
        }
    }

    @Override
    public void onPauseHdmi() {
        if(null != videoView) {
            if(videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Only records the index; nothing plays until playNext or another play call.
     */
    public void selectPosition(int position) {
        selectedPosition = position;
        Logger2.debug(TAG, "TvTaobaoSendBroadcastUtil selectePos=" + position);
    }

    @Override
    public int getSelectedIndex() {
        return selectedPosition;
    }

    public void scheduleWatchCheck(int msgWhat) {
        WatchBuyManager.getInstance().scheduleCheck(this, playbackInfo, msgWhat);
    }

    @Override
    public BaseMediaController getMediaController() {
        return mediaController;
    }

    /** Whether the next play resets the player (a definition switch keeps it), and the definition switched to. */
    private boolean needReset = true;
    private int definitionSwitchValue = -1;

    private void setNeedReset(boolean needReset) {
        this.needReset = needReset;
    }

    private void setDefinitionSwitchValue(int definition) {
        definitionSwitchValue = definition;
    }

    /**
     * Switches definition in place instead of restarting: needReset becomes false, the switch
     * target is recorded, and the view changes definition at the current position. Loading is
     * shown only when the view cannot change source smoothly. With no current video, only the
     * quality index is stored.
     */
    public void playNewMalv(int index) {
        applyHuazhiIndex(index);
        setHuazhiIndex(index);

        if(null != currentVideo) {
            Logger2.debug(TAG, "playNewMalv new:" + index + ", old:" + currentVideo.huazhiIndex);
            setNeedReset(false);
            setDefinitionSwitchValue(HuazhiPlayUtils.getLastIndex());
            //直接修改清晰度
            currentVideo.huazhiIndex = index;
            onDefinitionChangeLog(index);
            videoView.setDefinition(currentVideo.huazhiIndex, getCurrentPosition());
            if (!videoView.canSmoothChangeDataSource()) {
                showLoading();
            }
        }

    }

    @Override
    public int getDuration() {

        Logger2.debug("aaa", "playback getduration");
        // Live streams report a duration of 0, as does a missing view.
        return (videoView == null || playType == VideoPlayType.live) ? 0 : videoView.getDuration();
    }

    /**
     * 15 for playback, 7 for live and 0 for any other type.
     */
    public int getHideOperationTime() {
        if (playType == VideoPlayType.playback) {
            return 15;
        } else if (playType == VideoPlayType.live) {
            return 7;
        } else {
            return 0;
        }
    }

    public void onExtraAction() {

    }

    /**
     * Resolves the definition, then requests the stream for it. The stored huazhiIndex is replaced
     * only when it is out of range: with six URLs, -1 becomes the resolved 2, but a stored 4 is
     * kept while the request still uses 2.
     */
    public void prepareVideo(RecommendVideoInfo currentVideo) {

        if (currentVideo == null) {
            Logger2.debug(TAG, "readyToPlay error currentProgram null!");
            return;
        }
        if (isScreenLockPause()) {
            videoView.pause();
            return;
        }
        // Side effect: any pending login or VIP preference is saved as the last index and then
        // used up.
        int index = resolveDefinition(currentVideo.drmToken, currentVideo.videoUrls);
        if (index != currentVideo.huazhiIndex) {
            Logger2.warn(TAG, "readyToPlay*******************************index != currentProgram.huazhiIndex reset index :" + index + " current is " + currentVideo.huazhiIndex);
            if (currentVideo.huazhiIndex < 0 || currentVideo.huazhiIndex >= currentVideo.videoUrls.length) {
                currentVideo.huazhiIndex = index;
            }
        }
        try {
            if (mediaController != null) {
                mediaController.setTitle(currentVideo.name);
            }
            prepareRequest(currentVideo.name, "", currentVideo.fileId, getSelectedIndex(), index, false);
            setTrackFileId(currentVideo.fileId);
        } catch (Exception e) {
            // Failures from the request or from tracking go to the same handler as fetch errors in
            // channel playback.
            handleMtopException(e);
        }

    }

    /**
     * Copies the URLs from the current player video info into currentVideo.videoUrls after
     * refreshing them.
     */
    public void refreshDefinitions() {
        refreshVideoUrls();
        fillDefinitionUrls(getVideoInfo());
    }

    /**
     * 填充清晰度地址。
     * 针对多分辨率同时返回的情况。
     */
    private void fillDefinitionUrls(OttVideoInfo ottvideoinfo) {
        if (currentVideo != null && currentVideo.videoUrls != null && ottvideoinfo != null && ottvideoinfo.getDefinitions() != null) {
            List<Definition> list = ottvideoinfo.getDefinitions();
            Logger2.debug(TAG, "fillDefinitionUrl size=" + list.size());
            for (int i = 0; i < list.size(); i++) {
                int def = list.get(i).definition;
                if(def >= currentVideo.videoUrls.length){
                    Logger2.warn(TAG,"fillDefinitionUrl def not support:"+ def);
                }else {
                    currentVideo.videoUrls[def] = list.get(i).getUrl();
                    Logger2.debug(TAG,"fillDefinitionUrl def="+ def + " url="+ list.get(i).getUrl());
                }
            }
        }
    }

    @Override
    public void onVideoInfoUpdated(OttVideoInfo ottvideoinfo) {
        Logger2.debug(TAG, "PlayerVideoManager onMtopInfoReady ");
        if (currentVideo == null) {
            Logger2.debug(TAG, "current info is null");
            return;
        }
        vip = ottvideoinfo.isVip();
        //赋值前先清空
        Arrays.fill(currentVideo.videoUrls, "");
        fillDefinitionUrls(ottvideoinfo);
        ottvideoinfo.isPreview();
        int previewtime = ottvideoinfo.getPreviewTime();
        Logger2.debug(TAG, "onMtopInfoReady isPreview=" + ottvideoinfo.isPreview() + " previewTime=" + previewtime);

        long endtime = ottvideoinfo.getTailTime();//单位 s
        long headtime = ottvideoinfo.getHeadTime();
        Logger2.debug(TAG, "onMtopInfoReady: in second: endtime =" + endtime + " headtime=" + headtime);
        // The offsets, given in seconds, are applied only when positive, so a 0 leaves any earlier
        // offset in place.
        if(endtime > 0) {
            setTailOffset((int)endtime);
        }

        if(headtime > 0) {
            setHeadOffset((int)headtime);
        }

        int index = resolveDefinition(currentVideo.drmToken, currentVideo.videoUrls);
        setHuazhiIndex(index);
        if(savedPosition < 0) {
            savedPosition = 0;
        }
        Logger2.debug(TAG, "==huazhi video index===" + index + ",lastplayPosition=" + savedPosition);
        currentVideo.huazhiIndex = index;
        videoView.setDefinition(index, savedPosition);
        videoView.start();
    }

    /**
     * Callers pass currentVideo. When logged in, tokens are fetched asynchronously and playback is
     * set up in the callback; otherwise it is set up at once with empty tokens. The huazhiIndex
     * assignment at the end runs right after the request, possibly before the callback.
     */
    public void playYoukuVideo(final RecommendVideoInfo currentProgram) {

        showLoading();
        Logger2.debug(TAG, "playYouku: free or not login");
        if (mediaController != null)
            mediaController.setTitle(currentProgram.name);
        int initPTcoket = HuazhiPlayUtils.chooseIndexFromUrls(currentProgram.drmToken, currentProgram.videoUrls);
        if (LoginManager.instance().isLogin()) {
            requestYoukuPtoken(initPTcoket);
        } else {

            applyYoukuPlayInfo(currentProgram, "", "");
            setPlaybackInfo(mPlayerInfo);
        }
        currentVideo.huazhiIndex = initPTcoket;
    }

    /**
     * 获得优酷pToken，sToken并赋值后，播放
     */
    private void requestYoukuPtoken(final int curPtoken) {
        Logger2.debug(TAG, "checkYoukuPtoken isYoukuPlay=");
        try {
            // The callbacks read the currentVideo field when they run, so a video switched before
            // they fire gets the tokens applied to the new entry.
            LoginManager.instance().getYoukuPStoken(new YoukuTokenCallback() {


                @Override
                public void onSuccessPStoken(String pToken, String sToken) {
                    Logger2.debug(TAG, "checkYoukuPtoken onSuccess");
                    if (BusinessConfig.debugEnabled) {
                        Logger2.debug(TAG, "checkYoukuPtoken onSuccess" + " ptoken empty:" + TextUtils.isEmpty(pToken) + ",stoken empty:" + TextUtils.isEmpty(sToken));
                    }
                    applyYoukuPlayInfo(currentVideo, pToken, sToken);
                    setPlaybackInfo(mPlayerInfo);

                }

                @Override
                public void onFail(int errorCode) {
                    Logger2.error(TAG, "playYouku onFail: code=" + errorCode);
                    applyYoukuPlayInfo(currentVideo, "", "");
                    setPlaybackInfo(mPlayerInfo);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a video_type 1 bundle carrying the file id, tokens, ad flag and definition. It then
     * writes the bundle's string into every URL slot, so findHuazhiIndex sees every definition as
     * available.
     */
    private void applyYoukuPlayInfo(RecommendVideoInfo currentProgram, String ptoken, String stoken) {
        Logger2.debug(TAG, "setYoukuHuazhi index=" + currentProgram.name);
        Arrays.fill(currentProgram.videoUrls, "");
        Logger2.debug(TAG, "youku current videourl clear");
        try {
            youkuPtoken = ptoken;
            youkuStoken = stoken;
            com.yunos.tv.player.data.PlaybackInfo mediaInfo = new com.yunos.tv.player.data.PlaybackInfo();
            mediaInfo.putInt("video_type", 1);//TYPE-1 for youku ID or ID stream
            mediaInfo.putString("filed_id", currentProgram.fileId);
            mediaInfo.putInt("position", 0);
            mediaInfo.putString("ptoken", ptoken);
            mediaInfo.putString("stoken", stoken);
            mediaInfo.putBoolean("need_ad", needAd);
            // Restoring true means a checksum exemption covers only one play.
            needAd = true; //恢复默认
            // The saved quality index is used unless the ignore flag is set or the index is
            // negative; in those cases the index comes from the URL array, which has just been
            // cleared.
            int definition = QualityUtils.getHuazhiIndex();

            if (mIgnoreSavedDefinition) {
                definition = HuazhiPlayUtils.chooseIndexFromUrls(currentProgram.drmToken, currentProgram.videoUrls);
            } else if (definition < 0) {
                definition = HuazhiPlayUtils.chooseIndexFromUrls(currentProgram.drmToken, currentProgram.videoUrls);
            } else {
                definition = QualityUtils.getHuazhiIndex();
            }

            // A definition of 5 is sent as 0; any other value passes through unchanged.
            mediaInfo.putInt("definition", definition == 5 ? 0 : definition);

            Arrays.fill(currentProgram.videoUrls, mediaInfo.toString());
            mPlayerInfo = mediaInfo;
            setTrackFileId(currentProgram.fileId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needAd becomes false only when the checksum equals the MD5 of the fixed prefix plus videoId,
     * with or without a leading "0". If either input is empty, needAd keeps its value.
     */
    public void setVideoCheckSum(String programName, String videoId, String checkSum) {
        setLastFileId(programName, videoId, checkSum);
        if (!TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(checkSum)) {
            String cp = MiscUtils.md5("projection_from_youku__" + videoId);
            needAd = !(!TextUtils.isEmpty(cp) && (checkSum.equals(cp) || checkSum.equals("0" + cp)));
            Logger2.debug(TAG, "setVideoCheckSum=" + !needAd);
        }
    }

    /**
     * A positive login preference wins while logged in; otherwise a positive VIP preference wins
     * while vip is true. The winner is saved as the last index and reset. The URL search then
     * decides, and if the menu dialog exists but lacks that definition, the HUAZHI_CHAOQING value
     * is returned instead.
     */
    private int resolveDefinition(String drmToken, String[] urls) {
        int index = getLoginDefinition();
        int vipIdx = getVipDefinition();
        Logger2.debug(TAG, vipIdx + "=LoginDefination=index==" + index);
        if (index > 0 && LoginManager.instance().isLogin()) { //登录用户设定的优先值
            VideoRateUtils.saveLastIndex(index);
            setLoginDefinition(-1);
        } else if (vipIdx > 0 && vip) { //VIP用户设定的优先值
            VideoRateUtils.saveLastIndex(vipIdx);
            setVipDefinition(-1);
        }

        index = findHuazhiIndex(drmToken, urls);
        if (mediaController != null && mediaController.getPlayerMenuDialog() != null) {
            boolean ishas = mediaController.getPlayerMenuDialog().hasHuazhi(index);
            index = ishas ? index : HuaZhiType.HUAZHI_CHAOQING.value();
        }
        return index;

    }

    public void setLoginDefinition(int loginDefinition) {
        this.loginDefinition = loginDefinition;
    }

    public int getLoginDefinition() {
        return loginDefinition;
    }

    public void setVipDefinition(int vipDefinition) {
        this.vipDefinition = vipDefinition;
    }

    public int getVipDefinition() {
        return this.vipDefinition;
    }

    /**
     * 查找url 对应当前清晰度的url 值。
     */
    public int findHuazhiIndex(String drmToken, String[] videourls) {

        if (videourls != null) {
            //历史上次记录清晰度
            int startIndex = VideoRateUtils.getLastIndex();
            Logger2.debug(TAG, "YingshiConfig.player_type=" + VideoRateUtils.getPlayerType() + " lastIndex=" + startIndex);
            if (startIndex == HuaZhiType.HUAZHI_AUTO.value() && TextUtils.isEmpty(videourls[5])) {
                startIndex = HuaZhiType.HUAZHI_GAOQING.value();
            }
            //非VIP或未登录时降级
            if (startIndex == 4 && !vip) {
                startIndex = 3;
            }
            if (startIndex == 3 && !LoginManager.instance().isLogin()) {
                startIndex = 2;
            }
            //优先取startIndex以内值
            if (startIndex >= 0) {
                for (int i = startIndex; i >= 0; i--) {
                    if (!TextUtils.isEmpty(videourls[i])) {
                        return i;
                    }
                }
                for (int i = startIndex + 1; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
                    if (!TextUtils.isEmpty(videourls[i])) {
                        return i;
                    }
                }
            }

            // Reached only with a negative start index or no filled slot: it tries 2 down to 0,
            // then 3 upward, and returns 0 when every slot is empty.
            for (int i = 2; i >= 0; i--) {
                if (!TextUtils.isEmpty(videourls[i])) {
                    return i;
                } else {
                    Logger2.warn(TAG, String.format("getHuazhiIndex videoUrls[%d] is empty", i));
                }
            }

            for (int i = 3; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
                if (!TextUtils.isEmpty(videourls[i])) {
                    return i;
                } else {
                    Logger2.warn(TAG, String.format("getHuazhiIndex videoUrls[%d] is empty", i));
                }
            }
        } else {
            Logger2.error(TAG, "getHuazhiIndex videoUrls null");
        }

        return 0;
    }

    /**
     * Captures the live position and hands it to onVideoInfoUpdated, which resumes there on the
     * next start.
     */
    public void saveResumePosition() {
        saveLastPosition("saveResumePosition");
        savedPosition = lastPlayPosition;
    }

    @Override
    public void refreshProgress(int position) {
    }

    /**
     * Retries go through sendTryMessage, so a failed fetch ends in the retry-failed tip.
     */
    @Override
    protected void retryPlayback() {
        sendTryMessage();
    }

    @Override
    public void onUpdateControls() {
    }

    @Override
    public int getCurrentSequenceIndex() {
        return selectedPosition;
    }

    @Override
    public void onAdCompletion() {
    }

    /**
     * Completion advances to the next entry and wraps to the first after the last.
     */
    @Override
    public void onVideoCompletion() {
        playNext();
    }

    @Override
    public String getUrl() {
        return currentVideo != null ? currentVideo.fileId : null;
    }
}
