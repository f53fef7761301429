package com.youku.tv.detail.form;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.interfaces.listener.FocusListener;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.layout.manager.RaptorLayoutManager;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.DetailDataHelper;
import com.youku.tv.detail.adapter.DetailAdapter;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.VideoChargeTip;
import com.youku.tv.detail.stats.DetailStateListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.utils.playback.PlaybackStateChecker;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.widget.DetailHeadFloatWidget;
import com.youku.tv.detail.widget.DetailRecyclerView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.TopBarForm;
import com.youku.uikit.utils.UIKitUtils;
import com.yunos.tv.alitvasrsdk.AppContextType;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.media.pause.PauseActionPlugin;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.media.LoadingTimeoutListener;
import com.yunos.tv.playvideo.VideoManager;
import java.util.HashMap;
import java.util.Map;

public class DetailForm2 extends DetailForm implements UiHandler.Callback, PlaybackListener {
    TextView tipView;
    private TextView infoText;
    private View coverView;
    private ImageView coverImage;
    private View buyLayout;
    private ImageView buyImage;
    private View loadingLineView;
    private TextView loadingTextView;
    private String firstDataType;
    private String playTrackInfo;
    private int subShowCategory;
    private String dataSourceType;
    private LinearLayout traceLayout;
    private DetailBuyManager dataManager;
    private FrameLayout backPanel;
    private BuyInfoManager buyInfoManager;
    private WorkAsyncTask2<ProgramAdvertInfo> advertCache;
    private long dataLoadTime = -1L;
    public long netWorkTime = -1L;
    public long deserializeTime = -1L;
    int selectedIndex = -1;
    int retryCount2 = 0;
    int pendingCount = 0;
    int lastDataIndex = -1;
    private String pageTitle = "";
    private String videoId = "";
    private String checkSum = "";
    private boolean isFromChannel = false;
    boolean hasPendingResume = false;
    private boolean autoEnter = false;
    private String lastProgramId = null;
    private boolean hasSeeked = false;
    private boolean isPlayTextPending = false;
    boolean adapterPending = false;
    private String currentChargeKey = "";
    private Map<String, ProgramAdvertInfo> advertInfoCache = new HashMap<String, ProgramAdvertInfo>();
    public DetailStateListener detailStatistics = new DetailStateListener();
    protected PageMonitor monitor = null;
    private int lastFocusIndex = -1;
    private boolean firstFocus = true;
    private int decorLayoutTimes = 0;
    private boolean dataLoadDone = false;
    private boolean isAfterFullBack = false;

    PlaybackStateChecker focusChecker = new PlaybackStateChecker() {
        @Override
        public boolean isPlaybackActive() {
            return checkFirstFrame();
        }
    };

    AlphaAnimation fadeAnimation = null;

