package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.mvp.BasePresenter;
import com.youku.tv.common.utils.ErrorMessageHelper;
import com.youku.tv.detail.DetailContract;
import com.youku.tv.detail.DetailResult;
import com.youku.tv.detail.ProgramException;
import com.youku.tv.detail.activity.DetailActivity;
import com.youku.tv.detail.juji.JujiManager;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.VideoChargeTip;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.PlaybackStateUtils;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.http.exception.HttpRequestException;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.exception.SourceException;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.monitor.ErrorMonitor;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Detail page form that the presenter drives through showData, showNode, showButtons,
 * showDataWithTag, showProgram and showError. It keeps the program, the buy managers and the video
 * view in step with each result.
 */
public class DetailForm2 extends DetailForm implements UiHandler.MessageCallback, PlaybackListener {
    // loaddataui标志
    boolean adapterPending = false;
    // 新页面信息
    protected PageMonitor monitor = null;
    /**
     * Set on both a shown result and a load error, so it only marks that loading has ended, not
     * that it succeeded.
     */
    private boolean dataLoadDone = false;
    /**
     * Registered with PlaybackStateUtils only when small-window playback is not allowed (see
     * setVideoContainer). It reports whether the first frame has been reached.
     */
    PlaybackStateUtils.PlaybackStateChecker focusChecker = new PlaybackStateUtils.PlaybackStateChecker() {
        @Override
        public boolean check() {
            return checkFirstFrame();
        }
    };
    private DetailBuyManager dataManager = null;
    private BuyInfoManager buyInfoManager;
    /**
     * firstDataType keeps the srcType of the first accepted result and is never overwritten. It is
     * sent with load-error events.
     */
    private String dataSourceType, firstDataType;
    private class EmptyPlayerListener implements VideoManager.VideoCallback {

    }

    private class SubtitleTextListener implements Try4KController.TryTipListener {
        @Override
        public void onTipText(String text) {
            // The panel is made visible on the first tip and stays visible for later tips.
            if (bottomPanelView != null) {
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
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

    private class OverTimeListener implements FullPlayerApi.LoadingTimeoutListener {

        @Override
        public void onLoadingTimeout() {
            if (BusinessConfig.DEBUG) {
                Logger2.info("DetailForm", "over time dialog will show");
            }
            if (programRbo == null) {
                return;
            }

            // No dialog is shown when the play type equals the program's default or is 5. The
            // dialog appears only on a timeout after playback moved to another type.
            int typeVal = HuazhiPlayUtils.getPlayType(programRbo);
            int defaultTypeVal = HuazhiPlayUtils.getDefaultPlayType(programRbo);

            if (typeVal == 5) {
                return;
            } else if (typeVal == defaultTypeVal) {
                return;
            }

            showNetworkDialog();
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
            // One-shot flag: the controller is shown once after a seek, then the flag is cleared.
            if (sResetFlagB) {
                videoManager.getMediaController().show();
                sResetFlagB = false;
            }
        }
    }

    private class DataChangedListener implements VideoManager.OnStateChangedListener {

        @Override
        public void onDataChanged(int index) {
            Logger2.debug("DetailForm", "OnDataChangedListener   index=" + index + " selectpos="
                + (videoManager != null ? "" + videoManager.getProgress() : "null"));
            // Runs before the null check, so login state follows the index even when there is no
            // video manager.
            updateLoginForIndex(index);
            if (videoManager == null) {
                return;
            }
            // Title, selection and advert are refreshed only when the new index differs from the
            // manager's current progress.
            if (index != videoManager.getProgress()) {
                Logger2.debug(
                    "DetailForm",
                    "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()="
                        + videoManager.getProgress());
                updateTitleAt(index);
                if (detailAdapter != null) {
                    detailAdapter.setSelectedIndex(index);
                }
                loadProgramAdvert(programRbo);
            }
        }

    }

    private class JujiClickListener implements JujiManager.OnJujiClickListener {
        @Override
        public void onJujiClick(int index) {
            Logger2.debug("DetailForm", "onJujiClick index=" + index);
            onLeftButtonSelect(index);
            updateTitleAt(index);
            if (detailAdapter != null) {
                detailAdapter.setSelectedIndex(index);
            }
            updateLoginForIndex(index);
            loadProgramAdvert(programRbo);
        }
    }

    private class VideoLayoutClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Logger2.debug("DetailForm", "onClick VideoLayout v=" + v);
            setLockFocus(true);
        }

    }

