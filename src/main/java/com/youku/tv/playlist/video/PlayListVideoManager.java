/*
 * Drives video playback for a playlist screen. It turns each PlayListVideoInfo of the current form
 * into a PlaybackInfo and hands that list to a VideoListManager, which sequences the items and
 * reports back through playCallback; that callback updates currentIndex and forwards events to the
 * registered PlayerCallback. When video info arrives, onVideoInfoUpdated rebuilds the
 * per-definition URL table, picks a definition with getHuazhiIndex and applies it at a computed
 * position, while also refreshing the trial and VIP tips. The fields fullScreen, isTrial,
 * lastPosition and the two login definition indices are shared by these paths, and the static
 * isSmallPlaylistMode switch decides whether leaving full screen stops playback. The long tail of
 * VideoManager members are one-line forwards to base-class methods, field setters, or bodies that
 * do nothing or return a constant.
 */
package com.youku.tv.playlist.video;

import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.tv.carouse.utils.CarouselTimingTracker;
import android.app.Activity;
import com.youku.tv.detail.video.VipBuyHintView;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.ut.TBSInfo;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.entity.VipUserInfo;
import com.yunos.tv.yingshi.vip.manager.VipManager;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.entity.HuazhiInfo;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.detail.ui.listener.DetailListener;
import com.youku.tv.detail.manager.DetailPlayVideoManager;
import com.youku.tv.detail.manager.VideoChargeTip;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.playlist.PlayListActivity;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.form.PlayListFormManager;
import com.youku.tv.playlist.manager.VideoListManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.MTopPlayerTrackInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.playvideo.def.HuaZhiType;
import com.yunos.tv.playvideo.listener.PlayEndListener;
import com.yunos.tv.playvideo.manager.VideoOpenVipTipManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.retry.RetryCounter;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class PlayListVideoManager extends DetailPlayVideoManager implements VideoManager {

    public static final String TAG = "PlayListVideoManager";
    /**
     * Type tag passed with every item list to playbackManager.setPlayItems, both when a list is
     * started and when it is updated.
     */
    public static final String VIDEOTYPE_ORDER_LIST = "bodan_detail";

    private VideoListManager playbackManager;
    private YingshiMediaController mediaController;
    /**
     * Rebuilt from the form's videos whenever a list is started or updated, in the same order. An
     * entry is null when toPlaybackInfo rejects a video, so its positions line up with
     * currentForm.videos.
     */
    private List<PlaybackInfo> playbackInfos = new ArrayList<PlaybackInfo>();

    private PlayListFormManager playListForm;
    private PlayListFormManager.PlayListEntry currentForm;

    /**
     * Play URLs indexed by definition value. onVideoInfoUpdated resets every slot to "" and then
     * refills it, and getHuazhiIndex treats an empty slot as a definition that is not available.
     */
    private String[] definitionUrls = new String[9];
    /**
     * Last definition applied to the player. updateDefinition pushes it to the media controller so
     * the controller shows the right quality.
     */
    private int currentDefinition = 0;

    private boolean fullScreen = false;
    /**
     * Index into currentForm.videos. It starts at -1 and is set by onPlayItemChanged and
     * setCurrentIndex; getPlayListInfo returns null while it is out of range.
     */
    private int currentIndex = -1;

    /**
     * Whether the current video is a preview, taken from the last video info. It gates the VIP
     * tip, the top buy prompt and the trial hint.
     */
    private boolean isTrial = false;
    public boolean vipUser = false;
    /**
     * Position saved when leaving full screen in small-playlist mode. Resume paths reuse it, and
     * startPlaybackInfo resets it to 0 when the file id changes.
     */
    private int lastPosition;
    private MTopPlayerTrackInfo trackInfo = new MTopPlayerTrackInfo();
    /**
     * Set by setLongPlay and reported by isLongPlay; nothing else in this class reads it.
     */
    private boolean suppressResume = false;
    /**
     * Set by setServerClosed. When true, the resume paths in notifyPlayEnd and notifyVideoChanged
     * restart the current item at lastPosition whatever the VIP state.
     */
    private boolean serverClosed = false;

    /**
     * One-shot definition index recorded through setPlayIndex. onVideoInfoUpdated saves it as the
     * last index and resets it to -1 when it is above 0 and the user is logged in; vipLoginIndex
     * works the same way for VIP users.
     */
    private int loginIndex = -1;
    private int vipLoginIndex = -1;

    /**
     * Last error passed to onErrorInfo; hasNextVideo inspects its code and extra value.
     */
    private ErrorInfo mError;
    private VipManager.VipInfoListener vipInfoListener = null;
    private LoginManager.LoginChangedListener loginListener = null;

    private PositionListener indexListener = null;
    private PlayerCallback playerCallback;
    private VideoOpenVipTipManager vipTipManager;

    /**
     * Forwards the player's definition-change result, success flag included, to the PlayerCallback
     * when one is set.
     */
    private OnDefinitionChangedListener definitionListener = new OnDefinitionChangedListener() {
        @Override
        public void onDefinitionChange(boolean success, int definition) {
            Logger2.debug(TAG, "onDefinitionChange success = " + success + " definition = " + definition);
            if (playerCallback != null) {
                playerCallback.onDefinitionChanged(success, definition);
            }
        }
    };

    /**
     * Receives sequencing events from playbackManager, which is wired to this listener in the
     * constructor.
     */
    private VideoListManager.PlayItemListener playCallback = new VideoListManager.PlayItemListener() {

        @Override
        public void onPlayItemChanged(int index) {
            // currentIndex must be updated before updateMediaTitle, which reads the title at this
            // index.
            currentIndex = index;
            updateMediaTitle();
            if (null != playerCallback && currentForm != null) {
                playerCallback.onPlaylistItemChanged(null == currentForm ? "" : currentForm.id, index);
            }
        }

        @Override
        public void onPlayListEnd() {
            // Reaching the end of the list is reported as onVideoSelected with the current form
            // id, and nothing is reported when no form is set.
            if (null != playerCallback && currentForm != null) {
                playerCallback.onVideoSelected(null == currentForm ? "" : currentForm.id);
            }
        }

        @Override
        public void onPtokenFailed(int code) {
            Logger2.error(TAG, "playYouku onFail: code=" + code);
        }
    };

    /**
     * Written by setAutoPlay and by setAutoNext, which forwards to it.
     */
    private boolean autoPlay = true;

    /**
     * Order matters here: the key listener and centre view binding come first, then the list
     * manager is created and bound to this controller, then the media controller is built and
     * configured before the listeners that depend on it are attached. The CarouselTimingTracker
     * start/end pairs only time these steps.
     */
    public PlayListVideoManager(BaseActivity activity, TVBoxVideoView tvBoxVideoView, MediaCenterView mediaCenterView) {
        super(activity, activity.getTBSInfo(), tvBoxVideoView, mediaCenterView, YingshiConfig.resumeMode);
        trackInfo.pp = "10";
        trackInfo.pt = "0";

        CarouselTimingTracker.getInstance().start("initFirst111");
        bindKeyListener();

        bindPlayerToCenter();

        CarouselTimingTracker.getInstance().end("initFirst111");
        CarouselTimingTracker.getInstance().start("initFirst222");
        // The list manager drives the same videoView the base class owns; setVideoController lets
        // it call back into this class.
        playbackManager = new VideoListManager(videoView);
        playbackManager.setVideoController(this);

        CarouselTimingTracker.getInstance().end("initFirst222");
        CarouselTimingTracker.getInstance().start("initFirst333");

        setEnabled2(true);
        setProgressAllowed(false);

        CarouselTimingTracker.getInstance().end("initFirst333");
        CarouselTimingTracker.getInstance().start("initFirst444");
        centerView.setVideoManager(this);

        mediaController = new YingshiMediaController(activity);
        mediaController.setTitle();
        mediaController.setCenterView(centerView);
        mediaController.initParam();
        mediaController.setVideoManager(this);
        mediaController.reset();

        CarouselTimingTracker.getInstance().end("initFirst444");
        CarouselTimingTracker.getInstance().start("initFirst555");
        centerView.setIsShowLoadingInfo(true);
        centerView.setIsFull(false);

        CarouselTimingTracker.getInstance().start("setMediaController");
        CarouselTimingTracker.getInstance().end("setMediaController");

        // Definition changes from the player reach definitionListener, and list events reach
        // playCallback, only after both objects exist.
        videoView.setOnDefinitionChangedListener(definitionListener);
        playbackManager.setListener(playCallback);
        resetRetryCounter();
        CarouselTimingTracker.getInstance().end("initFirst555");

        // When playback ends and the player reports playing type 3, the next list index is
        // requested. With current index 4 this asks for item 5; whether a past-the-end index
        // triggers onPlayListEnd is up to playbackManager.
        setPlayEndListener(new PlayEndListener() {
            @Override
            public void onPlayEnd() {
                if (videoView.getPlayingType() == 3) {
                    playbackManager.playItemAt(getCurrentIndex() + 1);
                }
            }
        });

        // myQueue is a static method of Looper, so this is the constructing thread's queue. The
        // handler returns false, so it runs once, at the first idle moment, and is then removed.
        MessageQueue que = Looper.getMainLooper().myQueue();
        que.addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                setPreviewMode(true);

                return false;
            }
        });

        // Seeds the VIP flag from the login state so it is usable before the asynchronous VIP
        // query answers.
        vipUser = LoginManager.instance().isOttVip();
        vipInfoListener = new VipManager.VipInfoListener() {

            @Override
            public void onVipUserInfo(VipUserInfo info) {
                if (info != null) {
                    if (BusinessConfig.debugEnabled) {
                        Log.i(TAG, " query vip user info: " + info);
                    }
                    // Only a non-null answer overwrites vipUser; a null info leaves the previous
                    // value.
                    vipUser = info.isVip();
                }
            }
        };
        VipManager.getInstance().addVipInfoListener(vipInfoListener);
        // On every account change the same VIP listener is added to VipManager again so that
        // vipUser follows the new account. Both listeners are removed in onDestroy.
        loginListener = new LoginManager.LoginChangedListener() {
            @Override
            public void onAccountStateChanged() {
                VipManager.getInstance().addVipInfoListener(vipInfoListener);
            }
        };
        LoginManager.instance().registerLoginChangedListener(loginListener);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one. onPositionHook forwards
     * positions to it.
     */
    public void addPlayerListener(PositionListener listener) {
        this.indexListener = listener;
    }

    public void setLongPlay(boolean studyMode) {
        this.suppressResume = studyMode;
    }

    @Override
    public boolean isLongPlay() {
        return suppressResume;
    }

    /**
     * A retry message replays the current item from position 0 through onDetailReady; the
     * broadcast message goes to onDetach, which has an empty body here.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RETRY_PLAY:
                Logger2.debug(TAG, "has retry message call.");
                onDetailReady();
                break;
            case MSG_TV_TAOBAO_BROADCAST:
                onDetach();
                break;
        }
    }

    /**
     * Shows the preview length, rounded to whole minutes, followed by a coloured call to action.
     * The view is only made visible, never hidden, so a caller that needs it hidden must do that
     * itself.
     */
    public void showTrialHint(TextView trialHintView) {
        if (trialHintView != null) {
            try {
                Logger2.debug(TAG, isTrial + "=setShowTrial=" + previewTime);
                if (isTrial && previewTime > 0) {
                    trialHintView.setVisibility(View.VISIBLE);
                    // previewTime is in seconds: 150 gives 150 / 60.0 = 2.5, which Math.round
                    // turns into 3 minutes.
                    final String hint = ResUtil.getFormatString(R.string.yingshi_buy_tip_free, Long.valueOf(Math.round(previewTime / 60.0)));
                    SpannableString spannable = new SpannableString(hint + " 开通会员观看完整版");
                    // The colour span starts at hint.length(), so only the appended text after the
                    // formatted hint is coloured.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#EBBA73")), hint.length(), spannable.length(), Spannable
                            .SPAN_INCLUSIVE_INCLUSIVE);
                    trialHintView.setText(spannable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isTrial() {

        return videoView != null ? videoView.isSupportSetPlaySpeed() : false;
    }

    /**
     * clearFocus runs before the listener is attached. The listener consumes only the ACTION_DOWN
     * of back or escape, so the matching ACTION_UP still reaches other handlers.
     */
    private void bindKeyListener() {
        videoView.clearFocus();
        videoView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                // back or escape pressed: leave full screen
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        handled = true;
                        // showSubtitle is the method that leaves full screen in this class; it
                        // logs and does nothing when the player is already embedded.
                        showSubtitle();
                    }
                }
                return handled;
            }
        });
    }

    public void setPlayListForm(PlayListFormManager playListForm) {
        this.playListForm = playListForm;
    }

    public PlayListFormManager getPlayListForm() {
        return playListForm;
    }

    public PlayListFormManager.PlayListEntry getCurrentForm() {
        return currentForm;
    }

    /**
     * Despite its name this overload only replaces currentForm; the player is not touched until a
     * start method runs.
     */
    public void addOnErrorListener(PlayListFormManager.PlayListEntry form) {
        this.currentForm = form;
    }

    public PlayListCatalogInfo getCatalogInfo() {
        return currentForm != null ? currentForm.catalogInfo : null;
    }

    /**
     * Returns null when there is no form or when currentIndex is outside the form's video list,
     * including the initial -1.
     */
    @Override
    public PlayListVideoInfo getPlayListInfo() {
        return currentForm != null && currentIndex >= 0 && currentIndex < currentForm.videos.size() ? currentForm.videos.get
                (currentIndex) : null;
    }

    @Override
    public int getTotalCount() {
        return currentIndex >= 0 ? currentIndex : 0;
    }

    public void hidePlayerMenu() {
        Log.d(TAG, "hidePlayerMenuDialog");
        if (mediaController != null) {
            mediaController.hidePlayerRecommend();
        }
    }

    public PlayerMenuDialog getPlayerMenuDialog() {
        return mediaController != null ? mediaController.getPlayerMenuDialog() : null;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Starts the form from its first item and plays right away, going through
     * startPlayListKeepPosition with clearPlay false.
     */
    public boolean playFromForm(PlayListFormManager.PlayListEntry form) {
        return playFromPosition(form, 0);
    }

    public boolean playFromPosition(PlayListFormManager.PlayListEntry form, int pos) {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "==playVideoListFirst00000:");
        }
        startPlayListKeepPosition(form, pos, false);
        return true;
    }

    /**
     * The return value is always true, even when startPlayList refused an empty form or found no
     * network.
     */
    public boolean playFromPositionResume(PlayListFormManager.PlayListEntry form, int pos, boolean isAutoResume) {
        if (BusinessConfig.debugEnabled) {
            Log.d(TAG, "==playVideoListFirst00000:");
        }
        startPlayList(form, pos, false, isAutoResume);
        return true;
    }

    /**
     * Same as startPlayListKeepPosition, except that clearPlayback always runs and the start item
     * is played or selected only when autoResume is true.
     */
    public boolean startPlayList(PlayListFormManager.PlayListEntry playListEntry, int startPos, boolean
            clearPlay, boolean autoResume) {
        boolean ret = false;
        Logger2.debug(TAG, videoView.isPlaying() + "==playVideoListFirst:" + clearPlay + ",startPos=" + startPos);
        // A null or empty form is only logged; nothing is stopped and false is returned.
        if (playListEntry == null || playListEntry.videos == null || playListEntry.videos.size() == 0) {
            Logger2.debug(TAG, "playVideoList: 播单为空");
        } else {
            if (!checkNetwork()) {
                Toast.makeText(activity, "未连接网络", Toast.LENGTH_LONG).show();
                // Without a network a toast and error 2003 are shown and the current playback is
                // left as it was.
                showError(2003);
            } else {
                // With clearPlay false any running video is stopped and its retry counter reset
                // before the new list is loaded, so stale retries do not carry over.
                if (!clearPlay) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                        resetRetryCounter();
                    }
                    stopPlaybackSafely();
                }

                setRatio(VideoRateUtils.getPlayerType());

                // currentForm must be set before the loop below, which reads currentForm.videos to
                // rebuild playbackInfos.
                currentForm = playListEntry;
                playbackInfos.clear();
                for (PlayListVideoInfo item : currentForm.videos) {
                    playbackInfos.add(toPlaybackInfo(item));
                }
                showLoading();
                trackInfo.list_id = playListEntry.catalogInfo != null ? playListEntry.catalogInfo.playListId : "";
                trackInfo.list_name = playListEntry.catalogInfo != null ? playListEntry.catalogInfo.playListName : "";
                setTrackInfo(trackInfo);
                // The list is handed over before any index is selected or played, so the index
                // refers to the new list.
                playbackManager.setPlayItems(playbackInfos, VIDEOTYPE_ORDER_LIST);
                // With autoResume false the list is loaded but no item is selected or played;
                // clearPlay true selects startPos without playing it, false plays it.
                if (autoResume) {
                    if (clearPlay) {
                        playbackManager.selectItem(startPos);
                    } else {
                        playbackManager.playItemAt(startPos);
                    }

                }
                ret = true;
            }

        }
        return ret;
    }

    /**
     * Loads a form and always selects or plays startPos. Unlike startPlayList, the
     * stopPlaybackSafely step is skipped in small-playlist mode.
     */
    public boolean startPlayListKeepPosition(PlayListFormManager.PlayListEntry playListEntry, int startPos, boolean
            clearPlay) {
        boolean ret = false;
        Logger2.debug(TAG, videoView.isPlaying() + "==playVideoListFirst:" + clearPlay + ",startPos=" + startPos);
        if (playListEntry == null || playListEntry.videos == null || playListEntry.videos.size() == 0) {
            Logger2.debug(TAG, "playVideoList: 播单为空");
        } else {
            if (!checkNetwork()) {
                Toast.makeText(activity, "未连接网络", Toast.LENGTH_LONG).show();
                showError(2003);
            } else {
                if (!clearPlay) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                        resetRetryCounter();
                    }
                    // In small-playlist mode only a video that is actually playing is stopped.
                    if (!isSmallPlaylistMode()) {
                        stopPlaybackSafely();
                    }
                }

                setRatio(VideoRateUtils.getPlayerType());

                currentForm = playListEntry;
                playbackInfos.clear();
                for (PlayListVideoInfo item : currentForm.videos) {
                    playbackInfos.add(toPlaybackInfo(item));
                }
                showLoading();
                trackInfo.list_id = playListEntry.catalogInfo != null ? playListEntry.catalogInfo.playListId : "";
                trackInfo.list_name = playListEntry.catalogInfo != null ? playListEntry.catalogInfo.playListName : "";
                setTrackInfo(trackInfo);
                playbackManager.setPlayItems(playbackInfos, VIDEOTYPE_ORDER_LIST);
                // clearPlay true only selects startPos, leaving playback to a later call; false
                // starts it at once.
                if (clearPlay) {
                    playbackManager.selectItem(startPos);
                } else {
                    playbackManager.playItemAt(startPos);
                }

                ret = true;
            }

        }
        return ret;
    }


    /**
     * Swaps the item list without changing currentForm, the tracking info or the player. The list
     * must not be null, since its size is logged first.
     */
    public void updatePlayVideoList(List<PlayListVideoInfo> list) {
        Log.d(TAG, "updatePlayVideoList==" + list.size());
        playbackInfos.clear();
        for (PlayListVideoInfo item : list) {
            playbackInfos.add(toPlaybackInfo(item));
        }
        playbackManager.setPlayItems(playbackInfos, VIDEOTYPE_ORDER_LIST);
    }

    /**
     * Stops the player and records position as the saved start point for index; the item's
     * position value is later read by onVideoInfoUpdated.
     */
    public void playAt(int index, int position) {
        stopPlaybackSafely();
        playbackManager.savePlayPosition(index, position);
    }

    /**
     * Stops the player first so the next item starts from a clean state.
     */
    public void playIndex(int index) {
        stopPlaybackSafely();
        playbackManager.playItemAt(index);
    }

    /**
     * Read from playbackManager rather than from currentIndex, so it reflects the list manager's
     * view even before onPlayItemChanged runs.
     */
    @Override
    public int getCurrentIndex() {
        return this.playbackManager.getPlayIndex();
    }

    /**
     * 只选择视频但不播放
     */
    public void setCurrentIndex(int index) {
        // Both indices are set: currentIndex for getPlayListInfo and the title, and the manager's
        // index for later play calls.
        this.currentIndex = index;
        this.playbackManager.setPlayIndex(index);
    }


    /**
     * Used by the retry message: restarts the current item from position 0, and does nothing while
     * the form has no videos.
     */
    @Override
    public void onDetailReady() {
        if (currentForm != null && currentForm.videos != null && currentForm.videos.size() > 0) {
            Logger2.debug(TAG, "retry playVideo: lastItemIndex = " + getCurrentIndex());
            playAt(getCurrentIndex(), 0);
        }
    }

    @Override
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            Logger2.debug(TAG, "pauseVideo:=" + isAdPlaying());
            videoView.pause();
        }
    }

    /**
     * The base class handles the position first, then the single PositionListener, if any,
     * receives it.
     */
    @Override
    public void onPositionHook(int position) {
        super.onPositionHook(position);
        if (indexListener != null) {
            indexListener.onPositionChanged(position);
        }
    }

    /**
     * Tells playbackManager whether an ad was playing when the screen paused, via setSkipAd. Any
     * exception from the ad query is caught so pausing always completes.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            playbackManager.setSkipAd(isAdPlaying());
            Logger2.debug(TAG, "onPause:=" + isAdPlaying());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order: screen-lock pause, shouldResumePlay, then whether the player is paused,
     * playing or buffering. Only when all of them let it through is playback restarted with
     * startPlaybackInfo, which acts only in small-playlist mode.
     */
    public void onNetworkStateConnectable() {
        Logger2.debug(TAG, "onNetworkStateConnectable: mPlayListVideoManager.isScreenLock()" + isScreenLockPause()
                + "isVideoViewPause: "
                + isVideoPaused());
        if (isScreenLockPause()) {
            return;
        }

        if (!shouldResumePlay()) {
            Logger2.debug(TAG, "shouldResumePlay==false");
            return;
        }

        if (isVideoPaused() || isVideoPlaying() || isBuffering()) {
            return;
        }

        Logger2.debug(TAG, "onNetworkChanged resumePlay. isAdComplete=" + isAdPlaying());
        showLoading();
        startPlaybackInfo();
    }

    /** The small-card mode plays nothing outside full screen. */
    private boolean isUnFullscreenNotPlay() {
        return isSmallPlaylistMode() && !fullScreen;
    }

    /**
     * Returns false while in small-playlist mode and not full screen, while the pause ad shows, or
     * while the activity is finishing; the first match wins and is logged.
     */
    public boolean shouldResumePlay() {
        boolean isResume = false;
        if (isUnFullscreenNotPlay()) {
            Logger2.debug(TAG, "shouldResumePlay=false config=unFullscreenNotPlay");
        } else if (isPauseAdShowing()) {
            Logger2.debug(TAG, "shouldResumePlay=false isPauseVideoDialogShowing=true");
        } else if (activity.isFinishing()) {
            Logger2.debug(TAG, "shouldResumePlay=false activity isFinishing=true");
        } else {
            isResume = true;
        }

        return isResume;
    }

    /**
     * Drops any pending retry message and shows a retry-failed toast instead of scheduling another
     * attempt. It returns early when the base handler is null.
     */
    @Override
    protected void retryPlayback() {
        if (handler == null) {
            Log.d(TAG, "sendTryMessage mHandler==null");
            return;
        }
        handler.removeMessages(MSG_RETRY_PLAY);
        onStatusText(ResUtil.getString(R.string.retry_fail));
    }

    protected void onStatusText(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the position only while the player is in state 3, 4 or 6; in any other state
     * lastPosition keeps its old value.
     */
    public void updateLastPlayPosition() {
        if (videoView != null && (videoView.getCurrentState() == 4 || videoView
                .getCurrentState() == 3 || videoView.getCurrentState() == 6)) {
            lastPosition = videoView.getCurrentPosition();
            Log.d(TAG, "updateLastPlayPosition:" + lastPosition);
        }
    }

    /**
     * The condition reduces to serverClosed or VIP. Server open with a VIP user, or server closed,
     * replays the current item at lastPosition; a non-VIP user with the server open falls back to
     * the base behaviour.
     */
    @Override
    public void notifyPlayEnd() {
        boolean isVip = LoginManager.instance().isOttVip();
        Log.d(TAG, "onResume: isVip = " + isVip + ",isServerClose=" + serverClosed);
        if (!serverClosed && isVip || serverClosed) {
            if (currentForm != null && currentForm.videos != null && currentForm.videos.size() > 0) {
                Logger2.debug(TAG, "resumePlay: lastItemIndex = " + getCurrentIndex() + ", lastPlayPosition = " + lastPosition);
                playAt(getCurrentIndex(), lastPosition);
            }
        } else {
            super.notifyPlayEnd();
        }
    }

    /**
     * If a video or an ad is already playing, only the loading view is hidden. Without a network
     * nothing happens.
     */
    @Override
    public void notifyVideoChanged() {
        if (videoView != null && (videoView.isPlaying() || videoView.isAdPlaying())) {
            hideLoading();
            Logger2.warn(TAG, "resumePlay() mVideoView already playing");
        } else if (checkNetwork()) {
            boolean isVip = LoginManager.instance().isOttVip();
            Log.d(TAG, "resumePlay: isVip = " + isVip + ",isServerClose=" + serverClosed);
            // A non-VIP user with the server open resumes the paused player in place. Every other
            // case restarts the current item at lastPosition when the form has videos.
            if (!serverClosed && !isVip) {
                Logger2.warn(TAG, "resumePlay() resume play");
                videoView.resume();
            } else {
                if (currentForm != null && currentForm.videos != null && currentForm.videos.size() > 0) {
                    Logger2.debug(TAG, "resumePlay: lastItemIndex = " + getCurrentIndex() + ", lastPlayPosition = " + lastPosition);
                    playAt(getCurrentIndex(), lastPosition);
                }
            }
        }
    }

    public void setServerClosed(boolean serverClosed) {
        this.serverClosed = serverClosed;
    }


    public String[] getDefinitionUrls() {
        return definitionUrls;
    }

    /**
     * 4K counts as enabled only when the cloud config asks for 4K and the small-window config
     * either disallows 4K in the small window or allows small-window play.
     */
    public boolean is4KEnabled() {
        return CloudConfigProxy.getInstance().isNeed4K() && (YingshiConfig.isNotPlay4kSmallWindow() || YingshiConfig.isSmallWindowPlayable(null));
    }


    /**
     * Copies each definition's URL into definitionUrls at the index given by its definition value.
     * Callers clear the table first, because slots not present in this video info are not touched
     * here.
     */
    private void fillDefinitionUrls(OttVideoInfo videoInfo) {
        if (definitionUrls != null && videoInfo != null && videoInfo.getDefinitions() != null) {

            List<Definition> definitions = videoInfo.getDefinitions();
            Logger2.debug(TAG, "fillDefinitionUrl size=" + definitions.size());
            for (int i = 0; i < definitions.size(); ++i) {
                int def = definitions.get(i).definition;
                // The first definition below 0 or above the cloud-supported maximum stops the
                // whole loop, so definitions listed after it stay empty.
                if (def < 0 || def > CloudConfigProxy.getInstance().getMaxSupportDef()) {
                    return;
                }

                // the 4K url is not stored when 4K is enabled
                if (!is4KEnabled() || def != 4) {
                    // Values that pass the range check but do not fit the 9-slot table are skipped
                    // one by one rather than ending the loop.
                    if (def >= definitionUrls.length) {
                        Logger2.warn(TAG, "fillDefinitionUrl def not support:" + def);
                        continue;
                    }

                    definitionUrls[def] = definitions.get(i).getUrl();
                }
                Logger2.debug(TAG, is4KEnabled() + "=fillDefinitionUrl def=" + def + " url=" + definitions.get(i).getUrl());
            }
        }
    }


    /**
     * Acts only in full screen. A non-trial video hides an existing VIP tip and the OK-buy hint; a
     * trial video schedules the tip unless its view is already added.
     */
    public void refreshTopBuy() {
        try {
            Logger2.debug(TAG, "showTopBuy = ");
            if (isFullScreen()) {
                if (!isTrial && vipTipManager != null) { //非试看
                    vipTipManager.hide();
                    setShowOkBuy(false);
                } else if (isTrial) {
                    boolean isAdd = false;
                    if (vipTipManager != null) {
                        isAdd = vipTipManager.getIsViewAdded();
                    }
                    if (!isAdd) {
                        showOpenVipTip(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Called with each new video info. The URL table is rebuilt first because getHuazhiIndex reads
     * it, and isTrial and previewTime are updated before refreshTopBuy and updateTrialHint read
     * them.
     */
    @Override
    public void onVideoInfoUpdated(OttVideoInfo mVideoInfo) {
        Logger2.debug(TAG, "PlayListVideoManager onMtopInfoReady: info = " + mVideoInfo);

        // Every slot is reset to "" so URLs from the previous video cannot be picked for this one.
        Arrays.fill(definitionUrls, "");
        fillDefinitionUrls(mVideoInfo);

        //试看
        boolean isPreview = mVideoInfo.isPreview();
        int previewTime = mVideoInfo.getPreviewTime();
        boolean isVipShareLimited = mVideoInfo.isVipLimit();
        Logger2.debug(TAG, "onMtopInfoReady isPreview = " + mVideoInfo.isPreview() + ", previewTime = "
                + previewTime + ", isVipShareLimited = " + isVipShareLimited);

        // This also stores previewTime in the field, shadowed here by the local of the same name,
        // for the trial hint methods.
        this.isTrial = isPreview;
        this.previewTime = previewTime;

        if (centerView != null) {
            centerView.setTrial(isPreview);
            centerView.setVipShareLimited(isVipShareLimited);

        }

        refreshTopBuy();
        updateTrialHint(isTrial);

        try {
            int index = getLoginIndex();
            int vipIndex = getVipLoginIndex();
            Logger2.debug(TAG, vipIndex + "=LoginDefination=index==" + index);
            // A login index above 0 wins when the user is logged in; the VIP index is only looked
            // at when that branch is not taken. Each is reset to -1 after saving, so it applies
            // once.
            if (index > 0 && LoginManager.instance().isLogin()) {
                VideoRateUtils.saveLastIndex(index);
                loginIndex = -1;
            } else if (vipIndex > 0 && vipUser) {
                VideoRateUtils.saveLastIndex(vipIndex);
                vipLoginIndex = -1;
            }
            // Uses the saved last index, possibly just overwritten above, and the URLs filled for
            // this video.
            int currentAuto = getHuazhiIndex(null, definitionUrls);
            int position = 0;
            // The start position for the new definition depends on the mode, because in
            // small-playlist mode the player is stopped when leaving full screen and only
            // lastPosition survives.
            if (isSmallPlaylistMode()) {
                //处于小卡播放的情况
                position = lastPosition;
            } else {
                position = getCurrentPosition();
                PlaybackInfo playbackInfo = playbackManager.getCurrentItem();
                if (playbackInfo != null) {
                    int startPos = playbackInfo.getPosition();
                    // A saved start position above 0 takes priority and is then zeroed, so a later
                    // definition switch of the same item continues from the current position
                    // instead of jumping back.
                    if (startPos > 0) {
                        position = startPos;
                        playbackInfo.putInt("position", 0);
                    }
                }
            }

            // Any exception from the index handling, the definition choice or setDefinition is
            // caught, so the user-note check and the callback below still run.
            videoView.setDefinition(currentAuto, position);
            currentDefinition = currentAuto;
            Logger2.debug(TAG, "onMtopInfoReady setDefinition = " + currentAuto + "，position = " + position);

            updateDefinition();

        } catch (Exception e) {
            e.printStackTrace();
        }

        String userNote = mVideoInfo.getUserInfoNote();
        if (!TextUtils.isEmpty(userNote)) {
            Log.i(TAG, "===userNote===" + userNote);
            // When the note contains the invalid-token text, the user is told and a forced login
            // is started.
            if (userNote.contains(ResUtil.getString(R.string.ptoken_no_valid))) {
                Toast.makeText(activity, ResUtil.getString(R.string.updtae_his_error_login), Toast.LENGTH_SHORT).show();
                LoginManager.instance().forceLogin(activity, "detail_play");
            }
        }

        if (playerCallback !=null) {
            playerCallback.onVideoInfoReady(mVideoInfo);
        }
    }

    /**
     * Switches between the two window modes: resumeFromHistory enters full screen and showSubtitle
     * leaves it.
     */
    public void toggleVideoScreen() {
        Log.d(TAG, "toggleVideoScreen mIsFullScreen:" + fullScreen);
        if (!isFullScreen()) {
            resumeFromHistory();
        } else {
            showSubtitle();
        }
    }

    /**
     * Enters full screen. The fullScreen flag guards against running twice; a second call only
     * logs a warning.
     */
    @Override
    public void resumeFromHistory() {
        if (videoView != null) {
            Log.d(TAG, "fullScreen");
            if (!fullScreen) {
                fullScreen = true;
                // FLAG_FULLSCREEN hides the status bar.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoView.fullScreen();
                videoView.setFocusable(true);
                videoView.requestLayout();
                videoView.requestFocus();
                if (centerView != null) {
                    centerView.hideAll();
                    centerView.removeSelf();
                    centerView.setWindowMode("fullscreen");
                }
                // The controller is reset and given the centre view before it is attached to the
                // player, so it starts with no leftover state from the small window.
                mediaController.reset();
                mediaController.setCenterView(centerView);
                videoView.setMediaController(mediaController);
                showOpenVipTip(true);
                setProgressAllowed(false);
                // In small-playlist mode this restarts the stopped video from lastPosition; in
                // other modes it does nothing.
                startPlaybackInfo();
            } else {
                Log.w(TAG, "fullScreen error: video already fullScreen!");
            }
        }
    }

    /**
     * Leaves full screen. The VIP tip is always hidden, even when the player is already embedded.
     */
    @Override
    public void showSubtitle() {
        if (videoView != null) {
            Log.d(TAG, "unFullScreen");
            mediaController.hideAll();
            showOpenVipTip(false);

            // The steps that change the window layout run only when the view was full screen, and
            // fullScreen is cleared after the view is rebound to the centre view.
            if (fullScreen) {
                mediaController.addCenterViewToItParent();
                videoView.setVideoViewPosition(0);
                videoView.unFullScreen();
                videoView.setFocusable(false);
                videoView.setMediaController(null);
                bindPlayerToCenter();
                // A player in state -1 that holds a media error shows that error again in the
                // small window.
                if (getCurrentState() == -1 && videoView.getMediaError() != null) {
                    showError(videoView.getMediaError().getCode());
                }
                fullScreen = false;

                if (mediaController != null) {
                    mediaController.hideToast();
                }
                // In small-playlist mode the position is saved before the video is stopped and the
                // surface is blackened, so resumeFromHistory can continue from it.
                if (isSmallPlaylistMode()) {
                    Logger2.debug(TAG, "unfullscreen and is_yingshidetail_small_pic=true, pause video");
                    updateLastPlayPosition();
                    clearVideo();
                    videoView.setNeedBlackSurface(true);
                    if (centerView != null) {
                        centerView.hideAll();
                    }
                } else {
                    // Otherwise playback continues in the small window unless shouldResumePlay
                    // forbids it.
                    if (shouldResumePlay() && !isSmallPlaylistMode()) {
                        videoView.start();
                    }
                }
            } else {
                Log.w(TAG, "video already unFullScreen");
            }
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * Applies a user-chosen definition. The saved index is updated and the cover hidden before the
     * switch; the switch itself is skipped when isPlayerReady reports one of the no-trial-resource
     * errors.
     */
    public void playNewDefinition(int def) {
        applyHuazhiIndex(def);
        Logger2.debug(TAG, "playNewMalv new:" + def + ", old:" + currentDefinition + " position: " + getCurrentPosition());
        setCoverVisible(false);
        setRatio(VideoRateUtils.getPlayerType());
        if (isPlayerReady()) {
            Logger2.debug(TAG, "playNewMalv noTrialUrl return=");
        } else {
            if (videoView != null && Logger2.isDebug()) {
                Logger2.debug(TAG, " playNewMalv canSmoothChangeDataSource:" + videoView.canSmoothChangeDataSource());
            }
            currentDefinition = def;
            updateDefinition();
            videoView.setDefinition(def, getCurrentPosition());
            // When the player cannot change its data source smoothly, playback is stopped after
            // the new definition is set.
            if (!videoView.canSmoothChangeDataSource()) {
                stopPlaybackSafely();
            }

        }
    }

    /**
     * Builds the request parameters for one list item. A from value other than "7" or "0" yields
     * null, and a null from throws inside the try, so it also yields null.
     */
    private PlaybackInfo toPlaybackInfo(PlayListVideoInfo info) {

        PlaybackInfo playbackInfo = null;
        try {
            // Items with from "7" also carry the ten-second retry count and the configured retry
            // count.
            if (info.from.equals("7")) {
                playbackInfo = new PlaybackInfo();
                playbackInfo.putInt("retry_count", retryCounter != null ? retryCounter.getTenSecTryTimes() : 0);
                playbackInfo.putInt("ups_retry_count", getUpsRetryCount());
            } else if (info.from.equals("0")) {
                playbackInfo = new PlaybackInfo();
            }

            if (playbackInfo == null) {
                return playbackInfo;
            }
            playbackInfo.putInt("video_type", 1);
            playbackInfo.putString("filed_id", info.videoId);
            int definition = VideoRateUtils.getLastIndex();
            // A saved definition at or above the cloud maximum, or negative, is sent as -1. With a
            // maximum of 4, a saved 4 becomes -1 while 3 is sent as is.
            if (definition >= CloudConfigProxy.getInstance().getMaxSupportDef() || definition < 0) {
                //这个地方当清晰度过高的时候不传参数让server决定更适合
                definition = -1;
            }

            playbackInfo.putInt("definition", definition);
            if (needAd(info)) {
                Logger2.debug(TAG, "needAd");
                playbackInfo.putBoolean("need_ad", true);
            } else {
                playbackInfo.putBoolean("need_ad", false);
            }

            // A non-numeric timeout config makes parseInt throw; the catch above then returns an
            // info that already holds every value set before this call.
            applyPlayerTimeouts(playbackInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playbackInfo;
    }

    /**
     * Copies player timeouts from the config. Values are parsed as ints, except the two preload
     * times, which are passed on as strings.
     */
    private void applyPlayerTimeouts(PlaybackInfo info) {
        int mUpsTimeout = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_timeout", "10000"));
        // The request timeout has a floor of 10000: a config of "5000" is raised to 10000, while
        // "15000" is kept.
        if (mUpsTimeout < 10000) {
            mUpsTimeout = 10000;
        }
        info.putInt("ups_timeout", mUpsTimeout);
        String preloadAheadTime = ConfigManager.getInstance().getValue("preload_ahead_time", "30000");
        info.putString("preload_ahead_time", preloadAheadTime);
        String preloadAheadAdTime = ConfigManager.getInstance().getValue("preload_ahead_ad_time", "5000");
        info.putString("preload_ahead_ad_time", preloadAheadAdTime);
        int bufferTimeOut = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_bufferstart_timeout", "45000"));
        info.putInt("buffer_timeout", bufferTimeOut);
        int sysBufferTimeOut = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_sysplayer_bufferstart_timeout", "60000"));
        info.putInt("sys_buffer_timeout", sysBufferTimeOut);

    }

    /**
     * Returns 0 when the config value is missing or cannot be parsed as an int.
     */
    private int getUpsRetryCount() {
        int count = 0;
        try {
            count = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_retry_count", "0"));
        } catch (Exception e) {
        }
        return count;
    }

    public String getSourceTag() {
        return null;
    }

    public void onDetach() {
    }

    public void onSourceEvent(int what, String msg) {
    }

    public void onSourceChanged(String source) {
    }

    public int getPlayMode() {
        return 0;
    }

    public void onModeChanged(int mode) {

    }

    @Override
    public BaseMediaController getMediaController() {
        return mediaController;
    }

    public void onPlayerRelease() {
    }

    public int getPlayerCode() {
        return 0;
    }

    @Override
    public void resumePlayback() {
        if (mediaController != null) {
            mediaController.hideAll();
        }
        resetRetryCounter();
    }

    public void setPlayerCallback(PlayerCallback listener) {
        this.playerCallback = listener;
    }

    /**
     * The base class handles the error code first and the PlayerCallback, if any, is told after.
     */
    @Override
    protected void onErrorHook(int errorCode) {
        Logger2.error(TAG, ":onErrorCode====" + errorCode);
        if (null != playerCallback) {
            playerCallback.onErrorCode(errorCode);
        }
    }

    /**
     * Reads currentIndex without a range check, so it expects a form to be set and the index to be
     * valid.
     */
    public void updateMediaTitle() {
        Logger2.debug(TAG, "setMediacontrollerTitle: title = " + currentForm.videos.get(currentIndex).title);
        mediaController.setTitle(currentForm.videos.get(currentIndex).title);
        updateDefinition();
    }

    public void updateDefinition() {
        if (mediaController != null) {
            mediaController.setDefinition(currentDefinition);
        }
    }

    /**
     * Removes every pending callback and message on the base handler, which includes retry
     * messages and a scheduled VIP tip, then records the ad state and resets the controller.
     */
    @Override
    public void hideCover() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        playbackManager.setSkipAd(isAdPlaying());
        Logger2.debug(TAG, "onStop:=" + isAdPlaying());

        if (getMediaController() != null) {
            getMediaController().reset();
        }
    }

    /**
     * Logs play time with the hosting PlayListActivity when an ad is prepared. Hosts of any other
     * type are ignored.
     */
    @Override
    protected void onAdStateHook(AdState adState) {
        super.onAdStateHook(adState);
        if (adState == AdState.PREPARED) {
            if (activity instanceof PlayListActivity)
                ((PlayListActivity) activity).logPlayTime();
        }
    }

    /**
     * Playback state 2 also triggers the play-time log, and only for a PlayListActivity host.
     */
    @Override
    protected void onStateHook(int playState) {
        super.onStateHook(playState);
        if (playState == 2) {
            if (activity instanceof PlayListActivity)
                ((PlayListActivity) activity).logPlayTime();
        }
    }

    /**
     * Releases the centre view and handler work, then drops the media controller and removes both
     * account listeners.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        if (centerView != null) {
            centerView.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mediaController != null) {
            mediaController.releaseMenuDialog();
            mediaController = null;
        }
        if (loginListener != null) {
            LoginManager.instance().unregisterLoginChangedListener(loginListener);
        }
        if (vipInfoListener != null) {
            VipManager.getInstance().removeVipInfoListener(vipInfoListener);
        }
    }


    /**
     * One shared object returned by every getProgramInfo call; its general video list is replaced
     * on each call.
     */
    ProgramRBO programRbo = new ProgramRBO();

    public void clearProgramRbo() {
        programRbo.setAroundAndScgVideoGroup(null);
        programRbo.setVideoListGeneral(null);
    }

    /**
     * Builds one SequenceRBO per video of the current form, with title, thumbnail and video type.
     * Without a form the list is empty, and any exception still returns the shared object.
     */
    @Override
    public ProgramRBO getProgramInfo() {
        try {
            List<SequenceRBO> list = new ArrayList<>();
            if (currentForm != null && currentForm.videos != null) {
                int count = currentForm.videos.size();
                for (int i = 0; i < count; i++) {
                    PlayListVideoInfo info = currentForm.videos.get(i);
                    SequenceRBO ps = new SequenceRBO();
                    ps.title = info.title;
                    ps.thumbUrl = info.picUrl;
                    ps.mark = info.videoType;
                    list.add(ps);
                }
            }

            programRbo.setVideoListGeneral(list);
            if (BusinessConfig.debugEnabled) {
                Log.d(TAG, "getBodanProgramRBO list==" + list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return programRbo;
    }

    /**
     * An ad is requested only for videos of at least 1500 seconds that are not marked ad-free.
     * "1499.9" parses to 1499 and gets none; "1500" with freeAd false gets one.
     */
    public boolean needAd(PlayListVideoInfo info) {

        boolean needAd = false;
        int time = 0;
        try {
            if (info != null) {
                time = parseSeconds(info.seconds);
                if (BusinessConfig.debugEnabled) {
                    Logger2.debug(TAG, info.title + "=videoadinfo=" + info.seconds + ",time==" + time + ",skipAd==" + info.freeAd);
                }
                if (time >= 1500 && !info.freeAd) {
                    needAd = true;
                    Logger2.debug(TAG, "needAd");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needAd;
    }

    /**
     * Parses a decimal seconds string and drops the fraction: "1500.9" gives 1500. Empty, null or
     * unparsable text gives 0.
     */
    public int parseSeconds(String seconds) {
        int length = 0;
        try {
            if (!TextUtils.isEmpty(seconds)) {
                length = (int) Float.valueOf(seconds).floatValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }


    /**
     * Showing needs full screen, isAdPlaying true, a trial video and player state 3, checked in
     * that order. When they hold, the tip manager is created on first use and the tip is scheduled
     * 400 ms later unless its view is already added.
     */
    private void showOpenVipTip(boolean isShow) {
        Logger2.debug(TAG, "showOpenVipTip=" + isShow);
        try {
            if (isShow) {
                if (!isFullScreen()) {
                    Logger2.debug(TAG, "showOpenVipTipView return not fullscreen.");
                } else if (!isAdPlaying()) {
                    Logger2.debug(TAG, "showOpenVipTipView return ad is playing.");
                } else if (!isTrial) {
                    Logger2.debug(TAG, "showOpenVipTipView return isTrial video.");
                } else if (getCurrentState() != 3) {
                    Logger2.debug(TAG, "showOpenVipTipView return not playing.");
                } else {

                    if (vipTipManager == null) {
                        vipTipManager = new VideoOpenVipTipManager(getActivity());
                        vipTipManager.setDefaultAnimationDuration(200);
                        vipTipManager.setShowAnimatorParams(null, -1, -1);
                        vipTipManager.setHideAnimatorParams(null, -1, -1);
                    }

                    boolean isAdd = vipTipManager.getIsViewAdded();
                    if (!isAdd) {
                        vipTipManager.setImageResId(R.drawable.ok_to_open_vip);
                        if (handler != null) {
                            handler.removeCallbacks(openVipRunnable);
                            // Any earlier scheduled run is removed first, so repeated calls leave
                            // exactly one pending show.
                            handler.postDelayed(openVipRunnable, 400);
                        }
                    }
                }
            } else {
                // Hiding cancels a pending show before hiding the tip, so the delayed runnable
                // cannot bring it back.
                if (vipTipManager != null) {
                    if (handler != null) {
                        handler.removeCallbacks(openVipRunnable);
                    }
                    vipTipManager.hide();
                    setShowOkBuy(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 400 ms after scheduling and checks full screen again, so a switch to the small window
     * in between keeps the tip hidden.
     */
    Runnable openVipRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.debug(TAG, "openVipViewkRunnable==" + isFullScreen());
            if (vipTipManager != null) {
                if (isFullScreen()) {
                    vipTipManager.show();
                    setShowOkBuy(true);
                }
            }
        }
    };

    private void setShowOkBuy(boolean isShow) {
        Logger2.debug(TAG, "setShowOkBuy==" + isShow);
        if (mediaController != null) {
            try {
                mediaController.setShowOkBuy(isShow);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the player's current error is one of the three no-trial-resource
     * codes; with no error or any other error it returns false.
     */
    @Override
    public boolean isPlayerReady() {
        ErrorInfo mediaError = null;
        if (videoView != null) {
            mediaError = videoView.getMediaError();
        }

        boolean noTrialUrl = mediaError != null
                && (mediaError.getCode() == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
                || mediaError.getCode() == ErrorCodes.DNA_UPS_ERR_201003001.getCode() || mediaError.getCode() == ErrorCodes
                .DNA_UPS_ERR_201003007.getCode());
        if (noTrialUrl) {
            Logger2.debug(TAG, "showTrailBuyDialog: MTOP_YOUKU_ERR_207 return");
            return true;
        }
        return false;
    }


    SeekListener videoListener;

    @Override
    public void addOnSeekListener(SeekListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void onErrorInfo(ErrorInfo mError) {
        super.onErrorInfo(mError);
        this.mError = mError;
    }


    /**
     * True only when the last stored error is the no-supported-trial-resource code with extra
     * value 3006; every other case, including no error, gives false.
     */
    @Override
    public boolean hasNextVideo() {
        boolean need = false;
        if (mError != null) {
            if (mError.getCode() == ErrorCodes.MTOP_NoSupportedTrialResource.getCode() && mError.getExtra() == 3006) {
                need = true;
            } else {
                Logger2.debug(TAG, "setPauseAdPlugin code=" + mError.getCode() + " extra=" + mError.getExtra());
            }
        } else {
            Logger2.debug(TAG, "setPauseAdPlugin mMediaError==null");
        }

        return need;
    }

    public boolean isTrial2() {
        return isTrial;
    }

    /** The trial state a quality switch starts from: no trial (0) until the next answer says so. */
    public void setTrialState(int state) {
        isTrial = state != 0;
    }

    public int getDefaultTrialState() {
        return 0;
    }

    private TextView trialHintView;

    private int previewTime;


    /**
     * 显示非会员可免费试看的xx分钟
     */
    public void updateTrialHint(boolean isShow) {
        if (trialHintView != null) {
            try {
                Logger2.debug(TAG, isTrial + "=setShowTrial=" + previewTime + ",show==" + isShow);
                // Unlike showTrialHint, this hides the view whenever the conditions fail and shows
                // only plain text on the trial background.
                if (isShow && isTrial && previewTime > 0) {
                    trialHintView.setBackgroundResource(R.drawable.detail_mask_try);
                    trialHintView.setVisibility(View.VISIBLE);
                    trialHintView.setText(ResUtil.getFormatString(R.string.yingshi_buy_tip_free, Long.valueOf(Math.round(previewTime / 60.0))));

                } else {
                    trialHintView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The item started last in small-playlist mode, used to tell whether the current item is a
     * different file.
     */
    private PlaybackInfo lastPlaybackInfo;

    /**
     * Only acts in small-playlist mode. It restarts the current item at lastPosition, or at 0 when
     * the file changed, and then remembers the item.
     */
    public void startPlaybackInfo() {
        try {
            if (isSmallPlaylistMode() && videoView != null) {
                //是否处于开启了小卡播放
                PlaybackInfo playbackInfo = playbackManager.getCurrentItem();
                if (playbackInfo != null) {
                    if (isChangePlay(lastPlaybackInfo, playbackInfo)) {
                        // 切换了视频，重置lastPosition
                        lastPosition = 0;
                    }
                    Logger2.debug(TAG, "startPlay===" + lastPosition);
                    // Writing the position into the item makes the player start there when the
                    // info is set below.
                    playbackInfo.putInt("position", lastPosition);
                    videoView.setVideoInfo(playbackInfo, referrer);
                    videoView.start();
                    lastPlaybackInfo = playbackInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and read on every call, so changing the property takes effect immediately. It
     * defaults to true.
     */
    public static boolean isSmallPlaylistMode() {
        boolean is = true;
        // In the boutique app a debug build lets the debug.playlist.small system property force
        // the result; otherwise, and in release builds, only the property value "true" enables the
        // mode.
        if (BoutiqueConfig.isBoutiqueApp) {
            if (BusinessConfig.debugEnabled) {
                if ("true".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.playlist.small"))) {
                    is = true;
                } else if ("false".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.playlist.small"))) {
                    is = false;
                } else {
                    is = "true".equalsIgnoreCase(DeviceInfo.getProperty("playlist_small_no", ""));
                }
            } else {
                is = "true".equalsIgnoreCase(DeviceInfo.getProperty("playlist_small_no", ""));
            }
        } else {
            // Outside the boutique app the mode is turned off only when the property is empty and
            // small-window play is not allowed; any non-empty value keeps it on.
            if (TextUtils.isEmpty(DeviceInfo.getProperty("playlist_small_no", "")) && !YingshiConfig.isSmallWindowPlayable(null)) {
                is = false;
            }
        }
        return is;
    }

    /**
     * True only when both infos exist, the current file id is not empty and it differs from the
     * last one. The first start, with no last info, counts as no change.
     */
    private boolean isChangePlay(PlaybackInfo lastInfo, PlaybackInfo currentInfo) {
        try {
            if (currentInfo != null && lastInfo != null && !TextUtils.isEmpty(currentInfo.getFiledId())
                    && !currentInfo.getFiledId().equals(lastInfo.getFiledId())) {
                Logger2.debug(TAG, "isChangePlay isUnFullScreenNotPlay");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void setHuazhiInfoList(List<HuazhiInfo> huazhiInfoList) {
        this.huazhiList = huazhiInfoList;
    }

    private List<HuazhiInfo> huazhiList;

    public interface PositionListener {
        void onPositionChanged(int position);
    }

    /**
     * Stores the one-shot login definition index that onVideoInfoUpdated consumes; it does not
     * change the played list index.
     */
    @Override
    public void setPlayIndex(int index) {
        this.loginIndex = index;
    }

    public int getLoginIndex() {
        return loginIndex;
    }


    public void setVipLoginIndex(int index) {
        this.vipLoginIndex = index;
    }

    public int getVipLoginIndex() {
        return vipLoginIndex;
    }

    /**
     * Picks a definition index from the saved last index after downgrading it for the user's
     * rights, then searches the URL table for a non-empty slot.
     */
    private int getHuazhiIndex(String vid, String[] videoUrls) {
        if (videoUrls != null) {
            int lastIndex = VideoRateUtils.getLastIndex();
            Logger2.debug("MalvUtils", "YingshiConfig.player_type=" + YingshiConfig.resumeMode + " lastIndex=" + lastIndex);
            // Auto quality without a URL in slot 5 falls back to the HUAZHI_GAOQING value.
            if (lastIndex == HuaZhiType.HUAZHI_AUTO.value() && TextUtils.isEmpty(videoUrls[5])) {
                lastIndex = HuaZhiType.HUAZHI_GAOQING.value();
            }
            // The downgrades chain: saved 4 for a user who is neither VIP nor logged in becomes 3
            // and then 2, and the search starts at slot 2.
            if (lastIndex == 4 && !vipUser) {
                lastIndex = 3;
            }
            if (lastIndex == 3 && !LoginManager.instance().isLogin()) {
                lastIndex = 2;
            }
            int i;
            // From the start index the search goes down to 0 first, then up from start + 1. With
            // start 2 and URLs only in slot 5, slots 2, 1 and 0 are empty and 5 is returned.
            if (lastIndex >= 0) {
                for (i = lastIndex; i >= 0; i--) {
                    if (!TextUtils.isEmpty(videoUrls[i])) {
                        return i;
                    }
                }
                for (i = lastIndex + 1; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
                    if (!TextUtils.isEmpty(videoUrls[i])) {
                        return i;
                    }
                }
            }
            // Reached only with a negative saved index: slots 2 to 0 are tried, then slots from 3
            // upward, each empty slot being logged.
            for (i = 2; i >= 0; i--) {
                if (!TextUtils.isEmpty(videoUrls[i])) {
                    return i;
                }
                Logger2.warn("MalvUtils", String.format("getHuazhiIndex videoUrls[%d] is empty", Integer.valueOf(i)));
            }
            for (i = 3; i < QualityUtils.HUAZHI_ARRAY.length; i++) {
                if (!TextUtils.isEmpty(videoUrls[i])) {
                    return i;
                }
                Logger2.warn("MalvUtils", String.format("getHuazhiIndex videoUrls[%d] is empty", Integer.valueOf(i)));
            }
            // Returns 0 when no slot has a URL, as well as when the table is null.
            return 0;
        }
        Logger2.error("MalvUtils", "getHuazhiIndex videoUrls null");
        return 0;
    }

    @Override
    public void setProgram(ProgramRBO program) {

    }

    @Override
    public com.yunos.tv.playvideo.VideoManager getPlayerEngine() {
        return null;
    }


    /**
     * 以下方法不用实现
     */
    @Override
    public void setEnabled2(boolean isSet) {

    }

    @Override
    public void showCover() {
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setSpeedLevel(int degree) {

    }

    @Override
    public void setRepeat(boolean need) {

    }

    @Override
    public void setSubtitleVisible(boolean isVisible) {

    }

    @Override
    public boolean isCoverShown() {
        return false;
    }

    @Override
    public void setPositionWithFlag(int position, boolean isUserSeek) {

    }

    @Override
    public void setAdSkippable(boolean enable) {

    }

    public void onIndexHint(int currentDef) {

    }

    @Override
    public void addIndexListener(VideoManager.IndexCallback callback) {

    }

    @Override
    public VideoManager.IndexCallback getIndexCallback() {
        return null;
    }

    @Override
    public boolean isLiveStream() {
        return false;
    }

    @Override
    public void addDetailListener(DetailListener detailListener) {

    }

    @Override
    public RetryCounter getPlayerCore() {
        return null;
    }

    @Override
    public void addDataListener(VideoChargeTip isNeedPayListener) {

    }

    @Override
    public void addPlaybackListener(com.youku.tv.detail.video.PlaybackListener listener) {

    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public void setShowCover(boolean showAd) {

    }

    @Override
    public int getVideoQuality() {
        return 0;
    }

    public boolean isPlayerRecovering() {
        return false;
    }

    @Override
    public void addSeekListener(VideoManager.SeekCallback callback) {

    }

    @Override
    public void addTryTipListener(com.youku.tv.detail.video.TryTipListener tryTipListener) {

    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void setLoop(boolean loop) {

    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public boolean setProgressAllowed(boolean allowed) {
        return false;
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public boolean isVipVideo() {
        return false;
    }

    @Override
    public boolean isNeedPay() {
        return false;
    }

    @Override
    public boolean isPreviewEnded() {
        return false;
    }

    @Override
    public boolean hasSubtitle() {
        return false;
    }

    @Override
    public void setSeekbarVisible(boolean visible) {

    }

    @Override
    public void setHold(boolean hold) {

    }

    @Override
    public boolean isAdPaused() {
        return false;
    }

    @Override
    public PauseActionPlugin getMediaInfo() {
        return null;
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public void setIgnoreAd(boolean ignoreAd) {

    }

    @Override
    public int getHdLevel() {
        return 0;
    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void setSkipHead(boolean skip) {

    }

    @Override
    public String getSourceId() {
        return null;
    }

    @Override
    public void setPlayParams(String name, String value) {

    }

    @Override
    public boolean isLoadingStream() {
        return false;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void setProgramWithIndex(ProgramRBO programRBO, int index) {

    }

    @Override
    public void updateVideoGroup(VideoGroup videoInfo, String type, int index) {

    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public void setFormat(String format) {

    }


    /**
     * Host callbacks. catid is the current form id.
     */
    // The detail player contract (callback.VideoManager) by VideoManager's written members.
    private VipBuyHintView vipBuyHintView;
    private boolean controllerLocked = false;
    private boolean skipTail = true;
    private int bitrate;

    @Override public void retryPlay() { retryWithBusiness(); }
    @Override public void addOnErrorListener(PlaybackListener listener) { setPlaybackListener(listener); }
    @Override public void startPlayRange(String name, String programId, String fileId, int position, int definition) throws Exception {
        prepareRequest(name, programId, fileId, position, definition);
    }
    @Override public boolean isAutoPlayEnabled() { return isAutoPlay(); }
    @Override public boolean isPaused() { return isVideoPaused(); }
    @Override public int getCurrentPosition2() { return getCurrentPosition(); }
    @Override public boolean isAdPlaying2() { return isAdPlaying(); }
    @Override public Activity getVideoActivity() { return getActivity(); }
    @Override public String getVideoTitle() { return getPlayListInfo() != null ? getPlayListInfo().title : null; }
    @Override public boolean isFullScreen2() { return fullScreen; }
    @Override public String getPlayUrl() { return sourceUrl; }
    @Override public int getPlayState() { return getCurrentState(); }
    /**
     * Counted as buffering when playback is active but the player does not report playing.
     */
    @Override public boolean isBuffering() { return isPlaybackActive() && !isVideoPlaying(); }
    /**
     * Counted as preparing while playback is active but the media is not yet ready.
     */
    @Override public boolean isPreparing() { return !isMediaReady() && isPlaybackActive(); }
    @Override public boolean isActive() { return activity != null && !activity.isFinishing(); }
    @Override public boolean isFinished() { return isCompleted(); }
    @Override public boolean isControllerShowing() { return mediaController != null && mediaController.isShowing(); }
    @Override public boolean canSeek() { return !isAdPlaying() && !isLivePlayback(); }
    @Override public void setVipBuyHintView(VipBuyHintView hintView) { vipBuyHintView = hintView; }
    @Override public void setAdInfo(ProgramAdvertInfo adInfo) { setAdvertList(adInfo); }
    @Override public void addFullScreenListener(FullScreenChangedListener listener) { setFullScreenListener(listener); }
    @Override public void addLoadingTimeoutListener(LoadingTimeoutListener listener) { }
    @Override public void addOnStateChangedListener(StatusListener listener) { setStatusListener(listener); }
    @Override public void addOnInfoListener(CompleteListener listener) { registerOnVideoCompleteListener(listener); }
    @Override public void addOnStateListener(PlayStateListener listener) { setPlayStateListener(listener); }
    @Override public void addOnProgressListener(TrailerChangeListener listener) { setTrailerListener(listener); }
    @Override public void addOnBufferListener(VideoInfoCallback callback) { setVideoInfoCallback(callback); }
    @Override public void addOnSizeListener(com.yunos.tv.playvideo.VideoManager.PositionListener listener) { setPositionListener(listener); }
    @Override public void addOnVideoListener(ExtraListener listener) { setExtraListener(listener); }
    @Override public void addOnFrameListener(VideoStateCallback listener) { registerOnVideoStateChangedListener(listener); }
    @Override public void removeOnFrameListener(VideoStateCallback listener) { unregisterOnVideoStateChangedListener(listener); }
    @Override public void setPlayParamsExtended(String programId, String videoId, String id) { setLastFileId(programId, videoId, id); }
    @Override public void setSequence(String id, boolean extra, SequenceRBO sequence) { setExtraVideo(id, extra, sequence); }
    @Override public void setPlayOption(String option, boolean first, boolean second) { }
    /**
     * The speed is set only when the player supports play speed; otherwise setPlaySpeed is not
     * called and false is returned.
     */
    @Override public boolean trySetSpeed(float speed) { return isSupportPlaySpeed() && setPlaySpeed(speed); }
    @Override public void stopPlayback2() { stopPlaybackSafely(); }
    @Override public void pausePlayback() { pauseVideo(); }
    @Override public void showController() { mediaController.show(); }
    @Override public void hideController() { mediaController.hide(); }
    @Override public void lockController() { controllerLocked = true; }
    @Override public boolean hasPreview() { return isTrial2(); }
    @Override public void showPayTip() { setOpenVipTipVisible(true); }
    @Override public boolean isSubtitleOn() { return hasSubtitle(); }
    @Override public int getSubtitleIndex() { return 0; }
    @Override public void hideSubtitle() { setSubtitleVisible(false); }
    @Override public void prepareMedia() { showLoading(); }
    @Override public void releaseMedia() { stopPlaybackSafely(); }
    /**
     * A retry is counted as pending while the base handler still holds a retry message.
     */
    @Override public boolean isRetrying() { return handler != null && handler.hasMessages(MSG_RETRY_PLAY); }
    @Override public boolean isHdEnabled() { return !hasPendingDefinition(); }
    @Override public List<BaricFlowAdInfo> getFlowAdList() { return getBaricAds(); }
    @Override public TBSInfo getVideoTbsInfo() { return getTbsInfo(); }
    @Override public boolean isLiveEnded() { return isLivePlayback() && isCompleted(); }
    @Override public void setUrl(String url) { setExtraUrl(url); }
    @Override public void onSwitchVideo() { resetOffsets(); }
    @Override public void setVideoTitle(String title) { mediaController.setTitle(title); }
    @Override public void setLanguage2(String language) { setLanguageCode(language, true, true); }
    /**
     * The definition string must be an integer; any other text makes parseInt throw
     * NumberFormatException to the caller.
     */
    @Override public void setDefinition2(String definition) { applyHuazhiIndex(Integer.parseInt(definition)); }
    @Override public boolean isStarted() { return isPlaybackActive(); }
    @Override public void setSeekPosition(int position) { seekTo(position); }
    @Override public void setScene(String scene) { setPlaySource(scene); }
    @Override public void setPaused(boolean paused) { setPauseBeforeStop(paused); }
    @Override public void notifyPlayStart() { onFeatureStart(); }
    @Override public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    @Override public void setAutoNext(boolean autoNext) { setAutoPlay(autoNext); }
    @Override public void resetState() { pauseVideo(); }
    @Override public void setPreviewMode(boolean preview) { setTrialFlag(preview); }
    /**
     * true enters full screen through resumeFromHistory, false leaves it through showSubtitle.
     */
    @Override public void setFullScreen(boolean full) { if (full) resumeFromHistory(); else showSubtitle(); }
    /**
     * Hiding the cover also clears every pending handler message and callback, as hideCover does.
     */
    @Override public void setCoverVisible(boolean visible) { if (visible) showCover(); else hideCover(); }
    @Override public OttVideoInfo getOttVideoInfo() { return getVideoInfo(); }
    @Override public void setPlayerVisible(boolean visible) { videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE); }
    @Override public void setTrialEnabled(boolean enabled) { setTrialFlag(enabled); }
    @Override public int getProgress() { return getCurrentPosition(); }
    @Override public void setControlsVisible(boolean visible) { if (visible) showController(); else hideController(); }
    @Override public void setDebugMode(boolean debug) { }
    @Override public void onRelease() { release(); }
    @Override public ProgramRBO getCurrentProgram() { return getProgramInfo(); }
    @Override public boolean isPlayingVideo() { return isVideoPlaying(); }
    @Override public void setSkipTail(boolean skip) { skipTail = skip; }
    @Override public OpenVipListener getBooleanCallback() { return getOpenVipListener(); }
    @Override public void clearVideo() { videoView.stopPlayback(); }

    /**
     * Host callbacks fed by the list, definition, video-info and error paths above. The catid
     * passed to two of them is the current form id.
     */
    public interface PlayerCallback {
        void onErrorCode(int errorCode);

        void onVideoSelected(String catid);

        void onPlaylistItemChanged(String catid, int index);

        void onVideoInfoReady(OttVideoInfo mVideoInfo);

        void onDefinitionChanged(boolean success, int definition);
    }
}