    private Runnable checkFadeRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("DetailForm", "mCheckFadeAnimRunnable run");
            onFadeAnimEnd();
        }
    };

    private boolean fadeStarted = false;

    private VideoManager.OnVideoStateChangedListener videoListener = new VideoManager.OnVideoStateChangedListener() {
        @Override
        public void onVideoStateChanged(int event) {
            switch (event) {
                // Events 1 and 6 hide the header. Event -1 resets the background with the
                // "videoerror" tag and hides the overlay. Any other event is ignored.
                case 1:
                case 6:
                    setHeaderVisible(false);
                    break;
                case 4:
                    if (videoManager != null) {
                        PauseActionPlugin plugin = videoManager.getMediaInfo();
                        if (plugin != null && plugin.isActionFocused()
                                && asrManager != null && asrHelper != null) {
                            asrManager.updateAppScene(asrHelper.getAppScene(AppContextType.SceneType.POPUP_BUY_DIALOG_PAUSE));
                        }
                        resetScreenOffTimer();
                    }
                    break;
                case -1:
                    resetFullPlayBg("videoerror");
                    setOverlayVisible(false, false);
                    break;
                default:
                    break;
            }
        }
    };

    private FocusListener focusListener = new FocusListener() {
        @Override
        public boolean interceptFocus(int focusDirection, int reason, View focused) {
            // Always intercepts, whatever the direction, reason or focused view.
            return true;
        }
    };

    boolean focusEnabled = true;
    private RaptorLayoutManager.OnLayoutDoneListener layoutDoneListener = new RaptorLayoutManager.OnLayoutDoneListener() {
        @Override
        public void onLayoutDone(RecyclerView.p state) {
            Logger2.debug("DetailForm", "onLayoutDone");
            // isDetailReady is only ever set to true here, on the first finished layout.
            if(!isDetailReady){
                isDetailReady = true;
            }

        }
    };
    com.youku.raptor.framework.layout.RecyclerView.d itemSelectListener = new com.youku.raptor.framework.layout.RecyclerView.d() {
        @Override
        public void a(com.youku.raptor.framework.layout.RecyclerView parent, View itemView, final boolean isSelected, final int position) {
            if (itemView instanceof ItemBaseDetail) {
                ((ItemBaseDetail) itemView).setSelect(isSelected);
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "onItemSelected position : " + position + ", isSelected : " + isSelected + ", isAfterFullBack=" + isAfterFullBack);
            }
            if (detailAdapter != null) {
                // Runs synchronously only while returning from full screen with loadLogo() true.
                // Otherwise onPlayerStateChanged is posted, so it runs after this selection
                // callback has returned.
                if (loadLogo() && isAfterFullBack) {
                    onPlayerStateChanged(isSelected, position);
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onPlayerStateChanged(isSelected, position);
                        }
                    });
                }

                // isAfterFullBack is cleared only when a position beyond 1 is selected, so the
                // synchronous path holds while selection stays on the first two rows.
                if (isSelected) {
                    if (position > 1) {
                        isAfterFullBack = false;
                    }
                }
            }
        }
    };

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int x, int y) {
            super.onScrolled(recyclerView, x, y);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // While the video is paused no scroll state is handled, including image-load
            // pause/resume and the focus handling below.
            if (videoManager != null && videoManager.isPaused()) {
                Logger2.debug("DetailForm", " onScrollStateChanged isFullScreen=true");
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (videoGroupHolder != null && videoGroupHolder.hasFocus()) {
                    // Removing any queued idleRunnable before posting keeps only one pending. It
                    // fires 100 ms after the list settles, and only if the head holds focus at
                    // that moment.
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(idleRunnable);
                    }
                    postDelayedTask(idleRunnable, 100L);
                }
                if (detailAdapter != null) {
                    detailAdapter.onScrollIdle();
                }
                resumeImageLoad();
                checkExposureVisible();
            } else {
                // Any non-idle state cancels the pending idle task and blocks top-bar focus. Focus
                // there is restored only by idleRunnable.
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(idleRunnable);
                }
                if (detailAdapter != null) {
                    detailAdapter.onScrollStart();
                }
                pauseImageLoad();

                DetailHelper.setDescendantFocusability(topWrapper, false, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }

            if (!isNeedStopVideoOnNotPlay()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (tvBoxVideoView != null) {
                        tvBoxVideoView.setIgnoreDestroy(false);
                    }
                    if (isBackAllowed()) {
                        if (isFocusLocked()) {
                            if (videoManager != null) {
                                // isPlayTextPending records that playback was stopped because of
                                // scrolling. The branch below, taken when back is not allowed,
                                // uses it to restart playback once and then clears it.
                                isPlayTextPending = true;
                                videoManager.setMuted(true);
                                UTConst.stopPlayType = 1;
                                Logger2.debug("DetailForm", "onScrollStateChanged SCROLL_STATE_IDLE isPlay4KCurrent stopPlayback");
                                videoManager.showPayTip();
                                videoManager.clearVideo();
                            }

                        } else {
                            // The flag keeps repeated idle events from calling
                            // setLoadingState(false, 0) more than once per stop.
                            if (videoManager != null && !isPlayTextPending) {
                                isPlayTextPending = true;
                                Logger2.debug("DetailForm", "onScrollStateChanged SCROLL_STATE_IDLE to pause video");
                                setLoadingState(false, 0);
                            }
                            if (isFullScreenMode()) {
                                setHeaderVisible(true);
                            }
                        }
                    } else {
                        setHeaderVisible(false);
                        if (isPlayTextPending) {
                            Logger2.debug("DetailForm", "onScrollStateChanged SCROLL_STATE_IDLE to play video");
                            // Restart is delayed by 300 ms, and only when an earlier idle event
                            // set the flag.
                            setLoadingState(true, 300);
                            isPlayTextPending = false;
                        }
                    }
                } else {
                    if (tvBoxVideoView != null) {
                        // Destroy is ignored while scrolling and re-enabled at idle, so the video
                        // view lives through a scroll.
                        tvBoxVideoView.setIgnoreDestroy(true);
                    }
                }
            }
        }
    };

    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailForm", " onScrollStateChanged IDLE head has focus handle!");
            }
            // Reverses the FOCUS_BLOCK_DESCENDANTS set in setTopBarForm and during scrolling, now
            // that the list has settled with the head focused.
            DetailHelper.setDescendantFocusability(topWrapper, true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
            setScrollEnabled(false);

            // Restarts loading after 100 ms only when back is not allowed, stopping is not
            // required and the view is not already playing.
            if (!isBackAllowed() && !isNeedStopVideoOnNotPlay() && tvBoxVideoView != null && !tvBoxVideoView.isInPlaybackState()) {
                setLoadingState(true, 100);
            }

        }
    };

    private boolean headFocusPending = false;

    protected boolean advertLoading = false;

    private TrialTimeListener playTimer = new TrialTimeListener();

    protected BroadcastReceiver asrReceiver = null;
    private boolean isSeekPending = false;
    private boolean asrCommandRegistered = false;
    private int asrSeekPos = -1;
    private int asrLastPos = -1;

    private boolean delayedLoadDone = false;

    public BuyInfoManager.BuyInfoCallback reloadListener = new BuyInfoManager.BuyInfoCallback() {

        @Override
        public void onBuyInfoResult(boolean result, boolean is4K) {
            // For 4K the charge is pushed through dataManager when it exists, otherwise straight
            // into programRbo with the current login state. In other cases only the current
            // program is handed to dataManager.
            if (is4K) {
                if (dataManager != null) {
                    Logger2.debug("DetailForm", "updateViewAndRefreshProgram mDetailBuyManager.onReloadVideoDone");
                    dataManager.onChargeUpdated(programRbo.charge);
                } else {
                    Logger2.debug("DetailForm", "updateViewAndRefreshProgram mProgramRBO.updateCharge");
                    programRbo.updateCharge(programRbo.charge, LoginManager.instance().isLogin());
                }
            } else {
                if (dataManager != null) {
                    dataManager.setCurrentProgram(programRbo);
                }
            }
            if (videoManager != null) {
                videoManager.setSkipTail(true);
                if (videoManager.isLocked()) {
                    // A failed result, or a non-empty short player-bar text, reports -1 as the
                    // remaining trial time. The controller is then locked in either case.
                    if (!result || (buyInfoManager.getBuyTips() != null && !TextUtils.isEmpty(buyInfoManager.getBuyTips().shortPlayerBarDesc))) {
                        playTimer.onTrialTimeLeft(-1L);
                    }
                    videoManager.lockController();
                }
            }
        }
    };

    public DetailForm2(Activity activity, RaptorContext raptorContext, ViewGroup rootView, DetailRecyclerView recyclerView) {
        super(activity, raptorContext, rootView, recyclerView);
        // mainHandler is created after super(), so this form receives handler messages only once
        // construction has finished.
        this.setUseNormalFocus(false);
        mainHandler = new UiHandler(this);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case 256:
                Logger2.debug("DetailForm", "MSG_VIDEO_PLAY ");
                if (videoManager != null) {
                    try {
                        // A positive ASR seek position becomes the resume point, and 0 restarts
                        // from the start. A negative one leaves lastplayPosition unchanged and
                        // keeps the seek flag set. Each applied branch clears the seek so it is
                        // used once.
                        if (asrHelper != null && asrHelper.isAsrSeek()) {
                            if (asrHelper.getAsrSeekPosition() > 0 && videoManager.getCurrentProgram() != null) {
                                videoManager.getCurrentProgram().lastplayPosition = asrHelper.getAsrSeekPosition();
                                asrHelper.setAsrSeek(false, 0, -1);
                                Logger2.debug("DetailForm", "lastPlayProgram != null ASRSeek.lastplayPosition=" + videoManager.getCurrentProgram().lastplayPosition);
                            } else if (asrHelper.getAsrSeekPosition() == 0 && videoManager.getCurrentProgram() != null) {
                                videoManager.getCurrentProgram().lastplayPosition = 0;
                                asrHelper.setAsrSeek(false, 0, -1);
                                Logger2.debug("DetailForm", "lastPlayProgram != null ASRSeek.agin.lastplayPosition=");
                            }
                            if (asrHelper.isAsrPause()) {
                                asrHelper.setAsrPause(false);
                                // A pending ASR pause ends handling of this message early when the
                                // video is paused. None of the play steps below run, and the
                                // message is not passed to asrHelper.
                                if (videoManager.isPaused()) {
                                    Logger2.debug("DetailForm", "getAsrPause return resumeplay=");
                                    videoManager.showPayTip();
                                    return;
                                } else {
                                    Logger2.debug("DetailForm", "getAsrPause no full resumeplay=");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    if (videoManager.isLiveEnded()) {
                        hideLoadingView();
                    }
                    videoManager.setPaused(true);
                    // Extended params are applied only when all three ids are non-empty. Nulling
                    // checkSum makes this happen at most once, because TextUtils.isEmpty(null) is
                    // true.
                    if (!TextUtils.isEmpty(checkSum) && !TextUtils.isEmpty(programId) && !TextUtils.isEmpty(videoId)) {
                        videoManager.setPlayParamsExtended(programId, videoId, checkSum);
                        checkSum = null;
                    }
                    videoManager.notifyPlayEnd();
                    videoManager.setAdSkippable(false);
                }
                break;
            case 257:
                Logger2.debug("DetailForm", "MSG_VIDEO_PAUSE ");
                if (videoManager != null) {
                    if (isFullScreenMode()) {
                        videoManager.setEnabled2(true);
                    } else {
                        videoManager.resetState();
                    }
                }
                break;
            case 259:
                Logger2.debug("DetailForm", "skiptail MSG_TRAILER_TIP ");
                if (videoManager != null && videoManager.isPaused()) {
                    videoManager.onEnterFullScreen();
                } else if (videoManager.needShowTrailerTip()) {
                    showTrailerEnd(true);
                }
                break;
            case 260:
                preLoadVideo();
                break;
            case 289:
                Logger2.debug("DetailForm", "MSG_UPDATE_TITLE");
                if (videoManager != null) {
                    videoManager.setLoop(true);
                } else {
                    Logger2.warn("DetailForm", "MSG_UPDATE_TITLE null");
                }
                break;
            case 12443:
                startUpgradeService();
                break;
            case 20481:
                if (asrHelper != null && sResetFlagC && asrManager != null) {
                    // isFirstLayoutDone is set only on the branch that succeeds.
                    isFirstLayoutDone = true;
                    asrManager.updateAppScene(asrHelper.getAppScene(AppContextType.SceneType.ENTER_DETAIL));
                } else {
                    // retry until the page is ready
                    mainHandler.sendEmptyMessageDelayed(20481, 200L);

                }
                break;
            case 262145:
                reportResume();
                break;
            default:
                break;
        }

        // Checked outside the switch because this id is read from MessageID at runtime. It is not
        // a constant case label.
        if (msg.what == MessageID.MSG_ID_EXPOSURE_ITEMS.id) {
            exposeItems(msg.arg1 != 0);
        }

        // Every message, including those handled above, is also passed to asrHelper.
        if (asrHelper != null) {
            asrHelper.handleMessage(msg);
        }
    }

    @Override
    public void onDetailStart() {
        // Each statsTimer mark closes the step before it, so the marks give per-step durations of
        // startup.
        statsTimer.mark("beforeInitRecyclerView");
        // The recycler view is set up before loadData starts. If data still arrives first,
        // adapterPending makes initRecyclerView load it into the UI.
        initRecyclerView();
        statsTimer.mark("initRecyclerView");
        initMonitor();
        statsTimer.mark("initMonitor");
        playerStatsListener.onStart();
        DetailDataHelper.loadData(programId, videoId, isFromChannel, this);
        statsTimer.mark("loadData");
        isFirstFrameWait = true;
        isResumed = true;
        isLoading = false;
        BusinessConfig.checkTvtaobao();
        perfTracker.mark("isTvtaobaoDialog");

        registerLocalBroadcast();
        LoginManager.instance().registerLoginChangedListener(accountListener);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (com.yunos.tv.common.log.Logger2.isLoggable(3)) {
                    com.yunos.tv.common.log.Logger2.debug("DetailForm", "onLayoutChange mDecorLayoutTimes=" + decorLayoutTimes);
                }
                decorLayoutTimes++;
                // window layout了两次，可以展示播放器
                if (decorLayoutTimes >= 2 && dataLoadDone && !isPrepared) {
                    decorView.removeOnLayoutChangeListener(this);
                    refreshLayout2();
                }
            }
        });
        statsTimer.mark("other");
        // The base form starts last, after listeners and loading are in place.
        super.onDetailStart();
        statsTimer.mark("baseForm");
    }

    private void initMonitor() {
        // No page monitor in full-screen mode or when monitoring is disabled. It is created at
        // most once per form.
        if (isFullScreenMode()) {
            return;
        }
        if (!UIKitUtils.isMonitorEnabled()) {
            return;
        }
        if (monitor == null) {
            monitor = new PageMonitor();
            monitor.init(BusinessConfig.getAppContext(), rootView);
        }
    }

    private void initRecyclerView() {
        // Without a recycler view or context nothing is set up, including the adapter and video
        // container.
        if (recyclerView == null || raptorContext == null) return;

        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        recyclerView.setFocusable(true);
        recyclerView.setHasFixedSize(true);

        recyclerView.setSelectedItemAtCenter();
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setOnItemListener(itemSelectListener);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setItemViewCacheSize(12);
        recyclerView.setFocusStrictModeInDirection(83);
        // Layout Manager
        layoutHelper = new RaptorLayoutManager(raptorContext.getContext());
        layoutHelper.setRecycleChildrenOnDetach(true);
        layoutHelper.setOrientation(LinearLayoutManager.VERTICAL);
        layoutHelper.setOnLayoutDoneListener(layoutDoneListener);
        recyclerView.setLayoutManager(layoutHelper);

        // Adapter
        if (detailAdapter == null) {
            detailAdapter = new DetailAdapter(this, layoutHelper, recyclerView);
            // Stable ids are set only on a newly created adapter.
            detailAdapter.setHasStableIds(true);
        }

        // video prepare
        videoGroupHolder = detailAdapter.getHeadItemView();
        recyclerView.setAdapter(detailAdapter);
        // adapterPending means data came back before this setup, so it goes to the UI now.
        // Otherwise default items fill the list until data arrives.
        if (adapterPending) {
            Logger2.debug("DetailForm", "initRecyclerView mDataFetchFasterThanInit to loadDataToUI");
            loadDataToUi();
        } else {
            detailAdapter.showDefaultItems();
        }

        // The video container and float widget are wired only when the adapter has a head item.
        // The widget is passed only if it is a DetailHeadFloatWidget.
        if (videoGroupHolder != null) {
            setVideoContainer((ViewGroup) videoGroupHolder.getVideoGroup());
            if (floatWidgetView instanceof DetailHeadFloatWidget) {
                videoGroupHolder.setDetailHeadFloatWidget(((DetailHeadFloatWidget) floatWidgetView));
            }
        }
    }

    public void setVideoLayout(FrameLayout videoLayout) {
        backPanel = videoLayout;
    }

    @Override
    public void setTopBarForm(TopBarForm topBarForm) {
        super.setTopBarForm(topBarForm);
        // The top bar starts with its children unfocusable. idleRunnable is what re-enables them.
        DetailHelper.setDescendantFocusability(topWrapper, false, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    private class SubtitleTextListener implements Try4KController.TryTipListener {
        @Override
        public void onTipText(String text) {
            if (bottomPanelView != null) {
                // Visibility is changed only when needed, before the text is set.
                if (bottomPanelView.getVisibility() != View.VISIBLE) {
                    bottomPanelView.setVisibility(View.VISIBLE);
                }
                bottomPanelView.setText(text);
            }
        }
    }

    private class DataChangedListener implements VideoManager.OnStateChangedListener {
        @Override
        public void onDataChanged(int position) {
            Logger2.debug("DetailForm", "OnDataChangedListener   index=" + position
                    + " selectpos=" + ((videoManager != null) ? ("" + videoManager.getProgress()) : "null"));
            // Login state is updated for every index. The title, the adapter selection and the
            // advert reload follow only when the index differs from videoManager.getProgress().
            updateLoginForIndex(position);
            if (videoManager != null) {
                if (position != videoManager.getProgress()) {
                    Logger2.debug("DetailForm", "OnDataChangedListener:  mYingshiVideoManager.getSelectePos()=" + videoManager.getProgress());
                    updateTitleAt(position);
                    if (detailAdapter != null) {
                        detailAdapter.updateSelectedPos(position);
                    }
                    loadProgramAdvert(programRbo);
                }
            }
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
        public void onStateChanged(boolean result) {
            Logger2.debug("DetailForm", "setBuyCallBack success:" + result);
            // When the video must stop on not-play, the buy result is not forwarded to the task
            // handler or the presenter.
            if (isNeedStopVideoOnNotPlay()) {
                return;
            }
            if (taskHandler != null) {
                taskHandler.onBuyResult(result);
            }
            presenter.onBuyResult(result);
            // In trial mode the program restarts from position 0 after a buy.
            if (isTrialMode) {
                programRbo.lastplayPosition = 0;
            }
            hideLoadingView();
            videoManager.onSwitchVideo();
            Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : " + videoManager.isPreviewEnded());
            // Unless the preview has ended, the current video is cleared and loading restarts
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
                taskHandler.onBuyConfirm();
            }
            presenter.onBuyConfirm();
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
            // While the activity is paused the change is only flagged. A later call while active
            // reloads once and clears the flag. A call while active with no flag set does not
            // reload.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else {
                if (isAccountChanged) {
                    presenter.reload(0);
                    isAccountChanged = false;
                }
            }
        }
    }

    private class VideoCompleteListener implements VideoManager.OnVideoCompleteListener {
        @Override
        public void onVideoComplete() {
            Logger2.debug("DetailForm", "mYingshiVideoManager onVideoComplete");
        }
    }

    private class OverTimeListener implements LoadingTimeoutListener {

        @Override
        public void onLoadingRetry() {
        }

        @Override
        public void onLoadingTimeout() {
            if (BusinessConfig.DEBUG) {
                Logger2.info("DetailForm", "over time dialog will show");
            }
            if (programRbo != null) {
                int first = HuazhiPlayUtils.getCurrentHuazhi(programRbo);
                int second = HuazhiPlayUtils.getTargetHuazhi(programRbo);
                // The network dialog appears only when the current quality differs from the target
                // and is not 5.
                if (first != 5 && first != second) {
                    showNetworkDialog();
                }
            }
        }

    }

    private class SeekCompleteListener implements VideoManager.OnSeekListener {
        @Override
        public void onSeekComplete() {
            Logger2.debug("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();

            // The controller is shown on one seek completion only, since the flag is cleared right
            // after.
            if (sResetFlagB) {
                videoManager.getMediaController().show();
                sResetFlagB = false;
            }
        }
    }

    private class PlaybackEventListener implements VideoManager.OnPlayRequestListener {
    }

}
