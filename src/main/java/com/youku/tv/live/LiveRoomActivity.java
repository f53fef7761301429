/*
 * Hosts a live-streaming room page on top of PageActivity. onCreate reads the room parameters from
 * the intent URI, preloads live info, builds the room component, inflates the layout and registers
 * a callback that sets up each live video holder as the item manager creates it. Two separate
 * loads, live info arriving through fullLiveInfoListener and page data arriving through
 * onTabPageDataLoaded, each set a flag, and whichever finishes second calls postLiveInfoToUI,
 * whose body runs once. Resume, pause and stop are forwarded to LiveRoomDispatcher, toggle the
 * video window's hidden state and subscribe to or dispose the RxBus stream that carries mic-switch
 * events. A launch-cost analytics event is sent once, after resume, focus or layout, and content
 * readiness have all been seen.
 */
package com.youku.tv.live;

import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.youku.ott.live.LiveLoadManager;
import com.youku.ott.live.bean.FullLiveInfo;
import com.youku.ott.live.listener.FullLiveInfoListener;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.PageActivity;
import com.youku.tv.common.component.PageComponent;
import com.youku.tv.common.component.VideoWindowHolderCallback;
import com.youku.tv.common.tracker.ExitTracker;
import com.youku.tv.detail.utils.QrCodeUtils;
import com.youku.tv.home.uikit.HomeUikitRegistry;
import com.youku.tv.live.component.LiveRoomComponentBuilder;
import com.youku.tv.live.component.base.LiveRoomComponent;
import com.youku.tv.live.component.base.PagePropertiesProvider;
import com.youku.tv.live.item.ItemLiveMatch;
import com.youku.tv.live.item.ItemVideoLive;
import com.youku.tv.live.manager.LiveActivityTracker;
import com.youku.tv.live.module.LiveModuleRegistry;
import com.youku.tv.live.manager.ToolBarManager;
import com.youku.tv.live.manager.WeexDialogManager;
import com.youku.tv.live.player.LiveStatusListener;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.tv.live.stat.LiveRoomStatistics;
import com.youku.uikit.item.impl.video.interfaces.VideoHolder;
import com.youku.uikit.model.entity.EButtonNode;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.youku.uikit.report.UikitComponent;
import com.youku.uikit.utils.ExceptionUtils;
import com.youku.uikit.utils.ViewAnimUtils;
import com.youku.uikit.widget.TopBarView;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.bus.BusConstants;
import com.yunos.tv.bus.BusEvent;
import com.yunos.tv.bus.RxBus;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.manager.LiveRoomDispatcher;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