    private class BuyCallback implements VideoChargeTip.ChargeCallback {

        @Override
        public void onStateChanged(boolean disableTryPlayModule) {
            Logger2.debug("DetailForm", "setBuyCallBack success:" + disableTryPlayModule);
            if (isNeedStopVideoOnNotPlay()) {
                return;
            }
            // Order matters: handler and presenter learn the result first. In trial mode the
            // resume position is reset to 0, so the switched video starts from the beginning.
            if (taskHandler != null) {
                taskHandler.onBuyResult(disableTryPlayModule);
            }
            presenter.onBuyStateChanged(disableTryPlayModule);
            if (isTrialMode) {
                programRbo.lastplayPosition = 0;
            }
            hideLoadingView();
            videoManager.onSwitchVideo();
            Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : " + videoManager.isPreviewEnded());
            // If the preview has not ended, the current video is cleared and loading is shown
            // after 500 ms.
            if (!videoManager.isPreviewEnded()) {
                UTConst.stopPlayType = 1;
                videoManager.clearVideo();
                setLoadingState(true, 500);
            }
        }

        @Override
        public void onConfirm() {
            if (taskHandler != null) {
                taskHandler.onChargeConfirmed();
            }
            presenter.onRetry();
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
            // While paused, remember the change and reload once the page is active again
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else if (isAccountChanged) {
                presenter.onItemSelected(0);
                isAccountChanged = false;
            }
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        ((FocusRootLayout)rootView).interceptFocusRequest(!gainFocus);
    }

    @Override
    public void showData(@NonNull DetailResult data) {
        if (isDetailShowing() || isActivityDestroyed()) {
            Logger2.debug("DetailForm", "showProgramWithInfo isFinishing() || isDestroyed()");
            return;
        }
        // Once server data is shown with the header visible, any later result is dropped. A slower
        // source cannot overwrite server data. This check runs before the null check on data.
        if (programRbo != null && "server".equals(dataSourceType) && isHeaderVisible) {
            Logger2.always("DetailForm", " ======= showProgramWithInfo return server data has fetched, mProgramId : " + programId + " ======= ");
            if (data != null) {
                Logger2.always("DetailForm", " ======= showProgramWithInfo " + data.srcType + " data is too slow " + programId + " ======= ");
            }
            return;
        }
        if (data == null) {
            Logger2.always("DetailForm", " ======= showProgramWithInfo detailDataResult is null  : " + programId + " ======= ");
            return;
        }
        // Without a video manager the bitrate is kept in pendingBitrate for later.
        if (videoManager != null) {
            videoManager.setBitrate(data.bitrate);
        } else {
            pendingBitrate = data.bitrate;
        }
        headerNode = data.headerNode;
        Logger2.debug("DetailForm", "showProgramWithInfo srcType : " + data.srcType + " ,mProgramId : " + programId);
        if (data.programRbo == null) {
            Logger2.always("DetailForm", "showProgramWithInfo programRBO is null ");
            return;
        }

        if(com.yunos.tv.common.log.Logger2.isLoggable(android.util.Log.DEBUG)) {
            com.yunos.tv.common.log.Logger2.log("DetailForm", "showProgramWithInfo srcType : " + data.srcType);
            Logger2.debug("DetailForm", "showProgramWithInfo programRBO : " + data.programRbo);
        }

        if (playerStatsListener != null) {
            playerStatsListener.setSourceType(data.srcType);
            playerStatsListener.markDataArrived();
            playerStatsListener.markParseStart();
        }
        programRbo = data.programRbo;
        dataSourceType = data.srcType;
        if (TextUtils.isEmpty(firstDataType)) {
            firstDataType = data.srcType;
        }
        isHeaderVisible = true;
        // program is replaced only by server data. Its strJson is copied onto every later
        // programRbo, including non-server ones.
        if (data.program != null && "server".equals(data.srcType)) {
            program = data.program;
            Logger2.debug("DetailForm", "showProgramWithInfo mLastProgram : " + program);
        }
        if (program != null && programRbo != null) {
            programRbo.strJson = program.strJson;
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "mProgramRBO.strJson mLastProgram : " + programRbo.strJson);
            }
        }
        // If the adapter does not exist yet, adapterPending records that loadDataToUi still has to
        // run.
        if (detailAdapter != null) {
            loadDataToUi();
        } else {
            adapterPending = true;
            Logger2.always("DetailForm", " ======= showProgramWithInfo mDetailAdapter is null  : " + programId + " ======= ");
        }
        if (playerStatsListener != null) {
            playerStatsListener.markParseEnd();
        }
        dataLoadDone = true;
        // Each server result creates a new BuyInfoManager. Calling onFocusChanged(true) then lets
        // the root layout accept focus requests.
        if ("server".equals(data.srcType)) {
            buyInfoManager = new BuyInfoManager(programRbo, reloadListener, tbsInfo,
                getRaptorContext().getWeakHandler(), videoManager);
            onFocusChanged(true);
        }
    }

