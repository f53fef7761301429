package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.calbetra.shuttle.data.presenter.IAdParamsListener;
import com.youku.raptor.framework.core.callback.FormCallback;
import com.youku.raptor.framework.focus.edge.listener.ReachEdgeListener;
import com.youku.tv.detail.juji.JujiCallbacks;
import com.youku.tv.detail.manager.ChargeManager;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.utils.ChargeUtil;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.video.TryTipListener;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.anim.AnimationUtil;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.VideoTouchHelper;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.yingshi.boutique.R;

public class DetailForm2 extends DetailForm implements FormCallback, PlaybackListener {

    public long netWorkTime = -1L;

    public long deserializeTime = -1L;

    TextView tipView;

    private TextView infoText;

    private View coverView;

    private ImageView coverImage;

    private String dataSourceType;

    private DetailBuyManager buyManager;

    /**
     * Starts as "", not null, because it is passed to findSequence and startTask before anything
     * else sets it.
     */
    private String videoId = "";

    boolean hasPendingResume = false;

    private ReachEdgeListener focusListener = new ReachEdgeListener() {
        @Override
        public boolean onReachEdge(int edge, int direction, View view) {
            return true;
        }
    };

    private boolean headFocusPending = false;

    /**
     * Message 260 is removed before it is posted again, so at most one preload trigger is pending
     * at a time. A positive getHdLevel value is used as the delay in milliseconds; zero or less
     * posts it at once.
     */
    private void resetPreLoadTimer() {
        if (videoManager != null) {
            Logger2.debug("DetailForm", "preload resetPreLoadTimer: isDonePreLoad="
                    + videoManager.isAdSkipped());
            if (videoManager.isAdSkipped()) {
                Logger2.debug("DetailForm", "preload has done pre load job");
            } else {
                int delay = videoManager.getHdLevel();

                if (delay > 0) {
                    mainHandler.removeMessages(260);
                    mainHandler.sendEmptyMessageDelayed(260, delay);
                } else {
                    mainHandler.removeMessages(260);
                    mainHandler.sendEmptyMessage(260);
                }
            }

        }
    }

    /**
     * An index of 0 from getPreloadIndex means nothing is preloaded. Any exception while looking
     * up or starting the range is logged and swallowed. The cover is still made visible in every
     * case where preloading was not already done.
     */
    private void preLoadVideo() {
        Logger2.debug("DetailForm", "preLoad: isDonePreLoad=" + videoManager.isAdSkipped());
        if (!videoManager.isAdSkipped() && null != programRbo) {
            Logger2.debug("DetailForm", "preLoad: doing now");
            try {
                int videoIdx = HuazhiPlayUtils.getPreloadIndex(programRbo, videoManager
                        .getProgress());
                if (videoIdx != 0) {

                    SequenceRBO video = programRbo.getVideoSequenceRBO_ALL()
                            .get(videoIdx);
                    String preLoadVideoId = video.playInfo.extVideoStrId;
                    long startTime = 0;
                    // Episodes start at their head offset when skipping the opening is enabled;
                    // other types start at 0. The long offset is narrowed to int for
                    // startPlayRange.
                    if (HuazhiPlayUtils.isSkipHeadEnabled()
                            && video.videoType == VideoTypeEnum.EPISODE.ValueOf()) {
                        startTime = video.head;
                    }
                    Logger2.debug("DetailForm", "preLoad startTime=" + startTime);
                    videoManager.startPlayRange(programRbo.getShow_showName(), programRbo.getProgramId(),
                            preLoadVideoId, (int) startTime,
                            HuazhiPlayUtils.getDefinitionLevel(programRbo));

                }
            } catch (Exception e) {
                Logger2.debug("DetailForm", "preLoad: error:" + e.toString());
            }
            videoManager.setCoverVisible(true);

        }

    }

