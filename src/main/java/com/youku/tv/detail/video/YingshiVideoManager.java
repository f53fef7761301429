package com.youku.tv.detail.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.calbetra.shuttle.data.presenter.VidDataImpl;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.activity.WatchOnCellphoneActivity;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.juji.JujiManager;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.VideoChargeTip;
import com.yunos.tv.entity.VideoTypeEnum;
import com.youku.tv.detail.ui.listener.DetailListener;
import com.yunos.tv.alitvasr.common.ASRBaseCommandManager;
import com.yunos.tv.alitvasr.common.YingshiASRManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.retry.RetryCounter;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The video manager of the detail screen (and of the full-screen player's program list): it plays
 * the selected episode of a program (getVideoSequenceRBO_ALL) in the page's video view, from the
 * history position when the episode is the one last played, and answers the detail components
 * through their contract, com.youku.tv.detail.callback.VideoManager.
 */
public class YingshiVideoManager extends VideoManager implements com.youku.tv.detail.callback.VideoManager {
    public static final String TAG = "YingshiVideoManager";

    private BaseMediaController mediaController;
    private int selectedPos = 0;
    private int programPosition = 0;
    private int loginHuazhiIndex = -1;
    private int trialState = 0;
    private int malvPosition = -1;
    private boolean muted = false;
    private boolean autoNext = true;
    private boolean fromHistory = false;
    private String videoId;
    private String format;
    private int showFrom;
    private List<ProgramRBO> programs;
    private final List<BooleanCallback> booleanCallbacks = new ArrayList<BooleanCallback>();
    private final List<PlayStateListener> stateListeners = new ArrayList<PlayStateListener>();
    private IndexCallback indexCallback = new IndexCallback() {
        @Override
        public void onIndex(int index) {
            setPositionWithFlag(index, true);
        }
    };

    protected YingshiVideoManager(Activity activity, TBSInfo tbsInfo, TVBoxVideoView videoView, MediaCenterView centerView) {
        super(activity, tbsInfo, videoView, centerView, 0);
        mediaController = new BaseMediaController(activity);
        videoView.setMediaController(mediaController);
        centerView.setVideoManager(this);
        bindPlayerToCenter();
        setPlayStateListener(new PlayStateListener() {
            @Override
            public void onStateChange(int status) {
                for (PlayStateListener listener : new ArrayList<PlayStateListener>(stateListeners)) {
                    listener.onStateChange(status);
                }
            }
        });
    }

    /** The full-screen player's manager, for a program list. */
    public static YingshiVideoManager create(Activity activity, TVBoxVideoView videoView, MediaCenterView centerView) {
        TBSInfo tbsInfo = activity instanceof BaseActivity ? ((BaseActivity) activity).getTBSInfo() : new TBSInfo();
        YingshiVideoManager manager = new YingshiVideoManager(activity, tbsInfo, videoView, centerView);
        manager.videoView.setIsFullScreen(true);
        if (activity instanceof BaseActivity) {
            // the full-screen page's controller: its keys open the program list (XuanjiDialog) and the menu
            manager.useController(new YingshiMediaController((BaseActivity) activity), centerView);
        }
        return manager;
    }

    /** The controller over the center view that the video view shows and this manager drives. */
    private void useController(YingshiMediaController controller, MediaCenterView centerView) {
        controller.setCenterView(centerView);
        controller.setVideoManager(this);
        mediaController = controller;
        videoView.setMediaController(controller);
    }

    // ---- the program and its episodes

    public void setPrograms(List<ProgramRBO> programs) {
        this.programs = programs;
    }

    public List<ProgramRBO> getPrograms() {
        return programs;
    }

    /** The playing program's place in the program list. */
    public void setSelectPosition(int position) {
        programPosition = position;
    }

    /** Plays the list's program at position, from its history. */
    public void playProgramAt(int position) {
        if (programs != null && position >= 0 && position < programs.size()) {
            programPosition = position;
            setProgram(programs.get(position));
            selectedPos = 0;
            resumeFromHistory();
        }
    }

    public void setShowFrom(int showFrom) {
        this.showFrom = showFrom;
    }

    @Override
    public int getSelectedIndex() {
        return selectedPos;
    }

    @Override
    public int getCurrentSequenceIndex() {
        return selectedPos;
    }

    /** The selected episode's index (what the episode lists mark). */
    @Override
    public int getProgress() {
        return selectedPos;
    }

    @Override
    public void setSpeedLevel(int index) {
        selectedPos = index;
    }

    /** Plays the episode at index, from its start unless it is the one of the history. */
    @Override
    public void setPositionWithFlag(int index, boolean manual) {
        selectedPos = index;
        fromHistory = false;
        playSelected(0);
        if (jujiCallback != null) {
            jujiCallback.onJujiClick(index);
        }
    }

    /** Plays the selected episode from the program's history position. */
    @Override
    public void resumeFromHistory() {
        fromHistory = true;
        playSelected(program == null ? 0 : program.lastplayPosition);
    }

    public boolean isFromHistory() {
        return fromHistory;
    }

    /** Plays the selected episode: from the history position when it is the episode last played. */
    private void playSelected(int position) {
        if (program == null) {
            Logger2.w(TAG, "playSelected: no program");
            return;
        }
        List<SequenceRBO> videos = program.getVideoSequenceRBO_ALL();
        if (videos != null && !videos.isEmpty() && (selectedPos < 0 || selectedPos >= videos.size())) {
            selectedPos = 0;
        }
        // the picked video, whatever the show type (getCurrentFileId follows the index for series types only)
        String fileId = isExtraVideoPlaying() || videos == null || videos.isEmpty() ? getCurrentFileId() : videos.get(selectedPos).getVideoId();
        if (fromHistory && !TextUtils.isEmpty(program.lastFileId) && !program.lastFileId.equals(fileId)) {
            position = 0;
        }
        try {
            prepareRequest(program.getShow_showName(), program.getProgramId(), fileId, position, -1);
        } catch (Exception e) {
            handleMtopException(e);
        }
    }

    /** Starts the given video of the program (name, program id, video id, start position, definition). */
    @Override
    public void prepareRequest(String name, String programId, String fileId, int position, int definition) throws Exception {
        this.videoId = fileId;
        prepareRequest(name, programId, fileId, "", position, definition, false);
    }

    @Override
    public void startPlayRange(String name, String programId, String fileId, int position, int definition) throws Exception {
        prepareRequest(name, programId, fileId, position, definition);
    }

    @Override
    public String getUrl() {
        return videoId;
    }

    @Override
    public String getPlayUrl() {
        return getToPlayVideoName();
    }

    @Override
    public String getSourceId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /** Picks the variety show's entry at index (with its side videos when they are loaded) and plays it, as episode 0. */
    @Override
    public void setVolume(int index) {
        if (program != null) {
            program.setZongyiData(index, program.getZongyiArounds() == null ? null : program.getZongyiArounds().get(index));
            setPositionWithFlag(0, true);
        }
    }

    @Override
    public boolean hasNextVideo() {
        List<SequenceRBO> videos = program == null ? null : program.getVideoSequenceRBO_ALL();
        return videos != null && selectedPos + 1 < videos.size();
    }

    /** At the end of a video the next one plays while auto next is on. */
    @Override
    public void onVideoCompletion() {
        if (autoNext) {
            playNext();
        }
    }

    /** The next episode, else the list's next program; the ended play is stopped first, as PlayerVideoManager.playNext does. */
    @Override
    public void playNext() {
        if (hasNextVideo()) {
            videoView.stopPlayback();
            setPositionWithFlag(selectedPos + 1, false);
        } else if (programs != null && programPosition + 1 < programs.size()) {
            videoView.stopPlayback();
            playProgramAt(programPosition + 1);
        }
    }

    /** The play service allows this video on the phone only: the page of its QR code. */
    @Override
    protected void startWatchOnCellphone() {
        if (program != null) {
            activity.startActivity(new Intent(activity, WatchOnCellphoneActivity.class)
                    .putExtra("qrcode_content", getQrCodeUrl()).putExtra("video_name", program.getShow_showName()));
        }
    }

    public void setMediaControllerHidden(boolean hidden) {
        controllerHidden = hidden;
    }

    @Override
    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    // ---- play state

    @Override
    public boolean isStarted() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isPlayingVideo() {
        return isVideoPlaying();
    }

    @Override
    public boolean isPaused() {
        return isFullScreen();
    }

    @Override
    public void pausePlayback() {
        videoView.pause();
    }

    @Override
    public void resumePlayback() {
        videoView.resume();
    }

    /** Pauses the video (the long-play tip's halt). */
    @Override
    public void resetState() {
        videoView.pause();
    }

    /** Stops the video. */
    @Override
    public void clearVideo() {
        videoView.stopPlayback();
    }

    /** Goes on after a halt: a paused video resumes, a stopped one starts again. */
    @Override
    public void notifyVideoChanged() {
        if (videoView.isPause()) {
            videoView.resume();
        } else if (!videoView.isPlaying()) {
            resumeFromHistory();
        }
    }

    @Override
    public int getCurrentPosition2() {
        return getCurrentPosition();
    }

    @Override
    public int getPlayState() {
        return getCurrentState();
    }

    @Override
    public boolean isAdPlaying2() {
        return isAdPlaying();
    }

    @Override
    public boolean isFullScreen2() {
        return isFullScreen();
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            videoView.fullScreen();
        } else {
            videoView.unFullScreen();
        }
    }

    @Override
    public void onEnterFullScreen() {
        setFullScreen(true);
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void hideLoading() {
        centerView.hideAll();
    }

    @Override
    public void retryPlay() {
        retryPlay("retry");
    }

    @Override
    public boolean isRetrying() {
        return handler.hasMessages(MSG_RETRY_PLAY);
    }

    @Override
    protected void retryPlayback() {
        playSelected(getCurrentPosition());
    }

    @Override
    public void addOnStateListener(PlayStateListener listener) {
        stateListeners.add(listener);
    }

    // ---- definitions, login and trial

    /** Whether the player holds a video it can play now. */
    public boolean isPlayable() {
        return videoView.isInPlaybackState();
    }

    /** Where the video is now (what a definition change goes back to). */
    public int playbackHelper() {
        return getCurrentPosition();
    }

    /** The position the next definition change plays from. */
    public void setNewMalvPosition(int position) {
        malvPosition = position;
    }

    /** Plays the selected episode again in the given definition, from the position set before or from where it is. */
    public void changeDefinition(int definition) {
        int position = malvPosition >= 0 ? malvPosition : getCurrentPosition();
        malvPosition = -1;
        VideoRateUtils.saveLastIndex(definition);
        applyHuazhiIndex(definition);
        fromHistory = false;
        playSelected(position);
    }

    /** Whether the small window does not play this program (it plays in full screen only). */
    public boolean isUnfullscreenNotPlay() {
        return !YingshiConfig.isSmallWindowPlayable(program);
    }

    public boolean isLastEpisode() {
        return !hasNextVideo();
    }

    public void setLoginHuazhiIndex(int index) {
        loginHuazhiIndex = index;
    }

    /** The definition waiting for a sign-in, -1 when none. */
    @Override
    public int getSubtitleIndex() {
        return loginHuazhiIndex;
    }

    @Override
    public void setPlayIndex(int index) {
        loginHuazhiIndex = index;
    }

    public void setTrialState(int state) {
        trialState = state;
    }

    public int getDefaultTrialState() {
        return 0;
    }

    @Override
    public boolean isTrial() {
        return isTrialCharge();
    }

    public boolean isTrialPlaying() {
        return trialState != 0 || isTrialCharge();
    }

    @Override
    public boolean isNeedPay() {
        return isChargeUnpurchased();
    }

    @Override
    public boolean isVipVideo() {
        return isCurrentVip();
    }

    public void addBooleanCallback(BooleanCallback callback) {
        booleanCallbacks.add(callback);
    }

    /** Tells the boolean callbacks (the buy state) the buy state again. */
    public void refreshBuyState() {
        for (BooleanCallback callback : new ArrayList<BooleanCallback>(booleanCallbacks)) {
            callback.onResult(hasPurchased());
        }
    }

    @Override
    public OpenVipListener getBooleanCallback() {
        return getOpenVipListener();
    }

    // ---- the buy information and the reports

    private BuyInfoManager buyInfoManager;
    public void setBuyManager(BuyInfoManager buyInfoManager) {
        this.buyInfoManager = buyInfoManager;
    }

    public BuyInfoManager getPlayerMenuManager() {
        return buyInfoManager;
    }

    /** A click on the player's controls (key, control name, spm, extra properties). */
    public void reportControlClick(String key, String name, String spm, Map<String, String> extra) {
        Map<String, String> properties = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        properties.put("key", key);
        properties.put("spm-cnt", spm);
        properties.put("video_id", getCurrentVideoId());
        UtManager.getInstance().sendTbsEvent("click_" + name, getPageName(), properties);
    }

    public void reportOrderButtonClick(String name) {
        reportControlClick("ok", name, null, null);
    }

    // ---- what the contract names under other words

    @Override
    public Activity getVideoActivity() {
        return getActivity();
    }

    @Override
    public TBSInfo getVideoTbsInfo() {
        return getTbsInfo();
    }

    @Override
    public OttVideoInfo getOttVideoInfo() {
        return getVideoInfo();
    }

    @Override
    public List<BaricFlowAdInfo> getFlowAdList() {
        return getBaricAds();
    }

    @Override
    public RetryCounter getPlayerCore() {
        return retryCounter;
    }

    @Override
    public com.yunos.tv.playvideo.VideoManager getPlayerEngine() {
        return this;
    }

    @Override
    public IndexCallback getIndexCallback() {
        return indexCallback;
    }

    @Override
    public void addIndexListener(IndexCallback callback) {
        indexCallback = callback;
    }

    @Override
    public PauseActionPlugin getMediaInfo() {
        return centerView.getPausePlugin() instanceof PauseActionPlugin ? (PauseActionPlugin) centerView.getPausePlugin() : null;
    }

    @Override
    public void setAdInfo(ProgramAdvertInfo adInfo) {
        this.adInfo = adInfo;
        setAdvertList(adInfo);
    }

    @Override
    public void setFormat(String format) {
        this.format = format;
    }

    /** The program's show_from, as PlayerActivity hands it to setVideoFrom: binds the player's callbacks to this manager. */
    public void setFormat(int showFrom) {
        setVideoFrom(showFrom);
    }

    @Override
    public String getVideoTitle() {
        return getCurrentVideoId();
    }

    @Override
    public BaseMediaController getMediaController() {
        return mediaController;
    }

    @Override
    public void addFullScreenListener(FullScreenChangedListener listener) {
        setFullScreenListener(listener);
    }

    @Override
    public void setVideoTitle(String title) {
        videoView.setToPlayVideoName(title);
    }

    // ---- the page hooks of VideoManager

    @Override
    public void handleMessage(Message msg) {
    }

    /** A trial (preview) play tells the trial listener, once per trial tip, the trial time left. */
    @Override
    public void onVideoInfoUpdated(OttVideoInfo info) {
        if (info != null && info.isPreview() && trialTimeListener != null && !trialTipShown) {
            trialTipShown = true;
            trialTimeListener.onTrialTimeLeft(previewDuration - getCurrentPosition());
        }
    }

    @Override
    public void refreshProgress(int position) {
        if (program != null && position > 0) {
            program.lastplayPosition = position;
            program.lastFileId = videoId;
        }
    }

    @Override
    public void onPauseHdmi() {
        videoView.pause();
    }

    /** Nothing to resume in the player: the selected episode plays again from where it was. */
    @Override
    public void onVideoResume() {
        resumeFromHistory();
    }

    @Override
    public void onUpdateControls() {
    }

    @Override
    public void onAdCompletion() {
    }

    // ---- the rest of the contract: registrations handed to VideoManager, flags kept here

    private final List<Object> listeners = new ArrayList<Object>();
    private boolean subtitleOn = false;
    private boolean looping = false;
    private boolean repeat = false;
    private boolean controllerLocked = false;
    private boolean previewMode = false;
    private boolean holding = false;
    private boolean skipHead = true;
    private boolean skipTail = true;
    private boolean playerVisible = true;
    private boolean adSkippable = true;
    private boolean enabled = true;
    private boolean ignoreAd = false;
    private int bitrate;
    private int seekPosition;
    private String scene;
    private String pauseFrom;
    private VipBuyHintView vipBuyHintView;

    @Override public void addDataListener(VideoChargeTip chargeTip) { listeners.add(chargeTip); }
    @Override public void addDetailListener(DetailListener listener) { listeners.add(listener); }
    @Override public void addPlaybackListener(com.youku.tv.detail.video.PlaybackListener listener) { listeners.add(listener); }
    @Override public void addTryTipListener(TryTipListener listener) { listeners.add(listener); }
    @Override public void addSeekListener(SeekCallback callback) { listeners.add(callback); }
    @Override public void addLoadingTimeoutListener(LoadingTimeoutListener listener) { listeners.add(listener); }
    @Override public void addOnBufferListener(VideoInfoCallback callback) { setVideoInfoCallback(callback); }
    @Override public void addOnErrorListener(VideoManager.PlaybackListener listener) { setPlaybackListener(listener); }
    @Override public void addOnFrameListener(VideoStateCallback listener) { registerOnVideoStateChangedListener(listener); }
    @Override public void removeOnFrameListener(VideoStateCallback listener) { unregisterOnVideoStateChangedListener(listener); }
    @Override public void addOnInfoListener(CompleteListener listener) { registerOnVideoCompleteListener(listener); }
    @Override public void addOnProgressListener(TrailerChangeListener listener) { setTrailerListener(listener); }
    @Override public void addOnSeekListener(SeekListener listener) { setSeekListener(listener); }
    @Override public void addOnSizeListener(PositionListener listener) { setPositionListener(listener); }
    @Override public void addOnStateChangedListener(StatusListener listener) { setStatusListener(listener); }
    @Override public void addOnVideoListener(ExtraListener listener) { setExtraListener(listener); }
    @Override public void setVipBuyHintView(VipBuyHintView hintView) { vipBuyHintView = hintView; }

    @Override public boolean canSeek() { return !isAdPlaying() && !isLivePlayback(); }
    @Override public int getHdLevel() { return getHeadOffset(); }
    @Override public int getVideoQuality() { return defaultDefinition; }
    @Override public boolean hasPreview() { return isTrialCharge(); }
    @Override public boolean isPreviewEnded() { return isTrialCharge() && isCompleted(); }
    @Override public void showPayTip() { setOpenVipTipVisible(true); }
    @Override public boolean isActive() { return activity != null && !activity.isFinishing() && !exitFlag; }
    @Override public boolean isAutoPlayEnabled() { return isCompleted(); }
    @Override public boolean isBackground() { return isPauseBeforeStop(); }
    @Override public void setPaused(boolean paused) { }
    @Override public boolean isBuffering() { return isPlaybackActive() && !isVideoPlaying(); }
    @Override public boolean isLoadingStream() { return isBuffering(); }
    @Override public boolean isPlayerReady() { return isMediaReady(); }
    @Override public void prepareMedia() { resumeFromHistory(); }
    @Override public void releaseMedia() { stopPlaybackSafely(); }
    @Override public void resetPlayer() { videoView.stopPlayback(); }
    @Override public void stopPlayback2() { stopPlaybackSafely(); }
    @Override public void onRelease() { release(); }
    @Override public boolean isFinished() { return isCompleted(); }
    @Override public boolean isLiveStream() { return isLivePlayback(); }
    @Override public boolean isLiveEnded() { return isLivePlayback() && isCompleted(); }
    @Override public boolean isHdEnabled() { return !hasPendingDefinition(); }
    @Override public void setDefinition2(String definition) { applyHuazhiIndex(Integer.parseInt(definition)); }
    @Override public void setLanguage2(String language) { setLanguageCode(language, true, true); }
    @Override public boolean trySetSpeed(float speed) { return isSupportPlaySpeed() && setPlaySpeed(speed); }
    @Override public void setDebugMode(boolean debug) { setNeedHangShowPause(debug); }

    @Override public void showController() { mediaController.show(); }
    @Override public void hideController() { mediaController.hide(); }
    @Override public boolean isControllerShowing() { return mediaController.isShowing(); }
    @Override public void setControlsVisible(boolean visible) { if (visible) showController(); else hideController(); }
    @Override public void setSeekbarVisible(boolean visible) { if (visible) mediaController.showSeekbar(); else mediaController.hideSeekbar(); }
    @Override public boolean isLocked() { return controllerLocked; }
    @Override public void lockController() { controllerLocked = true; }

    // the cover follows the selected episode (isCoverShown): nothing to keep
    @Override public void showCover() { }
    @Override public void hideCover() { }
    @Override public boolean isCoverShown() {
        List<SequenceRBO> videos = program == null ? null : program.getVideoSequenceRBO_ALL();
        SequenceRBO video = videos == null || selectedPos < 0 || selectedPos >= videos.size() ? null : videos.get(selectedPos);
        return video != null && video.needLogin && !LoginManager.instance().isLogin();
    }
    @Override public void setCoverVisible(boolean visible) { }
    @Override public void setShowCover(boolean show) { }
    @Override public void showSubtitle() { setFullScreen(false); }
    @Override public void hideSubtitle() { subtitleOn = false; }
    @Override public boolean isSubtitleOn() { return subtitleOn; }
    @Override public boolean hasSubtitle() { return subtitleOn; }
    @Override public void setSubtitleVisible(boolean visible) { subtitleOn = visible; }
    @Override public void setLoop(boolean loop) { looping = loop; setSingleLoop(loop); }
    @Override public boolean isLooping() { return looping; }
    @Override public void setRepeat(boolean repeat) { this.repeat = repeat; }
    @Override public void setPreviewMode(boolean preview) { previewMode = preview; }
    @Override public void setHold(boolean hold) { holding = hold; }
    @Override public void setSkipHead(boolean skip) { skipHead = skip; }
    @Override public void setSkipTail(boolean skip) { skipTail = skip; }
    @Override public void setPlayerVisible(boolean visible) { playerVisible = visible; videoView.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.INVISIBLE); }
    @Override public void setAdSkippable(boolean skippable) { adSkippable = skippable; }
    @Override public void setEnabled2(boolean enabled) { this.enabled = enabled; }
    @Override public void setIgnoreAd(boolean ignore) { ignoreAd = ignore; }
    @Override public void setTrialEnabled(boolean enabled) { setTrialFlag(enabled); }
    @Override public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    @Override public void setSeekPosition(int position) { seekPosition = position; }
    @Override public void setScene(String scene) { this.scene = scene; }
    @Override public void setUrl(String url) { pauseFrom = url; }
    @Override public void setMirror(boolean mirror) { }
    @Override public boolean setProgressAllowed(boolean allowed) { return false; }
    @Override public void setPlayOption(String option, boolean first, boolean second) { }

    @Override public void setProgramWithIndex(ProgramRBO program, int index) { setProgram(program); selectedPos = index; }
    @Override public void setSequence(String id, boolean extra, SequenceRBO sequence) { setExtraVideo(id, extra, sequence); }
    @Override public void setPlayParams(String programId, String videoId) { setLastFileId(programId, videoId, videoId); }
    @Override public void setPlayParamsExtended(String programId, String videoId, String id) { setLastFileId(programId, videoId, id); }
    @Override public void updateVideoGroup(VideoGroup group, String videoId, int position) { setExtraVideo(videoId, group != null, null); selectedPos = position; }
    @Override public void onStartPlay() { resumeFromHistory(); }
    @Override public void notifyPlayStart() { onFeatureStart(); }
    @Override public void onSwitchVideo() { resetOffsets(); }

    // ---- what the detail page asks of its player

    private ProgramAdvertInfo adInfo;
    private VideoChargeTip buyDialogManager;
    private VidDataImpl videoDataImpl;
    private YingshiASRManager asrManager;
    private ASRBaseCommandManager asrHelper;
    private boolean fromAsr = false;
    private String fastPlayTag;
    private String loginFrom;
    private String loginSpm;
    private OnTrialTimeListener trialTimeListener;
    private boolean trialTipShown = false;
    private JujiManager.OnJujiClickListener jujiCallback;
    private boolean activityPaused = false;
    private boolean pendingPause = false;
    private boolean fullPlayPending = false;

    /** The page's buy manager (the detail's DetailBuyManager). */
    public void setBuyManager(VideoChargeTip buyManager) { buyDialogManager = buyManager; }
    public VideoChargeTip getBuyDialogManager() { return buyDialogManager; }
    public void setVideoDataImpl(VidDataImpl dataImpl) { videoDataImpl = dataImpl; }
    public void setAsr(YingshiASRManager asrManager, ASRBaseCommandManager asrHelper) { this.asrManager = asrManager; this.asrHelper = asrHelper; }
    public void setFromAsr(boolean fromAsr) { this.fromAsr = fromAsr; }
    public void setFastPlayTag(String tag) { fastPlayTag = tag; }
    public void setLoginFrom(String from, String spm) { loginFrom = from; loginSpm = spm; }
    public void setTbsFromScm(String scm) { if (tbsInfo != null) tbsInfo.tbsFromScm = scm; }
    /** Told the episode that starts playing (the page's episode list follows it). */
    public void setJujiCallback(JujiManager.OnJujiClickListener callback) { jujiCallback = callback; }
    public void setTrialTimeListener(OnTrialTimeListener listener) { trialTimeListener = listener; }
    /** False: the next trial play tells the trial listener again. */
    public void setTrialTipShown(boolean shown) { trialTipShown = shown; }

    public ProgramAdvertInfo getAdInfo() { return adInfo; }
    public boolean hasAdInfo() { return adInfo != null && adInfo.result != null && !adInfo.result.isEmpty(); }
    /** The page's test mode is on while the video is full screen. */
    public boolean getTestMode() { return isFullScreen(); }
    public boolean is4KVideo() { return getHuazhiIndex() == HuaZhiType.HUAZHI_4K.value(); }
    /** The free tip keeps out of a trial play's way (the trial tip has its place). */
    public boolean isFreeTipEnabled() { return !isTrialPlaying(); }

    // the head and tail skip (the "trailer" of an episode)
    public boolean isTrailerEnabled() { return VideoRateUtils.isTrailerEnabled(); }
    public boolean isSkipEnabled() { return skipHead || skipTail; }
    /** The skip setting applies to the playing video: an episode while the setting is on. */
    public boolean isTrailerPlaying() {
        SequenceRBO sequence = getCurrentSequence();
        return isTrailerEnabled() && sequence != null && sequence.getVideoType() == VideoTypeEnum.EPISODE.ValueOf();
    }
    /** The milliseconds left until the tail starts, 0 when the video has no tail. */
    public int getTrailerRemainTime() { return program == null || program.endTime <= 0 ? 0 : program.endTime - getCurrentPosition(); }
    public boolean isNeedSkipTrailerEnd() { return skipTail && isTrailerPlaying() && program != null && program.endTime > 0; }
    /** At the tail the page tells that the next episode follows. */
    public boolean needShowTrailerTip() { return isNeedSkipTrailerEnd() && hasNextVideo(); }

    // full screen
    public void toggleVideoScreen() { setFullScreen(!isFullScreen()); }
    /** A program that the small window doesn't play starts its play in full screen. */
    public boolean isFullScreenNeedPrePlay() { return isUnfullscreenNotPlay() && !isVideoPlaying(); }
    public void prePlay() {
        fullPlayPending = true;
        setFullScreen(true);
        resumeFromHistory();
    }
    /** The full play is playing: nothing is pending any more. */
    public void resetFullPlay() { fullPlayPending = false; }
    /** Whether a full play is pending (its start refreshes the page); clear ends the wait. */
    public boolean isRefreshPending(boolean clear) {
        boolean pending = fullPlayPending;
        if (clear) {
            fullPlayPending = false;
        }
        return pending;
    }
    public void onFullScreenPlayStarted() { mediaController.showOnFirstPlay(); }
    public void setMediaControllerTitle(boolean show) {
        if (show) {
            mediaController.updateTitle(getToPlayVideoName());
        } else {
            mediaController.hideTop();
        }
    }
    public void onScrolling() { hideController(); }

    // the page's pause
    /** The page paused while it keeps the player: a playing video pauses, one still loading pauses when it plays. */
    public void pauseByActivity(boolean paused) {
        activityPaused = paused;
        if (paused && videoView.isPlaying()) {
            videoView.pause();
        } else if (paused) {
            pendingPause = true;
        }
    }
    @Override
    public void setForeground(boolean foreground) {
        super.setForeground(foreground);
        if (foreground) {
            activityPaused = false;
        }
    }
    public boolean needPauseOnPlay() { return activityPaused; }
    public void setPausedOnPlay(boolean paused) { if (paused) videoView.pause(); }
    public boolean hasPendingPause() { return pendingPause; }
    public void setPendingPause(boolean pending) { pendingPause = pending; }
    /** A pause keeps where the play stands in the history. */
    public void onPaused() { onRecord("onPaused"); }

    // ---- the detail page's own player (DetailFunction, its controller and the 4K trial)

    private DetailFunction detailController;
    private Try4KController try4KController;

    /** The detail page's player: its controller is the detail's YingshiMediaController. */
    public static YingshiVideoManager create(DetailFunction function, TVBoxVideoView videoView, MediaCenterView centerView, boolean fullScreen) {
        Activity activity = function.getActivity();
        TBSInfo tbsInfo = activity instanceof BaseActivity ? ((BaseActivity) activity).getTBSInfo() : new TBSInfo();
        YingshiVideoManager manager = new YingshiVideoManager(activity, tbsInfo, videoView, centerView);
        manager.detailController = function;
        manager.useController(new YingshiMediaController(function), centerView);
        videoView.setIsFullScreen(fullScreen);
        return manager;
    }

    public DetailFunction getDetailController() { return detailController; }
    /** The page marks the episode at index as the selected one. */
    public void updateSelection(int index) { if (detailController != null) detailController.setCurrentIndex(index); }
    /** The ad ended (or the play failed): the page's ad tip goes. */
    public void notifyDetailAdEnd() { if (detailController != null) detailController.hideAdTip(); }

    /** Plays the 4K trial: the program's try4k minutes (else ten) in 4K; the play's positions end it. */
    public void start4KTry() {
        try4KController = new Try4KController(this, activity);
        try4KController.startTry(program != null && program.try4k > 0 ? program.try4k * 60000L : 600000L);
    }

    @Override
    public void onPositionHook(int position) {
        if (try4KController != null) {
            try4KController.onPlayPosition(position);
        }
    }
}
