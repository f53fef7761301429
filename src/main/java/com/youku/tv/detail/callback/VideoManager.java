/*
 * Defines the player-control surface that detail components work against. It offers state queries
 * such as paused, buffering, ad playing, preview ended and subtitle state, and setters that hand
 * the player a program, ad info, sequence, URL or play options. It also carries playback commands
 * and show or hide calls for the loading view, controller, cover and subtitles. Components observe
 * the player by registering listeners: either the three small callbacks nested here, or listener
 * types nested in the engine class that getPlayerEngine returns. ItemExtraDetail receives an
 * instance through attachVideoManager and forwards it to its around managers.
 */
package com.youku.tv.detail.callback;

import android.app.Activity;

import com.youku.tv.detail.manager.VideoChargeTip;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.TryTipListener;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.ui.listener.DetailListener;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.playvideo.retry.RetryCounter;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.ut.TBSInfo;

import java.util.List;

/**
 * Player-side contract for detail components. It is distinct from
 * com.yunos.tv.playvideo.VideoManager, whose nested listener types it names in full (the
 * names they are written under there). ItemExtraDetail hands the same instance to both of its managers.
 */
public interface VideoManager {
    /**
     * A callback carrying one boolean result. getBooleanCallback does not return this type.
     */
    interface BooleanCallback {
        void onResult(boolean result);
    }
    
    /**
     * Used as the parameter of addIndexListener and as the return type of getIndexCallback.
     */
    interface IndexCallback {
        void onIndex(int index);
    }
    
    /**
     * Delivers a key together with a boolean outcome; instances are registered through
     * addSeekListener.
     */
    interface SeekCallback {
        void onSeek(String key, boolean result);
    }
    
    boolean isAutoPlayEnabled();

    boolean isLiveStream();

    boolean isPaused();

    boolean isCompleted();

    int getCurrentPosition2();

    TVBoxVideoView getVideoView();

    boolean isAdPlaying2();

    Activity getVideoActivity();

    String getVideoTitle();

    boolean isFullScreen2();

    RetryCounter getPlayerCore();
    
    String getPlayUrl();

    int getPlayState();

    boolean isMuted();

    boolean isBuffering();

    boolean isPreparing();

    int getVideoQuality();

    boolean isActive();

    boolean isTrial();

    float getPlaySpeed();

    boolean isFinished();

    void resetPlayer();

    boolean isControllerShowing();

    boolean canSeek();

    boolean isPlayerReady();

    boolean hasNextVideo();

    /**
     * Exposes the engine object itself, so a caller can reach anything this interface does not
     * wrap. The on-prefixed add methods below take that engine's nested listener types.
     */
    com.yunos.tv.playvideo.VideoManager getPlayerEngine();

    void setPositionWithFlag(int position, boolean flag);

    void addIndexListener(IndexCallback callback);

    void addSeekListener(SeekCallback callback);

    void addDetailListener(DetailListener listener);

    void addDataListener(VideoChargeTip chargeTip);

    /**
     * Takes the detail package's own PlaybackListener from com.youku.tv.detail.video, which is a
     * different type from the engine's nested PlaybackListener that addOnErrorListener accepts.
     */
    void addPlaybackListener(PlaybackListener listener);

    void addTryTipListener(TryTipListener listener);

    void setVipBuyHintView(VipBuyHintView hintView);

    void setPlayType(VideoPlayType playType);

    void setAdInfo(ProgramAdvertInfo adInfo);

    void setProgram(ProgramRBO program);

    void setProgramWithIndex(ProgramRBO program, int index);

    /**
     * Has the same parameter shape as ItemExtraDetail.updateVideoGroup, which passes the group,
     * video id and position on to its around managers.
     */
    void updateVideoGroup(VideoGroup group, String videoId, int position);

    void addFullScreenListener(FullScreenChangedListener listener);

    void addLoadingTimeoutListener(LoadingTimeoutListener listener);

    /**
     * Each method in this run takes a type nested in the engine class, and that type, not the
     * method name, decides what the caller must implement; for example, addOnErrorListener takes a
     * PlaybackListener and addOnSizeListener takes a PositionListener.
     */
    void addOnStateChangedListener(com.yunos.tv.playvideo.VideoManager.StatusListener listener);

    void addOnErrorListener(com.yunos.tv.playvideo.VideoManager.PlaybackListener listener);

    void addOnSeekListener(com.yunos.tv.playvideo.VideoManager.SeekListener listener);

    void addOnInfoListener(com.yunos.tv.playvideo.VideoManager.CompleteListener listener);

    void addOnStateListener(com.yunos.tv.playvideo.VideoManager.PlayStateListener listener);

    void addOnProgressListener(com.yunos.tv.playvideo.VideoManager.TrailerChangeListener listener);