    private void hideCoverImage() {
        if (null != coverImage && coverImage.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.GONE);
        }
        // With auto play, the stored position is cleared so playback starts from the beginning,
        // and the loading state is shown with a 500 ms value.
        if (videoManager.isAutoPlayEnabled()) {
            if (null != programRbo)
                programRbo.lastplayPosition = 0;
            setLoadingState(true, 500);
        }
    }

    @Override
    public void setDetailExitFlag() {
        // The exit flag is set only when tvtaobaoDialog is off.
        if (!BusinessConfig.tvtaobaoDialog) {
            exitFlag = true;
        }
    }

    private void releaseVideoView() {
        // Throwable is caught so a failure in the video view does not stop the rest of teardown.
        try {
            if (null != tvBoxVideoView) {
                tvBoxVideoView.onActivityStateChange(ActivityStateEnum.STATE_DESTROIED);
            }
        } catch (Throwable e) {
            Logger2.debug("DetailForm", "releaseVideoView e", e);
        }

    }

    /**
     * isFirstFrameWait is consumed on the first call, so the resume text is scheduled only once.
     * Later calls only show the skip or trailer header, and only after headFocusPending has been
     * set.
     */
    public void showLastPlayText() {
        Logger2.debug("DetailForm", "showLastPlatText mFirstLastPlay=" + isFirstFrameWait);
        if (isFirstFrameWait) {
            isFirstFrameWait = false;
            if (null == programRbo) {
                Logger2.error("DetailForm", "mProgram == null");
            } else {
                if (ChargeUtil.isCharge(programRbo.charge)) {
                    setTrialTipVisible(true);
                    if (BusinessConfig.debugEnabled)
                        Log.e("DetailForm", "showLastPlatText duration:"
                                + videoManager.getPlayState() + " lastplayPosition:"
                                + (null == program ? "null" : "" + program.lastplayPosition));
                    // For charged content the resume text follows the trial tip by 3000 ms. It is
                    // skipped entirely when the play state is below the saved position, unless
                    // program or videoManager is missing.
                    if (null == program
                            || null == videoManager
                            || videoManager.getPlayState() >= program.lastplayPosition) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLastPlayPosText();
                            }

                        }, 3000);
                    }

                } else {
                    // When the VIP skip-ad tip is shown, the resume text waits 3000 ms so the two
                    // do not show at once.
                    if (showVipSkipAdTip()) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showLastPlayPosText();
                            }
                        }, 3000);

                    } else {
                        showLastPlayPosText();
                    }
                }
            }
        } else {
            Logger2.debug("DetailForm", "showLastPlatText() mIsPlayTextAnimateFinished ="
                    + headFocusPending);
            if (!showVipSkipAdTip()) {

                if (headFocusPending) {
                    if (videoManager.isBackground()) {
                        showTrailerHeader();
                    } else if (videoManager.isNeedPay()) {
                        showSkipHeader();
                    }
                }

            }
        }
    }

    /**
     * tipView is hidden first so the skip-header tip and the resume text never show together.
     * Nothing is shown while paused.
     */
    private void showLastPlayPosText() {
        DetailHelper.setVisibilityIfChanged(tipView, View.GONE);
        Logger2.debug("DetailForm", " showLastPlayPosText... ");
        if (videoManager.isPaused()) {
            Logger2.debug("DetailForm", " showLastPlayPosText isFullScreen return");
            return;
        }
        String mCurrentProgressText = null;
        if (infoText == null) {
            infoText = (TextView) findView(R.id.tip_xubo);
        }
        if (null != program) {
            if (!videoManager.isHdEnabled()) {
                Logger2.debug("DetailForm", "showLastPlayPosText mLastProgram.lastplayPosition="
                        + program.lastplayPosition);
                // Positions are in milliseconds. Only positions over one second count as a resume
                // point; for example 125000 ms is adjusted for the flow ad list and then divided
                // by 1000 before formatting.
                if (program.lastplayPosition > 1000) {
                    String lastPlay = DetailHelper.formatDuration(HuazhiPlayUtils
                            .getRealPosition(program.lastplayPosition, videoManager
                                    .getFlowAdList()) / 1000);
                    mCurrentProgressText = String.format(
                            getResources().getString(R.string.tip_xubo), lastPlay);
                } else if (hasPendingResume) {
                    hasPendingResume = false;
                    mCurrentProgressText = getResources().getString(R.string.yingshi_detail_zongyi_new_play);
                } else if (videoManager.isVipVideo()) {
                    mCurrentProgressText = com.yunos.tv.util.ResUtil
                            .getString(R.string.txt_trailer_head);
                } else if (videoManager.isNeedPay()) {
                    mCurrentProgressText = com.yunos.tv.util.ResUtil
                            .getString(R.string.txt_trailer_head);
                }
            }
        } else {
            if (videoManager.isVipVideo()) {
                mCurrentProgressText = com.yunos.tv.util.ResUtil
                        .getString(R.string.txt_trailer_head);
                videoManager.setRepeat(false);
                videoManager.setSubtitleVisible(false);
            } else if (videoManager.isNeedPay()) {
                mCurrentProgressText = com.yunos.tv.util.ResUtil
                        .getString(R.string.txt_trailer_head);
                videoManager.setRepeat(false);
                videoManager.setSubtitleVisible(false);
            }

        }

        // The text is set only when the video is not floating, but the 3000 ms follow-up is posted
        // either way. That follow-up is the preview tip when there is a preview, and otherwise the
        // headFocusPending flag.
        if (null != infoText && !TextUtils.isEmpty(mCurrentProgressText)) {
            if (!stateHelper.isVideoFloat()) {
                infoText.setText(mCurrentProgressText);
                infoText.setVisibility(View.VISIBLE);
            }
            if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
                AnimationUtil.fadeOut(infoText, 3000);
            }
            if (videoManager.hasPreview()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTipPlayText();
                    }

                }, 3000);

            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        headFocusPending = true;
                    }

                }, 3000);
            }

        } else {
            if (videoManager.hasPreview()) {
                showTipPlayText();
            }

            else {
                headFocusPending = true;
            }

        }

    }

    /**
     * infoText may still be null here if the video is floating and the view was never looked up,
     * which is why visibility is checked against null.
     */
    private void showTipPlayText() {
        if (!stateHelper.isVideoFloat()) {
            if (infoText == null) {
                infoText = (TextView) findView(R.id.tip_xubo);
            }
            infoText.setText(DetailHelper.getPreviewTipText());
            infoText.setVisibility(View.VISIBLE);
        }
        if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(infoText, 3000);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headFocusPending = true;
            }

        }, 3000);

    }

    private void showTrailerHeader() {
        Logger2.debug("DetailForm", "showTrailerHeader");
        showSkipHeader();
        videoManager.setRepeat(false);
        // 显示动画自动消失
        if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(infoText, 3000);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headFocusPending = true;
            }

        }, 3000);
    }

    // 显示跳过片头功能相关；
    private void showSkipHeader() {
        Logger2.debug("DetailForm", "showSkipHeaderUnfullScreen mIsVideoFloat : "
                + stateHelper.isVideoFloat());
        // The tip is set only when not floating and when videoParent contains the tip_xubo view.
        // Fading, hiding subtitles and turning off repeat happen in either case.
        if (!stateHelper.isVideoFloat()) {
            if (null != videoParent) {
                if (null != videoParent
                        .findViewById(R.id.tip_xubo)) {

                    if (null == tipView)
                        tipView = (TextView) findView(R.id.tip_skip);
                    String mCurrentProgressText = com.yunos.tv.util.ResUtil
                            .getString(R.string.txt_trailer_head);
                    if (null != tipView) {
                        tipView.setText(mCurrentProgressText);
                        tipView.setVisibility(View.VISIBLE);
                    }

                }
            }
        } else {
            Logger2.debug("DetailForm", "showSkipHeaderUnfullScreen when float");
        }
        if (null != tipView && tipView.getVisibility() == View.VISIBLE) {
            AnimationUtil.fadeOut(tipView, 3000);
        }

        if (null != videoManager) {
            videoManager.setSubtitleVisible(false);
            videoManager.setRepeat(false);
        }

    }

    private class VideoLayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Logger2.debug("DetailForm", "onClick VideoLayout v=" + v);
            setLockFocus(true);
        }

    }

    private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {
    }

    private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {

        @Override
        public void onVideoComplete() {
            Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");

        }
    }

    private class EmptyPlayerListener implements VideoManager.VideoCallback {
    }

    private class NoOpPlayListener implements VideoManager.PlayerConfigListener {
    }

    private class SubtitleTextListener implements TryTipListener {

        @Override
        public void onTipText(String text) {
            if (null != bottomPanelView) {
                // The bottom panel is made visible on the first tip text and then only has its
                // text replaced.
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
        }

    }

    int selectedIndex = -1;

    private class DataChangedListener implements VideoManager.OnDataChangedListener {

        @Override
        public void onDataChanged(int index) {
            Logger2.debug("DetailForm", "OnDataChangedListener   index="
                    + index
                    + " selectpos="
                    + (null == videoManager ? "null" : "" + videoManager
                            .getProgress()));
            // The login state is updated for every index. Title, episode selection and ads are
            // refreshed only when the index differs from the current progress.
            updateLoginForIndex(index);
            if (null != videoManager && index != videoManager.getProgress()) {
                Logger2.debug("DetailForm",
                        "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="
                                + videoManager.getProgress());
                updateTitleAt(index);
                if (null != detailAdapter) {
                    detailAdapter.selectJuji(index);
                }
                loadProgramAdvert(programRbo);
            }
        }
    }

    private class JujiClickListener implements JujiCallbacks.IndexCallback {

        @Override
        public void onIndex(int index) {
            Logger2.debug("DetailForm", "onJujiClick index=" + index);
            // Order: the button selection runs first, then title and episode highlight, then
            // login, and ads are loaded last for the program.
            onLeftButtonSelect(index);
            updateTitleAt(index);
            if (null != detailAdapter) {
                detailAdapter.selectJuji(index);
            }
            updateLoginForIndex(index);
            loadProgramAdvert(programRbo);
        }
    }

    private class OverTimeListener implements LoadingTimeoutListener {

        @Override
        public void onLoadingTimeout() {
            if (BusinessConfig.debugEnabled) {
                Logger2.info("DetailForm", "over time dialog will show");
            }
            // No dialog is shown when the definition level is 5 or already equals the program's
            // top level.
            if (null != programRbo) {
                int mDefinitionCodeLevel = HuazhiPlayUtils.getDefinitionLevel(programRbo);
                int mDefinitionCodeLTop = HuazhiPlayUtils.getTopDefinitionLevel(programRbo);
                if (mDefinitionCodeLevel == 5
                        || mDefinitionCodeLevel == mDefinitionCodeLTop) {
                    return;
                }
                showOverTimeDialog();
            }

        }

        @Override
        public void onLoadingRetry() {
        }

    }

    private class DataReloadListener implements DetailBuyManager.VipStatusListener {

        @Override
        public void onVipStatusChanged() {

            if (taskHandler != null) {
                taskHandler.onDataReload();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("DetailForm", "onDataReload");
            }
            // While paused by the activity, the change is only recorded. A later callback that
            // arrives when not paused, with the flag already set, reloads from 0 and clears the
            // flag. A callback that is not paused and has no flag set does not reload.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else if(isAccountChanged){
                presenter.reload(0);
                isAccountChanged = false;
            }

        }

    }

    private class BuyCallback implements ChargeManager.ChargeCallback {
        @Override
        public void onStateChanged(boolean success) {
            Logger2.debug("DetailForm", "setBuyCallBack success:" + success);
            // Nothing is refreshed when isNeedStopVideoOnNotPlay is true.
            if (isNeedStopVideoOnNotPlay()) {
                return;
            }
            if (null != taskHandler) {
                taskHandler.onBuyResult(success);
            }

            presenter.refreshBuyState(success);

            // After a purchase in trial mode, the saved position is reset so the full video starts
            // from 0.
            if (isTrialMode)
                programRbo.lastplayPosition = 0;

            hideLoadingView();

            videoManager.onSwitchVideo();
            Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : " + videoManager.isPreviewEnded());
            // If the preview has not ended, the current video is cleared with stopPlayType 1 and
            // the loading state is shown, so playback restarts.
            if (!videoManager.isPreviewEnded()) {
                UTConst.stopPlayType = 1;
                videoManager.clearVideo();
                setLoadingState(true, 500);
            }

        }

        @Override
        public void onConfirm() {
            if (taskHandler != null) {
                taskHandler.notifyBuyConfirm();
            }
            presenter.handleBuyConfirm();

        }

    }

    /**
     * Requires both detailAdapter and videoGroupHolder. btnLayManager is created before buyManager
     * because buyManager takes it in its constructor. Both are created once and then only rebound
     * to the current program.
     */
    private void showBuyInfo() {
        Logger2.info("DetailForm", "showBuyInfo");
        if (detailAdapter != null && videoGroupHolder != null) {
            if (btnLayManager == null) {
                Logger2.info("DetailForm", "showBuyInfo init DetailBtnLayManager");
                btnLayManager = new DetailBtnLayManager(this, presenter);
                if (videoManager != null) {
                    btnLayManager.bindVideoManager(videoManager);
                }
            }
            if (btnLayManager != null) {
                if (programRbo != null) {
                    btnLayManager.bindProgram(programRbo);
                }
                btnLayManager.bindComponentView(videoGroupHolder.getComponentView());
            }
            if (buyManager == null) {
                Logger2.info("DetailForm", "showBuyInfo init DetailBuyManager");
                buyManager = new DetailBuyManager(this, videoGroupHolder.getComponentView(), programRbo,
                        new DataReloadListener(), btnLayManager);
                if (videoManager != null) {
                    buyManager.setVideoManager(videoManager);
                }
                buyManager.setTbsInfo(getTbsInfo());
                buyManager.setBuyCallback(new BuyCallback());
                buyManager.updateProgram(programRbo);
            } else {
                buyManager.updateProgram(programRbo);
            }
        }
    }

    // 创建广告任务
    private void initVideoAds() {
        if (null != programRbo) {
            if (taskHandler != null) {
                taskHandler.setPlayType(playType);
                taskHandler.setProgram(programRbo);
            }
            SequenceRBO video = null;
            // Only trial mode passes the sequence matching videoId; otherwise the task starts with
            // a null sequence.
            if (isTrialMode) {
                video = JujiUtil.findSequence(programRbo, videoId);
            }
            if (taskHandler != null) {
                taskHandler.startTask(videoId, true, video);
            }

            taskHandler.setAdParamsListener(new IAdParamsListener() {

                @Override
                public Bundle getAdTopParams(int duration) {
                    // The video duration stays 0 when there is no video view.
                    int videoDuration = 0;
                    if (tvBoxVideoView != null) {
                        videoDuration = tvBoxVideoView.getDuration();
                    }
                    String vvidString = taskHandler.getVvid();
                    Bundle params = VideoManager.getAdParams(programRbo, duration,
                            taskHandler.getAdVideoId(), videoDuration, fullScreenType(),
                            vvidString);

                    return params;
                }

                @Override
                public String getAdDefinition() {
                    return QualityUtils.getYkDefinitionCode();
                }

                @Override
                public boolean fullScreenType() {
                    if (tvBoxVideoView != null) {
                        return tvBoxVideoView.isFullScreen();
                    }
                    return false;
                }
            });

        }

    }

    // init passive listeners here
    private void initHeadVideoControl() {
        Logger2.debug("DetailForm", "initHeadVideoControlListener");
        if (null == videoParent) {
            if (null != videoGroupHolder
                    && null != videoGroupHolder.getVideoGroupStub()) {
                videoParent = videoGroupHolder.getVideoGroupStub();
                videoGroup = videoGroupHolder.getVideoGroup();
                coverView = videoGroupHolder.getFullscreenButton();
                bottomPanelView = videoGroupHolder.getTxtTipTrialTime();
                vipSkipAdView = videoGroupHolder.getTxtTip10MinutesFree();
            }
            if (null != videoParent) {
                videoParent.setOnClickListener(new VideoLayoutClickListener());
                videoParent.setOnFocusChangeListener(new VideoFocusChangeListener());
                // focusListener returns true for every edge and direction, so every reach-edge
                // event on the video parent is reported as handled.
                videoParent.setTag(R.id.reach_edge_listener_id,
                        focusListener);
                videoParent.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return VideoTouchHelper.handleTouch(v, event);
                    }

                });

            } else {
                Logger2.warn("DetailForm", "initHeadVideoControlListener mVideoGroupStub is null");
            }
        } else {
            Logger2.warn("DetailForm", "initHeadVideoControlListener has invoked !");
        }
    }

    // 检测是否在推荐页，如果在要求隐藏掉
    private void checkRecommendDialog() {
        Logger2.info("DetailForm", "checkRecommendDialog");
        // instanceof is false for null, so the cast below never sees null.
        if (null != videoManager
                && videoManager.getMediaController() instanceof YingshiMediaController) {
            YingshiMediaController mediaController = (YingshiMediaController) videoManager
                    .getMediaController();
            if (mediaController != null) {
                if (mediaController.isRecommendShowing()) {
                    mediaController.hideRecommendDialog();
                }
            }
        }
    }

    @Override
    protected String getPageTag() {
        return "a2o4r.8524800.0.0";
    }

    /**
     * An idle state (playState 0) outside a play request re-enables scrolling; if focus is locked,
     * it also mutes and clears the video. During a play request, scrolling stays enabled only
     * while playState is nonzero.
     */
    private void onPlayerStateChanged(boolean isPlayRequest, int playState) {
        try {
            if (!isPlayRequest && playState == 0) {
                setScrollEnabled(true);
                if (null != videoManager && isFocusLocked()) {
                    videoManager.setMuted(true);
                    videoManager.clearVideo();
                }
            } else if (isPlayRequest) {
                setScrollEnabled(playState != 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 刷新头部视频控制的标题
    private void updateTitleAt(int index) {
        refreshTitle(index, false);
    }

    private void refreshTitle(int props, boolean isVSP) {
        if (videoGroupHolder != null) {
            videoGroupHolder.updateTitle(buildSubTitle(props, isVSP));
        }
    }

    /**
     * Returns the show name alone when there is no usable sequence list, a single entry that
     * JujiUtil says not to show, a VSP title in trial mode, a program without sequences, or a data
     * source other than "server". Returns "" when programRbo is null.
     */
    private String buildSubTitle(int props, boolean isVSP) {
        String subTitle;
        if (null == programRbo) {
            subTitle = "";
        } else {
            subTitle = programRbo.getShow_showName();
            if (programRbo.getVideoSequenceRBO_ALL() == null
                    || programRbo.getVideoSequenceRBO_ALL().size() < 1
                    || (programRbo.getVideoSequenceRBO_ALL().size() == 1 && !JujiUtil
                            .showSingleSequence(programRbo))
                    || (isTrialMode && isVSP)
                    || JujiUtil.isWithoutSequence(programRbo)
                    || !"server".equalsIgnoreCase(dataSourceType)) {
                return subTitle;
            }

            Logger2.debug("DetailForm", "getSubTitle: index=" + props);

            int index = props;

            // An out-of-range index, including -1, is replaced by the entry matching the last
            // played file, or by 0 when there is no play record, so the get calls below stay in
            // bounds.
            if ((index < 0) || (index >= programRbo.getVideoSequenceRBO_ALL().size())) {
                index = 0;
                if (null != program) {
                    index = HuazhiPlayUtils.getSequenceIndex(programRbo,
                            program.lastplayFileName, program.lastFileId);
                }
            }
            // Around entries and trailers keep the bare show name, without an episode suffix.
            if (!programRbo.getVideoSequenceRBO_ALL().get(index).isAround
                    && VideoTypeEnum.TRAILER.ValueOf() != programRbo
                            .getVideoSequenceRBO_ALL().get(index).videoType) {
                subTitle = subTitle + buildJujiInfo(index);
            }
            Logger2.debug("DetailForm", "getSubTitle: subtitle=" + subTitle);
        }

        return subTitle;
    }

    /**
     * Builds the episode suffix from the sequence field of the entry at index, falling back to
     * entry 0 when index is past the end. Integer.valueOf throws NumberFormatException if the
     * sequence is not numeric, and "%02d" pads it, so sequence "3" becomes "03". As a side effect
     * programRbo.lastplayFileName is overwritten with the raw sequence.
     */
    private String buildJujiInfo(int index) {
        String jujiInfo = "";
        if (JujiUtil.isWithoutSequence(programRbo)) {
            return jujiInfo;
        }
        String format;
        if (JujiUtil.isEpisodeType(programRbo)) {

            // Episode-type programs need more than one entry to get a suffix, while other types
            // need only one; the two branches differ only in that and in the closing resource, ji
            // versus qi.
            if (programRbo.getVideoSequenceRBO_ALL().size() > 1) {
                if (index < programRbo.getVideoSequenceRBO_ALL().size()) {
                    jujiInfo += programRbo.getVideoSequenceRBO_ALL().get(index).sequence;
                    programRbo.lastplayFileName = jujiInfo;
                    format = com.yunos.tv.util.ResUtil
                            .getString(R.string.yingshi_juji_info_di)
                            + String.format("%02d", Integer.valueOf(jujiInfo))
                            + com.yunos.tv.util.ResUtil
                                    .getString(R.string.yingshi_juji_info_ji);
                } else {
                    jujiInfo += programRbo.getVideoSequenceRBO_ALL().get(0).sequence;
                    programRbo.lastplayFileName = jujiInfo;
                    format = com.yunos.tv.util.ResUtil
                            .getString(R.string.yingshi_juji_info_di)
                            + String.format("%02d", Integer.valueOf(jujiInfo))
                            + com.yunos.tv.util.ResUtil
                                    .getString(R.string.yingshi_juji_info_ji);
                }
            } else {
                Logger2.warn("DetailForm", "setSubTitle sequence&tags error!" + playType);
                format = "";
            }
        } else {

            if (programRbo.getVideoSequenceRBO_ALL().size() > 0) {
                if (index < programRbo.getVideoSequenceRBO_ALL().size()) {
                    jujiInfo += programRbo.getVideoSequenceRBO_ALL().get(index).sequence;
                    programRbo.lastplayFileName = jujiInfo;
                    format = com.yunos.tv.util.ResUtil
                            .getString(R.string.yingshi_juji_info_di)
                            + String.format("%02d", Integer.valueOf(jujiInfo))
                            + com.yunos.tv.util.ResUtil
                                    .getString(R.string.yingshi_juji_info_qi);
                } else {
                    jujiInfo += programRbo.getVideoSequenceRBO_ALL().get(0).sequence;
                    programRbo.lastplayFileName = jujiInfo;
                    format = com.yunos.tv.util.ResUtil
                            .getString(R.string.yingshi_juji_info_di)
                            + String.format("%02d", Integer.valueOf(jujiInfo))
                            + com.yunos.tv.util.ResUtil
                                    .getString(R.string.yingshi_juji_info_qi);
                }
            } else {
                Logger2.warn("DetailForm", "setSubTitle sequence&tags error!" + playType);
                format = "";
            }
        }

        return format;
    }

}
