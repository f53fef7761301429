package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import com.calbetra.shuttle.data.ShuttlePreload;
import com.youku.raptor.framework.common.FormProvider;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.juji.JujiSelector;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.TipManager;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.player.media.LoadingMonitor;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.WatchBuyManager;

public class DetailForm2 extends DetailForm implements FormProvider.Callback, PlaybackListener {
    int selectedIndex = -1;
    int lastDataIndex = -1;
    private String videoId = "";
    private boolean isPlayTextPending = false;
    private BuyInfoManager mBuyInfoManager;
    private DetailBuyManager mDetailBuyManager;

    private class EmptyPlayerListener implements VideoManager.VideoCallback {
    }

    private class OverTimeListener implements LoadingMonitor.LoadingTimeoutListener {

        @Override
        public void onLoadingTimeout() {
            if (BusinessConfig.DEBUG) {
                Logger2.info("DetailForm", "over time dialog will show");
            }
            if (programRbo != null) {
                int defIndex = HuazhiPlayUtils.findDefaultIndex(programRbo);
                int lastIndex = HuazhiPlayUtils.findLastIndex(programRbo);
                // The network dialog appears only when the default index is neither 5 nor the last
                // index found for the program.
                if (defIndex != 5 && defIndex != lastIndex) {
                    showNetworkDialog();
                }
            }
        }

        @Override
        public void onLoadingRetry() {

        }
    }

    private class SeekCompleteListener implements VideoManager.OnSeekListener {

        @Override
        public void onSeekComplete() {
            Logger2.debug("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();
            // The controller is shown once per set flag; the flag is cleared right after.
            if (sResetFlagB) {
                videoManager.getMediaController().show();
                sResetFlagB = false;
            }
        }
    }

    private class SubtitleTextListener implements TipManager.TryTipListener {

        @Override
        public void onTipText(String text) {
            if (bottomPanelView != null) {
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
        }
    }

    private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {

        @Override
        public void onVideoComplete() {
            Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");
        }
    }

    private class DataChangedListener implements VideoManager.OnStateChangedListener {

        @Override
        public void onDataChanged(int pos) {
            Logger2.debug("DetailForm", "OnDataChangedListener   index=" + pos + " selectpos="
                    + (videoManager != null ? "" + videoManager.getProgress() : "null"));
            // The login check runs on every data change. The title, adapter and advert refresh
            // below run only when the position differs from the current progress.
            updateLoginForIndex(pos);
            if (videoManager != null && pos != videoManager.getProgress()) {
                Logger2.debug("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()=" + videoManager.getProgress());
                updateTitleAt(pos);
                if (detailAdapter != null) {
                    detailAdapter.i(pos);
                }
                loadProgramAdvert(programRbo);
            }
        }
    }

    private class JujiClickListener implements JujiSelector.IndexCallback {

        @Override
        public void onIndex(int index) {
            Logger2.debug("DetailForm", "onJujiClick index=" + index);
            onLeftButtonSelect(index);
            updateTitleAt(index);
            if (detailAdapter != null) {
                detailAdapter.i(index);
            }
            updateLoginForIndex(index);
            loadProgramAdvert(programRbo);
        }
    }

    private class DataReloadListener implements DetailBuyManager.VipStatusListener {

        @Override
        public void onVipStatusChanged() {
            if (taskHandler != null) {
                taskHandler.clearTasks();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("DetailForm", "onDataReload");
            }
            // While the activity is paused, only the account change is recorded. The reload to
            // index 0 happens on a later callback that arrives when not paused, and that callback
            // clears the flag.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else if (isAccountChanged) {
                presenter.showIndex(0);
                isAccountChanged = false;
            }
        }
    }