    @Override
    public void showNode(ENode node) {
        if (isDetailShowing() || isActivityDestroyed()) {
            Logger2.debug("DetailForm", "showRecommendInfo isFinishing() || isDestroyed()");
            return;
        }
        Logger2.debug("DetailForm", "showRecommendInfo : " + node);
        contentNode = node;
        if (detailAdapter != null && contentNode != null) {
            detailAdapter.setRecommendNode(contentNode);
        }
        // 获取猜你喜欢数据
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                // Checked 3 s later: the you-like component is looked up only if the source is
                // server by then and no footer was found before.
                if ("server".equals(dataSourceType) && footerNode == null) {
                    footerNode = DetailHelper.findDetailYouLikeComponent(contentNode);
                }
            }
        }, 3 * 1000);
    }

    @Override
    public void showButtons(@Nullable List<EButtonNode> nodes) {
        if (isDetailShowing() || isActivityDestroyed()) {
            Logger2.debug("DetailForm", "showToolBar isFinishing() || isDestroyed()");
            return;
        }
        if (nodes != null) {
            showToolBar(nodes);
        }
    }

    @Override
    public void showDataWithTag(@NonNull DetailResult data, String tag) {
        if (isDetailShowing() || isActivityDestroyed()) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram isFinishing() || isDestroyed()");
            return;
        }
        Logger2.info("DetailForm", "updateViewAndRefreshProgram  srcType : " + tag
            + " ,programResult" + data);

        // Only a result that follows an already shown program is merged. Just payButton and charge
        // are taken from it; the rest of programRbo stays.
        if (data == null
            || data.programRbo == null
            || isActivityGone()
            || programRbo == null) {
            Logger2.always("DetailForm", "updateViewAndRefreshProgram activityIsOver return");
            return;
        }
        if (videoManager != null) {
            videoManager.setBitrate(data.bitrate);
        } else {
            pendingBitrate = data.bitrate;
        }
        programRbo.payButton = data.programRbo.payButton;
        // Charge goes to exactly one owner: an enabled BuyInfoManager first, then
        // DetailBuyManager, otherwise programRbo directly.
        if (buyInfoManager != null && buyInfoManager.isEnabled()) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mBuyInfoManager isEnable");
            programRbo.updateCharge(data.programRbo.charge, LoginManager.instance().isLogin());
            buyInfoManager.refreshBuyInfo();
        } else if (dataManager != null) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mDetailBuyManager.onReloadVideoDone");
            dataManager.onChargeUpdated(data.programRbo.charge);
        } else {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mProgramRBO.updateCharge");
            programRbo.updateCharge(data.programRbo.charge, LoginManager.instance().isLogin());
        }
        if (btnLayManager != null) {
            Logger2.always("DetailForm", "updateViewAndRefreshProgram mBtnLayManager.setVipActivityBtn");
            btnLayManager.setVipActivityBtn(programRbo.payButton);
            btnLayManager.refreshState();
        } else {
            Logger2.always("DetailForm", "updateViewAndRefreshProgram mBtnLayManager is null");
        }
        if (programRbo != null) {
            detailAdapter.updateProgram(programRbo, data.programRbo);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (btnLayManager != null) {
            btnLayManager.setButtonsLoading(loading);
        }
    }

    @Override
    public void showProgram(@Nullable ProgramRBO rbo, @Nullable VideoGroup videoGroup, String tag, int position) {
        Logger2.debug("DetailForm", "updateVideoGroup position : " + position);

        // -1 means nothing was inserted. A non-empty tag inserts around position; otherwise the
        // page of videos is added by group.
        int addPos = -1;
        if (!TextUtils.isEmpty(tag)) {
            addPos = rbo.addZongyiAround(position,
                    videoGroup);
        } else {
            addPos = rbo.addSequenceByPage(videoGroup.video,
                    videoGroup.groupType, videoGroup.groupId);
        }

        if (videoManager != null) {
            int selectPos = videoManager.getProgress();
            // Inserting at or before the current selection shifts it by the inserted count.
            // Example: selectPos 10, addPos 4 and 20 videos inserted give 30.
            if (addPos >= 0 && selectPos >= addPos) {
                videoManager.setSpeedLevel(selectPos
                    + videoGroup.video.data.size());
            }
        }

        if (detailAdapter != null) {
            detailAdapter.refreshVideoGroup(videoGroup, tag, position);
        }
        if (videoManager != null) {
            videoManager.updateVideoGroup(videoGroup, tag, position);
        }
    }
    @Override
    public void showError(@NonNull final Throwable pThrowable) {
        // UI handling is posted, but the error report below runs at once on the calling thread.
        // activityIsGone is taken at call time, not when the task runs.
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("DetailForm", "==== errorOnLoadingProgram ===", pThrowable);
                if (isActivityGone()) {
                    return;
                }
                loadingState++;

                resetFullPlayBg("loaderror");

                dataLoadDone = true;
                // The preload for this program is cleared so a failed load leaves no prepared
                // media behind.
                MediaPreloadProxy.getInstance().clear(programId);

                boolean handled = false;
                // Only Exceptions reach handleError. Any other Throwable always gets the default
                // toast.
                if (pThrowable instanceof Exception) {
                    handled = handleError((Exception) pThrowable);
                } else {
                    if (null != pThrowable) {
                        pThrowable.printStackTrace();
                    }
                }
                if (!handled) {
                    Logger2.debug("DetailForm", "errorOnLoadingProgram detail_error_default_tips");
                    Toast toast = Toast.makeText(
                        getActivity(),
                        R.string.detail_error_default_tips,
                        Toast.LENGTH_LONG);
                    if (null != toast) {
                        toast.show();
                    }
                }

                onFocusChanged(true);

                setSurfaceSwitch(true);
                if (!isFullScreenMode() && !isTopVisible() && rootView != null) {
                    rootView.requestFocus();
                }
                // ProgramException passes true as the second argument; every other error passes
                // false.
                if (pThrowable instanceof ProgramException) {
                    updateLoadingState(true, true);
                } else {
                    updateLoadingState(true, false);
                }
                refreshLayout2();
            }
        });

        boolean activityIsGone = isActivityGone();
        // Everything in this block is caught, so a failure while building or sending the report
        // never leaves showError.
        try {
            if (!activityIsGone) {
                String errorInfo = "";
                // errorInfo is prefixed by error type (mtop, source, http or other), followed by
                // the formatted message.
                if (pThrowable instanceof MTopException) {
                    errorInfo = "mtop-code" + ((MTopException) pThrowable).getErrorCode()
                        + " msg:"
                        + ErrorMessageHelper.formatMessage((Exception) pThrowable);
                } else if (pThrowable instanceof SourceException) {
                    errorInfo = "source-code" + ((SourceException) pThrowable).getErrorCode()
                        + " msg:"
                        + ErrorMessageHelper.formatMessage((Exception) pThrowable);
                } else if (pThrowable instanceof HttpRequestException) {
                    errorInfo = "http-code" + ((HttpRequestException) pThrowable).getCode()
                        + " msg:"
                        + ErrorMessageHelper.formatMessage((Exception) pThrowable);
                } else {
                    errorInfo = "other msg:"
                        + ErrorMessageHelper.formatMessage((Exception) pThrowable);
                }
                Logger2.error("DetailForm", "errorOnLoadingProgram errorInfo" + errorInfo);

                // st error report
                ErrorMonitor.reportException("page_visit_exception", "detail_page", errorInfo,
                    programId);

                // ut log
                UTArgs args = new UTArgs();
                args.setEventId("detail_program_load_error");
                args.setPageName(getVideoId2());
                args.put("program_id", programId);
                // Empty when the error comes before any program was shown.
                args.put("program_name",
                    (programRbo == null) ? "" : programRbo.getShow_showName());
                args.put("error_info", errorInfo);
                args.put("first_data_Type", firstDataType);
                UtManager.getInstance().sendEvent(args);

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setPresenter(BasePresenter presenter) {
        Logger2.debug("DetailForm", "setPresenter : " + presenter);
        // A presenter that is not a DetailListener is ignored and the previous one is kept.
        if (presenter instanceof DetailContract.DetailListener) {
            this.presenter = (DetailContract.DetailListener) presenter;
        }

    }

    @Override
    protected void setVideoContainer(final ViewGroup videoGroup) {
        Logger2.debug("DetailForm", "createVideoView videoGroup : " + videoGroup);
        // Only the first call with a container creates the view; later calls return at once.
        if (tvBoxVideoView != null || videoGroup == null) {
            Logger2.always("DetailForm", "createVideoView not need!");
            return;
        }

        final long startTime = System.currentTimeMillis();

        // A video view already in the layout is reused. Otherwise a new one is added at index 0,
        // so it is drawn below the container's other children.
        if (videoGroup.findViewById(R.id.tvBoxVideoView) instanceof TVBoxVideoView) {
            tvBoxVideoView = (TVBoxVideoView) videoGroup
                .findViewById(R.id.tvBoxVideoView);
            if (BusinessCommonConfig.debugMode) {
                Logger2.always("DetailForm", "mVideoView form findViewById : " + tvBoxVideoView);
            } else {
                Logger2.always("DetailForm", "mVideoView form findViewById");
            }

        } else {
            tvBoxVideoView = new TVBoxVideoView(BusinessConfig.getAppContext());
            videoGroup.addView(tvBoxVideoView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (BusinessCommonConfig.debugMode) {
                Logger2.always("DetailForm", "mVideoView form new and to add : " + tvBoxVideoView);
            } else {
                Logger2.always("DetailForm", "mVideoView form new and to add");
            }
        }
        tvBoxVideoView.setBackgroundColor(0xFF000000);

        tvBoxVideoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvBoxVideoView.isInTouchMode() && videoManager != null && videoManager.isPaused()) {
                    videoManager.getMediaController().show();
                }
            }

        });

        // The video view takes no key focus; focus stays on the surrounding layout.
        tvBoxVideoView.setFocusable(false);

        tvBoxVideoView.setOnPreloadListener(new IPreloadListener() {
            @Override
            public void onPreloadPrepared(MediaPlayerCore arg0) {
                Logger2.debug("DetailForm", "onPreloadPrepared");
                // When the preload is prepared, the overlay is hidden.
                setOverlayVisible(false, true);
            }
        });


        resetFullPlayBg(HuazhiPlayUtils.getFullPlayBgUrl());

        // 小窗口
        if (YingshiConfig.isSmallWindowPlayable(null)) {
            // Small-window mode skips the black surface; other modes register the first-frame
            // checker instead.
            tvBoxVideoView.setNeedBlackSurface(false);

        } else {

            PlaybackStateUtils.register(focusChecker);
        }

        Logger2.always("DetailForm", "createVideoViewTime : " + (System.currentTimeMillis() - startTime));

    }


    private void startPlayVideoFirst() {
        Logger2.debug("DetailForm", "startPlayVideoFirst!");
        if (isActivityGone()) {
            Logger2.always("DetailForm", "startPlayVideoFirst activityIsOver");
            return;
        }

        // Runs before the program check, so the video view and manager exist even when there is no
        // program yet.
        initVideoViewAndManager();
        if (programRbo == null) {
            Logger2.always("DetailForm", "startPlayVideoFirst mProgramRBO is null");
            return;
        }

        if (isTrialMode && programRbo != null) {
            programRbo.lastplayPosition = 0;
        }
        // 启动点播
        isKick = kickPlayVideo();

        // If playback was not started, the fast preload for this program is discarded.
        if (!isKick) {
            MediaPreloadProxy.getInstance().clearFastMediaPreload(programId);
        }

        // 延时加载UI
        int delayMillis = DeviceInfo.getIntValue("yingshi_detail_delay_refresh_ui", 1500);
        // UI loading waits the configured delay (1500 ms by default) only when playback was
        // started; otherwise it runs at once.
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                loadDataToUIDelay();
            }
        }, isKick ? delayMillis : 0);

        // 如果播放和详情页id不一样，需要重新刷新数据
        if (!programId.equals(programRbo.getShow_showId())) {
            if (presenter != null) {
                presenter.onRefresh();
            }
        }
        updateFromAndLogo();

        if (presenter != null) {
            presenter.onShowLoading();
        }
    }

    private void loadDataToUi() {
        Logger2.debug("DetailForm", "loadDataToUI start!");
        // Focus on the video box is requested before showBaseData, again after it, and a third
        // time in the delayed task.
        if (!isTopVisible() && !isFullScreenMode() && videoGroupHolder != null) {
            boolean isSuccess = videoGroupHolder.requestFocusAtVideoBox();
            Logger2.debug("DetailForm", "1 loadDataToUI requestFocusAtVideoBox : " + isSuccess);
        }
        showBaseData();
        // Exposure is scheduled only for server data. dataSourceType must be set before this runs.
        if (dataSourceType.equals("server")) {
            scheduleExposure(1, true);
        }
        if (!isTopVisible()) {
            if (!isFullScreenMode() && videoGroupHolder != null) {
                boolean isSuccess = videoGroupHolder.requestFocusAtVideoBox();
                Logger2.debug("DetailForm", "2 loadDataToUI requestFocusAtVideoBox : " + isSuccess);
            }
        } else {
            rootLayoutChanged = true;
            refreshLayout2();
        }

        // 延时处理的部分，集中到一个message中处理
        postDelayedTask(new Runnable() {

            @Override
            public void run() {
                // isAttached makes the top-area setup run once per form, and never in full screen.
                if (!isFullScreenMode() && formHost != null && !isAttached) {
                    formHost.init(DetailActivity.defaultButtons, false, false);
                    DetailHelper.setVisibilityIfChanged(topWrapper, View.VISIBLE);
                    if (!isTopVisible() && !isFullScreenMode()
                        && videoGroupHolder != null) {
                        boolean isSuccess = videoGroupHolder
                            .requestFocusAtVideoBox();
                        // Descendant focus in the top area is opened only after the video box took
                        // focus, or when it did not need to.
                        if (isSuccess) {
                            DetailHelper.setDescendantFocusability(topWrapper,
                                true,
                                ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        }
                        Logger2.debug("DetailForm", "3 loadDataToUI requestFocusAtVideoBox : " + isSuccess);
                    } else {
                        DetailHelper.setDescendantFocusability(topWrapper,
                            true,
                            ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                    isAttached = true;
                }
            }
        }, 0);

        // Launch time is reported only when a positive event time was recorded.
        if (monitor != null && lastEventTimeA > 0) {
            monitor.setLaunchTime(Long.valueOf(lastEventTimeA));
        }
        if (programRbo != null && null != programRbo.loadingInfo) {
            showPlayLoading(true, programRbo.loadingInfo.picUrl);
        } else {
            showPlayLoading(true, "");
        }
    }

}