public class LiveRoomActivity extends PageActivity implements PagePropertiesProvider,
        NetworkMonitor.NetworkChangeListener {

    /**
     * handleMessage cancels any pending copies of an id before acting on it, so several queued
     * requests with the same id collapse into one.
     */
    public static final int MSG_ID_LIVE_SHOW_NODATA = 12;// messageID 显示/隐藏无数据视图
    public static final int MSG_ID_LIVE_UPDATE_MICS = 11;
    public static final int MSG_ID_LIVE_ERROR_GET_LIVE_INFO = 13;// messageID 获取live信息失败
    public static final int MSG_ID_LIVE_FINISH_ROOM = 14;// messageID 播放结束，关闭直播间
    public static final int MSG_ID_LIVE_UPDATE_TOOL_BAR = 15;// messageID 刷新顶部按钮

    /**
     * Last live info delivered by a live holder; null until onLiveInfoReady fires with a non-null
     * value. getPageProperties reads it for analytics fields.
     */
    private FullLiveInfo fullLiveInfo;
    private String tabId;

    /**
     * Taken from the roomId query parameter, or from liveId when that is empty. getVideoHolder
     * redirects holder requests to this id, and postLiveInfoToUI replaces it with the liveId the
     * SDK reports.
     */
    private String roomId;

    private String groupId;

    private String from;

    /**
     * Set by onTabPageDataLoaded from the first component's type. A sport room has its page data
     * processed again on every load, while a common room is processed only on the first.
     */
    private LiveConfig.LIVE_ROOM_TYPE roomType = LiveConfig.LIVE_ROOM_TYPE.LIVE_ROOM_COMMON;
    private FocusRootLayout rootLayout = null;
    /**
     * Holds the live holder that the holder callback stores. Its hidden state follows pause,
     * resume and the content-list offset.
     */
    private LiveModuleRegistry videoWindowHolderManager = new LiveModuleRegistry();
    /**
     * Non-null only between subscribeBus and unsubscribeBus, so repeated resumes do not stack
     * subscriptions.
     */
    private Disposable busSubscription = null;
    private ImageView videoLogo;

    /**
     * Flags parsed from the intent URI. backHome lets Back finish the page directly. fullBack is
     * read only when fullScreen is set, and BoutiqueConfig.forceFullScreen turns both on.
     */
    private boolean useCache = false;
    private boolean backHome = false;
    private boolean fullScreen = false;
    private boolean fullBack = false;
    /**
     * Window background as ARGB. 0 means no usable color was given, and initWindowBackground then
     * leaves the window alone.
     */
    private int backColor = 0;
    /**
     * Join flags for the live-info load and the page-data load. The second one to turn true
     * triggers postLiveInfoToUI, and isInited keeps that body from running twice.
     */
    private boolean isLiveInfoLoaded;
    private boolean isChannelInfoLoaded;
    private boolean isInited = false;
    /**
     * uptimeMillis taken at the start of onCreate, -1 before that. A positive launchStartTime,
     * taken from the yk_prof_act_ts extra, replaces it as the origin for launch cost.
     */
    private long createStartTime = -1;
    private long launchStartTime = 0;
    private boolean launchReported = false;

    /**
     * Durations in milliseconds of onCreate and of the most recent onResume, attached to the
     * launch-cost event.
     */
    private long onCreateCost = 0;
    private long onResumeCost = 0;

    /**
     * Readiness flags combined by checkUIReady. Each of them only ever changes from false to true.
     */
    private boolean hasResumed = false;
    private boolean hasWindowFocused = false;
    private boolean contentLayouted = false;
    private boolean contentReady = false;
    /**
     * True while the tab content list is shown with an offset. In that state the top container is
     * slid in and the video window is hidden.
     */
    protected boolean contentListOffset = false;

    /**
     * Begun in onCreate and marked after each init step. It is ended once the weex dialog has been
     * shown in onTabPageDataLoaded.
     */
    private PerfTracker trace = new PerfTracker("LiveRoomActivity", "start");

    // Tab Content
    private ViewGroup tabContent;
    private View noDataView;

    private ViewGroup videoWindow;

    private RelativeLayout topContainer;
    private TopBarView topBar;

    /**
     * Set by onComponentAttached when the builder attaches a LiveRoomComponent. It stays null if
     * none is attached, so every use is null-checked.
     */
    private LiveRoomComponent liveComponent = null;
    private PageMonitor monitor;

    /**
     * Returns the same map as getPageProperties for PagePropertiesProvider callers.
     */
    @Override
    public Map getProperties() {
        return getPageProperties();
    }

    /**
     * Last status from the holder's status listener. -1 means none has arrived yet, so
     * setLiveStatusListener replays only non-negative values.
     */
    private int liveStatus = -1;

    /**
     * Rebinds the top bar when ToolBarManager reports new buttons, with the binding posted as a
     * task instead of run inline. The container is focusable only when at least one button exists.
     */
    private ToolBarManager.ToolBarListener toolBarListener = new ToolBarManager.ToolBarListener() {

        @Override
        public void onToolBarDataChanged(final List<EButtonNode> buttons) {
            Logger2.info("LiveRoomActivity", "onToolBarDataChanged");
            if (topBar != null) {

                postTask(new Runnable() {
                    @Override
                    public void run() {
                        topBar.bindData(buttons);
                        if (buttons != null && buttons.size() > 0) {
                            topContainer.setFocusable(true); // 选中模式
                        } else {
                            // Focus moves to the tab content before the container is made
                            // unfocusable, so it does not stay inside the emptied bar.
                            if (topContainer.hasFocus()) {
                                tabContent.requestFocus();
                            }
                            topContainer.setFocusable(false);
                        }
                    }
                });

            }
        }

    };

    private LiveStatusListener liveStatusListener = null;
    /**
     * A null info leaves both flags untouched. With page data already processed the info is posted
     * at once; otherwise onTabPageDataLoaded posts it when the page data arrives.
     */
    private FullLiveInfoListener fullLiveInfoListener = new FullLiveInfoListener() {
        @Override
        public void onLiveInfoReady(FullLiveInfo info) {
            if (info != null) {
                trace.mark("getFullLiveInfoFromSDK");
                fullLiveInfo = info;
                isLiveInfoLoaded = true;
                Logger2.debug("LiveRoomActivity", "onLiveInfoReady: mIsChannelInfoLoaded = " + isChannelInfoLoaded);
                if (isChannelInfoLoaded) {
                    boolean ret = postLiveInfoToUI(fullLiveInfo);
                    Logger2.debug("LiveRoomActivity", "onLiveInfoReady: postLiveInfoToUI ret = " + ret);
                }
            }
        }
    };

    /**
     * Remembers which direct child of rootLayout held focus before entering full screen and
     * restores focus to it on return. Both transitions are broadcast through LiveRoomDispatcher,
     * and any throwable is printed so the transition itself still completes.
     */
    private FullScreenChangedListener fullScreenListener = new FullScreenChangedListener() {
        private View focusedBeforeFullScreen = null;

        @Override
        public void onBeforeFullScreen() {
            if (rootLayout != null) {
                focusedBeforeFullScreen = rootLayout.getFocusedChild();
                Logger2.debug("LiveRoomActivity", " before focused: " + focusedBeforeFullScreen);
            }
        }

        @Override
        public void onBeforeUnFullScreen() {
        }

        @Override
        public void onAfterFullScreen() {
            Logger2.info("LiveRoomActivity", "onAfterFullScreen");
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }

            try {
                LiveRoomDispatcher.dispatchFullScreenChanged(true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAfterUnFullScreen() {
            Logger2.info("LiveRoomActivity", "onAfterUnFullScreen");
            if (rootLayout != null) {
                rootLayout.setVisibility(View.VISIBLE);
            }
            if (rootLayout != null) {
                // The root is focused first, so the page takes focus even when no child was
                // remembered.
                rootLayout.requestFocus();
            }
            if (focusedBeforeFullScreen != null) {
                focusedBeforeFullScreen.requestFocus();
            }

            try {
                LiveRoomDispatcher.dispatchFullScreenChanged(false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Messages are ignored after destroy. Ids not matched here still reach the superclass, and so
     * do handled ones.
     */
    @Override
    public void handleMessage(Message msg) {
        if (isDestroyed() || msg == null) {
            return;
        }

        int msgId = msg.what;
        cancelMessages(msgId);
        if (msg.what == MSG_ID_LIVE_SHOW_NODATA) {
            // NO_DATA
            showNoDataView(msg.arg1 == 1, null);
        } else if (msg.what == MSG_ID_LIVE_ERROR_GET_LIVE_INFO) {
            // A failed info fetch still counts as loaded, so the join with page data completes
            // with null info.
            isLiveInfoLoaded = true;
            if (isChannelInfoLoaded) {
                postLiveInfoToUI((FullLiveInfo) null);
            }
        } else if (msg.what == MSG_ID_LIVE_FINISH_ROOM) {

            // Finishes with a toast that playback has ended, unless the page is already destroyed.
            if (getPageState() != STATE_DESTROYED) {
                Toast.makeText(this, "播放已结束", Toast.LENGTH_LONG).show();
                finish();
            }

        } else if (msg.what == MSG_ID_LIVE_UPDATE_TOOL_BAR) {
            // Forced toolbar refresh, queued 5000 ms after initTopBar and 500 ms after every later
            // resume.
            ToolBarManager.getInstance().refresh();
        }

        super.handleMessage(msg);
    }

    /**
     * Tab loading is skipped when the room was opened full screen, either from the URI or because
     * it was forced.
     */
    @Override
    protected void loadTabPage(String tabKey, ENode refreshNode) {
        if (fullScreen) {
            return;
        }

        super.loadTabPage(tabKey, refreshNode);
    }

    /**
     * Order matters here. The intent is parsed first because the preload, the component builder
     * and initContentView read roomId, tabId and fullScreen. The content view must exist before
     * the top bar and the logo look up their views. onCreateCost covers everything after the start
     * timestamp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 开启直播onCreate日志点
        PlayEventLogger.logStart("onCreate");
        createStartTime = SystemClock.uptimeMillis();
        super.onCreate(savedInstanceState);
        trace.begin();

        // The loading delay comes from config and is 300 ms by default.
        showLoadingWithTimeout("", getLoadingDelay());

        handleIntent(getIntent());

        // The live info fetch starts before the layout is built, so it overlaps the rest of
        // onCreate.
        if (!TextUtils.isEmpty(roomId)) {
            // 提前开始loadlive info
            LiveLoadManager.preloadLiveInfo(getApplicationContext(), roomId, fullScreen);
        }

        initLiveManagers();
        initComponents();
        setupWindowFlags();
        initContentView();
        initVideoWindowHolder();
        initWindowBackground();
        initDependencies();
        initTopBar();
        initVideoLogo();
        onCreateCost = SystemClock.uptimeMillis() - createStartTime;
        // 结束直播onCreate日志点
        PlayEventLogger.logEnd("onCreate");
    }

    /**
     * After the base load, the top bar and video window are synced to the new offset state.
     */
    @Override
    protected void loadTabPageWithOffset(String tabKey, boolean hasOffset) {
        super.loadTabPageWithOffset(tabKey, hasOffset);
        handleContentListOffset(hasOffset);
    }

    /**
     * Reads home_live_page_loading_delay as a string. Text that does not parse is caught and 300
     * is kept, so "abc" yields 300.
     */
    private int getLoadingDelay() {
        int loadingDelay = 300;
        try {
            loadingDelay = Integer.parseInt(ConfigManager.getInstance()
                    .getString("home_live_page_loading_delay", "300"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.info("LiveRoomActivity", "getLoadingDelay = " + loadingDelay);
        return loadingDelay;
    }

    /**
     * Resets the shared tracker and registers this activity through a WeakReference. onDestroy
     * later checks whether the tracker still points at this instance.
     */
    private void initLiveManagers() {
        LiveActivityTracker.getInstance().reset();
        LiveActivityTracker.getInstance().setActivity(new WeakReference<Activity>(this));
    }

    /**
     * Null page data shows the error page. While the page is still loading, only a normal status
     * is reported. Invalid data shows the error page through finishPage. Otherwise the result of
     * onTabPageDataLoaded chooses between the abnormal report and showContent with a success
     * report.
     */
    @Override
    public void onTabPageLoaded(ENode pageNode) {
        if (pageNode == null) {
            clearContent();
            showErrorPage();
        } else if (isPageLoading()) {
            LiveRoomStatistics.getInstance().reportPageStatus(getPageName(), tabId, roomId,
                    LiveRoomStatistics.Status.Normal.ACTION, LiveRoomStatistics.Status.Normal.RESULT,
                    fullScreen, fullBack, from);

        } else if (!pageNode.isValid()) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("LiveRoomActivity", "onTabPageLoaded, data is invalid, tabId: " + tabId);
            }
            finishPage();
        } else if (!onTabPageDataLoaded(tabId, pageNode)) {
            if (pageForm != null && pageForm.isLoading()) {
                showErrorPage();
            }
            LiveRoomStatistics.getInstance().reportPageStatus(getPageName(), tabId, roomId,
                    LiveRoomStatistics.Status.Abnormal.ACTION, LiveRoomStatistics.Status.Abnormal.RESULT,
                    fullScreen, fullBack, from);
        } else {
            showContent();
            LiveRoomStatistics.getInstance().reportPageSuccess(getPageName(), tabId, roomId, from);
        }
    }

    /**
     * Keeps the last LiveRoomComponent attached and ignores other component types.
     */
    @Override
    public void onComponentAttached(PageComponent component) {
        if (component instanceof LiveRoomComponent) {
            liveComponent = (LiveRoomComponent) component;
        }
    }

    /**
     * The uikit registry is set up before the builder attaches. load runs only if attach has
     * already delivered a LiveRoomComponent through onComponentAttached.
     */
    private void initComponents() {
        trace.mark("initComponentAndItem");
        /**** choose the uikit ******/
        HomeUikitRegistry.init(raptorContext);

        // init the component
        new LiveRoomComponentBuilder(tabId, roomId, raptorContext).attach(this);
        if (liveComponent != null) {
            liveComponent.load();
        }
    }

    /**
     * Shows the error page; it does not call finish.
     */
    private void finishPage() {
        showErrorPage();
    }

    /**
     * Registers a callback that itemManager runs when it creates a video holder. A
     * LiveVideoWindowHolder is given this activity's listeners and URI parameters, stored in the
     * registry and told to enter the room; any other holder type clears the registry. This method
     * also registers the activity with WeexDialogManager, and finish and onDestroy unregister it.
     */
    private void initVideoWindowHolder() {
        PlayEventLogger.logStart("initVideoWindowHolder");
        itemManager.setHolderCallback(new VideoWindowHolderCallback() {
            @Override
            public void onHolderCreated(VideoHolder holder) {
                if (holder instanceof LiveVideoWindowHolder) {
                    LiveVideoWindowHolder liveVideoWindowHolder = (LiveVideoWindowHolder) holder;
                    liveVideoWindowHolder.addFullLiveInfoListener(fullLiveInfoListener);
                    liveVideoWindowHolder.setFullScreenListener(fullScreenListener);
                    liveVideoWindowHolder.setGroupId(groupId);
                    // Caches each status, so a listener set later through setLiveStatusListener
                    // receives it right away.
                    liveVideoWindowHolder.addLiveInfoListener(new LiveStatusListener() {
                        @Override
                        public void onLiveStatusChanged(int status) {
                            liveStatus = status;
                            Logger2.debug("LiveRoomActivity", " onlive status " + status);
                            if (liveStatusListener != null) {
                                liveStatusListener.onLiveStatusChanged(status);
                            }
                        }
                    });
                    liveVideoWindowHolder.setSourcePage(tabId);
                    liveVideoWindowHolder.setReferrer(from);
                    videoWindowHolderManager.setHolder(liveVideoWindowHolder);

                    // The room is entered only after the listeners, group, source page and
                    // referrer are set, and only when a roomId exists.
                    if (!TextUtils.isEmpty(roomId)) {
                        liveVideoWindowHolder.enterRoom(roomId);
                    }

                    // Close-after-end follows fullBack only for full-screen launches; otherwise
                    // the holder keeps its own setting.
                    liveVideoWindowHolder.setDefaultFullscreen(fullScreen);
                    if (fullScreen) {
                        liveVideoWindowHolder.setCloseAfterLiveEnd(fullBack);
                    }

                    trace.mark("initVideoWindowHolder");
                } else {
                    videoWindowHolderManager.clearHolder();
                }
            }
        });

        WeexDialogManager.getInstance().register(this);
        PlayEventLogger.logEnd("initVideoWindowHolder");
    }

    /**
     * Exposes the registry so other code can reach the current live holder.
     */
    public LiveModuleRegistry getVideoWindowHolderManager() {
        return videoWindowHolderManager;
    }

    /**
     * When a roomId is set, a request for any other video id is redirected to it, so videoId "b"
     * with roomId "a" obtains the holder for "a". A live holder is given its launch time:
     * launchStartTime when the intent carried one, otherwise createStartTime.
     */
    @Override
    public VideoHolder getVideoHolder(int viewType, String videoId) {
        if (!TextUtils.isEmpty(roomId)) {
            if (!roomId.equals(videoId)) {
                if (BusinessConfig.debugEnabled) {
                    Logger2.debug("LiveRoomActivity", " replace origin room id: " + roomId + " liveId: " + videoId);

                }
                videoId = roomId;
            }
        }

        VideoHolder holder = itemManager.obtainHolder(raptorContext, viewType, videoId, videoWindow);
        if (holder instanceof LiveVideoWindowHolder) {
            long firstActivityCreateTime = createStartTime;
            if (launchStartTime > 0) {
                firstActivityCreateTime = launchStartTime;
            }
            ((LiveVideoWindowHolder) holder).setLaunchTime(firstActivityCreateTime);
        }
        return holder;
    }

    /**
     * Hides the status bar and the title. requestWindowFeature throws once content has been added,
     * which is why onCreate calls this before initContentView; failures are only printed.
     */
    protected void setupWindowFlags() {
        try {
            Window window = getWindow();
            // 设置窗口为最大，隐藏状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Paints the decor view only when the URI supplied a color.
     */
    protected void initWindowBackground() {
        if (backColor == 0) {
            return;
        }

        try {
            setWindowBackgroundColor(backColor);
        } catch (Throwable ex) {
            Logger2.info("LiveRoomActivity", "initWindowBackground", ex);
        }
    }

    /**
     * Inflates the room layout and caches its views. rootLayout is also written to the superclass
     * field, so PageActivity works with the same focus root. In launches that are not full screen,
     * the video window starts invisible.
     */
    protected void initContentView() {
        Logger2.info("LiveRoomActivity", "initContentView");
        int layoutId = R.layout.activity_live_room_layout;
        // 开启直播布局启动日志点
        PlayEventLogger.logStart("setContentView");
        try {
            setContentView(layoutId);
            // 结束直播布局启动日志点
            PlayEventLogger.logEnd("setContentView");

            rootLayout = (FocusRootLayout) (findViewById(R.id.rootView));

            super.rootLayout = rootLayout;

            if (!fullScreen) {
                rootLayout.setVisibility(View.VISIBLE);
            }

            tabContent = (ViewGroup) findViewById(R.id.tabContent);
            noDataView = findViewById(R.id.nodata_lay);
            videoWindow = (ViewGroup) findViewById(R.id.video_window);
            if (!fullScreen) {
                videoWindow.setVisibility(View.INVISIBLE);
            }
            topContainer = (RelativeLayout) findViewById(R.id.top_container);

            // The first layout pass of the content view counts toward launch readiness.
            findViewById(android.R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    Logger2.info("LiveRoomActivity", "initContentView, RootView, onLayoutChange");
                    contentLayouted = true;
                    checkUIReady();
                }
            });

            // add a hidden 1x1 dummy SurfaceView
            SurfaceView dummySur = new SurfaceView(this);
            dummySur.setVisibility(View.GONE);
            super.rootLayout.addView(dummySur, 0, new FrameLayout.LayoutParams(1, 1));
        } catch (Throwable ex) {
            // If inflation fails before the root is found, the activity finishes instead of
            // crashing. A later failure leaves it running with whatever views were found.
            Logger2.error("LiveRoomActivity", "initContentView", ex);
            // 如果遇到异常，尽量不要crash，友好一些，至少不会导致应用退不出来
            if (rootLayout == null) {
                finish();
                Logger2.notice("LiveRoomActivity", "initContentView, rootLayout == null, finish self");
            }
        }

        // PageMonitor exists only in debug builds with exception debugging on. onResume and
        // onPause drive it.
        if (BusinessConfig.debugEnabled && ExceptionUtils.isDebugEnabled()) {
            monitor = new PageMonitor();
            monitor.attach(this, rootLayout);
        }

        trace.mark("initContentView");
    }

    /**
     * The logo is 56 units wide for a logged-in VIP and 44 otherwise, converted to pixels by the
     * resource kit.
     */
    private void initVideoLogo() {
        videoLogo = (ImageView) findViewById(R.id.videoLogo);
        if (videoLogo != null) {
            videoLogo.setImageResource(QrCodeUtils.getHomeLogoResId());
            ViewGroup.LayoutParams lp = videoLogo.getLayoutParams();
            if (AccountManager.getInstance().isLogin() && AccountManager.getInstance().isVip()) {
                lp.width = raptorContext.getResourceKit().toPixel(56);
            } else {
                lp.width = raptorContext.getResourceKit().toPixel(44);
            }
            videoLogo.setLayoutParams(lp);
        }
    }

    /**
     * Binds the buttons ToolBarManager already holds, applies the same focusability rule as
     * toolBarListener, and queues one forced refresh in 5000 ms after cancelling any pending one.
     */
    private void initTopBar() {
        topBar = (TopBarView) findViewById(R.id.toolBar);
        topBar.initContext(raptorContext);
        List<EButtonNode> toolbarItems = ToolBarManager.getInstance().getButtons();
        topBar.bindData(toolbarItems);

        if (toolbarItems != null && toolbarItems.size() > 0) {
            topContainer.setFocusable(true); // 选中模式
        } else {
            if (topContainer.hasFocus() && tabContent != null) {
                tabContent.requestFocus();
            }
            topContainer.setFocusable(false);
        }

        cancelMessages(MSG_ID_LIVE_UPDATE_TOOL_BAR);
        //5秒之后强制刷新一次
        sendMessageWithArgs(MSG_ID_LIVE_UPDATE_TOOL_BAR, 0, 0, null, 5000);
    }

    /**
     * Acts only on a change, so repeated calls with the same state do not restart the animation.
     * With an offset, the top container slides in over 200 ms and the video window is hidden.
     * Without one, it slides out over 600 ms and the window is shown again.
     */
    private void handleContentListOffset(boolean hasOffset) {
        if (contentListOffset == hasOffset) {
            return;
        }

        contentListOffset = hasOffset;
        Logger2.info("LiveRoomActivity", "handleContentListOffset: " + hasOffset);
        animateTopContainer(hasOffset);
        if (videoWindowHolderManager != null) {
            videoWindowHolderManager.setHidden(hasOffset);
        }
    }

    public boolean isContentListOffset() {
        return contentListOffset;
    }

    private void animateTopContainer(boolean hasOffset) {
        if (topContainer != null) {
            if (hasOffset) {
                ViewAnimUtils.slideIn(topContainer, 200);
            } else {
                ViewAnimUtils.slideOut(topContainer, 600);
            }
        }
    }

    /**
     * Both listeners added here are removed in releaseManagers, which onDestroy calls first.
     */
    @Override
    protected void initDependencies() {
        super.initDependencies();

        ToolBarManager.getInstance().addListener(toolBarListener);
        NetworkMonitor.getInstance().addListener(this);

        LiveRoomStatistics.getInstance().reportPageStart(getPageName(), tabId, roomId, from);
        trace.mark("initDependencies");
    }

    /**
     * Replays the cached status at once: a listener set after status 1 arrived is called with 1,
     * and before any status (-1) nothing is replayed.
     */
    public void setLiveStatusListener(LiveStatusListener liveStatusListener) {
        this.liveStatusListener = liveStatusListener;
        if (liveStatus >= 0 && liveStatusListener != null) {
            liveStatusListener.onLiveStatusChanged(liveStatus);
        }
    }

    /**
     * Releases the holder registry and detaches the toolbar and network listeners added in
     * initDependencies.
     */
    @Override
    protected void releaseManagers() {
        super.releaseManagers();

        if (videoWindowHolderManager != null) {
            videoWindowHolderManager.release();
        }

        ToolBarManager.getInstance().removeListener(toolBarListener);
        NetworkMonitor.getInstance().removeListener(this);
    }

    /**
     * Reads the launch timestamp from the extras and the room parameters from the data URI. The
     * page finishes when the URI gives neither tabId nor roomId. With no URI, nothing is parsed
     * and the page stays open.
     */
    protected void handleIntent(Intent intent) {
        if (intent == null) {
            trace.mark("onHandleIntent");
            return;
        }

        launchStartTime = intent.getLongExtra("yk_prof_act_ts", 0);
        Logger2.debug("LiveRoomActivity", "onHandleIntent: tbsFrom = " + intent.getStringExtra("from"));

        Uri uri = intent.getData();
        if (uri != null) {
            tabId = uri.getQueryParameter("tabId");

            roomId = uri.getQueryParameter("roomId");

            if (TextUtils.isEmpty(roomId)) {
                roomId = uri.getQueryParameter("liveId");
            }
            groupId = uri.getQueryParameter("groupId");
            from = uri.getQueryParameter("from");

            useCache = uri.getBooleanQueryParameter("useCache", true); // 默认使用缓存
            fullScreen = uri.getBooleanQueryParameter("fullScreen", false);
            backHome = uri.getBooleanQueryParameter("backHome", false);

            // Parsed as hex. Six digits get a fully opaque alpha ORed in, so "FF0000" becomes
            // 0xFFFF0000. Eight digits are used as ARGB as they are. Other lengths, a missing
            // parameter or non-hex text leave backColor at 0.
            try {
                String colorString = uri.getQueryParameter("backColor");
                long colorValue = Long.parseLong(colorString, 16);
                if (colorString.length() == 6) {
                    backColor = (int) (colorValue | 0xffffffffff000000L);
                } else if (colorString.length() == 8) {
                    backColor = (int) colorValue;
                }
            } catch (Exception ignore) {

            }

            if (fullScreen) {
                fullBack = uri.getBooleanQueryParameter("fullBack", false);
            }
            //某些场景强制全屏
            if (BoutiqueConfig.forceFullScreen) {
                fullScreen = true;
                fullBack = true;
            }

            Logger2.debug("LiveRoomActivity", "onHandleIntent, tabId: " + tabId + ", roomId: " + roomId + ", groupId: " + groupId
                    + ", fullScreen: " + fullScreen + ", backHome: " + backHome + ", fullBack: " + fullBack + ", backColor: "
                    + backColor + ", mFrom = " + from + ", mIsUseCache: " + useCache);

            if (TextUtils.isEmpty(tabId) && TextUtils.isEmpty(roomId)) {
                finish();
            }
        }

        trace.mark("onHandleIntent");
    }

    /**
     * Counts a component as sport only when its type string equals "48"; null yields false.
     */
    public boolean isSportComponentType(String type) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("LiveRoomActivity", " current component type: " + type);
        }
        return "48".equals(type);
    }

    /**
     * After the first load, returns true at once unless the room is sport. Otherwise it marks
     * content ready, classifies the room from the first non-null group's first component, fills
     * the weex dialog params, shows the dialog, binds the page data, and completes the live-info
     * join if the info has already arrived.
     */
    public boolean onTabPageDataLoaded(String tabId, ENode pageNode) {
        if (BusinessConfig.debugEnabled) {
            Logger2.debug("LiveRoomActivity",
                    "onTabPageDataLoaded, mIsLiveInfoLoaded = " + isLiveInfoLoaded + ", mIsChannelInfoLoaded = "
                            + isChannelInfoLoaded + " pageNode: " + pageNode);
        }

        if (isChannelInfoLoaded && roomType != LiveConfig.LIVE_ROOM_TYPE.LIVE_ROOM_SPORT) {
            return true;
        }

        isChannelInfoLoaded = true;

        contentReady = true;
        checkUIReady();

        boolean isSports = false;
        WeexDialogManager.DialogParams params = new WeexDialogManager.DialogParams();
        // The group count only feeds the debug log. The first non-null group supplies groupId and
        // decides the room type.
        if (pageNode != null && pageNode.nodes != null) {
            int size = 0;
            ENode firstGroup = null;
            for (ENode node : pageNode.nodes) {
                if (node != null) {
                    size++;
                    if (firstGroup == null) {
                        firstGroup = node;
                    }
                }
            }

            if (BusinessConfig.debugEnabled) {
                Logger2.debug("LiveRoomActivity", "onTabPageDataLoaded: validGroupCount = " + size + " first group: "
                        + firstGroup);
            }

            params.roomId = roomId;
            if (firstGroup != null) {
                params.groupId = firstGroup.id;
            }

            // 判断是否是赛事类型直播间
            if (firstGroup != null && firstGroup.nodes != null && firstGroup.nodes.size() > 0) {
                isSports = isSportComponentType(firstGroup.nodes.get(0).type);
            }

            if (isSports) {
                roomType = LiveConfig.LIVE_ROOM_TYPE.LIVE_ROOM_SPORT; // 直播间类型是赛事类
                params.roomType = roomType;
            } else {
                roomType = LiveConfig.LIVE_ROOM_TYPE.LIVE_ROOM_COMMON; // 直播间类型是普通类
                params.roomType = roomType;
            }

            if (isSports) {

                trace.mark("setTabPageData");
                // Needs at least two items in the first component. A failed cast or a null while
                // reading the extra is caught and leaves matchId and sportType unset.
                if (firstGroup.nodes.get(0).nodes != null && firstGroup.nodes.get(0).nodes.size() > 1) {
                    try {
                        EItemClassicData itemClassicData = (EItemClassicData) (firstGroup.nodes.get(0).nodes.get(1).data.s_data);

                        XJsonObject extra = null;
                        if (itemClassicData.extra != null) {
                            extra = itemClassicData.extra.xJsonObject;
                        }

                        if (extra != null) {
                            params.matchId = extra.optString("matchId");
                            params.sportType = extra.optString("sportType");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                WeexDialogManager.getInstance().showDialog(this, params);

                trace.mark("initWeexDialog");
                trace.end();

            } else {


                WeexDialogManager.getInstance().showDialog(this, params);

                trace.mark("initWeexDialog");
                trace.end();
            }
        }

        setTabPageData(tabId, pageNode, false);

        if (isLiveInfoLoaded) {
            postLiveInfoToUI(fullLiveInfo);
        }

        return false;
    }

    /**
     * Its body runs once per activity. With info, roomId becomes the SDK's liveId. With null info
     * and fullBack off, a current holder that is full screen is stopped.
     */
    private boolean postLiveInfoToUI(FullLiveInfo info) {
        Logger2.info("LiveRoomActivity", "postLiveInfoToUI: mIsInited = " + isInited);
        if (isInited) {
            return false;
        }
        isInited = true;

        if (info != null) {
            roomId = info.liveId;
        } else {
            if (!fullBack) {
                if (itemManager.getCurrentHolder().isFullScreen()) {
                    itemManager.getCurrentHolder().stopPlay();
                }
            }
        }
        return false;
    }

    /**
     * Showing the no-data view still counts as content ready, so launch cost is reported either
     * way. Visibility is swapped between noDataView and tabContent.
     */
    public void showNoDataView(boolean isShow, String tips) {
        Logger2.info("LiveRoomActivity", "showNoDataView: isShow = " + isShow + ", errorText = " + tips);
        contentReady = true;
        checkUIReady();
        if (isShow) {
            noDataView.setVisibility(View.VISIBLE);
            tabContent.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            tabContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After the base focus, scans the content view's children in order. The first ItemVideoLive
     * takes focus and ends the scan, and each ItemLiveMatch met before it is asked to focus its
     * video view.
     */
    @Override
    protected void requestDefaultFocus() {
        super.requestDefaultFocus();

        if (pageForm == null || pageForm.isEmpty()) {
            return;
        }

        if (pageForm.getContentView() != null) {
            int childCount = pageForm.getContentView().getChildCount();
            for (int index = 0; index < childCount; ++index) {
                View child = pageForm.getContentView().getChildAt(index);
                if (child instanceof ItemVideoLive) {
                    child.requestFocus();
                    break;
                } else if (child instanceof ItemLiveMatch) {
                    // 默认选中视频区
                    ItemLiveMatch mItemLiveMatch = (ItemLiveMatch) child;
                    if (mItemLiveMatch != null) {
                        mItemLiveMatch.requestItemVideoViewFocus();
                    }
                }
            }
        }
    }

    /**
     * With fullBack, the root is hidden before finishing. Unregistering here and again in
     * onDestroy covers both ways the page can close.
     */
    @Override
    public void finish() {
        if (fullBack && rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }

        WeexDialogManager.getInstance().unregister(this);
        super.finish();
    }

    /**
     * Listeners are released before the superclass teardown. The shared tracker is cleared only if
     * it still points at this instance, so a newer room activity that registered itself is left
     * alone.
     */
    @Override
    protected void onDestroy() {
        releaseManagers();

        super.onDestroy();

        if (liveComponent != null) {
            liveComponent.destroy();
        }
        WeexDialogManager.getInstance().unregister(this);

        WeakReference<Activity> ref = LiveActivityTracker.getInstance().getActivityRef();
        if (ref != null && ref.get() == this) {
            Logger2.info("LiveRoomActivity", "onDestroy() 本次进来退出");
            LiveActivityTracker.getInstance().clearActivity();
        }
    }

    /**
     * Only the second and later resumes queue a toolbar refresh in 500 ms, since onCreate already
     * queued one for 5000 ms. The video window is unhidden unless the content list is offset,
     * because the offset keeps it hidden.
     */
    @Override
    protected void onResume() {
        long onResumeStart = SystemClock.uptimeMillis();
        super.onResume();

        if (hasResumed) {
            cancelMessages(MSG_ID_LIVE_UPDATE_TOOL_BAR);
            sendMessageWithArgs(MSG_ID_LIVE_UPDATE_TOOL_BAR, 0, 0, null, 500);
        }
        hasResumed = true;

        subscribeBus(createBusConsumer());
        if (liveComponent != null) {
            liveComponent.resume();
        }
        try {
            LiveRoomDispatcher.dispatchResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (videoWindowHolderManager != null && !contentListOffset) {
            videoWindowHolderManager.setHidden(false);
        }

        if (itemManager != null && itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
            ((LiveVideoWindowHolder) itemManager.getCurrentHolder()).setBuyViewShown(true);
        }

        if (monitor != null) {
            monitor.resume();
        }
        onResumeCost = SystemClock.uptimeMillis() - onResumeStart;
        checkUIReady();
    }

    /**
     * Reverses onResume: it unsubscribes from the bus, dispatches pause, deselects the current
     * holder and hides the video window.
     */
    @Override
    protected void onPause() {
        super.onPause();

        unsubscribeBus();

        try {
            LiveRoomDispatcher.dispatchPause();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        itemManager.getCurrentHolder().setSelected(false);

        if (videoWindowHolderManager != null) {
            videoWindowHolderManager.setHidden(true);
        }

        if (monitor != null) {
            monitor.pause();
        }
    }

    /**
     * Only forwards stop to the dispatcher, printing any throwable.
     */
    @Override
    protected void onStop() {
        super.onStop();

        try {
            LiveRoomDispatcher.dispatchStop();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits the room only when the current holder is a live holder and cancelExitForBuy returns
     * false.
     */
    protected void exitRoomIfNeeded() {
        if (itemManager != null && itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
            if (!((LiveVideoWindowHolder) itemManager.getCurrentHolder()).cancelExitForBuy()) {
                if (itemManager != null && itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
                    ((LiveVideoWindowHolder) itemManager.getCurrentHolder()).exitRoom();
                }
            }
        }
    }

    /**
     * A new consumer is built on every resume; subscribeBus ignores it while a subscription is
     * still held.
     */
    private Consumer<Object> createBusConsumer() {
        return new Consumer<Object>() {
            @Override
            public void accept(Object msg) {
                handleBusMessage(msg);
            }
        };
    }

    /**
     * Reacts only to normal messages with the live-mic subtype whose content is a String starting
     * with LIVEMIC. The rest of the string is the camera name passed to changeScene, so
     * "LIVEMICcam2" switches to "cam2".
     */
    private void handleBusMessage(Object object) {
        if (object instanceof BusEvent) {
            BusEvent message = (BusEvent) object;
            Logger2.debug("LiveRoomActivity", "receive message: type = " + message.getType() + ", content = " + message.getContent());
            if (BusConstants.MSG_TYPE.NORMAL_MSG.equals(message.getType())) {
                if (BusConstants.SUB_TYPE_LIVE_MIC.equals(message.getSubType())) {
                    // MIC切换时更新麦序
                    if (itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
                        if (message.getContent() instanceof String) {
                            String content = (String) message.getContent();
                            if (content.startsWith("LIVEMIC")) {
                                String cameraName = content.substring("LIVEMIC".length());
                                ((LiveVideoWindowHolder) itemManager.getCurrentHolder()).changeScene(cameraName);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Subscribes at most once. Work is subscribed on the io scheduler, events are delivered on the
     * main thread, and errors are printed.
     */
    private void subscribeBus(Consumer<Object> consumer) {
        if (consumer != null && busSubscription == null) {
            busSubscription = RxBus.toObserverable().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .unsubscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(consumer, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable error) throws Exception {
                            error.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Clears the field even when the subscription was already disposed, so the next subscribeBus
     * can subscribe again.
     */
    private void unsubscribeBus() {
        if (busSubscription != null && !busSubscription.isDisposed()) {
            busSubscription.dispose();
        }
        busSubscription = null;
    }

    /**
     * Only logs; the new intent's parameters are not applied to the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger2.info("LiveRoomActivity", "onNewIntent: " + intent);
    }

    /**
     * Dismisses the alert dialog when the connection returns while the page is resumed.
     */
    @Override
    public void onNetworkChanged(boolean isConnected, boolean oldIsConnected) {
        Logger2.debug("LiveRoomActivity", "onNetworkChanged, isConnected: " + isConnected + ", lastIsConnected: "
                + oldIsConnected);

        if (isStateResumed() && isConnected) {
            AlertDialogHelper.dismiss();
        }
    }

    /**
     * Gaining window focus counts toward launch readiness.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hasWindowFocused = true;
            checkUIReady();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Returns true, consuming the event, until the window, decor view and rootLayout all exist.
     * After that, the current holder gets the event first, then a first Back or Escape press may
     * finish the page through handleBackHome, and everything else goes to the superclass.
     * Exceptions in these checks are printed so the event still reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null) {
            int key = event.getKeyCode();
            int action = event.getAction();

            if (event.getAction() == KeyEvent.ACTION_UP) {
            }

            boolean keyDown = event.getAction() == KeyEvent.ACTION_DOWN;

            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("LiveRoomActivity", "dispatchKeyEvent keyCode: " + key + ", action: " + action);
            }

            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null && decorView instanceof ViewGroup && rootLayout != null) {

                    try {
                        if (itemManager.getCurrentHolder() != null && itemManager.getCurrentHolder().onKeyEvent(event)) {
                            Logger2.warn("LiveRoomActivity", "dispatchKeyEvent, mVideoWindowHolder handle it, ignore.");
                            return true;
                        }

                        // A repeat count of 0 means holding Back finishes the page only once.
                        if ((key == KeyEvent.KEYCODE_BACK || key == KeyEvent.KEYCODE_ESCAPE) && keyDown
                                && event.getRepeatCount() == 0) {
                            if (handleBackHome()) {
                                return true;
                            }
                        }

                        if (keyDown && (key == KeyEvent.KEYCODE_DPAD_DOWN || key == KeyEvent.KEYCODE_DPAD_UP)
                                && BusinessCommonConfig.debugMode) {
                            Logger2.info("LiveRoomActivity", "dispatchKeyEvent, exposureItemsDelay");
                        }
                    } catch (Exception e) {
                        // 隐患处理，避免在当前Activity中出现任何异常导致按键事件没有传递给ContentBox，从而引起的按键无响应的现象
                        e.printStackTrace();
                    }
                    return super.dispatchKeyEvent(event);
                }
            }

            Logger2.warn("LiveRoomActivity", "dispatchKeyEvent, content not init, ignore.");
        }

        return true;
    }

    /**
     * With backHome set, reports the exit and finishes. Otherwise it returns false so normal Back
     * handling continues.
     */
    public boolean handleBackHome() {
        if (backHome) {
            ExitTracker exitTracker = new ExitTracker();
            exitTracker.report(LiveRoomActivity.this, getPageName(), getPageName());
            finish();
            return true;
        }

        return false;
    }

    /**
     * Hides the buy view on the current live holder; does nothing after destroy.
     */
    public void onVipStateChanged() {
        Logger2.debug("LiveRoomActivity", "onVipStateChanged");
        if (isDestroyed()) {
            return;
        }

        if (itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
            ((LiveVideoWindowHolder) itemManager.getCurrentHolder()).setBuyViewShown(false);
        }
    }

    private void setWindowBackgroundColor(int color) {
        getWindow().getDecorView().setBackgroundColor(color);
    }

    /**
     * Sends the launch-cost event once: after resume, after either window focus or layout, and
     * once content is ready. Cost runs from launchStartTime if positive, else from
     * createStartTime. StartTime is the launch-to-create gap, added only when positive. Launch at
     * 1000, create at 1150 and ready at 1900 give a cost of 900 and a StartTime of 150.
     */
    private void checkUIReady() {
        if (BusinessConfig.debugEnabled) {
            Logger2.info(
                    "LiveRoomActivity",
                    "checkUIReady mHasResumed=" + hasResumed + " mHasWindowFocused=" + hasWindowFocused
                            + " mContentLayouted=" + contentLayouted + " mContentReady=" + contentReady);
        }
        if (hasResumed && (hasWindowFocused || contentLayouted) && contentReady && !launchReported) {
            launchReported = true;
            long launchTime = 0;
            long uptime = SystemClock.uptimeMillis();
            if (launchStartTime > 0) {
                launchTime = uptime - launchStartTime;
            } else if (createStartTime > 0) {
                launchTime = uptime - createStartTime;
            }

            UtEvent utEvent = new UtEvent("PageLaunchCost");
            utEvent.cost = launchTime;
            utEvent.pageName = getPageName();
            Map<String, String> map = new HashMap<String, String>();
            long startTime = createStartTime - launchStartTime;
            if ((launchStartTime > 0) && (startTime > 0)) {
                map.put("StartTime", String.valueOf(startTime));
            }
            map.put("OnCreateCost", String.valueOf(onCreateCost));
            map.put("OnResumeCost", String.valueOf(onResumeCost));
            utEvent.putProperties(map);
            UtManager.getInstance().sendAnalyticsEvent(utEvent);

            if (BusinessConfig.debugEnabled) {
                Logger2.info("LiveRoomActivity", "ActivityLaunchTime cost:" + launchTime + " StartTime:" + startTime
                        + " createTime=" + onCreateCost + " resumeTime=" + onResumeCost);
            }
        }
    }

    /**
     * Returns null until initContentView has found the root.
     */
    @Override
    public ViewGroup getFocusRootView() {
        return rootLayout;
    }

    @Override
    public String getSpm() {
        return "a2o4r.11616222.0.0";
    }

    @Override
    public UikitComponent getReportConfig() {
        // Built on the first call and reused after that.
        if (reportConfig == null) {
            reportConfig = new UikitComponent("LiveRoomWrapperActivity", "live_room_operation",
                    "click_live_room", "exp_live_room", "exp_live_room");
        }
        return reportConfig;
    }

    /**
     * Re-obtains the room's holder with view type 2 and selects it, then refreshes the page form
     * if there is one.
     */
    @Override
    protected void refreshPage() {
        if (!TextUtils.isEmpty(roomId)) {
            VideoHolder holder = itemManager.obtainHolder(raptorContext, 2, roomId, videoWindow);
            holder.setSelected(true);
        }
        if (pageForm != null) {
            pageForm.refresh();
        }
    }

    /**
     * Adds live info and holder state to the superclass properties. type is the holder's live
     * state, and page_type is "1" in full screen and "0" otherwise. An exception while filling is
     * logged, and the map built so far is returned.
     */
    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        ConcurrentHashMap<String, String> properties = super.getUtProperties();
        try {
            if (fullLiveInfo != null) {
                properties.put("page", fullLiveInfo.name);
                properties.put("liveid", fullLiveInfo.liveId);
                properties.put("screen_id", fullLiveInfo.screenId);
            }
            if (itemManager.getCurrentHolder() instanceof LiveVideoWindowHolder) {
                LiveVideoWindowHolder holder = (LiveVideoWindowHolder) itemManager.getCurrentHolder();
                properties.put("type", holder.getLiveState() + "");
                properties.put("page_type", holder.isFullScreen() ? "1" : "0");
            }
        } catch (Exception e) {
            Logger2.warn("LiveRoomActivity", "getPageProperties");
        }
        return properties;
    }

    @Override
    public String getPageName() {
        return "LiveRoomWrapperActivity";
    }
}