    void addOnBufferListener(com.yunos.tv.playvideo.VideoManager.VideoInfoCallback callback);

    void addOnSizeListener(com.yunos.tv.playvideo.VideoManager.PositionListener listener);

    void addOnVideoListener(com.yunos.tv.playvideo.VideoManager.ExtraListener listener);

    /**
     * Of all the listeners this interface registers, only this kind has a matching remove method,
     * removeOnFrameListener, so it is the only one a component can detach through this interface.
     */
    void addOnFrameListener(com.yunos.tv.playvideo.VideoManager.VideoStateCallback listener);

    void setOpenVipListener(OpenVipListener<Boolean> listener);

    void setTbsInfo(TBSInfo tbsInfo);

    void setPlayParams(String first, String second);

    void setPlayParamsExtended(String first, String second, String third);

    /**
     * Declares a checked Exception, so every caller must catch or rethrow it.
     */
    void startPlayRange(String first, String second, String third, int start, int end) throws Exception;

    void setSequence(String id, boolean flag, SequenceRBO sequence);

    void setPlayOption(String option, boolean first, boolean second);

    void setEnabled2(boolean enabled);

    boolean trySetSpeed(float speed);

    void stopPlayback2();

    String getSourceId();

    void pausePlayback();

    void resumePlayback();

    boolean isLoadingStream();

    void showLoading();

    void hideLoading();

    void showController();

    void hideController();

    boolean isLocked();

    void lockController();

    void onStartPlay();

    boolean isVipVideo();

    boolean isNeedPay();

    boolean hasPreview();

    boolean isPreviewEnded();

    void showPayTip();

    boolean hasSubtitle();

    boolean isSubtitleOn();

    int getSubtitleIndex();

    void hideSubtitle();

    void showSubtitle();

    boolean isAdPaused();

    boolean isAdSkipped();

    PauseActionPlugin getMediaInfo();

    boolean isMediaReady();

    void prepareMedia();

    void releaseMedia();

    boolean isRetrying();

    void retryPlay();

    boolean isBackground();

    boolean isHdEnabled();

    int getHdLevel();

    List<BaricFlowAdInfo> getFlowAdList();

    /**
     * Player-side TBSInfo, the same type that setTbsInfo takes. It is separate from
     * DetailFunction.getTbsInfo, which is the one ItemExtraDetail's exposure event reports.
     */
    TBSInfo getVideoTbsInfo();

    boolean isLiveEnded();

    void onEnterFullScreen();

    void setVolume(int volume);

    void removeOnFrameListener(com.yunos.tv.playvideo.VideoManager.VideoStateCallback listener);

    void setUrl(String url);

    void setMuted(boolean muted);

    void onSwitchVideo();

    void setVideoTitle(String title);

    void setRepeat(boolean repeat);

    void setSpeedLevel(int level);

    void setLanguage2(String language);

    void setSubtitleVisible(boolean visible);

    void setPlayIndex(int index);

    void setDefinition2(String definition);

    void setAdSkippable(boolean skippable);

    boolean isStarted();

    void setSeekPosition(int position);

    void setScene(String scene);

    void setPaused(boolean paused);

    void notifyPlayStart();

    void resumeFromHistory();

    void setBitrate(int bitrate);

    void setFormat(String format);

    void setAutoNext(boolean autoNext);

    void notifyPlayEnd();

    void resetState();

    void setPreviewMode(boolean preview);

    void notifyVideoChanged();

    void setFullScreen(boolean fullScreen);

    void setShowCover(boolean show);

    boolean isCoverShown();

    void hideCover();

    void setCoverVisible(boolean visible);

    void showCover();

    void setLoop(boolean loop);

    boolean isLooping();

    void setMirror(boolean mirror);

    OttVideoInfo getOttVideoInfo();

    void setPlayerVisible(boolean visible);

    void setTrialEnabled(boolean enabled);

    int getProgress();

    boolean setProgressAllowed(boolean allowed);

    BaseMediaController getMediaController();

    void setControlsVisible(boolean visible);

    void setSeekbarVisible(boolean visible);

    void setDebugMode(boolean debug);

    void onRelease();

    void setHold(boolean hold);

    void setIgnoreAd(boolean ignore);

    ProgramRBO getCurrentProgram();

    void setSkipHead(boolean skip);

    boolean isPlayingVideo();

    void setSkipTail(boolean skip);

    VideoManager.IndexCallback getIndexCallback();

    /**
     * Returns the raw OpenVipListener type that setOpenVipListener takes as
     * OpenVipListener<Boolean>, not the nested BooleanCallback.
     */
    OpenVipListener getBooleanCallback();

    void clearVideo();
}