    /*
     * 恢复播放片子
     */
    private void resumePlayVideo() {
        String str2 = "onResumePlayVideo mIsFirstResume=" + isResumed + " ,mProgramId : " + programId;
        Logger2.debug("DetailForm", str2);
        if (videoManager == null) {
            Logger2.debug("DetailForm", "onResumePlayVideo mYingshiVideoManager==null");
            this.isLoading = true;
        } else {
            // Whichever branch runs, isResumed is cleared at the end and the watch-buy state is
            // posted, but only when a video manager exists.
            if (isResumed) {
                Logger2.debug("DetailForm", "onResumePlayVideo onResume mIsFirstResume true");
                if (isTopVisible() && videoManager != null && (videoManager instanceof YingshiVideoManager)) {
                    YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoManager;
                    yingshiVideoManager.resumeFromHistory();
                    yingshiVideoManager.refreshPlayState();
                }
            } else {
                Logger2.debug("DetailForm", "onResumePlayVideo onResume mIsFirstResume false");
                if (videoManager.isSubtitleOn()) {
                    // While the buy manager is updating, no play request is queued. The later
                    // branches that handle a subtitle index or a showing ad post one after 500 ms,
                    // as does the final fallback.
                    if (mDetailBuyManager != null && mDetailBuyManager.isUpdating()) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo mDetailBuyManager isUpdateing==");
                        if (videoManager.getSubtitleIndex() >= 0) {
                            Logger2.debug("DetailForm", "==onResumePlayVideo mYingshiVideoManager.waitingForLogin== " + videoManager.getSubtitleIndex());
                            if (LoginManager.instance().isLogin()) {
                                Logger2.debug("DetailForm", "==onResumePlayVideo onResumePlayVideo waitingForLogin== success");
                                HuazhiPlayUtils.clearLoginIndex(videoManager.getSubtitleIndex());
                                videoManager.hideSubtitle();
                            } else {
                                Logger2.debug("DetailForm", "==onResumePlayVideo onResumePlayVideo waitingForLogin== failed");
                            }
                            // The play index is reset to -1 and the seekbar hidden whether or not
                            // the login succeeded.
                            videoManager.setPlayIndex(-1);
                            videoManager.setSeekbarVisible(false);
                        } else if (InavAdManagerProxy.isAdShowing()) {
                            Logger2.debug("DetailForm", "==onResumePlayVideo.isWaitingForLogin==");
                            InavAdManagerProxy.setAdHidden(false);
                            videoManager.setSeekbarVisible(false);
                        } else {
                            Logger2.debug("DetailForm", "==onResumePlayVideo isUpdateing else==");
                        }
                    } else if (videoManager.getBooleanCallback() != null) {
                        Logger2.debug("DetailForm", "onResumePlayVideo onResume getOpenVipListener!=null");
                    } else if (videoManager.isAutoPlayEnabled()) {
                        Logger2.debug("DetailForm", "onResumePlayVideo onResume isComplete=true");
                        hideCoverImage();
                    } else if (isBackAllowed() && !videoManager.isPaused()) {
                        isPlayTextPending = true;
                        videoManager.setDebugMode(false);
                    } else if (videoManager.getSubtitleIndex() >= 0) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo.waitingForLogin== " + videoManager.getSubtitleIndex());
                        if (LoginManager.instance().isLogin()) {
                            Logger2.debug("DetailForm", "==onResumePlayVideo waitingForLogin== success");
                            HuazhiPlayUtils.clearLoginIndex(videoManager.getSubtitleIndex());
                            videoManager.hideSubtitle();
                        } else {
                            Logger2.debug("DetailForm", "==onResumePlayVideo waitingForLogin== failed");
                        }
                        videoManager.setPlayIndex(-1);
                        videoManager.setSeekbarVisible(false);
                        setLoadingState(true, 500);
                    } else if (InavAdManagerProxy.isAdShowing()) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo.waitingForLogin==");
                        InavAdManagerProxy.setAdHidden(false);
                        videoManager.setSeekbarVisible(false);
                        setLoadingState(true, 500);
                    } else {
                        Logger2.debug("DetailForm", "==onResumePlayVideo else ==");
                        setLoadingState(true, 500);
                    }
                } else {
                    // All three must hold before the hint is hidden and the header and controller
                    // are shown; otherwise nothing visible changes.
                    if (LoginManager.instance().isLogin() && videoCallback != null && programRbo != null) {
                        Logger2.debug("DetailForm", "onResumePlayVideo onResume mVideoHintManager hide=");
                        videoCallback.hide();
                        setHeaderVisible(true);
                        setControllerVisible(true);
                    }
                    Logger2.debug("DetailForm", "onResumePlayVideo onResume isNeedStopVideoOnNotPlayConfig=true");
                }
            }
            isResumed = false;
            WatchBuyManager.getInstance().postState(1);
        }
    }

    private boolean kickPlayVideo() {
        int index = -1;
        boolean actuallyPlaying = false;
        if (programRbo != null) {
            Logger2.error("DetailForm", "ProgramRBO getShow_from:" + programRbo.getShow_from());
            String fileName = null;
            String fileId = null;
            // A sequence is built only in trial mode; otherwise null is passed to setSequence.
            SequenceRBO sequenceRBO = isTrialMode ? JujiUtil.buildSequence(programRbo, videoId) : null;
            if (videoManager != null) {
                videoManager.setSequence(videoId, true, sequenceRBO);
            }
            Runnable runnable = null;
            if (program != null) {
                // A positive duration equal to the saved position means the last viewing reached
                // the end, so the position is reset to 0. With a duration of 0 the saved position
                // is left as it is.
                if (program.duration > 0 && program.lastplayPosition == program.duration) {
                    program.lastplayPosition = 0;
                }
                // A positive lastDataIndex overrides the saved history position. A value of 0 or
                // -1 falls back to program.lastplayPosition.
                programRbo.lastplayPosition = lastDataIndex > 0 ? lastDataIndex : program.lastplayPosition;
                // Keeps both objects on the same position. lastTsInfo is copied across only when
                // they already agree, so it always matches the position it was saved with.
                if (program.lastplayPosition != programRbo.lastplayPosition) {
                    program.lastplayPosition = programRbo.lastplayPosition;
                } else {
                    programRbo.lastTsInfo = program.lastTsInfo;
                }
                Logger2.debug("DetailForm", "lastPlayProgram != null lastPlayProgram.lastplayPosition=" + program.lastplayPosition);
                // Only a position above 1000 holds the manager and hides the subtitle; smaller
                // positions skip both calls.
                if (programRbo.lastplayPosition > 1000) {
                    videoManager.setHold(true);
                    videoManager.setSubtitleVisible(false);
                }
                programRbo.huazhiIndex = program.huazhiIndex;
                // A null file name becomes "" so the lookup below always receives a string.
                if (program.lastplayFileName == null) {
                    program.lastplayFileName = "";
                }
                // Trial mode ignores history: both positions become 0, the file id becomes the
                // current videoId, and index stays -1.
                if (!isTrialMode) {
                    fileName = program.lastplayFileName;
                    programRbo.lastplayFileName = fileName;
                    fileId = program.lastFileId;
                    index = HuazhiPlayUtils.findIndexByFileName(programRbo, fileName, fileId);
                } else {
                    program.lastplayPosition = 0;
                    programRbo.lastplayPosition = 0;
                    program.lastFileId = videoId;
                    index = -1;
                }
                updateLoginForIndex(index);
                if (videoManager != null) {
                    videoManager.setSpeedLevel(index);
                    if (detailAdapter != null) {
                        detailAdapter.i(videoManager.getProgress());
                    }
                }
                Logger2.debug("DetailForm", "index =" + index + " mIsActivityPause:" + isPausedByActivity);
                boolean bAllowed = videoManager == null ? false : videoManager.setProgressAllowed(true);
                // When setProgressAllowed returns true, no runnable is built and nothing starts
                // playing here. Only the cover and controller calls run.
                if (bAllowed) {// 到手机选集
                    Logger2.debug("DetailForm", "kickVideoManagerPlayVideo checkGuideToPhone true!");
                    showVideoCover(false, true);
                    setControllerVisible(false);
                } else if (!isPausedByActivity && (!isNeedStopVideoOnNotPlay() || isTopVisible())) {
                    final int runIndex = index;
                    runnable = new Runnable() {
                        public void run() {
                            if (videoManager != null) {
                                videoManager.setSpeedLevel(runIndex);
                                setLoadingState(true, 0);
                                VideoBroadcastSender.sendVideoInfo(videoManager.getPlayerEngine(), programRbo, false, runIndex);
                            }
                        }
                    };
                }
                // Applies on both the accepted and the refused path, so the stored file id follows
                // history whenever the stop setting is on.
                if (isNeedStopVideoOnNotPlay()) {
                    programRbo.fileId = program.lastFileId;
                }
            } else {
                // Branch for a program with no play history.
                videoManager.setRepeat(true);
                //如果没有播放历史
                programRbo.lastplayPosition = lastDataIndex > 0 ? lastDataIndex : 0;
                if (isTrialMode) {
                    programRbo.lastplayPosition = 0;
                } else {
                    index = 0;
                }
                // selectedIndex is one-based. A value of 3 selects index 2, while 0 or -1 keep the
                // index chosen above (0, or -1 in trial mode).
                if (selectedIndex > 0) {
                    index = selectedIndex - 1;
                }
                updateLoginForIndex(index);
                if (videoManager != null) {
                    videoManager.setSpeedLevel(index);
                    if (detailAdapter != null) {
                        detailAdapter.i(videoManager.getProgress());
                    }
                }
                // The file name and id are taken from the entry at the current progress only when
                // no file name is set yet and that position is inside the list.
                if (TextUtils.isEmpty(programRbo.lastplayFileName)) {
                    int selectpos = videoManager.getProgress();
                    if (programRbo.getVideoSequenceRBO_ALL() != null && selectpos >= 0 && selectpos < programRbo.getVideoSequenceRBO_ALL().size()) {
                        SequenceRBO seq = programRbo.getVideoSequenceRBO_ALL().get(selectpos);
                        programRbo.lastplayFileName = "" + seq.sequence;
                        programRbo.lastFileId = seq.getVideoId();
                    }
                }

                Logger2.debug("DetailForm", "kickplay mFileIndex=" + selectedIndex + ",index=" + index + " mIsActivityPause:" + isPausedByActivity);
                boolean bAllowed = videoManager == null ? false : videoManager.setProgressAllowed(true);
                if (bAllowed) {//到手机选集
                    Logger2.debug("DetailForm", "kickVideoManagerPlayVideo checkGuideToPhone true!");
                    showVideoCover(false, true);
                    setControllerVisible(false);
                } else if (!isPausedByActivity && (!isNeedStopVideoOnNotPlay() || isTopVisible())) {
                    final int runIndex = index;
                    runnable = new Runnable() {
                        public void run() {
                            if (programRbo != null && videoManager != null) {
                                // The broadcast index is recomputed from selectedIndex when the
                                // runnable runs, while setSpeedLevel uses the index captured when
                                // it was built.
                                if (selectedIndex > 0) {
                                    videoManager.setSpeedLevel(runIndex);
                                    setLoadingState(true, 0);
                                    VideoBroadcastSender.sendVideoInfo(videoManager.getPlayerEngine(), programRbo, false, selectedIndex - 1);
                                } else {
                                    videoManager.setSpeedLevel(runIndex);
                                    setLoadingState(true, 0);
                                    VideoBroadcastSender.sendVideoInfo(videoManager.getPlayerEngine(), programRbo, false, 0);
                                }
                                Logger2.debug("DetailForm", " lastPlayProgram.lastplayPosition=" + programRbo.lastplayPosition);
                                if (programRbo.lastplayPosition > 1000) {
                                    videoManager.setHold(true);
                                    videoManager.setSubtitleVisible(false);
                                }
                            }
                        }
                    };
                }
                setSmallPicFileId();
            }
            String videoIdForPlay = null;
            // A non-empty videoId always wins. Otherwise the id comes from the chosen entry. With
            // no entries, null is passed on to buy info, the button manager and the preload.
            if (!TextUtils.isEmpty(videoId)) {
                videoIdForPlay = videoId;
            } else if (programRbo.getVideoSequenceRBO_ALL() != null && programRbo.getVideoSequenceRBO_ALL().size() > 0) {
                // An index at or past the end of the list falls back to the first entry.
                int idxPlay = index >= programRbo.getVideoSequenceRBO_ALL().size() ? 0 : index;
                SequenceRBO sequence = programRbo.getVideoSequenceRBO_ALL().get(idxPlay);
                if (sequence != null) {
                    videoIdForPlay = sequence.getVideoId();
                }
            }
            if (mBuyInfoManager != null) {
                mBuyInfoManager.loadBuyInfo(videoIdForPlay);
            }
            if (BusinessConfig.DEBUG) {
                long time = SystemClock.uptimeMillis();
                Logger2.info("DetailForm", "setPreloadPlayInfo time:" + time
                        + " duration:" + (time - keyDownStartTime));
            }
            // Captured once so that the small-window callback and the preload below both see
            // whether this pass built a playback runnable. Inside the callback this value is used
            // only when videoManager is null.
            final boolean isNeedPlay = runnable != null;
            MediaPreloadProxy.getInstance().setSmallWindowPlayCallback(new SmallWindowPlayCallback() {

                @Override
                public boolean isSmallWindowNotPlay() {
                    boolean notPlay;
                    if (videoManager != null) {
                        Logger2.info("DetailForm", "mYingshiVideoManager doing ...");
                        notPlay = videoManager.isPlayingVideo();
                    } else {
                        Logger2.info("DetailForm", "mYingshiVideoManager null ...");
                        notPlay = !isNeedPlay;
                    }
                    return notPlay;
                }
            });
            if (BusinessConfig.DEBUG) {
                Logger2.debug("DetailForm", "kickVideoManagerPlayVideo mProgramRBO " + programRbo);
                Logger2.debug("DetailForm", "kickVideoManagerPlayVideo mProgramRBO.getShow_showStrId : " + programRbo.getShow_showStrId());
                Logger2.debug("DetailForm", "kickVideoManagerPlayVideo vid : " + videoIdForPlay);
                Logger2.debug("DetailForm", "kickVideoManagerPlayVideo isNeedPlay : " + isNeedPlay);
            }
            if (btnLayManager != null){
                btnLayManager.setVideoId(videoIdForPlay);
            }
            ShuttlePreload.getInstance().setPreloadPlayInfo(programRbo.getShow_showStrId(), videoIdForPlay, programRbo, isNeedPlay);
            // The runnable runs at once, after the preload has been told about it. The method
            // returns true only when a runnable was built. That needs setProgressAllowed to
            // refuse, the activity not to be paused, and either no stop-on-not-play setting or the
            // form being top visible.
            if (runnable != null) {
                runnable.run();
                actuallyPlaying = true;
            }

        }
        return actuallyPlaying;
    }

    private void setSmallPicFileId() {
        try {
            Logger2.debug("DetailForm", "=setSmallPicFileid=");
            if (isNeedStopVideoOnNotPlay()) {
                // Uses the same one-based rule as above. An index past the end falls back to entry
                // 0. Any exception is caught and printed, so the file fields may stay unchanged.
                int index = selectedIndex > 0 ? selectedIndex - 1 : 0;
                if (programRbo.getVideoSequenceRBO_ALL() != null) {
                    index = index < programRbo.getVideoSequenceRBO_ALL().size() ? index : 0;
                    SequenceRBO seq = programRbo.getVideoSequenceRBO_ALL().get(index);
                    programRbo.lastplayFileName = "" + seq.sequence;
                    programRbo.fileId = seq.getVideoId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 检测待播放项是否需要登录
     */
    private boolean checkLoginRequired() {
        try {
            // Returns true only when payment is required, after showing the login hint. Every
            // other case, including a caught exception, returns false.
            if (videoManager == null || videoCallback == null) {
                return false;
            } else {
                if (videoManager.isNeedPay()) {
                    Logger2.debug("DetailForm", ":needlogin====");
                    setControllerVisible(false);
                    showVideoCover(false, true);
                    videoCallback.showLoginHint(stateHelper.isVideoFloat());
                    return true;
                } else if (!videoManager.isPlayerReady()) {
                    Logger2.debug("DetailForm", ":needlogin=false===");
                    videoCallback.hide();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * 选中集需要登录时显示登录提示
     */
    private void updateLoginForIndex(int index) {
        try {
            // Indices of -1 or past the end do nothing. Any exception, including a null
            // programRbo, is swallowed without logging.
            if (programRbo.getVideoSequenceRBO_ALL() != null && videoCallback != null && index >= 0 && index < programRbo.getVideoSequenceRBO_ALL().size()) {
                SequenceRBO sequence = programRbo.getVideoSequenceRBO_ALL().get(index);
                // A paid program with a single entry never shows the login hint here.
                if (programRbo.getVideoSequenceRBO_ALL().size() == 1 && programRbo.charge.isPay) {
                    Logger2.debug("DetailForm", ":isNeedLginShow===return size 1 pay=");
                } else if (sequence != null && sequence.needLogin && !LoginManager.instance().isLogin()) {
                    Logger2.debug("DetailForm", ":isNeedLginShow====");
                    // A paused video leaves full screen before the login hint is shown.
                    if (videoManager.isPaused()) {
                        Logger2.debug("DetailForm", ":isNeedLginShow=isFullScreen===");
                        isFullScreen = false;
                        mediaCenterView.hideAll();
                        videoManager.showSubtitle();
                    }
                    showVideoCover(false, true);
                    videoCallback.showLoginHint(stateHelper.isVideoFloat());
                } else {
                    Logger2.debug("DetailForm", ":isNeedLginShow=false===");
                    // While an ad is paused the hint is left as it is instead of being hidden.
                    if (videoManager != null && videoManager.isAdPaused()) {
                        Logger2.debug("DetailForm", "edu need show buy not hide centerView");
                    } else {
                        videoCallback.hide();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Header visibility is mapped to the cover image, without animation.
        showVideoCover(visible, false);
    }

    @Override
    public ENode getNode() {
        return footerNode;
    }

    @Override
    public boolean isBackAllowed() {
        boolean touchable = false;
        // videoParent is resolved lazily on the first call that has a holder.
        if (videoParent == null && videoGroupHolder != null) {
            videoParent = videoGroupHolder.getVideoGroupStub();
        }
        // A floating video always counts as not allowed.
        if (stateHelper.isVideoFloat()) {
            Logger2.debug("DetailForm", "isVideoUnVisible mIsVideoFloat return false ");
            return touchable;
        }
        Rect localVisibleRect = new Rect();
        if (!hasVideoGroup() && videoParent != null && videoGroupHolder != null) {
            videoParent.getLocalVisibleRect(localVisibleRect);
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "isVideoUnVisible rect=" + localVisibleRect);
            }
            // True when the visible rect starts below the view top, or when the component top is
            // negative, which means it has scrolled partly off screen.
            touchable = localVisibleRect.top != 0 ? true : false;
            if (videoGroupHolder.getComponentView() != null) {
                touchable = (touchable || videoGroupHolder.getComponentView().getTop() < 0) ? true : false;
                if (BusinessConfig.DEBUG) {
                    Logger2.debug("DetailForm", "isVideoUnVisible : " + touchable);
                    Logger2.debug("DetailForm", "isVideoUnVisible getTop : " + videoGroupHolder.getComponentView().getTop());
                }
            }
        } else {
            Logger2.debug("DetailForm", "isVideoUnVisible default : " + false);
        }
        return touchable;
    }


    @Override
    public void setLoadingState(boolean flag, int delay) {
        if (mainHandler == null) {
            return;
        }
        Logger2.debug("DetailForm", "senMessageToResumePlay, mProgramId : " + programId
                + ", isToPlay=" + flag + ", delay=" + delay);
        // Both pending message types are cleared before posting, so only the latest request stays
        // queued. A play request cancels a pending stop request and the reverse, and the delay
        // restarts on every call.
        mainHandler.removeMessages(256);
        mainHandler.removeMessages(257);
        if (flag) {
            mainHandler.sendEmptyMessageDelayed(256, delay);
        } else {
            mainHandler.sendEmptyMessageDelayed(257, delay);
        }
    }


    public void showVideoCover(boolean isShow, boolean withAnim) {
        //控制封面显示
        Logger2.debug("DetailForm", "DetailForm showVideoCoverImageView isShow : " + isShow);
        if (videoGroupHolder != null) {
            videoGroupHolder.showVideoCoverImageView(isShow, withAnim);
        }
    }

    public void handleScreenOn() {
        if (detailAdapter != null) {
            // The controller is shown under the stop-on-not-play setting or when auto play is
            // enabled, and hidden otherwise. Nothing happens without an adapter.
            if (isNeedStopVideoOnNotPlay() || (videoManager != null && videoManager.isAutoPlayEnabled())) {
                Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon visible");
                setControllerVisible(true);
            } else {
                Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon gone");
                setControllerVisible(false);
            }
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        if (videoGroupHolder != null) {
            Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon : " + visible);
            videoGroupHolder.showVideoPauseIcon(visible);
        }
    }
}
