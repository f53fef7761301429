/*
 * Runs a TV playlist page: a vertical list of video cards where one shared player container is
 * moved into whichever card is selected, beside a choice form of catalogs or channels owned by
 * PlayListFormManager. Launch ids come from the intent URI or from extras. Playlist data comes
 * from PlayListCache or from the preloader callback, and a later network fetch replaces it. Full
 * UI setup waits in checkUIReady until the root has been laid out and the window has focus. Player
 * callbacks drive card progress, tips and buy hints. uiHandler messages retry after play errors
 * and auto-hide tips whose show counts persist in SharedPrefStore.
 */
package com.youku.tv.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.cloudview.effect.RoundCornerEffect;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.focus.selector.StaticSelector;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.leanback.OnChildLaidOutListener;
import com.youku.raptor.leanback.OnChildSelectedListener;
import com.youku.tv.carouse.utils.CarouselTimingTracker;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.common.perf.TimeRecorder;
import com.youku.tv.detail.asr.VideoDetailAsrManager;
import com.youku.tv.detail.entity.PlayListVideoInfo;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.playlist.adapter.PlayListVideoAdapter;
import com.youku.tv.playlist.adapter.SwitchVideoAdapter;
import com.youku.tv.playlist.data.PlayListCache;
import com.youku.tv.playlist.data.PlayListMTopDao;
import com.youku.tv.playlist.entity.PlayListCatalogInfo;
import com.youku.tv.playlist.entity.PlayListCatalogRecInfo;
import com.youku.tv.playlist.entity.PlayListInfo;
import com.youku.tv.playlist.form.PlayListChoiceForm;
import com.youku.tv.playlist.form.PlayListFormManager;
import com.youku.tv.playlist.manager.PlayListPreloader;
import com.youku.tv.playlist.manager.PlayListUTManager;
import com.youku.tv.playlist.creators.PlayListViewCreater;
import com.youku.tv.playlist.video.PlayListMediaController;
import com.youku.tv.playlist.video.PlayListVideoManager;
import com.youku.tv.playlist.widget.FocusScaleHelper;
import com.youku.tv.playlist.widget.PlayListLinearLayout;
import com.youku.tv.playlist.widget.PlayListProgressBar;
import com.youku.tv.playlist.widget.VideoOptionDialog;
import com.youku.tv.playlist.widget.VideoRecyclerView;
import com.youku.uikit.utils.DebugConfig;
import com.youku.uikit.utils.ViewUtil;
import com.youku.uikit.widget.alertDialog.AlertDialogHelper;
import com.yunos.tv.alitvasr.common.YingshiASRManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.utils.ScreenUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.sql.SqlPlayListDao;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.PlayListItemdb;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.option.ImageOption;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.monitor.ErrorMonitor;
import com.yunos.tv.monitor.PageMonitor;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.listener.DurationListener;
import com.yunos.tv.playvideo.listener.PlayerStateListener;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.PackageUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.util.SharedPrefStore;
import com.yunos.tv.yingshi.analytics.UtEvent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * BaseActivity supplies the inherited uiDelegate, getTBSInfo, getUtProperties and
 * showLoadingWithTimeout, and the handleMessage that this class overrides and chains to. onResume
 * registers receivers, login and ASR listeners; onPause undoes those registrations and pauses the
 * video; onDestroy releases the players and forms.
 */
public class PlayListActivity extends BaseActivity {

    /**
     * Process-wide flags shared by all instances of the page; resetStaticFlags sets all three to
     * false at the start of each onCreate.
     */
    public static boolean sNeedReload = false;
    public static boolean sNeedResume = false;
    public static boolean sNeedRefocus = false;

    /**
     * Cache key built by getCacheId. It is assigned in initChoiceForm only outside channel mode,
     * so in channel mode it stays null and checkUIReady does no cache lookup with it.
     */
    private String cacheId;
    private String defaultVideoId;
    /**
     * Current playlist data: read from PlayListCache in initChoiceForm or checkUIReady, taken from
     * the preloader callback after a cache miss, or replaced by netPlayListInfo in
     * refreshPlayListFromNet. It stays null until one of these supplies it.
     */
    private PlayListInfo playListInfo;
    private PageMonitor pageMonitor;
    private PlayListVideoManager videoManager;
    private PlayListFormManager choiceManager;
    private TVBoxVideoView videoView;
    private YingshiMediaCenterView videoCenterView;
    private FocusRootLayout rootLayout;
    private ViewGroup mainLayout;
    private ViewGroup choiceLayout;
    private TextView titleView;
    private PlayListProgressBar progressBar;
    private View noDataLayout;
    private TextView noDataText;
    private View backTopButton;
    /**
     * Launch timestamp from the yk_prof_act_ts extra, 0 when absent. calcElapsed and
     * reportLaunchCost subtract it from SystemClock.uptimeMillis and fall back to pageCreateTime
     * when it is 0.
     */
    private long pageStartTime;
    private long pageCreateTime;
    /**
     * Last non-negative duration and position seen by the position listener in initVideoView;
     * onDurationReached uses videoDuration to fill the progress bar.
     */
    private int videoDuration;
    private int videoPosition;
    private ImageView backgroundImage;
    private ImageView topBackgroundImage;
    private VideoDetailAsrManager asrHandler;
    private YingshiASRManager asrManager;
    private String favorId;
    private Uri launchUri;
    private String launchTitle;
    private String launchIconUrl;
    private VipBuyHintView buyHintView;
    private final int defaultMaxErrorCount = 3;
    private final int tipDismissDelay = 5000;
    /**
     * Index from the defaultVideoPos launch parameter; stays -1 when the parameter is absent or is
     * not an integer.
     */
    private int defaultVideoPos = -1;
    private String playListId = null;
    private String channelId = null;
    /**
     * Ordered id lists split from comma-separated launch parameters; parseLaunchParams puts the
     * playlist or channel id at index 0 when it was not already listed.
     */
    private List<String> channelNavList = new ArrayList<>();
    private List<String> catalogNavList = new ArrayList<>();
    /**
     * Set from the isBackLastActivity parameter. When true, Back or Escape released in full screen
     * finishes the activity instead of leaving full screen.
     */
    private boolean isBackLastActivity = false;
    private VideoPlayType videoPlayType = VideoPlayType.small_video;
    private boolean isCatalogShown = true;
    /**
     * True exactly when the playListCategoryId parameter is non-empty. It switches the form, cache
     * lookup, back-to-top rules and favorite key to channel behaviour.
     */
    private boolean isChannelMode = false;
    /**
     * Launch request to open full screen; attachVideoToHolder consumes it once by calling
     * resumeFromHistory and clearing the flag.
     */
    private boolean enterFullScreen = false;
    /**
     * Set to null in onDestroy after its callbacks and messages are cleared, which is why many
     * callers check it first; postDelayedTask drops tasks once it is gone.
     */
    protected UiHandler uiHandler = new UiHandler(this);
    /**
     * Volatile because loadFavorState writes it on a TaskExecutor thread while the posted UI
     * runnable and the favorite button read it on the main thread.
     */
    private volatile boolean isFavor = false;
    private int recommendCount = 0;
    /**
     * Layout state written by the form callbacks and initChoiceForm: -1 unset, 1 catalog hidden, 2
     * catalog shown outside multi-channel mode, 3 more than one channel. Only state 3 lets
     * onRecommendLoaded set catalogRecommendShown.
     */
    private int catalogState = -1;
    private boolean catalogRecommendShown = false;
    /**
     * Retry budget for the error-skip path in handleMessage, replaced at onCreate by
     * readMaxErrorCount. errorCount grows by one per handled retry message and is not reset while
     * the activity lives.
     */
    private int maxErrorCount = 3;
    private int errorCount = 0;
    /**
     * Wall-clock time of the last Back press that showed the exit toast; 0 means there was none
     * yet.
     */
    private long lastBackPressTime = 0L;
    /**
     * The two halves of the UI gate, set by the root's first layout change and by window focus;
     * checkUIReady acts only when both are true.
     */
    private boolean isLayoutReady = false;
    private boolean isWindowFocused = false;
    private boolean isLowDevice = false;
    /**
     * One-shot guard so the small-mode setup in onBackgroundChanged runs on the first background
     * callback only.
     */
    private boolean isFullScreenNotPlayed = false;
    private LayoutInflater layoutInflater = null;
    /**
     * isUiInited marks that checkUIReady finished its setup; isUiIniting blocks re-entry while
     * that setup is running.
     */
    private boolean isUiInited = false;
    private boolean isUiIniting = false;
    /**
     * needNetUpdate is raised by the preloader callback and consumed by refreshPlayListFromNet,
     * which stores its fetch result in netPlayListInfo.
     */
    private boolean needNetUpdate = false;
    private PlayListInfo netPlayListInfo = null;
    /**
     * Decided in pauseVideo from system properties and applied in onStop: true stops playback
     * there, false keeps the player alive for a background pause.
     */
    private boolean pauseVideoOnClose = false;
    /**
     * Set when initChoiceForm finds nothing in PlayListCache; the preloader callback then adopts
     * its data once and clears the flag.
     */
    private boolean needUpdateFromMemory = false;
    /**
     * Cleared by childSelectListener's fallback path after it requests focus on a card. While
     * still true, onCallbackResult resets the card list to position 0.
     */
    private boolean isFirstFocus = true;
    private ImageView recommendButton = null;
    private RelativeLayout topStatusLayout = null;
    private TextView favorButton = null;
    private ImageView positiveIcon = null;
    private VideoRecyclerView videoRecyclerView = null;
    private SwitchVideoAdapter videoAdapter = null;
    /**
     * Position of the last card deselected while the list had focus; onVideoItemSelected compares
     * against it to report an up or a down move.
     */
    private int lastSelectedPosition = -1;
    /**
     * Passed to PlayListFormManager.setDefaultChannelId; parseLaunchParams overwrites the -1
     * default with the aggregation parameter, which may be null.
     */
    private String aggregationId = "-1";
    private View choiceBackground = null;

    /**
     * Dismisses any open alert once connected, and tells the video manager only on a change from
     * disconnected to connected, so repeated connected events do not retrigger it.
     */
    NetworkMonitor.OnNetworkChangedListener networkListener = new NetworkMonitor.OnNetworkChangedListener() {
        @Override
        public void onNetworkChanged(boolean isConnected, boolean lastConnected) {
            Logger2.d("PlayListActivity", "onNetworkChanged isConnected:" + isConnected + ", lastConnected:" + lastConnected);
            if (isConnected) {
                AlertDialogHelper.dismiss();
            }
            if (isConnected && !lastConnected && PlayListActivity.this.videoManager != null) {
                PlayListActivity.this.videoManager.onNetworkStateConnectable();
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause; on any account change it clears
     * MediaPreloadProxy's UPS data.
     */
    LoginManager.OnAccountStateChangedListener accountListener = new LoginManager.OnAccountStateChangedListener() {
        @Override
        public void onAccountStateChanged() {
            if (BusinessConfig.debugEnabled) {
                Logger2.i("PlayListActivity", "mOnAccountStateChangedListener onAccountStateChanged!");
            }
            MediaPreloadProxy.getInstance().clearUpsData();
        }
    };

    /**
     * Maps screen-saver and dreaming broadcasts to onScreenSaverStart and onScreenSaverStop.
     * SCREEN_OFF is also registered but reaches the final else, which only logs it.
     */
    protected BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_SCREEN_SAVER".equals(action)) {
                // The state extra is 1 for start and 0 for stop; a missing extra gives -1, which
                // like any other value is only logged. The manager learns the saver state before
                // the pause or resume runs.
                int screenSaverState = intent.getIntExtra("screen_saver_state", -1);
                Logger2.d("PlayListActivity", "ACTION_SCREEN_SAVER state:" + screenSaverState
                        + ", mVideoManager.isScreenLockPause():"
                        + (PlayListActivity.this.videoManager == null ? "null"
                        : (Object) Boolean.valueOf(PlayListActivity.this.videoManager.isScreenLockPause())));
                if (PlayListActivity.this.videoManager != null) {
                    PlayListActivity.this.videoManager.setScreenSaverOn(screenSaverState == 1);
                }
                if (screenSaverState == 0) {
                    PlayListActivity.this.onScreenSaverStop();
                } else if (screenSaverState == 1) {
                    PlayListActivity.this.onScreenSaverStart();
                } else {
                    Logger2.w("PlayListActivity", "ACTION_SCREEN_SAVER unknow screen state:" + screenSaverState);
                }
            } else if ("android.intent.action.DREAMING_STARTED".equals(action)) {
                PlayListActivity.this.onScreenSaverStart();
            } else if ("android.intent.action.DREAMING_STOPPED".equals(action)) {
                PlayListActivity.this.onScreenSaverStop();
            } else {
                Logger2.w("PlayListActivity", "onReceive error action:" + action);
            }
        }
    };

    /**
     * The observer currently registered on the form's PlayListVideoAdapter; kept so
     * updateCatalogAdapter can unregister it before registering a new one, leaving one observer at
     * a time.
     */
    private RecyclerView.AdapterDataObserver catalogDataObserver = null;

    /**
     * Called when the choice form reports a result. The card list is refilled from the form only
     * while the choice form is expanded or no video plays; on first focus it also resets the
     * selection to 0. A pending network refresh is attempted either way.
     */
    PlayListChoiceForm.ChoiceListener choiceListener = new PlayListChoiceForm.ChoiceListener() {
        @Override
        public void onCallbackResult() {
            Logger2.d("PlayListActivity", "callbackResult==");
            if (PlayListActivity.this.choiceManager != null && PlayListActivity.this.choiceManager.getActivityForm() != null
                    && (PlayListActivity.this.choiceManager.isChoiceExpanded() || !PlayListActivity.this.videoManager.isVideoPlaying())) {
                PlayListActivity.this.choiceManager.getActivityForm().setFirstLoad(false);
                if (PlayListActivity.this.isFirstFocus) {
                    PlayListActivity.this.updateCatalogAdapter();
                    PlayListActivity.this.videoAdapter.notifyDataSetChanged();
                    PlayListActivity.this.videoRecyclerView.setSelectedPosition(0);
                } else {
                    PlayListActivity.this.updateCatalogAdapter();
                }
            }
            PlayListActivity.this.refreshPlayListFromNet();
        }
    };

    /**
     * Preloader notification carrying a PlayListInfo. Any such data arms a network refresh. Only
     * when initChoiceForm missed the cache and the page is not in channel mode is the data
     * adopted, once, and pushed into the form on the main thread.
     */
    PlayListPreloader.OnPreloadStateListener playListInfoListener = new PlayListPreloader.OnPreloadStateListener() {
        @Override
        public void onPreloadStateChanged(Object data) {
            if (data != null && data instanceof PlayListInfo) {
                PlayListActivity.this.needNetUpdate = true;
                Logger2.d("PlayListActivity", "=mPlayListInfo needupdate=" + PlayListActivity.this.needUpdateFromMemory
                        + " net update: " + PlayListActivity.this.needNetUpdate);
                if (PlayListActivity.this.needUpdateFromMemory && !PlayListActivity.this.isChannelMode) {
                    PlayListActivity.this.needUpdateFromMemory = false;
                    PlayListActivity.this.playListInfo = (PlayListInfo) data;
                    try {
                        // runOnUiThread runs at once when already on the main thread and posts
                        // otherwise, so the root visibility and form work happen there whatever
                        // thread delivered the notification.
                        PlayListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PlayListActivity.this.updateUiAfterLoginDialogDismiss();
                                if (PlayListActivity.this.choiceManager != null) {
                                    PlayListActivity.this.choiceManager.initFormWithCache(PlayListChoiceForm.FORM_TYPE.ACTIVITY,
                                            PlayListActivity.this.playListInfo);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger2.w("PlayListActivity", "receive preload notify data is null");
            }
        }
    };

    /**
     * On focus, replaces the focus render's default selector with one drawing an empty
     * ColorDrawable, so the focused button shows no frame; onCreate had installed a
     * focus_transparent drawable.
     */
    private View.OnFocusChangeListener favorFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                StaticSelector selector = new StaticSelector(new ColorDrawable());
                if (PlayListActivity.this.rootLayout != null) {
                    PlayListActivity.this.rootLayout.getFocusRender().setDefaultSelector(selector);
                }
            }
        }
    };

    /**
     * One container inflated without a parent in initVideoView and holding the video view. Card
     * holders attach and detach it, and since a view has one parent, at most one card shows the
     * player.
     */
    private FrameLayout videoContainer = null;

    /**
     * Reacts to card selection; footer holders are ignored. When the holder is found by adapter
     * position, selection resets it and starts onVideoItemSelected, and deselection runs
     * onVideoItemDeselected. When it is not laid out yet, findVideoHolder is tried and a selection
     * attaches the player straight away.
     */
    private OnChildSelectedListener childSelectListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subPosition, boolean selected) {
            if (!(holder instanceof SwitchVideoAdapter.FooterViewHolder)) {
                SwitchVideoAdapter.VideoViewHolder videoViewHolder = (SwitchVideoAdapter.VideoViewHolder) PlayListActivity.this.videoRecyclerView.findViewHolderForAdapterPosition(position);
                if (BusinessConfig.debugEnabled) {
                    Logger2.v("PlayListActivity", "video item selected: " + selected + " position: " + position + " holder: " + videoViewHolder);
                }
                if (videoViewHolder != null) {
                    if (selected) {
                        videoViewHolder.resetState();
                        PlayListActivity.this.onVideoItemSelected(videoViewHolder, position);
                        // 8 is View.GONE: moving to another card hides the jump-to-positive tip.
                        PlayListActivity.this.setJumpTipVisibility(8);
                    } else {
                        PlayListActivity.this.onVideoItemDeselected(videoViewHolder, position);
                    }
                } else if (position >= 0) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.v("PlayListActivity", " child count: " + PlayListActivity.this.videoRecyclerView.getChildCount()
                                + " position: " + position + " selected: " + selected);
                    }
                    SwitchVideoAdapter.VideoViewHolder videoHolder = PlayListActivity.this.findVideoHolder(position, selected);
                    if (videoHolder != null) {
                        if (selected) {
                            PlayListActivity.this.attachVideoToHolder(videoHolder, position);
                            // The first successful attach moves focus onto the card itself;
                            // isFirstFocus then stays false.
                            if (PlayListActivity.this.isFirstFocus) {
                                PlayListActivity.this.isFirstFocus = false;
                                videoHolder.itemView.requestFocus();
                            }
                        } else if (PlayListActivity.this.isViewVisible(PlayListActivity.this.videoView, R.id.play_list_video_complete_layou)) {
                            ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_complete_layou), 8);
                        }
                    }
                }
            }
        }
    };

    /**
     * These start true, then loadPlayListData sets each from its persisted count; the 2002, 2003
     * and 2004 handlers set them false once a tip is dismissed.
     */
    private boolean needShowSwitchTip = true;
    private boolean needShowVideoTip = true;
    private boolean needShowFullScreenTip = true;
    /**
     * The pending delayed attach from onVideoItemSelected; removing and replacing it means only
     * the last selection within 500 ms attaches the player.
     */
    private Runnable attachWindowTask = null;
    /**
     * Created on a TaskExecutor thread in loadPlayListData, so it is null until that task runs;
     * the tip handlers check for that.
     */
    private SharedPrefStore sharedPrefs = null;

    /**
     * Card and recommend-button click. After a preview has ended for a non-VIP user it opens the
     * cashier page for the current show and video and stops. Otherwise, when the player state is
     * not 0 or small-playlist mode is on, it hands the media controller to the video view, in
     * small mode plays a selected card above index 0, calls resumeFromHistory and reports the
     * click.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.isPreviewEnded()
                    && !LoginManager.instance().isOttVip()) {
                // If building or starting the cashier URI throws, execution falls through to the
                // second branch below.
                try {
                    Logger2.d("PlayListActivity", "mMainLayout onClick notrial");
                    ActivityStarter.startActivityByUri(PlayListActivity.this,
                            MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true&show_id="
                            + PlayListActivity.this.videoManager.getPlayListInfo().showId + "&video_id="
                            + PlayListActivity.this.videoManager.getPlayListInfo().videoId, PlayListActivity.this.getTBSInfo(), true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoView != null
                    && (PlayListActivity.this.videoView.getCurrentState() != 0 || PlayListVideoManager.isSmallPlaylistMode())) {
                PlayListActivity.this.videoView.setMediaController(PlayListActivity.this.videoManager.getMediaController());
                // In small mode a selected card at index 0 is not passed to playIndex, since only
                // positions above 0 are.
                if (PlayListVideoManager.isSmallPlaylistMode() && PlayListActivity.this.videoRecyclerView.getSelectedPosition() > 0) {
                    PlayListActivity.this.videoManager.playIndex(PlayListActivity.this.videoRecyclerView.getSelectedPosition());
                }
                PlayListActivity.this.videoManager.resumeFromHistory();
                PlayListUTManager.getInstance().reportFullscreenClick(PlayListActivity.this.videoManager.getCatalogInfo(),
                        PlayListActivity.this.videoManager.getPlayListInfo(), PlayListActivity.this.videoManager.getCurrentIndex(),
                        PlayListActivity.this.getTBSInfo(), "play");
            }
        }
    };

    /**
     * Reported to the adapter through ChildEventListener.isPlayEnabled; nothing in this class
     * changes it from false.
     */
    private boolean playEnabled = false;

    /**
     * Passed to SwitchVideoAdapter: a click on any card goes through videoClickListener, and card
     * focus changes need no reaction here.
     */
    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public boolean isPlayEnabled() {
            return PlayListActivity.this.playEnabled;
        }

        @Override
        public void onChildClick(View view, int id, int position) {
            PlayListActivity.this.videoClickListener.onClick(view);
        }

        @Override
        public void onChildFocus(View view, int id, boolean hasFocus, int position) {
        }
    };

    /**
     * isAsrEnabled is cleared by initAsr when ASR cannot run; together with isAsrPending being
     * false it lets onPlayStarted send message 20497. asrRegisterPending records a registerAsr
     * call that came before asrManager existed, so initAsr can register later.
     */
    public boolean isAsrEnabled = true;
    public boolean isAsrPending = false;
    private boolean asrRegisterPending = false;

    /**
     * Player callbacks from PlayListVideoManager; the two empty ones need no page reaction.
     */
    PlayListVideoManager.PlayerCallback videoEventListener = new PlayListVideoManager.PlayerCallback() {
        @Override
        public void onVideoInfoReady(OttVideoInfo info) {
        }

        @Override
        public void onDefinitionChanged(boolean success, int definition) {
        }

        // Runs when playback moves to another index. Outside small mode it fills the progress bar
        // by passing the duration as the position. If the list already selects that index and
        // system property play_list_video_view_attach is true (its default), the container is
        // reattached to the selected card; otherwise moving the selection lets childSelectListener
        // attach and play.
        @Override
        public void onPlaylistItemChanged(String videoId, int index) {
            PlayListActivity.this.choiceManager.onPlayItemChange(videoId, index);
            if (PlayListActivity.this.videoManager != null && !PlayListVideoManager.isSmallPlaylistMode()) {
                PlayListActivity.this.updateProgress(PlayListActivity.this.videoManager.getDuration(), PlayListActivity.this.videoManager.getDuration());
            }
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListActivity", "video index" + index);
            }
            if (PlayListActivity.this.videoRecyclerView != null) {
                if (PlayListActivity.this.videoRecyclerView.getSelectedPosition() == index
                        && "true".equals(DeviceInfo.getSystemProperty("play_list_video_view_attach", "true"))) {
                    SwitchVideoAdapter.VideoViewHolder holder = PlayListActivity.this.getSelectedVideoHolder();
                    if (holder != null) {
                        Logger2.v("PlayListActivity", " parent: " + PlayListActivity.this.videoContainer.getParent());
                        holder.attachVideoView(PlayListActivity.this.videoContainer);
                    }
                } else {
                    PlayListActivity.this.videoRecyclerView.setSelectedPosition(index);
                }
            }
            if (PlayListActivity.this.videoAdapter != null) {
                PlayListActivity.this.videoAdapter.setPlayingPos(index);
            }
            try {
                // Hidden first so a previous video's icon does not linger; it shows again only for
                // a video that needs no payment and whose videoType is 2.
                PlayListActivity.this.positiveIcon.setVisibility(View.GONE);
                if ((PlayListActivity.this.videoManager == null || !PlayListActivity.this.videoManager.isNeedPay())
                        && PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.getPlayListInfo() != null
                        && "2".equals(PlayListActivity.this.videoManager.getPlayListInfo().videoType)) {
                    if (PlayListActivity.this.positiveIcon != null) {
                        PlayListActivity.this.positiveIcon.setVisibility(View.VISIBLE);
                    }
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "view show==");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Called with the id of a selected video. One that needs purchase shows the completion
        // layout with the buy-hint background, with the finish icon only in full screen; any other
        // id goes to choiceManager.onPlayListCompleted.
        @Override
        public void onVideoSelected(String videoId) {
            if (PlayListActivity.this.isVideoNeedBuy(videoId)) {
                if (PlayListActivity.this.videoView != null) {
                    ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_complete_layou), 0);
                    if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.isFullScreen()) {
                        ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_finish_icon), 0);
                    } else {
                        ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_finish_icon), 8);
                    }
                    PlayListActivity.this.videoView.findViewById(R.id.play_list_video_complete_layou)
                            .setBackgroundResource(R.drawable.video_buy_hint_bg);
                }
            } else {
                PlayListActivity.this.choiceManager.onPlayListCompleted(videoId);
            }
        }

        // Handles a play error. When a preview has ended, the buy hint shows and the time panel
        // and full-screen tip hide, with the trial hint updated and subtitle shown in full screen.
        // Any other error hides the hint and schedules message 1003 carrying the current index.
        @Override
        public void onErrorCode(int errorCode) {
            if (PlayListActivity.this.uiHandler != null && PlayListActivity.this.videoManager != null) {
                if (PlayListActivity.this.videoManager.isPreviewEnded()) {
                    if (PlayListActivity.this.videoManager.isFullScreen()) {
                        PlayListActivity.this.videoManager.updateTrialHint(false);
                        PlayListActivity.this.videoManager.showSubtitle();
                    }
                    PlayListActivity.this.buyHintView.showBuyHint(false, PlayListActivity.this.videoManager.isVipVideo());
                    PlayListActivity.this.setHolderPanelVisibility(8);
                    SwitchVideoAdapter.VideoViewHolder holder = PlayListActivity.this.getSelectedVideoHolder();
                    if (holder != null) {
                        holder.fullScreenTipView.setVisibility(View.GONE);
                    }
                } else {
                    PlayListActivity.this.buyHintView.hide();
                    if (PlayListActivity.this.uiHandler != null && PlayListActivity.this.videoManager != null) {
                        // retry with the next video after a short delay
                        PlayListActivity.this.uiHandler.removeMessages(1003);
                        // Only one retry is pending at a time because the earlier 1003 was
                        // removed; 2000 ms later handleMessage checks that the index is still
                        // current.
                        Message message = Message.obtain();
                        message.what = 1003;
                        message.arg1 = PlayListActivity.this.videoManager.getCurrentIndex();
                        PlayListActivity.this.uiHandler.sendMessageDelayed(message, 2000L);
                    }
                }
            }
        }
    };

    /**
     * Adjusts the card page around full-screen changes: before entering it shows the time panel
     * and configures the controller; after leaving it hides tips and returns focus to the list.
     */
    FullScreenChangedListener fullScreenListener = new FullScreenChangedListener() {
        @Override
        public void onBeforeFullScreen() {
            Logger2.d("PlayListActivity", "mPlayListVideoManager onBeforeFullScreen==");
            PlayListActivity.this.setTimeViewHidden(false);
            if (PlayListActivity.this.videoManager != null) {
                if (PlayListActivity.this.isViewVisible(PlayListActivity.this.videoView, R.id.play_list_video_complete_layou)) {
                    ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_finish_icon), 0);
                }
                // A fresh show/hide listener is set on each entry. While the controller shows, the
                // full-screen tip and its timer are cancelled, the controller hides itself over
                // the completion layout, and the root is set GONE; on hide the root returns and
                // the tip shows again for 5 s unless an ad plays.
                final YingshiMediaController controller = PlayListActivity.this.getYingshiMediaController();
                PlayListActivity.this.setupMediaController(controller);
                controller.setShowHideListener(new YingshiMediaController.ShowHideListener() {
                    @Override
                    public void onShow() {
                        if (PlayListActivity.this.needShowFullScreenTip) {
                            PlayListActivity.this.setFullScreenTipVisibility(8);
                            if (PlayListActivity.this.uiHandler != null) {
                                PlayListActivity.this.uiHandler.removeMessages(2004);
                            }
                        }
                        if (PlayListActivity.this.isViewVisible(PlayListActivity.this.videoView, R.id.play_list_video_complete_layou)) {
                            controller.hide();
                        }
                        PlayListActivity.this.setRootVisible(false);
                    }

                    @Override
                    public void onHide() {
                        PlayListActivity.this.setRootVisible(true);
                        if (PlayListActivity.this.needShowFullScreenTip && PlayListActivity.this.videoManager != null
                                && PlayListActivity.this.videoManager.isFullScreen() && !PlayListActivity.this.videoManager.isAdPlaying()) {
                            PlayListActivity.this.setFullScreenTipVisibility(0);
                            if (PlayListActivity.this.uiHandler != null) {
                                PlayListActivity.this.uiHandler.removeMessages(2004);
                                PlayListActivity.this.uiHandler.sendEmptyMessageDelayed(2004, 5000L);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onAfterFullScreen() {
        }

        @Override
        public void onBeforeUnFullScreen() {
        }

        // After leaving full screen the tip and its 2004 timer are cleared, the finish icon and,
        // in small mode, the completion layout are hidden, the list reselects its current card and
        // takes focus, progress refreshes if playing, form focus is restored and the player menu
        // dialog closes.
        @Override
        public void onAfterUnFullScreen() {
            Logger2.d("PlayListActivity", "mPlayListVideoManager onAfterUnFullScreen==");
            PlayListActivity.this.setFullScreenTipVisibility(8);
            if (PlayListActivity.this.isViewVisible(PlayListActivity.this.videoView, R.id.play_list_video_complete_layou)) {
                ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_finish_icon), 8);
            }
            if (PlayListVideoManager.isSmallPlaylistMode()) {
                ViewUtil.setVisibility(PlayListActivity.this.videoView.findViewById(R.id.play_list_video_complete_layou), 8);
            }
            if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.isAdPlaying()) {
                PlayListActivity.this.setHolderPanelVisibility(8);
            }
            PlayListActivity.this.uiHandler.removeMessages(2004);
            if (PlayListActivity.this.rootLayout != null) {
                // Read before videoRecyclerView.requestFocus changes focus, so it reflects what
                // was focused when full screen ended; with nothing focused the progress and
                // form-focus steps are skipped.
                View focusedChild = PlayListActivity.this.rootLayout.getFocusedChild();
                if (PlayListActivity.this.videoRecyclerView != null) {
                    PlayListActivity.this.videoRecyclerView.setSelectedPosition(PlayListActivity.this.videoRecyclerView.getSelectedPosition());
                    PlayListActivity.this.videoRecyclerView.requestFocus();
                }
                if (focusedChild != null) {
                    Logger2.d("PlayListActivity", "onAfterUnFullScreen beforeView = " + focusedChild);
                    if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.isVideoPlaying()) {
                        PlayListActivity.this.updateProgress(PlayListActivity.this.videoManager.getCurrentPosition(),
                                PlayListActivity.this.videoManager.getDuration());
                    }
                    if (PlayListActivity.this.choiceManager != null) {
                        PlayListActivity.this.choiceManager.getActivityForm().restoreFocus();
                    }
                }
                try {
                    // The controller is cast to PlayListMediaController; a failed cast or call is
                    // caught and only logged.
                    if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.getMediaController() != null) {
                        ((PlayListMediaController) PlayListActivity.this.videoManager.getMediaController()).hidePlayerMenuDialog();
                    }
                } catch (Exception e) {
                    Logger2.w("PlayListActivity", "==error hide==");
                }
                try {
                    if (PlayListVideoManager.isSmallPlaylistMode()) {
                        PlayListActivity.this.setHolderPanelVisibility(8);
                    }
                } catch (Exception e) {
                    Logger2.w("PlayListActivity", "==error loadimage==");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Runs when playback starts: hides the buy hint, may trigger ASR, shows the switch and jump
     * tips for 5 s while still wanted, shows the trial hint on the card's time view for paid
     * videos, and toggles the progress bar by whether an ad plays.
     */
    YingshiMediaCenterView.PlayingListener playingListener = new YingshiMediaCenterView.PlayingListener() {
        @Override
        public void onPlayStarted() {
            try {
                Logger2.i("PlayListActivity", "onPlaying=errorCount=" + PlayListActivity.this.errorCount);
                if (PlayListActivity.this.buyHintView != null) {
                    PlayListActivity.this.buyHintView.hide();
                }
                if (PlayListActivity.this.uiHandler != null && PlayListActivity.this.isAsrEnabled && !PlayListActivity.this.isAsrPending) {
                    // Message 20497 has no case in handleMessage, so it reaches
                    // asrHandler.handleAsrMessage and super.handleMessage.
                    PlayListActivity.this.uiHandler.sendEmptyMessage(20497);
                }
                if (PlayListActivity.this.needShowSwitchTip) {
                    PlayListActivity.this.setSwitchTipVisibility(0);
                    PlayListActivity.this.uiHandler.removeMessages(2002);
                    PlayListActivity.this.uiHandler.sendEmptyMessageDelayed(2002, 5000L);
                }
                // The jump tip shows only while the positive icon is visible, the same condition
                // under which Left opens the video option dialog.
                if (PlayListActivity.this.needShowVideoTip && PlayListActivity.this.isViewVisible(PlayListActivity.this.rootLayout,
                        R.id.play_list_positive_icon)) {
                    PlayListActivity.this.setJumpTipVisibility(0);
                    PlayListActivity.this.uiHandler.removeMessages(2003);
                    PlayListActivity.this.uiHandler.sendEmptyMessageDelayed(2003, 5000L);
                }
                if (PlayListActivity.this.videoManager != null && PlayListActivity.this.videoManager.isNeedPay()
                        && PlayListActivity.this.getSelectedVideoHolder() != null) {
                    PlayListActivity.this.videoManager.showTrialHint(PlayListActivity.this.getSelectedVideoHolder().timeView);
                }
                // During an ad the bar and time panel are hidden; otherwise the bar shows and a
                // trial running at a speed other than 1.0 gets that speed applied again.
                if (PlayListActivity.this.videoManager.isAdPlaying()) {
                    PlayListActivity.this.progressBar.setVisibility(View.GONE);
                    PlayListActivity.this.setHolderPanelVisibility(8);
                    try {
                        PlayListActivity.this.videoManager.updateTrialHint(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PlayListActivity.this.progressBar.setVisibility(View.VISIBLE);
                    if (PlayListActivity.this.videoManager.isTrial() && PlayListActivity.this.videoManager.getPlaySpeed() != 1.0F) {
                        PlayListActivity.this.videoManager.setPlaySpeed(PlayListActivity.this.videoManager.getPlaySpeed());
                    }
                }
            } catch (Exception e) {
            }
            try {
                // Kept in its own try so the start notification runs even if the steps above
                // failed.
                PlayListActivity.this.videoManager.notifyPlayStart();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPlayPaused() {
        }

        @Override
        public void onPlayStopped() {
        }
    };

    /**
     * Stays 0 until logPlayTime records the first time-to-play; later calls take the switch-report
     * branch.
     */
    private long playTime = 0L;

    /**
     * Alias for getPageProperties, returned as a raw Map.
     */
    public Map getReportProperties() {
        return getPageProperties();
    }

    /**
     * 1003 skips to the next video after an error within a budget; 2001 to 2004 dismiss tips and
     * bump their persisted counts. Except for the 1003 early return, every message then goes to
     * asrHandler and to super.handleMessage.
     */
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1003:
                if (videoManager != null) {
                    errorCount++;
                    int errorPosition = message.arg1;
                    if (BusinessConfig.debugEnabled) {
                        Logger2.w("PlayListActivity", "play next video on error: errorPos = " + errorPosition + ", curPos = "
                                + videoManager.getCurrentIndex() + ", curState = " + videoManager.getCurrentState());
                    }
                    // Acts only if the player is still on the failing index and reports state -1,
                    // so nothing is retried if the user moved on. Example with maxErrorCount 3:
                    // failures at 4 and 5 play 5 and 6 (counts 1, 2); the third failure makes the
                    // count 3, not below 3, so it reports the exception and returns.
                    if (videoManager.getCurrentIndex() == errorPosition && videoManager.getCurrentState() == -1) {
                        // The same log line is written whether the network check failed or the
                        // budget ran out.
                        if (PlayGlobal.checkNetworkAndAlert(this) && errorCount < maxErrorCount) {
                            videoManager.playIndex(errorPosition + 1);
                            break;
                        }
                        Logger2.e("PlayListActivity", "play next video on error: network not available");
                        if (errorCount >= maxErrorCount) {
                            try {
                                ErrorMonitor.reportException("page_visit_exception", "playlist_page", "cotinue_play_error", playListId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return;
                    }
                }
                break;
            case 2001:
                if (videoRecyclerView != null) {
                    videoRecyclerView.requestFocus();
                }
                // falls through: hiding the switch tip follows the focus request
            case 2002:
                // Hides the switch tip for this session and increments needShowTip on a worker
                // thread. From the default 1 the tip appears while the count is at most 3:
                // dismissals store 2, 3 and 4, so it shows on three page openings and not after.
                if (videoContainer != null) {
                    setSwitchTipVisibility(8);
                    needShowSwitchTip = false;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayListActivity.this.sharedPrefs != null) {
                                int count = PlayListActivity.this.sharedPrefs.getInt("needShowTip", 1);
                                PlayListActivity.this.sharedPrefs.putInt("needShowTip", count + 1);
                            }
                        }
                    });
                }
                break;
            case 2003:
                // Same scheme as 2002 for the jump tip, counted under needShowVideoTip.
                if (videoContainer != null) {
                    setJumpTipVisibility(8);
                    needShowVideoTip = false;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (PlayListActivity.this.sharedPrefs != null) {
                                int count = PlayListActivity.this.sharedPrefs.getInt("needShowVideoTip", 1);
                                PlayListActivity.this.sharedPrefs.putInt("needShowVideoTip", count + 1);
                            }
                        }
                    });
                }
                break;
            case 2004:
                // Same scheme for the full-screen tip under needShowFullScreenSwitchTip; unlike
                // the other two there is no videoContainer check, since this tip lives in
                // videoView.
                setFullScreenTipVisibility(8);
                needShowFullScreenTip = false;
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (PlayListActivity.this.sharedPrefs != null) {
                            int count = PlayListActivity.this.sharedPrefs.getInt("needShowFullScreenSwitchTip", 1);
                            PlayListActivity.this.sharedPrefs.putInt("needShowFullScreenSwitchTip", count + 1);
                        }
                    }
                });
                break;
            default:
                break;
        }
        if (asrHandler != null) {
            asrHandler.handleAsrMessage(message);
        }
        super.handleMessage(message);
    }

    /**
     * Called from onResume and undone by unregisterReceivers in onPause, so the receiver and
     * network listener are live only while the page is resumed.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_SCREEN_SAVER");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.DREAMING_STARTED");
        intentFilter.addAction("android.intent.action.DREAMING_STOPPED");
        registerReceiver(this.screenReceiver, intentFilter);
        NetworkMonitor.getInstance().register(this.networkListener);
    }

    private void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onPause going in that case.
        try {
            NetworkMonitor.getInstance().unregister(this.networkListener);
            if (this.screenReceiver != null) {
                unregisterReceiver(this.screenReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses only a playing video and records that the pause came from the screen lock, so
     * onScreenSaverStop resumes only what this pause stopped.
     */
    private void onScreenSaverStart() {
        if (this.videoManager != null) {
            Logger2.d("PlayListActivity", "playScreenOn mYingshiVideoManager.isVideoViewPause() =" + this.videoManager.isVideoPaused());
            if (!this.videoManager.isVideoPaused()) {
                this.videoManager.screenLockPause();
                this.videoManager.setScreenLockPause(true);
            }
        }
    }

    /**
     * Resumes only after a screen-lock pause and not while the completion layout shows; the lock
     * flag is cleared in both cases.
     */
    private void onScreenSaverStop() {
        if (this.videoManager != null) {
            Logger2.d("PlayListActivity", "playScreenOff mYingshiVideoManager.isScreenLockPause() =" + this.videoManager.isScreenLockPause());
            if (this.videoManager.isScreenLockPause()) {
                if (!isViewVisible(this.videoView, R.id.play_list_video_complete_layou)) {
                    this.videoManager.screenLockResume();
                }
                this.videoManager.setScreenLockPause(false);
            }
        }
    }

    /**
     * Copies the choice form's video nodes into the card list and keeps them in step. Nothing
     * happens unless the form adapter has at least one node and the card adapter exists. Each call
     * replaces the previous observer on the form adapter.
     */
    private void updateCatalogAdapter() {
        boolean hasData = this.choiceManager != null && this.choiceManager.getActivityForm() != null
                && this.choiceManager.getActivityForm().getVideoAdapter() != null
                && this.choiceManager.getActivityForm().getVideoAdapter().getNodes() != null
                && this.choiceManager.getActivityForm().getVideoAdapter().getNodes().size() > 0;
        if (hasData && this.videoAdapter != null) {
            final PlayListVideoAdapter adapter = this.choiceManager.getActivityForm().getVideoAdapter();
            List<ENode> data = adapter.getNodes();
            if (BusinessConfig.debugEnabled) {
                Logger2.v("PlayListActivity", " list size: " + data.size());
            }
            this.videoAdapter.setItems(data);
            if (this.catalogDataObserver != null) {
                adapter.unregisterAdapterDataObserver(this.catalogDataObserver);
            }
            this.catalogDataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Changes apply only once the form reports its data ready. An update that
                    // would shrink the list below the current selection is skipped: with 20 items,
                    // selection 15 and 10 new nodes it is skipped; with selection 8 it applies.
                    if (PlayListActivity.this.choiceManager.getActivityForm() != null && PlayListActivity.this.choiceManager.getActivityForm().isDataReady()) {
                        List<ENode> newData = adapter.getNodes();
                        if (BusinessConfig.debugEnabled) {
                            Logger2.v("PlayListActivity", " data change list size: " + newData.size() + " item size: "
                                    + PlayListActivity.this.videoAdapter.getItemCount());
                            // Debug builds print a stack trace to show which change shrank the
                            // list.
                            if (PlayListActivity.this.videoAdapter.getItemCount() > newData.size()) {
                                new Exception().printStackTrace();
                            }
                        }
                        if (PlayListActivity.this.videoAdapter.getItemCount() > newData.size()
                                && PlayListActivity.this.videoRecyclerView.getSelectedPosition() > newData.size()) {
                            Logger2.v("PlayListActivity", "size error return");
                        } else {
                            PlayListActivity.this.videoAdapter.setItems(newData);
                        }
                    }
                }
            };
            adapter.registerAdapterDataObserver(this.catalogDataObserver);
        }
    }

    /**
     * One network fetch per armed needNetUpdate, which is cleared before the worker starts so a
     * second call does nothing. A non-empty result is saved in PlayListCache under getCacheId and
     * applied on the main thread 600 ms later.
     */
    private void refreshPlayListFromNet() {
        Logger2.d("PlayListActivity", "=needNetUpdate =" + this.needNetUpdate);
        if (this.needNetUpdate) {
            this.needNetUpdate = false;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlayListActivity.this.netPlayListInfo = PlayListMTopDao.getPlayListData(PlayListActivity.this.playListId,
                                PlayListActivity.this.catalogNavList, null);
                        if (PlayListActivity.this.netPlayListInfo != null && PlayListActivity.this.netPlayListInfo.videos != null
                                && PlayListActivity.this.netPlayListInfo.videos.size() > 0) {
                            Logger2.d("PlayListActivity", "=mPlayListInfo update =");
                            String cacheKey = PlayListActivity.this.getCacheId();
                            if (cacheKey != null) {
                                PlayListCache.getInstance().savePlayListInfo(cacheKey, PlayListActivity.this.netPlayListInfo);
                            }
                            PlayListActivity.this.postDelayedTask(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        PlayListVideoInfo curVideoInfo = PlayListActivity.this.videoManager.getPlayListInfo();
                                        PlayListChoiceForm choiceForm = PlayListActivity.this.choiceManager.getActivityForm();
                                        PlayListActivity.this.playListInfo = PlayListActivity.this.netPlayListInfo;
                                        PlayListActivity.this.choiceManager.setPlayListInfo(PlayListActivity.this.playListInfo);
                                        List<PlayListVideoInfo> videos = PlayListActivity.this.playListInfo.videos;
                                        // Finds the current video's index in the new list by id,
                                        // -1 when absent or when nothing plays. Example: new ids
                                        // a, b, c with b playing gives 1.
                                        int i = 0;
                                        while (true) {
                                            if (i >= videos.size()) {
                                                i = -1;
                                                break;
                                            }
                                            PlayListVideoInfo videoInfo = videos.get(i);
                                            if (curVideoInfo != null && videoInfo.videoId.equals(curVideoInfo.videoId)) {
                                                break;
                                            }
                                            i++;
                                        }
                                        if (choiceForm == null) {
                                            return;
                                        }
                                        int pos = choiceForm.getVideoListView().getSelectedPosition();
                                        Logger2.d("PlayListActivity", "playIndex==" + i + ",selectPos=" + pos + ",id=");
                                        // Selection and playing marks move only when the video was
                                        // found and the form's selection differs from that index.
                                        if (i >= 0 && pos != i && choiceForm.getVideoAdapter() != null) {
                                            choiceForm.getVideoAdapter().setPlayingPos(i);
                                            choiceForm.getVideoAdapter().setSelectedPos(i);
                                        }
                                        // The manager's form and play list are replaced before the
                                        // adapters refresh, so both show the new videos.
                                        PlayListActivity.this.videoManager.getCurrentForm().videos = videos;
                                        PlayListActivity.this.videoManager.updatePlayVideoList(PlayListActivity.this.playListInfo.videos);
                                        if (choiceForm.getVideoAdapter() != null) {
                                            choiceForm.getVideoAdapter().setItems(PlayListActivity.this.playListInfo.videos);
                                            choiceForm.getVideoAdapter().notifyDataSetChanged();
                                        }
                                        if (i >= 0 && pos != i) {
                                            PlayListActivity.this.videoManager.setCurrentIndex(i);
                                            choiceForm.getVideoListView().setSelectedPosition(i);
                                        }
                                        // Title and background come from the catalog at the
                                        // playing index; an index outside playList throws, and the
                                        // catch ends the remaining updates.
                                        int catalogIndex = PlayListActivity.this.choiceManager.getCatalogPlayingIndex();
                                        PlayListCatalogInfo info = PlayListActivity.this.playListInfo.playList.get(catalogIndex);
                                        if (info != null) {
                                            String picUrl = info.bgPic;
                                            String corner = info.cornerPic;
                                            String rgb = info.bgRGB;
                                            PlayListActivity.this.titleView.setText(info.playListName);
                                            PlayListActivity.this.updateBackground(picUrl, corner, rgb, PlayListActivity.this.playListInfo.logoPicUrl);
                                        }
                                        choiceForm.getCatalogAdapter().setItems(PlayListActivity.this.playListInfo.playList);
                                        choiceForm.getCatalogAdapter().notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 600);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Order matters: window features before super.onCreate, then the preloader listener, then the
     * content, then launch parameters before the views and data read them, then layout and focus
     * rendering. Any Throwable in that sequence finishes the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The no-title feature and the full-screen flag must be requested before content is
            // added to the window. On failure the page runs with the default window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Throwable th) {
        }
        super.onCreate(savedInstanceState);
        PlayListPreloader.getInstance().setStateListener(this.playListInfoListener);
        if (getIntent() != null) {
            // Measured on the same SystemClock.uptimeMillis clock that the elapsed-time helpers
            // subtract it from; 0 when the extra is absent.
            this.pageStartTime = getIntent().getLongExtra("yk_prof_act_ts", 0L);
            Logger2.w("PlayListActivity", "PlayListActivity_pageStartTime" + this.pageStartTime);
        }
        // Device level 0 marks a low device; in this class the flag is only logged.
        if (MiscUtils.getDeviceLevel() == 0) {
            this.isLowDevice = true;
        }
        Logger2.d("PlayListActivity", "onCreate=isLowDevice=" + this.isLowDevice);
        resetStaticFlags();
        try {
            CarouselTimingTracker.getInstance().start("setContentView");
            // The decor view is emptied and filled with a view the preloader built for
            // PlayListViewCreater.viewType, or with a fresh inflation of the page layout when none
            // is queued.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            decorView.removeAllViews();
            ViewGroup view = (ViewGroup) PlayListPreloader.getInstance().getPreloadQueue().get(PlayListViewCreater.viewType);
            if (view != null) {
                Logger2.d("PlayListActivity", "cacheView");
                decorView.addView(view);
            } else {
                Logger2.d("PlayListActivity", "createView");
                LayoutInflater.from(this).inflate(R.layout.activity_play_list_layout, decorView, true);
            }
            // parseLaunchParams may call finish on bad parameters, but onCreate still continues
            // with the steps below.
            parseLaunchParams();
            // Taken after the content is installed; it is the fallback base when no launch
            // timestamp was passed.
            this.pageCreateTime = SystemClock.uptimeMillis();
            initViews();
            loadPlayListData();
            // With exactly one catalog and no channel the cards are enlarged, and the
            // positive-video row is moved down with a wider icon.
            if (isSingleListMode()) {
                resizeLargeVideoLayout();
                LinearLayout layout = (LinearLayout) findViewById(R.id.positive_video_layout);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                if (params != null) {
                    params.topMargin = ResUtil.getDimensionPixelSize(R.dimen.dp_341_33);
                    layout.setLayoutParams(params);
                }
                if (this.positiveIcon != null) {
                    ViewGroup.LayoutParams positiveIconParams = this.positiveIcon.getLayoutParams();
                    if (positiveIconParams != null) {
                        positiveIconParams.width = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_66_67);
                        this.positiveIcon.setLayoutParams(positiveIconParams);
                    }
                }
            }
            this.maxErrorCount = readMaxErrorCount();
            // Installs the transparent focus selector as default and starts the focus render,
            // which onDestroy stops.
            StaticSelector selector = new StaticSelector(getApplicationContext().getResources().getDrawable(R.drawable.focus_transparent));
            this.rootLayout.getFocusRender().setDefaultSelector(selector);
            this.rootLayout.getFocusRender().start();
            this.rootLayout.onStart();
            Logger2.d("PlayListActivity", "maxCountConfig:" + this.maxErrorCount);
            PlayListUTManager.getInstance().reportExpBodanDetail(this.playListId);
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Reads launch parameters from the URI when present, else from extras. isBackLastActivity
     * defaults to false from a URI but true from extras; the title always comes from extras.
     * Example: playListNav a,,b with no playListId gives catalogNavList [a, b] and playListId a;
     * with playListId c it becomes [c, a, b]. With no playlist id the page finishes.
     */
    private void parseLaunchParams() {
        String defaultVideoPosition;
        String navStr;
        String channelNavStr;
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (intent != null) {
            this.launchTitle = intent.getStringExtra("title");
        }
        if (data != null) {
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListActivity", "onCreate uri:" + data.toString());
            }
            this.launchUri = data;
            data.getQueryParameter("videoId");
            data.getQueryParameter("from");
            defaultVideoPosition = data.getQueryParameter("defaultVideoPos");
            this.playListId = data.getQueryParameter("playListId");
            this.isBackLastActivity = data.getBooleanQueryParameter("isBackLastActivity", false);
            this.defaultVideoId = data.getQueryParameter("defaultVideoId");
            this.channelId = data.getQueryParameter("playListCategoryId");
            navStr = data.getQueryParameter("playListNav");
            channelNavStr = data.getQueryParameter("playListCategoryIdNav");
            // fullscreen defaults to false from either source.
            this.enterFullScreen = data.getBooleanQueryParameter("fullscreen", false);
            this.aggregationId = data.getQueryParameter("aggregation");
        } else {
            intent.getStringExtra("videoId");
            intent.getStringExtra("from");
            defaultVideoPosition = intent.getStringExtra("defaultVideoPos");
            this.playListId = intent.getStringExtra("playListId");
            this.isBackLastActivity = intent.getBooleanExtra("isBackLastActivity", true);
            this.enterFullScreen = intent.getBooleanExtra("fullscreen", false);
            this.defaultVideoId = intent.getStringExtra("defaultVideoId");
            this.channelId = intent.getStringExtra("playListCategoryId");
            navStr = intent.getStringExtra("playListNav");
            channelNavStr = intent.getStringExtra("playListCategoryIdNav");
            this.aggregationId = intent.getStringExtra("aggregation");
        }
        if (TextUtils.isEmpty(this.channelId)) {
            this.isChannelMode = false;
        } else {
            this.isChannelMode = true;
        }
        // A non-integer value such as x is caught and leaves defaultVideoPos at -1.
        if (!TextUtils.isEmpty(defaultVideoPosition)) {
            try {
                this.defaultVideoPos = Integer.parseInt(defaultVideoPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(navStr)) {
            for (String id : navStr.split(",")) {
                if (!TextUtils.isEmpty(id)) {
                    this.catalogNavList.add(id);
                }
            }
        }
        if (!TextUtils.isEmpty(channelNavStr)) {
            for (String channelId : channelNavStr.split(",")) {
                if (!TextUtils.isEmpty(channelId)) {
                    this.channelNavList.add(channelId);
                }
            }
        }
        if (TextUtils.isEmpty(this.playListId) && this.catalogNavList.size() > 0) {
            this.playListId = this.catalogNavList.get(0);
        }
        if (!TextUtils.isEmpty(this.playListId) && !this.catalogNavList.contains(this.playListId)) {
            this.catalogNavList.add(0, this.playListId);
        }
        // The channel id is put first in channelNavList in the same way as the playlist id.
        if (!TextUtils.isEmpty(this.channelId) && !this.channelNavList.contains(this.channelId)) {
            this.channelNavList.add(0, this.channelId);
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.d("PlayListActivity", "mPlayListId = " + this.playListId + ", mPlayListNav = " + this.catalogNavList + ",channelId=" + this.channelId + ",mChannelListNav=" + this.channelNavList);
        }
        if (TextUtils.isEmpty(this.playListId) || this.catalogNavList.size() == 0) {
            Logger2.w("PlayListActivity", "onCreate error! parameters are wrong!");
            finish();
        }
    }

    /**
     * Builds the shared player container and its PlayListVideoManager. The container is inflated
     * with no parent so any card can adopt it. The center view's root and its parent are made
     * non-focusable so D-pad focus stays on the cards. The manager is created once; its listeners
     * feed updateProgress.
     */
    private void initVideoView() {
        this.videoContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.play_list_video_view, null);
        this.videoView = (TVBoxVideoView) this.videoContainer.findViewById(R.id.play_list_videoview);
        this.videoView.setBackgroundColor(getResources().getColor(R.color.black));
        this.videoCenterView = (YingshiMediaCenterView) this.videoContainer.findViewById(R.id.play_list_video_center);
        this.videoCenterView.setIgnoreBuyError(true);
        this.progressBar = (PlayListProgressBar) this.videoContainer.findViewById(R.id.progress_view);
        this.progressBar.setBackgroundColor(getResources().getColor(R.color.color_black_50));
        ViewGroup videoCenterRootView = null;
        if (this.videoCenterView != null) {
            videoCenterRootView = this.videoCenterView.getRootView();
        }
        if (videoCenterRootView != null) {
            videoCenterRootView.setFocusable(false);
            ViewParent parent = videoCenterRootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setFocusable(false);
            }
        }
        if (this.videoManager == null && this.videoView != null && this.videoCenterView != null) {
            this.videoManager = new PlayListVideoManager(this, this.videoView, this.videoCenterView);
            this.videoManager.setDurationListener(new DurationListener() {
                @Override
                public void onDurationReached() {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.v("PlayListActivity", " current duration: " + PlayListActivity.this.videoDuration);
                    }
                    // Fills the bar to 100% using the last known duration; skipped while no
                    // positive duration has been seen.
                    if (PlayListActivity.this.videoDuration > 0) {
                        PlayListActivity.this.updateProgress(PlayListActivity.this.videoDuration, PlayListActivity.this.videoDuration);
                    }
                }
            });
            this.videoManager.addPlayerListener(new PlayListVideoManager.PositionListener() {
                @Override
                public void onPositionChanged(int position) {
                    if (PlayListActivity.this.videoManager != null) {
                        int duration = PlayListActivity.this.videoManager.getDuration();
                        // Negative values are not stored, but updateProgress still receives the
                        // raw position and duration.
                        if (duration >= 0 && PlayListActivity.this.videoDuration != duration) {
                            PlayListActivity.this.videoDuration = duration;
                        }
                        if (position >= 0 && PlayListActivity.this.videoPosition != position) {
                            PlayListActivity.this.videoPosition = position;
                        }
                        if (BusinessConfig.debugEnabled) {
                            Logger2.v("PlayListActivity", " current position: " + PlayListActivity.this.videoPosition + " mDuration: " + PlayListActivity.this.videoDuration);
                        }
                        PlayListActivity.this.updateProgress(position, duration);
                    }
                }
            });
        }
    }

    /**
     * Finds the page views, wires focus scaling, the favorite button, card selection, back-to-top
     * and the card adapter, then builds the player. An exception is printed and leaves the later
     * views unset.
     */
    private void initViews() {
        try {
            if (this.layoutInflater == null) {
                // The string layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
                this.layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            }
            this.rootLayout = (FocusRootLayout) findViewById(R.id.play_list_rootview);
            this.rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "initViews, RootView, onLayoutChange");
                    }
                    // Only the first layout change counts; later relayouts do not call
                    // checkUIReady again.
                    if (!PlayListActivity.this.isLayoutReady) {
                        PlayListActivity.this.isLayoutReady = true;
                        PlayListActivity.this.checkUIReady();
                    }
                }
            });
            // Gives the focus render the rectangle from (0, 120 dp) to the full screen size.
            this.rootLayout.getFocusRender().setFocusArea(0, uiDelegate.getResourceKit().dpToPixel(120.0F),
                    ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
            ViewVisibilityUtils.setVisibility(this.mainLayout, 0);
            ViewVisibilityUtils.setVisibility(this.choiceLayout, 0);
            this.noDataLayout = this.rootLayout.findViewById(R.id.nodata_lay);
            ((ImageView) this.noDataLayout.findViewById(R.id.nodata_img1)).setImageDrawable(ResUtil.getDrawable(R.drawable.nodata_cat));
            this.noDataText = (TextView) this.rootLayout.findViewById(R.id.nodata_text1);
            this.recommendButton = (ImageView) findViewById(R.id.recommend_bnt);
            this.favorButton = (TextView) findViewById(R.id.collection_btn);
            FocusScaleHelper.setFocusScale(this.favorButton, 1.08F, 1.08F);
            FocusScaleHelper.setFocusScale(this.recommendButton, 1.08F, 1.08F);
            FavorButtonListener favorButtonListener = new FavorButtonListener();
            this.favorButton.setOnClickListener(favorButtonListener);
            this.favorButton.setOnFocusChangeListener(favorButtonListener);
            this.backgroundImage = (ImageView) findViewById(R.id.play_list_bg);
            this.topBackgroundImage = (ImageView) findViewById(R.id.play_list_top_bg);
            // A PageMonitor exists only when DebugConfig enables it; later lifecycle calls check
            // for null.
            if (DebugConfig.isPageMonitorEnabled()) {
                this.pageMonitor = new PageMonitor();
                this.pageMonitor.attach(this, this.rootLayout);
            }
            this.topStatusLayout = (RelativeLayout) findViewById(R.id.top_status);
            this.positiveIcon = (ImageView) findViewById(R.id.play_list_positive_icon);
            this.mainLayout = (ViewGroup) findViewById(R.id.play_list_main_layout);
            this.choiceLayout = (ViewGroup) findViewById(R.id.play_list_choice_layout_main);
            this.choiceBackground = findViewById(R.id.choice_bkg);
            this.videoRecyclerView = (VideoRecyclerView) findViewById(R.id.switch_video_grid_view);
            // Decides back-to-top visibility as cards are laid out. Unless the page is in
            // single-list mode, on its last catalog or on its last channel, the button is hidden.
            // Otherwise the last card shows it, cards before the last three hide it, and the two
            // in between leave it unchanged. Example with 12 cards: card 11 shows, card 8 hides,
            // cards 9 and 10 keep the current state.
            this.videoRecyclerView.setOnChildLaidOutListener(new OnChildLaidOutListener() {
                @Override
                public void onChildLaidOut(ViewGroup parent, View child, int position, long id) {
                    boolean singleListMode = PlayListActivity.this.isSingleListMode();
                    PlayListInfo playListInfo = PlayListActivity.this.choiceManager.getPlayListInfo();
                    boolean isLastCatalog = PlayListActivity.this.choiceManager != null && playListInfo != null && playListInfo.playList != null
                            && PlayListActivity.this.choiceManager.getCatalogPlayingIndex() == playListInfo.playList.size() - 1
                            && !PlayListActivity.this.isChannelMode;
                    boolean isLastChannel = PlayListActivity.this.choiceManager != null && PlayListActivity.this.channelNavList != null
                            && PlayListActivity.this.choiceManager.getChannelPlayingIndex() == PlayListActivity.this.channelNavList.size() - 1
                            && PlayListActivity.this.isChannelMode;
                    if (BusinessConfig.debugEnabled && PlayListActivity.this.choiceManager != null) {
                        Logger2.v("PlayListActivity", " catalog playing index: " + PlayListActivity.this.choiceManager.getCatalogPlayingIndex()
                                + " channel playIndex: " + PlayListActivity.this.choiceManager.getChannelPlayingIndex());
                    }
                    if (!singleListMode && !isLastCatalog && !isLastChannel) {
                        PlayListActivity.this.showBackTop(false);
                    } else {
                        int itemCount = PlayListActivity.this.videoAdapter.getItemCount();
                        if (position == itemCount - 1) {
                            PlayListActivity.this.showBackTop(true);
                        } else if (position < itemCount - 3) {
                            PlayListActivity.this.showBackTop(false);
                        }
                    }
                }
            });
            this.videoRecyclerView.setBackTopLayout(getBackTopButton());
            // Starts empty; updateCatalogAdapter or onVideoSelected fill it from the choice form.
            this.videoAdapter = new SwitchVideoAdapter(uiDelegate, this.childEventListener);
            this.videoRecyclerView.setAdapter(this.videoAdapter);
            this.videoAdapter.setItems(new ArrayList());
            this.videoAdapter.setFocusRoot(this.rootLayout);
            // Keeps the selected card 33.9% down the list; resizeLargeVideoLayout changes this to
            // 39.8 for single-list mode.
            this.videoRecyclerView.setWindowAlignmentOffsetPercent(33.9F);
            this.videoRecyclerView.setVerticalMargin(ResUtil.getDimensionPixelSize(R.dimen.dp_28));
            // Up to ten off-screen cards are kept bound, so nearby cards come back without
            // rebinding.
            this.videoRecyclerView.setItemViewCacheSize(10);
            this.videoRecyclerView.addOnChildSelectedListener(this.childSelectListener);
            // initVideoView runs after the recycler is set up; the video manager does not exist
            // before this call.
            initVideoView();
            this.titleView = (TextView) findViewById(R.id.play_list_title);
            this.titleView.setVisibility(View.INVISIBLE);
            this.recommendButton.setOnFocusChangeListener(this.favorFocusListener);
            // The recommend button first acts as the full-screen click; onRecommendLoaded replaces
            // the handler with the recommendation link.
            this.recommendButton.setOnClickListener(this.videoClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the player out of a card that lost selection: records the position if the list had
     * focus, stops playback, detaches the container, rebinds the card to restore its content, and
     * hides the buy hint and completion layout.
     */
    private void onVideoItemDeselected(SwitchVideoAdapter.VideoViewHolder holder, int position) {
        if (this.videoRecyclerView.hasFocus()) {
            this.lastSelectedPosition = position;
        }
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
        holder.detachVideoView(this.videoContainer);
        holder.rebind();
        if (this.buyHintView != null) {
            this.buyHintView.hide();
        }
        if (isViewVisible(this.videoView, R.id.play_list_video_complete_layou)) {
            ViewUtil.setVisibility(this.videoView.findViewById(R.id.play_list_video_complete_layou), 8);
        }
    }

    /**
     * Fallback lookup used when findViewHolderForAdapterPosition returned null. getChildAt indexes
     * the attached children, not adapter positions. If that fails and exactly one child is
     * attached, its tag is used as the holder.
     */
    private SwitchVideoAdapter.VideoViewHolder findVideoHolder(int position, boolean selected) {
        View child = this.videoRecyclerView.getChildAt(position);
        SwitchVideoAdapter.VideoViewHolder videoHolder = null;
        if (child != null && this.videoRecyclerView.getChildViewHolder(child) instanceof SwitchVideoAdapter.VideoViewHolder) {
            videoHolder = (SwitchVideoAdapter.VideoViewHolder) this.videoRecyclerView.getChildViewHolder(child);
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.v("PlayListActivity", "find holder selected: " + selected + " position: " + position + " find-holder: " + videoHolder + " view: " + child);
        }
        if (videoHolder == null && this.videoRecyclerView.getChildCount() == 1) {
            child = this.videoRecyclerView.getChildAt(0);
            if (child != null && child.getTag() instanceof SwitchVideoAdapter.VideoViewHolder) {
                videoHolder = (SwitchVideoAdapter.VideoViewHolder) child.getTag();
            }
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.v("PlayListActivity", " after find-holder: " + videoHolder + " view: " + child);
        }
        return videoHolder;
    }

    /**
     * Reports a roll for a video from the current form; positions at or beyond the list size are
     * not reported.
     */
    private void reportSwitch(String type, int position, boolean success) {
        if (this.videoManager != null && this.videoManager.getCurrentForm() != null && this.videoManager.getCurrentForm().videos.size() > position) {
            PlayListUTManager.getInstance().reportClkVideoRoll(type, this.videoManager.getCurrentForm().videos.get(position), success);
        }
    }

    /**
     * Builds the choice form on the main thread, then on a worker loads the favorite state, opens
     * the PlayList preferences, turns each tip on while its count is at most 3, and reports page
     * entry.
     */
    private void loadPlayListData() {
        initChoiceForm();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PlayListActivity.this.loadFavorState();
                PlayListActivity.this.sharedPrefs = new SharedPrefStore(PlayListActivity.this, "PlayList");
                PlayListActivity.this.needShowSwitchTip = PlayListActivity.this.sharedPrefs.getInt("needShowTip", 1) <= 3;
                PlayListActivity.this.needShowVideoTip = PlayListActivity.this.sharedPrefs.getInt("needShowVideoTip", 1) <= 3;
                PlayListActivity.this.needShowFullScreenTip = PlayListActivity.this.sharedPrefs.getInt("needShowFullScreenSwitchTip", 1) <= 3;
                PlayListUTManager.getInstance().reportBodanEnter(PlayListActivity.this.playListId, PlayListActivity.this.catalogNavList.toString(),
                        PlayListActivity.this.channelId, PlayListActivity.this.getTBSInfo());
            }
        });
    }

    /**
     * Reports an up or down move against lastSelectedPosition unless in full screen, where
     * dispatchKeyEvent reports its own moves. In small mode the player attaches at once; otherwise
     * attaching waits 500 ms and an earlier pending attach is cancelled, so fast scrolling
     * attaches only where the selection stops.
     */
    private void onVideoItemSelected(final SwitchVideoAdapter.VideoViewHolder holder, final int position) {
        if (this.videoManager != null && !this.videoManager.isFullScreen()) {
            if (position > this.lastSelectedPosition) {
                reportSwitch("down", position, false);
            } else {
                reportSwitch("up", position, false);
            }
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.v("PlayListActivity", " post attach video view ");
        }
        if (PlayListVideoManager.isSmallPlaylistMode()) {
            attachVideoToHolder(holder, position);
        } else {
            this.uiHandler.removeCallbacks(this.attachWindowTask);
            this.attachWindowTask = new Runnable() {
                @Override
                public void run() {
                    PlayListActivity.this.attachVideoToHolder(holder, position);
                    if (BusinessConfig.debugEnabled) {
                        Logger2.v("PlayListActivity", " attachVideoWindow attach window video position: " + position + " child count: " + PlayListActivity.this.videoRecyclerView.getChildCount());
                    }
                    // After attaching, the card right below the selected one is rebound, at most
                    // once.
                    for (int i = 0; i < PlayListActivity.this.videoRecyclerView.getChildCount(); i++) {
                        if (BusinessConfig.debugEnabled) {
                            Logger2.v("PlayListActivity", " child holder: " + PlayListActivity.this.videoRecyclerView.getChildAt(i).getTag());
                        }
                        Object item = PlayListActivity.this.videoRecyclerView.getChildAt(i).getTag();
                        if (item instanceof SwitchVideoAdapter.VideoViewHolder) {
                            SwitchVideoAdapter.VideoViewHolder videoItem = (SwitchVideoAdapter.VideoViewHolder) item;
                            if (position + 1 == videoItem.getLayoutPosition()) {
                                if (BusinessConfig.debugEnabled) {
                                    Logger2.v("PlayListActivity", " attachVideoWindow re bind position: " + videoItem.getLayoutPosition() + " cur pos: " + position);
                                }
                                videoItem.rebind();
                                return;
                            }
                        }
                    }
                }
            };
            this.uiHandler.postDelayed(this.attachWindowTask, 500L);
        }
    }

    /**
     * Moves the container into the card, binds a new VipBuyHintView to the card's hint view and
     * hides the completion layout. A launch full-screen request is honoured once. Playback of the
     * position starts unless small mode is on outside full screen.
     */
    private void attachVideoToHolder(SwitchVideoAdapter.VideoViewHolder holder, int position) {
        holder.attachVideoView(this.videoContainer);
        View hintView = holder.itemView.findViewById(R.id.play_video_buy_hint);
        hintView.setBackgroundResource(R.drawable.video_buy_hint_bg);
        if (isViewVisible(this.videoView, R.id.play_list_video_complete_layou)) {
            ViewUtil.setVisibility(this.videoView.findViewById(R.id.play_list_video_complete_layou), 8);
        }
        if (this.enterFullScreen && !this.videoManager.isFullScreen()) {
            this.videoManager.resumeFromHistory();
            this.enterFullScreen = false;
        }
        boolean select = !PlayListVideoManager.isSmallPlaylistMode();
        this.buyHintView = new VipBuyHintView(hintView);
        if (this.videoManager != null && (select || this.videoManager.isFullScreen())) {
            this.videoManager.playIndex(position);
        }
    }

    /**
     * The switch tip lives inside videoContainer, so it moves with the player from card to card.
     */
    private void setSwitchTipVisibility(int visibility) {
        if (this.videoContainer != null) {
            View switchTip = this.videoContainer.findViewById(R.id.switch_video_tip);
            if (switchTip != null) {
                switchTip.setVisibility(visibility);
            }
        }
    }

    /**
     * Searched from the activity window; showVideoOptionDialog finds this tip inside
     * videoContainer, so it is reachable only while the container sits in a card.
     */
    private void setJumpTipVisibility(int visibility) {
        View jumpTipView = findViewById(R.id.jump_to_positive_video_tip);
        if (jumpTipView != null) {
            jumpTipView.setVisibility(visibility);
        }
    }

    /**
     * The full-screen tip is inside videoView; no-op once videoView is null after onDestroy.
     */
    private void setFullScreenTipVisibility(int visibility) {
        if (this.videoView != null) {
            View tipView = this.videoView.findViewById(R.id.play_list_full_screen_switch_tip);
            if (tipView != null) {
                tipView.setVisibility(visibility);
            }
        }
    }

    /**
     * Creates the PlayListFormManager with the launch parameters, adds its view to choiceLayout
     * and listens to it, then seeds it from PlayListCache when possible. Needs rootLayout and
     * choiceLayout from initViews.
     */
    private void initChoiceForm() {
        Logger2.d("PlayListActivity", "initForm is init");
        if (this.layoutInflater == null) {
            this.layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        }
        this.choiceManager = new PlayListFormManager(this);
        this.choiceManager.setShowChannel(this.isChannelMode);
        this.choiceManager.setInitParams(this.playListId, this.catalogNavList, this.channelNavList, this.defaultVideoPos, this.defaultVideoId, this.channelId);
        this.choiceManager.setDefaultChannelId(this.aggregationId);
        this.choiceManager.createForm(this, this.rootLayout, this.layoutInflater, PlayListChoiceForm.FORM_TYPE.ACTIVITY);
        this.choiceManager.getActivityForm().setPageTimes(this.pageStartTime, this.pageCreateTime, this);
        this.choiceManager.getActivityForm().setChoiceListener(this.choiceListener);
        View formView = this.choiceManager.getFormView(PlayListChoiceForm.FORM_TYPE.ACTIVITY);
        this.choiceLayout.addView(formView);
        this.choiceManager.addListener(PlayListChoiceForm.FORM_TYPE.ACTIVITY, new PlayListFormManager.PlayListViewListener() {
            @Override
            public void onTitleChanged(String title, String playlistId) {
                Logger2.d("PlayListActivity", "onVideoTitleChanged:" + title);
                // The text title is replaced only while backgroundImage has no drawable.
                if (PlayListActivity.this.backgroundImage != null && PlayListActivity.this.backgroundImage.getDrawable() == null) {
                    PlayListActivity.this.titleView.setText(title);
                }
            }

            @Override
            public void onBackgroundChanged(String bgUrl, String topUrl, String bgRgb, String logoUrl) {
                try {
                    if (!PlayListActivity.this.isFullScreenNotPlayed && PlayListActivity.this.videoManager != null) {
                        PlayListActivity.this.isFullScreenNotPlayed = true;
                        Logger2.d("PlayListActivity", "isUnFullScreenNotPlay:=");
                        if (PlayListVideoManager.isSmallPlaylistMode()) {
                            final PlayListVideoInfo videoInfo = PlayListActivity.this.videoManager.getPlayListInfo();
                            Logger2.d("PlayListActivity", "videoInfo:=" + videoInfo);
                            PlayListActivity.this.setTimeViewHidden(true);
                            if (videoInfo != null) {
                                PlayListActivity.this.postDelayedTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayListActivity.this.loadImage(videoInfo.picUrl);
                                    }
                                }, 600);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PlayListActivity.this.updateBackground(bgUrl, topUrl, bgRgb, logoUrl);
            }

            @Override
            public void setCatalogVisible(boolean isShow) {
                if (BusinessConfig.debugEnabled) {
                    Logger2.d("PlayListActivity", "showCatalogList: isShow = " + isShow);
                }
                if (isShow && !PlayListActivity.this.isCatalogShown) {
                    PlayListActivity.this.isCatalogShown = true;
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "showCatalogList: isShow 000 = " + isShow);
                    }
                    ViewGroup.MarginLayoutParams mainParams = (ViewGroup.MarginLayoutParams) PlayListActivity.this.mainLayout.getLayoutParams();
                    mainParams.rightMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_play_list_video_margin_left1);
                    PlayListActivity.this.mainLayout.setLayoutParams(mainParams);
                } else if (!isShow && PlayListActivity.this.isCatalogShown) {
                    PlayListActivity.this.catalogState = 1;
                    PlayListActivity.this.isCatalogShown = false;
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "showCatalogList: isShow 1111= " + isShow);
                    }
                }
                if (isShow && (!PlayListActivity.this.isChannelMode || (PlayListActivity.this.isChannelMode && PlayListActivity.this.channelNavList != null && PlayListActivity.this.channelNavList.size() == 1))) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "showCatalogList: isShow catlog= " + isShow);
                    }
                    PlayListActivity.this.catalogState = 2;
                }
                PlayListActivity.this.showNoDataView(false, null);
            }

            @Override
            public void onRecommendLoaded(List<PlayListCatalogRecInfo> data) {
                if (data != null) {
                    PlayListActivity.this.recommendCount = data.size();
                    if (DeviceInfo.getProperty("debug.recommend.set").equals("2")) {
                        PlayListActivity.this.recommendCount = 1;
                    }
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "onCatalogRecommendChanged: ,mRecommendSize=" + PlayListActivity.this.recommendCount);
                    }
                    if (PlayListActivity.this.recommendCount > 0) {
                        final PlayListCatalogRecInfo first = data.get(0);
                        if (first == null) {
                            return;
                        }
                        String leftPic = ImageUrlBuilder.build(first.picUrl, 340, 100);
                        if (PlayListActivity.this.recommendCount == 1) {
                            leftPic = ImageUrlBuilder.build(first.picUrl, 546, 60);
                        }
                        if (PlayListActivity.this.recommendButton != null) {
                            PlayListActivity.this.recommendButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Logger2.d("PlayListActivity", "mLeftRecommendView onClick");
                                    ActivityStarter.startActivityByUri(PlayListActivity.this, first.uri, PlayListActivity.this.getTBSInfo(), true);
                                    int position = 0;
                                    if (PlayListActivity.this.recommendCount == 1) {
                                        position = 2;
                                    }
                                    if (PlayListActivity.this.videoManager != null) {
                                        PlayListUTManager.getInstance().reportRecommendClick(PlayListActivity.this.videoManager.getCatalogInfo(), position, PlayListActivity.this.getTBSInfo());
                                    }
                                }
                            });
                            if (!TextUtils.isEmpty(leftPic) && PlayListActivity.this.recommendButton != null) {
                                ViewUtil.setVisibility(PlayListActivity.this.recommendButton, 0);
                                PlayListActivity.this.loadRoundedImage(leftPic, PlayListActivity.this.recommendButton);
                            } else {
                                ViewUtil.setVisibility(PlayListActivity.this.recommendButton, 8);
                            }
                        }
                        // With more than one entry the exposure report is skipped when the second
                        // entry is null.
                        if (PlayListActivity.this.recommendCount > 1 && data.get(1) == null) {
                            return;
                        }
                        PlayListUTManager.getInstance().reportExpRecommend(PlayListActivity.this.videoManager.getCatalogInfo(), PlayListActivity.this.getTBSInfo());
                    } else {
                        ViewUtil.setVisibility(PlayListActivity.this.recommendButton, 8);
                    }
                    if (PlayListActivity.this.catalogState == 3 && !PlayListActivity.this.catalogRecommendShown) {
                        PlayListActivity.this.catalogRecommendShown = true;
                    }
                } else {
                    PlayListActivity.this.recommendCount = 0;
                    Logger2.e("PlayListActivity", "onCatalogRecommendChanged: ,null=" + PlayListActivity.this.recommendCount);
                }
            }

            @Override
            public void setLoading(boolean isShow) {
            }

            @Override
            public void onVideoSelected(int index, boolean needUpdateAdapter, PlayListFormManager.PlayListEntry entry) {
                if (BusinessConfig.debugEnabled) {
                    Logger2.v("PlayListActivity", " notify switch video position: " + index + " need update adapter: " + needUpdateAdapter);
                }
                if (needUpdateAdapter && entry != null) {
                    if (PlayListActivity.this.videoAdapter != null && PlayListActivity.this.choiceManager != null
                            && PlayListActivity.this.choiceManager.getActivityForm() != null) {
                        List<ENode> data = PlayListVideoAdapter.convertToNodes(entry.videos, PlayListActivity.this.choiceManager.getActivityForm().getVideoMarks());
                        PlayListActivity.this.videoAdapter.setItems(data);
                        PlayListActivity.this.videoRecyclerView.setSelectedPosition(index);
                        PlayListActivity.this.videoAdapter.notifyDataSetChanged();
                    }
                } else if (PlayListActivity.this.videoRecyclerView != null) {
                    if (index >= PlayListActivity.this.videoAdapter.getItemCount() - 2) {
                        PlayListActivity.this.updateCatalogAdapter();
                    }
                    if (PlayListActivity.this.videoRecyclerView.getSelectedPosition() - index == 1) {
                        PlayListActivity.this.videoRecyclerView.setSelectedPositionSmooth(index);
                    } else {
                        PlayListActivity.this.videoRecyclerView.setSelectedPosition(index);
                    }
                }
            }
        });
        // The cache lookup is skipped in channel mode, so channel pages start without cached data.
        if (!TextUtils.isEmpty(this.playListId) && this.catalogNavList != null && !this.isChannelMode) {
            CarouselTimingTracker.getInstance().start("initCache");
            this.cacheId = getCacheId();
            this.playListInfo = PlayListCache.getInstance().getPlayListInfo(this.cacheId);
            CarouselTimingTracker.getInstance().end("initCache");
        }
        if (this.playListInfo != null) {
            Logger2.d("PlayListActivity", "memory data is not null");
            this.choiceManager.initFormWithCache(PlayListChoiceForm.FORM_TYPE.ACTIVITY, this.playListInfo);
        } else {
            // A miss lets the preloader callback deliver the data later.
            this.needUpdateFromMemory = true;
            Logger2.d("PlayListActivity", "memory data is null");
        }
        if (this.videoRecyclerView != null) {
            this.videoRecyclerView.requestFocus();
        }
        // Only a PlayListLinearLayout form gets expand handling: in channel mode expand changes
        // resize the catalog column, otherwise setCloseExpand(true) is applied.
        if (this.choiceManager.getFormView(PlayListChoiceForm.FORM_TYPE.ACTIVITY) instanceof PlayListLinearLayout) {
            PlayListLinearLayout formLayout = (PlayListLinearLayout) this.choiceManager.getFormView(PlayListChoiceForm.FORM_TYPE.ACTIVITY);
            if (this.isChannelMode) {
                formLayout.setOnExpandListener(new PlayListLinearLayout.OnExpandListener() {
                    @Override
                    public void onExpandChanged(View v, boolean expanded) {
                        if (PlayListActivity.this.choiceManager.getActivityForm() != null) {
                            PlayListActivity.this.choiceManager.getActivityForm().setChannelExpanded(expanded);
                        }
                        if (v != null && v.getId() == R.id.play_list_channels) {
                            if (expanded) {
                                PlayListUTManager.getInstance().reportExpFirstList();
                                PlayListActivity.this.choiceManager.getActivityForm().getCatalogContainer().setVisibility(View.VISIBLE);
                                PlayListActivity.this.resizeCatalogLayout();
                            } else if (PlayListActivity.this.choiceManager != null && PlayListActivity.this.choiceManager.getActivityForm() != null
                                    && PlayListActivity.this.choiceManager.getActivityForm().getVideoAdapter() != null) {
                                FrameLayout layout = PlayListActivity.this.choiceManager.getActivityForm().getVideoListLayout();
                                PlayListActivity.this.choiceManager.getActivityForm().getCatalogContainer().setVisibility(View.INVISIBLE);
                                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                                layoutParams.width = ResUtil.getDimensionPixelSize(R.dimen.dp_362_5);
                                layout.setLayoutParams(layoutParams);
                                PlayListActivity.this.choiceManager.getActivityForm().getVideoAdapter().setItemStyle(-1);
                                PlayListActivity.this.choiceManager.getActivityForm().getVideoAdapter().notifyDataSetChanged();
                                PlayListActivity.this.choiceManager.getActivityForm().setSelectedCatalog(0);
                                if (PlayListActivity.this.choiceBackground != null) {
                                    ViewGroup.LayoutParams backgroundParams = PlayListActivity.this.choiceBackground.getLayoutParams();
                                    backgroundParams.width = ResUtil.getDimensionPixelSize(R.dimen.dp_576);
                                    PlayListActivity.this.choiceBackground.setLayoutParams(backgroundParams);
                                }
                            }
                        }
                    }
                });
                // With more than one channel the page starts in state 3 with the narrow layout.
                if (this.channelNavList.size() > 1) {
                    this.catalogState = 3;
                    resizeCatalogLayout();
                }
            } else if (formLayout != null) {
                formLayout.setCloseExpand(true);
            }
        }
    }

    /**
     * Loads url with all four corners rounded by the 20 dp radius. Success sets the image and
     * reports the activity exposure; failure hides the view.
     */
    private void loadRoundedImage(String url, final ImageView imageView) {
        try {
            int radius = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_20);
            imageView.setBackgroundColor(0);
            ImageLoader.create(this).load(url).effect(new ImageOption[]{new RoundCornerEffect(radius, radius, radius, radius)}).into(new ImageLoadListener() {
                @Override
                public void onImageReady(Drawable drawable) {
                    imageView.setImageDrawable(drawable);
                    PlayListUTManager.getInstance().reportExpActivity(PlayListActivity.this.playListId);
                }

                @Override
                public void onLoadFail(Exception e, Drawable drawable) {
                    ViewUtil.setVisibility(imageView, 8);
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Supplies the window-focus half of the gate in checkUIReady; losing focus clears the flag but
     * does not undo setup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger2.d("PlayListActivity", "onWindowFocusChanged=" + (SystemClock.uptimeMillis() - this.pageStartTime));
        if (hasFocus) {
            this.isWindowFocused = true;
            checkUIReady();
        } else {
            this.isWindowFocused = false;
        }
    }

    /**
     * Runs the deferred UI setup once, when the root has been laid out and the window has focus.
     * Listeners are attached before the playback state is set and the form is initialised. With
     * data, initFormWithCache precedes initForm; without, initForm gets null. ASR starts on a
     * worker.
     */
    private void checkUIReady() {
        if (!this.isUiIniting) {
            if (BusinessConfig.debugEnabled) {
                Logger2.v("PlayListActivity", "checkUIReady-------mIsOnLayoutChanged:" + this.isLayoutReady + ";mIsWindowFocused:" + this.isWindowFocused + ";mIsInited:" + this.isUiInited + ",isLowDevice=" + this.isLowDevice);
            }
            if (this.isLayoutReady && this.isWindowFocused && !this.isUiInited) {
                this.isUiIniting = true;
                this.choiceManager.setVideoManager(this.videoManager);
                CarouselTimingTracker.getInstance().start("initVideo");
                initVideoListeners();
                CarouselTimingTracker.getInstance().end("initVideo");
                initVideoState();
                // Outside channel mode the cache is read again with the same key in case
                // initChoiceForm's lookup missed.
                if (this.playListInfo == null && !this.isChannelMode) {
                    this.playListInfo = PlayListCache.getInstance().getPlayListInfo(this.cacheId);
                }
                if (this.playListInfo == null) {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "PlayListActivity--checkUIReady--initForm+++++++++mPlayListInfo:" + this.playListInfo);
                    }
                    this.choiceManager.initForm(PlayListChoiceForm.FORM_TYPE.ACTIVITY, this.playListInfo);
                } else {
                    if (BusinessConfig.debugEnabled) {
                        Logger2.d("PlayListActivity", "PlayListActivity--checkUIReady--initFormWithMemoryCacheData+++++++++mPlayListInfo:" + this.playListInfo);
                    }
                    this.choiceManager.initFormWithCache(PlayListChoiceForm.FORM_TYPE.ACTIVITY, this.playListInfo);
                    this.choiceManager.initForm(PlayListChoiceForm.FORM_TYPE.ACTIVITY, this.playListInfo);
                }
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        PlayListActivity.this.initAsr();
                    }
                });
                // With isUiInited true and isUiIniting false, later gate calls pass the re-entry
                // check but do nothing.
                this.isUiInited = true;
                this.isUiIniting = false;
                // onResume hid the root until this first initialization
                updateUiAfterLoginDialogDismiss();
            }
        }
    }

    /**
     * Wires the player to this page: TBS info, buy hint view, the playing listener on the center
     * view, the full-screen listener and the player callbacks. The player state listener is an
     * empty implementation.
     */
    private void initVideoListeners() {
        Logger2.v("PlayListActivity", "initVideo==");
        this.videoManager.setTbsInfo(getTBSInfo());
        this.videoManager.setVipBuyHintView(this.buyHintView);
        this.videoCenterView.setOnPlayingListener(this.playingListener);
        this.videoManager.setPlayerStateListener(new PlayerStateListener() {
        });
        this.videoManager.setFullScreenListener(this.fullScreenListener);
        this.videoManager.setPlayerCallback(this.videoEventListener);
    }

    /**
     * Sets small-video play type, source 7 and autoplay; in full screen the media controller is
     * attached, and small mode hides the card time panel.
     */
    private void initVideoState() {
        this.videoManager.setPlayType(this.videoPlayType);
        this.videoManager.setVideoFrom(7);
        this.videoManager.setAutoPlay(true);
        if (this.videoManager.isFullScreen()) {
            this.videoView.setMediaController(this.videoManager.getMediaController());
        }
        if (PlayListVideoManager.isSmallPlaylistMode()) {
            setTimeViewHidden(true);
        }
    }

    /**
     * Applies the background 600 ms later on the main thread. A full image in bgUrl wins and
     * clears the top image and colour; without it topUrl loads the top image and bgRgb paints a
     * colour, each hiding its view when empty. The text title shows only when both URLs are empty;
     * logoUrl is only logged.
     */
    private void updateBackground(final String bgUrl, final String topUrl, final String bgRgb, String logoUrl) {
        if (BusinessConfig.debugEnabled) {
            Logger2.d("PlayListActivity", "onBackgroundChanged: backage Url = " + topUrl + ",backgroundRGB==" + bgRgb + ",logo url=" + logoUrl);
            Logger2.v("PlayListActivity", " background full url:" + bgUrl);
        }
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bgUrl) && TextUtils.isEmpty(topUrl)) {
                    PlayListActivity.this.titleView.setVisibility(View.VISIBLE);
                } else {
                    PlayListActivity.this.titleView.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(bgUrl)) {
                    if (PlayListActivity.this.backgroundImage.getVisibility() != View.VISIBLE) {
                        PlayListActivity.this.backgroundImage.setVisibility(View.VISIBLE);
                    }
                    try {
                        PlayListActivity.this.topBackgroundImage.setImageBitmap(null);
                        PlayListActivity.this.backgroundImage.setBackgroundDrawable(null);
                        PlayListActivity.this.titleView.setVisibility(View.INVISIBLE);
                        ImageLoader.create(PlayListActivity.this).load(bgUrl).into(PlayListActivity.this.backgroundImage).start();
                    } catch (Exception e) {
                        PlayListActivity.this.backgroundImage.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(topUrl)) {
                        if (PlayListActivity.this.topBackgroundImage.getVisibility() != View.VISIBLE) {
                            PlayListActivity.this.topBackgroundImage.setVisibility(View.VISIBLE);
                        }
                        try {
                            ImageLoader.create(PlayListActivity.this).load(topUrl).into(PlayListActivity.this.topBackgroundImage).start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (PlayListActivity.this.topBackgroundImage.getVisibility() != View.INVISIBLE) {
                        PlayListActivity.this.topBackgroundImage.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(bgRgb)) {
                        if (PlayListActivity.this.backgroundImage.getVisibility() != View.VISIBLE) {
                            PlayListActivity.this.backgroundImage.setVisibility(View.VISIBLE);
                        }
                        try {
                            PlayListActivity.this.backgroundImage.setImageBitmap(null);
                            PlayListActivity.this.titleView.setVisibility(View.INVISIBLE);
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse, such as blue1; the catch leaves the background
                            // drawable unchanged.
                            PlayListActivity.this.backgroundImage.setBackgroundDrawable(new ColorDrawable(Color.parseColor(bgRgb)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (PlayListActivity.this.backgroundImage.getVisibility() != View.INVISIBLE) {
                        PlayListActivity.this.backgroundImage.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }, 600);
    }

    private void loadImage(String url) {
        try {
            if (BusinessConfig.debugEnabled) {
                Logger2.d("PlayListActivity", "loadImage:url=" + url);
            }
            if (TextUtils.isEmpty(url)) {
                Logger2.w("PlayListActivity", "onLoadImageFailed null url");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Narrow layout for multi-channel mode: main layout left margin 48 dp, video list 178.3 dp
     * wide with item style 3, and a choice backdrop 385.67 dp wide.
     */
    private void resizeCatalogLayout() {
        try {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.mainLayout.getLayoutParams();
            params.leftMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_48);
            if (this.choiceManager != null && this.choiceManager.getActivityForm() != null && this.choiceManager.getActivityForm().getVideoAdapter() != null) {
                FrameLayout layout = this.choiceManager.getActivityForm().getVideoListLayout();
                ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
                layoutParams.width = DetailHelper.dpToPx(178.3F);
                layout.setLayoutParams(layoutParams);
                this.choiceManager.getActivityForm().getVideoAdapter().setItemStyle(3);
                this.choiceManager.getActivityForm().getVideoAdapter().notifyDataSetChanged();
            }
            if (this.choiceBackground != null) {
                ViewGroup.LayoutParams backgroundParams = this.choiceBackground.getLayoutParams();
                backgroundParams.width = ResUtil.getDimensionPixelSize(R.dimen.dp_385_67);
                this.choiceBackground.setLayoutParams(backgroundParams);
            }
            this.mainLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-list layout: the list and cards get the large size, the bar matches the card width,
     * the selection sits 39.8% down, the main and top-status layouts share one left margin, and
     * the choice paddings and backdrop colour are cleared.
     */
    private void resizeLargeVideoLayout() {
        try {
            Logger2.d("PlayListActivity", "resizeLargeVideoLayout: isLarge set = ");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.videoRecyclerView.getLayoutParams();
            params.width = ResUtil.getDimensionPixelSize(R.dimen.yingshi_play_list_video_large_width);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (this.videoAdapter != null) {
                ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ResUtil.getDimensionPixelSize(R.dimen.yingshi_play_list_video_large_width),
                        ResUtil.getDimensionPixelSize(R.dimen.yingshi_play_list_video_large_height));
                this.videoAdapter.setItemLayoutParams(itemParams);
                if (this.progressBar != null) {
                    this.progressBar.setBarWidth(itemParams.width);
                }
            }
            this.videoRecyclerView.setLayoutParams(params);
            this.videoRecyclerView.setWindowAlignmentOffsetPercent(39.8F);
            ViewGroup.MarginLayoutParams mainLayoutParams = (ViewGroup.MarginLayoutParams) this.mainLayout.getLayoutParams();
            mainLayoutParams.leftMargin = ResUtil.getDimensionPixelSize(R.dimen.yingshi_dp_66_67);
            this.mainLayout.setLayoutParams(mainLayoutParams);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.topStatusLayout.getLayoutParams();
            layoutParams.leftMargin = mainLayoutParams.leftMargin;
            this.topStatusLayout.setLayoutParams(layoutParams);
            if (this.choiceManager != null && this.choiceManager.getActivityForm() != null && this.choiceManager.getActivityForm().getVideoListLayout() != null) {
                this.choiceManager.getActivityForm().getVideoListLayout().setPadding(0, 0, 0, 0);
            }
            View parentContainer = findViewById(R.id.play_list_choice_layout_main_parent);
            if (parentContainer != null) {
                ViewGroup.MarginLayoutParams containerParams = (ViewGroup.MarginLayoutParams) parentContainer.getLayoutParams();
                if (containerParams != null) {
                    containerParams.leftMargin = ResUtil.getDimensionPixelSize(R.dimen.dp_37_33);
                    parentContainer.setLayoutParams(containerParams);
                }
            }
            this.choiceLayout.setPadding(0, 0, 0, 0);
            findViewById(R.id.choice_bkg).setBackgroundColor(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for one catalog without a channel; drives the large layout and the back-to-top rules.
     */
    private boolean isSingleListMode() {
        return !this.isChannelMode && this.catalogNavList != null && this.catalogNavList.size() == 1;
    }

    /**
     * Checks only the view's own visibility, not its ancestors or whether it is attached; false
     * when root is null or the id is absent.
     */
    private boolean isViewVisible(View root, int viewId) {
        if (root != null) {
            View v = root.findViewById(viewId);
            if (v != null && v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holder at the selected adapter position; null when that card is not laid out or is not a
     * video card.
     */
    private SwitchVideoAdapter.VideoViewHolder getSelectedVideoHolder() {
        if (this.videoRecyclerView != null) {
            RecyclerView.ViewHolder holder = this.videoRecyclerView.findViewHolderForAdapterPosition(this.videoRecyclerView.getSelectedPosition());
            if (holder instanceof SwitchVideoAdapter.VideoViewHolder) {
                return (SwitchVideoAdapter.VideoViewHolder) holder;
            }
        }
        return null;
    }

    /**
     * Public so other page parts can toggle the empty state; showing it swaps out both layouts and
     * stops playback that is running.
     */
    public void showNoDataView(boolean isShow, String errorMsg) {
        Logger2.d("PlayListActivity", "showNoDataView: isShow = " + isShow + ", errorText = " + errorMsg);
        try {
            if (isShow) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    this.noDataText.setText(errorMsg);
                }
                this.noDataLayout.setVisibility(View.VISIBLE);
                this.mainLayout.setVisibility(View.GONE);
                this.choiceLayout.setVisibility(View.GONE);
            } else {
                this.noDataLayout.setVisibility(View.GONE);
                this.mainLayout.setVisibility(View.VISIBLE);
                this.choiceLayout.setVisibility(View.VISIBLE);
            }
            if (isShow && this.videoManager != null && this.videoManager.isVideoPlaying()) {
                this.videoManager.stopPlaybackSafely();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For paid videos the bar is updated but not the card's time text; during an ad only the time
     * panel is hidden. Otherwise both the bar and the card's current/total text are updated.
     */
    private void updateProgress(int currentPosition, int duration) {
        if (this.videoManager != null && (this.videoManager.isNeedPay() || this.videoManager.isAdPlaying())) {
            if (this.videoManager.isAdPlaying()) {
                setHolderPanelVisibility(8);
            } else if (this.progressBar != null) {
                this.progressBar.setProgress(currentPosition, duration, 0);
            }
        } else {
            if (this.progressBar != null) {
                this.progressBar.setProgress(currentPosition, duration, 0);
            }
            SwitchVideoAdapter.VideoViewHolder holder = getSelectedVideoHolder();
            if (holder != null) {
                holder.setTime(TimeFormatter.formatTime(currentPosition) + "/" + TimeFormatter.formatTime(duration));
            }
        }
    }

    /**
     * Opens the cashier for a paid video, or the detail page for a video with a programId; returns
     * false only when neither applies, and true even when starting the page failed.
     */
    private boolean openVideoDetailOrBuy() {
        boolean handled = true;
        Logger2.d("PlayListActivity", "onClick===");
        if (this.videoManager.isNeedPay()) {
            try {
                Logger2.d("PlayListActivity", "onClick==buy=");
                ActivityStarter.startActivityByUri(this, MiscUtils.getAppKey() + "://vip_cashier_desk_vip_buy?autoclose=true&show_id=" + this.videoManager.getPlayListInfo().showId + "&video_id=" + this.videoManager.getPlayListInfo().videoId, getTBSInfo(), true);
                PlayListUTManager.getInstance().reportBuyClick(this.videoManager.getPlayListInfo(), this.videoManager.getCurrentIndex(), getTBSInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.videoManager.getPlayListInfo() != null && !TextUtils.isEmpty(this.videoManager.getPlayListInfo().programId)) {
            Logger2.d("PlayListActivity", "onClick==program=");
            try {
                Uri.Builder builder = Uri.parse(MiscUtils.getAppKey() + "://yingshi_detail").buildUpon();
                builder.appendQueryParameter("id", this.videoManager.getPlayListInfo().programId);
                ActivityStarter.startActivityByUri(this, builder.toString(), getTBSInfo(), false);
                PlayListUTManager.getInstance().reportPrevueClick(this.videoManager.getPlayListInfo(), this.videoManager.getCurrentIndex(), getTBSInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Key routing. While finishing, keys are dropped and reported handled. A key release restarts
     * any pending tip timer for another 5 s. Left pressed on the focused list opens the video
     * option dialog and consumes the key when it shows. Full-screen and windowed modes then apply
     * their own rules before falling back to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        if (!isFinishing()) {
            if (this.uiHandler != null && event.getAction() == KeyEvent.ACTION_UP) {
                if (this.uiHandler.hasMessages(2002)) {
                    this.uiHandler.removeMessages(2002);
                    this.uiHandler.sendEmptyMessageDelayed(2002, 5000L);
                }
                if (this.uiHandler.hasMessages(2004)) {
                    this.uiHandler.removeMessages(2004);
                    this.uiHandler.sendEmptyMessageDelayed(2004, 5000L);
                }
                if (this.uiHandler.hasMessages(2003)) {
                    this.uiHandler.removeMessages(2003);
                    this.uiHandler.sendEmptyMessageDelayed(2003, 5000L);
                }
            }
            if (BusinessConfig.debugEnabled) {
                Logger2.v("PlayListActivity", " current event code: " + event.getKeyCode());
            }
            boolean leftOnVideoList = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && this.videoRecyclerView != null && this.videoRecyclerView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN;
            if (!leftOnVideoList || !showVideoOptionDialog()) {
                if (this.videoManager != null && this.videoManager.isFullScreen()) {
                    // With isBackLastActivity, Back or Escape released in full screen closes the
                    // page.
                    if (this.isBackLastActivity && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP) {
                        finish();
                        return handled;
                    }
                    // While the player menu shows, keys go to the normal dispatch.
                    if (getYingshiMediaController() != null && getYingshiMediaController().playerMenuIsShowing()) {
                        return super.dispatchKeyEvent(event);
                    }
                    // The following applies only while the controller is hidden; with it showing,
                    // keys fall through to super.
                    if (this.videoView != null && (getYingshiMediaController() == null || !getYingshiMediaController().isShowing())) {
                        // While the completion layout shows, Up and Down are swallowed.
                        if (isViewVisible(this.videoView, R.id.play_list_video_complete_layou) && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                            return handled;
                        }
                        boolean selectedUp = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && this.videoRecyclerView != null;
                        boolean selectedDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && this.videoRecyclerView != null;
                        int selectedPos = -1;
                        int itemCount = -1;
                        if (this.videoRecyclerView != null) {
                            selectedPos = this.videoRecyclerView.getSelectedPosition();
                            itemCount = this.videoRecyclerView.getLayoutManager().getItemCount();
                        }
                        // The first Up or Down dismisses a visible full-screen tip at once.
                        if (this.needShowFullScreenTip && (selectedDown || selectedUp) && isViewVisible(this.videoView, R.id.play_list_full_screen_switch_tip) && this.uiHandler != null) {
                            this.uiHandler.sendEmptyMessage(2004);
                        }
                        // Up and Down move between cards only on release but are consumed on press
                        // too. Example: selected 3 moves to 2 and reports up; at 0 a long toast is
                        // shown instead.
                        if (selectedUp) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                if (selectedPos >= 1) {
                                    int newPos = selectedPos - 1;
                                    this.videoRecyclerView.setSelectedPosition(newPos);
                                    reportSwitch("up", newPos, true);
                                    return handled;
                                }
                                if (selectedPos == 0) {
                                    Toast.makeText(this,
                                            "\u5df2\u662f\u7b2c\u4e00\u6761\u89c6\u9891\uff0c\u8bd5\u8bd5\u201c\u5411\u4e0b\u952e\u201d\u53d1\u73b0\u66f4\u591a\u5185\u5bb9\u5427",
                                            Toast.LENGTH_LONG).show();
                                    return handled;
                                }
                            }
                            return handled;
                        }
                        if (selectedDown) {
                            if (event.getAction() == KeyEvent.ACTION_UP) {
                                // the last item of the list is the back-to-top entry
                                if (selectedPos <= itemCount - 3) {
                                    // Example with 10 items: positions 0 to 8 are videos; 7 or
                                    // lower moves down, 8 shows the last-video toast, 9 does
                                    // nothing.
                                    this.videoRecyclerView.setSelectedPosition(selectedPos + 1);
                                    reportSwitch("down", selectedPos + 1, true);
                                    return handled;
                                }
                                if (selectedPos == itemCount - 2) {
                                    Toast.makeText(this, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u6761\u89c6\u9891\u5566", Toast.LENGTH_LONG).show();
                                    return handled;
                                }
                            }
                            return handled;
                        }
                        // Other keys go to the video view; unconsumed ones reach super below.
                        if (this.videoView.dispatchKeyEvent(event)) {
                            return handled;
                        }
                    }
                } else {
                    // In the windowed paid-video case, Back released away from the form's video
                    // list returns focus to it at the playing index.
                    if (!this.rootLayout.isInTouchMode() && this.videoManager != null && this.videoManager.isNeedPay()
                            && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP
                            && this.choiceManager != null && this.choiceManager.getActivityForm() != null
                            && this.choiceManager.getActivityForm().getVideoListView() != null
                            && this.choiceManager.getActivityForm().getVideoListLayout() != null
                            && !this.choiceManager.getActivityForm().getVideoListView().hasFocus()) {
                        Logger2.d("PlayListActivity", "back to video focus");
                        this.choiceManager.getActivityForm().getVideoListView().setSelectedPosition(this.videoManager.getCurrentIndex());
                        this.choiceManager.getActivityForm().getVideoListLayout().requestFocus();
                        return handled;
                    }
                    // Back is consumed when the choice manager says the form needs to return to
                    // the video.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP && this.choiceManager != null
                            && this.choiceManager.isNeedBackVideo(PlayListChoiceForm.FORM_TYPE.ACTIVITY)) {
                        return handled;
                    }
                    // Up from the back-to-top button returns focus to the card list.
                    if (this.backTopButton != null && this.backTopButton.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && this.videoRecyclerView != null) {
                        this.videoRecyclerView.requestFocus();
                        return handled;
                    }
                }
                handled = super.dispatchKeyEvent(event);
            }
        }
        return handled;
    }

    /**
     * Dismisses the jump tip at once, then opens the VideoOptionDialog only while the positive
     * icon is visible. The card info hides while the dialog shows and returns on dismiss; the
     * detail action opens detail or buy and reports the click. Returns whether the dialog opened.
     */
    private boolean showVideoOptionDialog() {
        boolean shown = false;
        if (this.needShowVideoTip && isViewVisible(this.videoContainer, R.id.jump_to_positive_video_tip)) {
            this.uiHandler.removeMessages(2003);
            this.uiHandler.sendEmptyMessage(2003);
        }
        if (this.positiveIcon != null && this.positiveIcon.getVisibility() == View.VISIBLE) {
            final VideoOptionDialog dialog = new VideoOptionDialog(this);
            setErrorVisible(false);
            dialog.showWithVideo(this.videoManager.getPlayListInfo().videoId, this.videoManager.getPlayListInfo().programId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    PlayListActivity.this.setErrorVisible(true);
                }
            });
            dialog.setOnDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PlayListActivity.this.setErrorVisible(true);
                    PlayListActivity.this.openVideoDetailOrBuy();
                    PlayListUTManager.getInstance().reportClkZhengpian(PlayListActivity.this.videoManager.getPlayListInfo().programId);
                }
            });
            shown = true;
        }
        return shown;
    }

    /** The selected card's loading cover shows or hides (the player's menu hides it). */
    public void setLoadingVisible(boolean visible) {
        SwitchVideoAdapter.VideoViewHolder holder = getSelectedVideoHolder();
        if (holder != null) {
            holder.setLoadingVisible(visible);
        }
    }

    /**
     * Shows or hides the selected card's info and focus style; on hiding, the focus render is
     * reset and moved onto the card.
     */
    private void setErrorVisible(boolean visible) {
        SwitchVideoAdapter.VideoViewHolder holder = getSelectedVideoHolder();
        if (holder != null) {
            holder.setInfoVisible(visible);
            if (visible) {
                holder.updateFocusStyle(true);
            } else {
                holder.updateFocusStyle(false);
                this.rootLayout.getFocusRender().resetFocus();
                this.rootLayout.getFocusRender().moveTo(holder.itemView);
            }
        }
    }

    /**
     * Until the first UI setup the root is hidden behind a loading view with a 200 ms timeout.
     * Video resumes only after setup and while the completion layout is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger2.d("PlayListActivity", "onResume:" + this.isLayoutReady);
        if (this.accountListener != null) {
            LoginManager.instance().registerLoginChangedListener(this.accountListener);
        }
        if (!this.isUiInited) {
            if (this.rootLayout != null) {
                this.rootLayout.setVisibility(View.INVISIBLE);
            }
            showLoadingWithTimeout("", 200L);
        }
        registerReceivers();
        registerAsr();
        if (this.pageMonitor != null) {
            this.pageMonitor.onResume();
        }
        if (this.isLayoutReady && this.isUiInited && !isViewVisible(this.videoView, R.id.play_list_video_complete_layou)) {
            resumeVideo();
        }
        HuazhiPlayUtils.checkLoginActivities();
    }

    public void updateUIWillShowLoginDialog() {
    }

    /**
     * Makes the root visible if it is not; called from checkUIReady and the preloader callback.
     */
    public void updateUiAfterLoginDialogDismiss() {
        if (this.rootLayout != null && this.rootLayout.getVisibility() != View.VISIBLE) {
            this.rootLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses GONE when hiding; called with false while the full-screen controller shows and with
     * true when it hides.
     */
    public void setRootVisible(boolean show) {
        if (this.rootLayout != null) {
            this.rootLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Undoes onResume's registrations, clears a visible buy hint from the selected card, then
     * pauses the video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger2.d("PlayListActivity", "onPause");
        if (this.accountListener != null) {
            LoginManager.instance().unregisterLoginChangedListener(this.accountListener);
        }
        unregisterReceivers();
        unregisterAsr();
        if (this.pageMonitor != null) {
            this.pageMonitor.onPause();
        }
        SwitchVideoAdapter.VideoViewHolder holder = getSelectedVideoHolder();
        // A card showing the buy hint has it hidden and its state reset; a focused card also gets
        // its info back.
        if (holder != null && isViewVisible(holder.itemView, R.id.play_video_buy_hint) && this.buyHintView != null) {
            this.buyHintView.hide();
            holder.resetState();
            if (holder.itemView.hasFocus()) {
                holder.setInfoVisible(true);
            }
        }
        pauseVideo();
    }

    /**
     * removeMessages(0) targets messages with what 0. The preloader listener is removed, and
     * playback stops when pauseVideo chose pauseVideoOnClose.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Logger2.v("PlayListActivity", "onStop=" + this.pauseVideoOnClose);
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(0);
        }
        PlayListPreloader.getInstance().removeStateListener(this.playListInfoListener);
        if (this.videoManager != null) {
            this.videoManager.setPauseBeforeStop(this.pauseVideoOnClose);
        }
        if (this.pauseVideoOnClose) {
            stopVideo();
        }
    }

    @Override
    public void onDestroy() {
        // The focus render is stopped before super.onDestroy; afterwards handler messages, forms,
        // ASR, monitor and the player are released, each group inside a try.
        PlayListPreloader.getInstance().clearViewFactories();
        if (this.rootLayout != null && this.rootLayout.getFocusRender() != null) {
            this.rootLayout.getFocusRender().stop();
        }
        super.onDestroy();
        Logger2.d("PlayListActivity", "onDestroy");
        try {
            this.accountListener = null;
            if (this.uiHandler != null) {
                this.uiHandler.removeCallbacksAndMessages(null);
            }
            if (this.choiceManager != null) {
                this.choiceManager.release();
                this.choiceManager = null;
            }
            if (this.asrManager != null) {
                this.asrManager.destroy();
                this.asrManager = null;
            }
            if (this.asrHandler != null) {
                this.asrHandler = null;
            }
            if (this.buyHintView != null) {
                this.buyHintView = null;
            }
            if (this.pageMonitor != null) {
                this.pageMonitor.release();
                this.pageMonitor = null;
            }
            destroyVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.videoView = null;
            this.uiHandler = null;
            this.backgroundImage = null;
            this.videoCenterView = null;
            this.mainLayout = null;
            this.topBackgroundImage = null;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * In full screen Back only calls showSubtitle and stays. Elsewhere the first press shows a
     * toast and a second within 6000 ms leaves; touch mode leaves at once. Example: a press at 0
     * shows the toast, one at 4000 leaves, one at 7000 shows it again and restarts the window.
     */
    @Override
    public void onBackPressed() {
        Logger2.d("PlayListActivity", "onBackPressed...");
        // Every Back press first sets back-play on MediaPreloadProxy.
        MediaPreloadProxy.getInstance().setBackPlay(true);
        if (this.videoManager != null && this.videoManager.isFullScreen()) {
            Logger2.v("PlayListActivity", "onBackPressed:isFullScreen");
            this.videoManager.showSubtitle();
        } else {
            // a second back press within 6 seconds leaves the page
            long elapsed = System.currentTimeMillis() - this.lastBackPressTime;
            // && binds tighter than ||: leave when a recent press exists, or when the root is in
            // touch mode.
            if (this.lastBackPressTime != 0L && elapsed <= 6000L || this.rootLayout != null && this.rootLayout.isInTouchMode()) {
                super.onBackPressed();
            } else {
                showToast(R.string.back_back);
                this.lastBackPressTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Removes any pending message 257 before asking the manager to resume playback.
     */
    protected void resumeVideo() {
        Logger2.d("PlayListActivity", "resumeVideo");
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(257);
        }
        if (this.videoManager != null) {
            this.videoManager.resumePlayback();
        }
    }

    /**
     * Decides pauseVideoOnClose. It starts true only when is_video_pause_on_detail_pause is false.
     * Outside an ad, is_playlist_video_pause_on_close set to true or false overrides it, and an
     * empty value makes it true. Example with both unset and no ad: true, so the video pauses.
     * During an ad with defaults: false, so the view pauses in background and ignores destroy.
     */
    protected void pauseVideo() {
        Logger2.d("PlayListActivity", "pauseVideo");
        this.pauseVideoOnClose = "false".equals(DeviceInfo.getSystemProperty("is_video_pause_on_detail_pause", "true"));
        String closeConfig = DeviceInfo.getSystemProperty("is_playlist_video_pause_on_close", "");
        if (this.videoManager != null && !this.videoManager.isAdPlaying()) {
            if (!TextUtils.isEmpty(closeConfig)) {
                if ("true".equals(closeConfig)) {
                    this.pauseVideoOnClose = true;
                } else if ("false".equals(closeConfig)) {
                    this.pauseVideoOnClose = false;
                }
            } else {
                if (BusinessConfig.debugEnabled) {
                    Logger2.d("PlayListActivity", "pauseVideo else:" + this.pauseVideoOnClose);
                }
                this.pauseVideoOnClose = true;
            }
        }
        Logger2.d("PlayListActivity", "pauseVideo:" + this.pauseVideoOnClose);
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(256);
        }
        if (this.videoManager != null) {
            this.videoManager.setPauseBeforeStop(this.pauseVideoOnClose);
            this.videoManager.onPause();
            if (!this.pauseVideoOnClose) {
                this.videoView.setIgnoreDestroy(true);
                this.videoView.pauseBackground();
            } else {
                this.videoManager.pauseVideo();
            }
        }
    }

    /**
     * Removes message 256 and stops playback through the manager's stopPlaybackSafely.
     */
    private void stopVideo() {
        Logger2.d("PlayListActivity", "stopVideo");
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(256);
        }
        if (this.videoManager != null) {
            this.videoManager.stopPlaybackSafely();
        }
    }

    /**
     * Full player teardown in order: stop, hide pause ad, release handler, release, onDestroy,
     * then the manager is dropped. A failure is printed and ends the sequence.
     */
    private void destroyVideo() {
        Logger2.d("PlayListActivity", "destoryVideo");
        if (this.uiHandler != null) {
            this.uiHandler.removeMessages(256);
        }
        try {
            if (this.videoManager != null) {
                this.videoManager.stopPlaybackSafely();
                this.videoManager.hidePauseAd();
                this.videoManager.releaseHandler();
                this.videoManager.release();
                this.videoManager.onDestroy();
                this.videoManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the selected card's time panel; false shows it.
     */
    protected void setTimeViewHidden(boolean hidden) {
        setHolderPanelVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Schedules message 1006 in 1 s with arg1 0 for the ACTIVITY form and 1 otherwise, arg2 1 to
     * show; a newer call replaces a pending one. handleMessage has no case for it, so it goes to
     * asrHandler and super.
     */
    public void setChannelChoiceDelayed(PlayListChoiceForm.FORM_TYPE formType, boolean isShow) {
        if (this.uiHandler != null) {
            Message msg = this.uiHandler.obtainMessage();
            msg.what = 1006;
            msg.arg1 = formType == PlayListChoiceForm.FORM_TYPE.ACTIVITY ? 0 : 1;
            msg.arg2 = isShow ? 1 : 0;
            this.uiHandler.removeMessages(1006);
            this.uiHandler.sendMessageDelayed(msg, 1000L);
        }
    }

    /**
     * Same as setChannelChoiceDelayed, using message 1005.
     */
    public void setCatalogChoiceDelayed(PlayListChoiceForm.FORM_TYPE formType, boolean isShow) {
        if (this.uiHandler != null) {
            Message msg = this.uiHandler.obtainMessage();
            msg.what = 1005;
            msg.arg1 = formType == PlayListChoiceForm.FORM_TYPE.ACTIVITY ? 0 : 1;
            msg.arg2 = isShow ? 1 : 0;
            this.uiHandler.removeMessages(1005);
            this.uiHandler.sendMessageDelayed(msg, 1000L);
        }
    }

    public String getPageTitle() {
        return null;
    }

    @Override
    public String getPageName() {
        return "bodan_detail";
    }

    /**
     * Adds list_id, video_id and type to the base UT properties. ConcurrentHashMap.put throws
     * NullPointerException for a null value, so a null id stops the remaining puts and the map
     * returns with what was added.
     */
    @Override
    public ConcurrentHashMap<String, String> getPageProperties() {
        ConcurrentHashMap<String, String> map = super.getUtProperties();
        try {
            map.put("list_id", this.playListId);
            if (this.videoManager != null) {
                PlayListVideoInfo info = this.videoManager.getPlayListInfo();
                if (info != null) {
                    map.put("video_id", info.videoId);
                }
            }
            if (this.choiceManager != null && this.choiceManager.getPlayListInfo() != null) {
                map.put("type", this.choiceManager.getPlayListInfo().type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public String getSpm() {
        return "a2o4r.bodan_detail.0.0";
    }

    /**
     * Runs on a worker from checkUIReady. Lite mode or a missing ASR package disables ASR;
     * otherwise the manager and handler are created once and a registration requested earlier is
     * completed.
     */
    private void initAsr() {
        if (BoutiqueConfig.liteMode) {
            Logger2.d("PlayListActivity", "isLiteMode not support asr");
            this.isAsrEnabled = false;
        } else if (PackageUtils.getPackageInfo("com.yunos.tv.alitvasr") == null) {
            Logger2.d("PlayListActivity", "alitvasr not install");
            this.isAsrEnabled = false;
        } else if (this.asrManager == null) {
            this.asrManager = new YingshiASRManager(BusinessConfig.getApplicationContext());
            if (this.asrHandler == null) {
                this.asrHandler = new VideoDetailAsrManager(this.videoManager, null, this.uiHandler);
            }
            if (this.asrRegisterPending) {
                registerAsr();
            }
        }
    }

    /**
     * Clears any pending registration and unregisters the handler on a worker thread.
     */
    private void unregisterAsr() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PlayListActivity.this.asrRegisterPending = false;
                if (PlayListActivity.this.asrManager != null) {
                    PlayListActivity.this.asrManager.unRegisterAsrCommandListener(PlayListActivity.this.asrHandler);
                }
            }
        });
    }

    /**
     * Registers on a worker; if asrManager is not created yet, the request is remembered so
     * initAsr can complete it.
     */
    private void registerAsr() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PlayListActivity.this.asrManager != null) {
                    PlayListActivity.this.asrRegisterPending = false;
                    PlayListActivity.this.asrManager.registerAsrCommandListener(PlayListActivity.this.asrHandler);
                } else {
                    PlayListActivity.this.asrRegisterPending = true;
                }
            }
        });
    }

    /**
     * The static flags are shared by every instance, so each new page clears them; the ASR pending
     * flag is cleared too.
     */
    private void resetStaticFlags() {
        sNeedReload = false;
        sNeedResume = false;
        sNeedRefocus = false;
        this.isAsrPending = false;
    }

    /**
     * The favorite key is the channel list's string form when channels exist, else the catalog
     * list's, such as [a, b]. The database check runs on the calling worker and the button updates
     * on the main thread.
     */
    private void loadFavorState() {
        if (this.channelNavList.size() > 0) {
            this.favorId = this.channelNavList.toString();
        } else {
            this.favorId = this.catalogNavList.toString();
        }
        this.isFavor = SqlPlayListDao.isFavor(this.favorId);
        postDelayedTask(new Runnable() {
            @Override
            public void run() {
                PlayListActivity.this.updateFavorButton(PlayListActivity.this.isFavor);
            }
        }, 0);
    }

    /**
     * Stores the state and picks the icon: the focus icon whenever focused, else done or plain by
     * state; the text shows the favored or add label.
     */
    private void updateFavorButton(boolean isFavor) {
        try {
            this.isFavor = isFavor;
            if (this.isFavor) {
                if (this.favorButton.hasFocus()) {
                    setFavorIcon(R.drawable.icon_shoucang_focus, this.favorButton, this.isFavor);
                } else {
                    setFavorIcon(R.drawable.icon_shoucang_done, this.favorButton, this.isFavor);
                }
                this.favorButton.setText(ResUtil.getString(R.string.favor_ok));
            } else {
                if (this.favorButton.hasFocus()) {
                    setFavorIcon(R.drawable.icon_shoucang_focus, this.favorButton, this.isFavor);
                } else {
                    setFavorIcon(R.drawable.icon_shoucang, this.favorButton, this.isFavor);
                }
                this.favorButton.setText(ResUtil.getString(R.string.play_list_favor_title1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the selected card's time panel only when the visibility differs.
     */
    private void setHolderPanelVisibility(int visibility) {
        SwitchVideoAdapter.VideoViewHolder holder = getSelectedVideoHolder();
        if (holder != null && holder.timeView != null && holder.timeView.getVisibility() != visibility) {
            holder.timeView.setVisibility(visibility);
        }
    }

    /**
     * Precedence: choiceManager must exist, and then any of a form with chargeType 1, a trial
     * video or a paid video counts as needing purchase.
     */
    private boolean isVideoNeedBuy(String videoId) {
        return this.choiceManager != null && (this.videoManager != null && this.videoManager.getCurrentForm() != null
                && this.videoManager.getCurrentForm().chargeType == 1 || this.choiceManager.isTrialVideo(videoId)
                || this.choiceManager.isPayVideo(videoId));
    }

    /**
     * Creates the button lazily before toggling it.
     */
    private void showBackTop(boolean show) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.d("PlayListActivity", "showBackTop: " + show);
        }
        if (this.backTopButton == null) {
            getBackTopButton();
        }
        ViewUtil.setVisibility(this.backTopButton, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Set up once: light and 1.08 scale focus, a smaller bottom margin in single-list mode,
     * focused and normal icon and text colours, and a click that hides it, reports, and switches
     * the form back to the current category.
     */
    private View getBackTopButton() {
        if (this.backTopButton == null) {
            this.backTopButton = findViewById(R.id.play_list_bottom_to_top_btn);
            FocusParams params = new FocusParams();
            params.getLightParam().setEnabled(true);
            params.getScaleParam().setScale(1.08F, 1.08F);
            FocusManager.setFocusParams(this.backTopButton, params);
            if (!this.isChannelMode && this.catalogNavList != null && this.catalogNavList.size() == 1) {
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) this.backTopButton.getLayoutParams();
                if (buttonParams != null) {
                    buttonParams.bottomMargin = ResUtil.getDimensionPixelSize(R.dimen.dp_37_33);
                    this.backTopButton.setLayoutParams(buttonParams);
                }
            }
            this.backTopButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        PlayListActivity.this.backTopButton.findViewById(R.id.capsule_icon).setBackgroundResource(R.drawable.play_list_goto_top_btn_icon_focus);
                        ((TextView) PlayListActivity.this.backTopButton.findViewById(R.id.capsule_text)).setTextColor(PlayListActivity.this.getResources().getColor(R.color.white));
                    } else {
                        PlayListActivity.this.backTopButton.findViewById(R.id.capsule_icon).setBackgroundResource(R.drawable.play_list_goto_top_btn_icon_normal);
                        ((TextView) PlayListActivity.this.backTopButton.findViewById(R.id.capsule_text)).setTextColor(PlayListActivity.this.getResources().getColor(R.color.white_opt60));
                    }
                }
            });
            this.backTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.d("PlayListActivity", "mBackTopLayout onClick");
                    ViewUtil.setVisibility(PlayListActivity.this.backTopButton, 8);
                    PlayListUTManager.getInstance().reportClkBackTop(PlayListActivity.this.playListId);
                    if (PlayListActivity.this.choiceManager != null) {
                        String id = PlayListActivity.this.choiceManager.getPlayListInfo().curPlayListCategoryId;
                        if (!PlayListActivity.this.isChannelMode) {
                            PlayListActivity.this.choiceManager.switchTo(id);
                            PlayListActivity.this.videoAdapter.notifyDataSetChanged();
                        } else {
                            PlayListActivity.this.choiceManager.switchTo(id);
                            PlayListActivity.this.videoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return this.backTopButton;
    }

    /**
     * Adapts the shared controller to this page: hides it on first play, collapses the clock to
     * zero width, replaces the menu tips with one image, and sets the title's left margin to 40
     * dp.
     */
    private void setupMediaController(YingshiMediaController controller) {
        if (controller == null) {
            if (BusinessConfig.debugEnabled) {
                Logger2.v("PlayListActivity", " media controller is null");
            }
        } else {
            controller.setHideFirstPlay(true);
            ViewGroup menuTipLayout = (ViewGroup) controller.findViewById(R.id.ll_menu_tip);
            View clockView = controller.findViewById(R.id.digitalClock);
            if (clockView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) clockView.getLayoutParams();
                if (params != null) {
                    params.width = 0;
                    params.rightMargin = 0;
                    clockView.setLayoutParams(params);
                }
            }
            if (menuTipLayout != null) {
                menuTipLayout.removeAllViews();
                menuTipLayout.setPadding(menuTipLayout.getPaddingLeft(), 0, 0, menuTipLayout.getPaddingBottom());
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundResource(R.drawable.play_list_menu_tip);
                menuTipLayout.addView(imageView);
            }
            View titleView = controller.findViewById(R.id.video_title);
            if (titleView != null) {
                ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                if (titleParams != null) {
                    titleParams.leftMargin = ResUtil.getDimensionPixelSize(R.dimen.dp_40);
                }
            }
        }
    }

    /**
     * The manager's controller cast to YingshiMediaController, or null without a manager.
     */
    private YingshiMediaController getYingshiMediaController() {
        return this.videoManager != null ? (YingshiMediaController) this.videoManager.getMediaController() : null;
    }

    /**
     * Places the icon left of the text, shifted 25 px when favored and 16 px otherwise: a 40 px
     * wide icon spans 25 to 65 or 16 to 56. Returns null when the drawable cannot be loaded.
     */
    public Drawable setFavorIcon(int iconId, TextView favor, boolean isFavor) {
        Drawable drawable = null;
        try {
            drawable = ResUtil.getDrawable(iconId);
            if (isFavor) {
                drawable.setBounds(25, 0, drawable.getMinimumWidth() + 25, drawable.getMinimumHeight());
            } else {
                drawable.setBounds(16, 0, drawable.getMinimumWidth() + 16, drawable.getMinimumHeight());
            }
            favor.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return drawable;
    }

    /**
     * The first call reports time to first play since launch; later calls report the videoClick
     * duration from TimeRecorder when it is positive.
     */
    public void logPlayTime() {
        Logger2.d("PlayListActivity", "=logPlayTime=");
        if (this.playTime == 0L) {
            this.playTime = calcElapsed(SystemClock.uptimeMillis());
            if (this.pageMonitor != null) {
                this.pageMonitor.setPlayTime(Long.valueOf(this.playTime));
            }
            Logger2.d("PlayListActivity", "=onStateChange=playtime=" + this.playTime);
            PlayListUTManager.getInstance().reportPlayListPlayer(this.playTime, getTBSInfo(), this.playListId, this.defaultVideoId);
        } else {
            long clickTime = TimeRecorder.getInstance().getDuration("videoClick");
            if (clickTime > 0L) {
                Logger2.d("PlayListActivity", "videoClick time=" + clickTime);
                PlayListUTManager.getInstance().reportPlayListSwitch(clickTime, getTBSInfo(), this.playListId);
            }
        }
    }

    /**
     * Elapsed time from the launch timestamp, else from pageCreateTime, else 0.
     */
    private long calcElapsed(long now) {
        long elapsed = 0L;
        try {
            if (this.pageStartTime > 0L) {
                elapsed = now - this.pageStartTime;
            } else if (this.pageCreateTime > 0L) {
                elapsed = now - this.pageCreateTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elapsed;
    }

    /**
     * Reports launch cost with the same fallbacks as calcElapsed. CreateTime is added only when
     * both stamps exist in order: start 1000, create 1300, now 2000 gives duration 1000 and
     * CreateTime 300.
     */
    public void reportLaunchCost() {
        long currTime = SystemClock.uptimeMillis();
        long elapsedTime;
        if (this.pageStartTime > 0L) {
            elapsedTime = currTime - this.pageStartTime;
        } else if (this.pageCreateTime > 0L) {
            elapsedTime = currTime - this.pageCreateTime;
        } else {
            elapsedTime = 0L;
        }
        if (this.pageMonitor != null) {
            this.pageMonitor.setLaunchTime(Long.valueOf(elapsedTime));
        }
        UtEvent event = new UtEvent("PageLaunchCost");
        event.duration = elapsedTime;
        event.pageName = getPageName();
        HashMap<String, String> prop = new HashMap<>();
        if (this.pageStartTime > 0L && this.pageCreateTime > this.pageStartTime) {
            prop.put("CreateTime", String.valueOf(this.pageCreateTime - this.pageStartTime));
        }
        event.setProperties(prop);
        if (BusinessConfig.debugEnabled) {
            StringBuilder builder = new StringBuilder("ActivityLaunchTime:").append(elapsedTime);
            builder.append(" CreateTime:").append(this.pageCreateTime - this.pageStartTime);
            Logger2.i("PlayListActivity", builder.append(SystemClock.uptimeMillis() - this.pageCreateTime).toString());
        }
        UtManager.getInstance().sendAnalyticsEvent(event);
    }

    /**
     * Posts to the page handler; after onDestroy has nulled it, the task is dropped.
     */
    public void postDelayedTask(Runnable task, int delay) {
        if (this.uiHandler != null) {
            this.uiHandler.postDelayed(task, delay);
        }
    }

    /**
     * Server config playListErrorCount wins, then the system property, then 3. An empty or
     * non-numeric value throws and a negative one is skipped. Example: 0 is accepted, and then the
     * first play error stops retries since a count of 1 is not below 0.
     */
    private int readMaxErrorCount() {
        int maxErrorCountConfig;
        try {
            maxErrorCountConfig = Integer.valueOf(ConfigManager.getInstance().getValue("playListErrorCount", ""));
            if (maxErrorCountConfig >= 0) {
                return maxErrorCountConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            maxErrorCountConfig = Integer.valueOf(DeviceInfo.getSystemProperty("playListErrorCount", ""));
            if (maxErrorCountConfig >= 0) {
                return maxErrorCountConfig;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 3;
    }

    /**
     * Joins the catalog list's string form and playListId, plus defaultVideoId when set: catalogs
     * a, b with playlist a and video v give [a, b]:a:v.
     */
    public String getCacheId() {
        String cacheKey = this.catalogNavList.toString() + ":" + this.playListId;
        if (!TextUtils.isEmpty(this.defaultVideoId)) {
            cacheKey = cacheKey + ":" + this.defaultVideoId;
        }
        if (BusinessConfig.debugEnabled) {
            Logger2.d("PlayListActivity", "getCacheId=" + cacheKey);
        }
        return cacheKey;
    }

    public void showToast(int stringId) {
        Toast.makeText(this, stringId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Card callbacks from SwitchVideoAdapter; implemented by childEventListener.
     */
    public interface ChildEventListener {
        void onChildClick(View view, int id, int position);

        void onChildFocus(View view, int id, boolean hasFocus, int position);

        boolean isPlayEnabled();
    }

    /**
     * Toggles the playlist favorite in SqlPlayListDao, rechecking the database at click time.
     * Adding stores the launch URI, the launch title or else the catalog name, and the icon URL or
     * else the current video picture.
     */
    private class FavorButtonListener implements View.OnClickListener, View.OnFocusChangeListener {
        @Override
        public void onClick(View v) {
            try {
                Logger2.d("PlayListActivity", "favplaylist onClick==");
                PlayListItemdb playListItem = new PlayListItemdb();
                playListItem.playListId = PlayListActivity.this.favorId;
                if (SqlPlayListDao.isFavor(PlayListActivity.this.favorId)) {
                    SqlPlayListDao.updateFavor(playListItem, false);
                    PlayListActivity.this.updateFavorButton(false);
                    PlayListUTManager.getInstance().reportFavClick(false, PlayListActivity.this.getTBSInfo(), playListItem.playListId);
                } else {
                    playListItem.uriContent = PlayListActivity.this.launchUri.toString();
                    String playListTitle = PlayListActivity.this.videoManager.getCatalogInfo().playListName;
                    String title = !TextUtils.isEmpty(PlayListActivity.this.launchTitle) ? PlayListActivity.this.launchTitle : playListTitle;
                    PlayListVideoInfo videoInfo = PlayListActivity.this.videoManager.getPlayListInfo();
                    if (videoInfo != null) {
                        String picUrl = videoInfo.picUrl;
                        playListItem.iconUrl = !TextUtils.isEmpty(PlayListActivity.this.launchIconUrl) ? PlayListActivity.this.launchIconUrl : picUrl;
                    }
                    playListItem.title = title;
                    SqlPlayListDao.updateFavor(playListItem, true);
                    PlayListActivity.this.updateFavorButton(true);
                    PlayListUTManager.getInstance().reportFavClick(true, PlayListActivity.this.getTBSInfo(), playListItem.playListId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears the focus frame on focus, bolds the text while focused, and refreshes the icon
         * for the new focus state.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (PlayListActivity.this.favorFocusListener != null) {
                PlayListActivity.this.favorFocusListener.onFocusChange(v, hasFocus);
            }
            if (v == PlayListActivity.this.favorButton) {
                if (hasFocus) {
                    PlayListActivity.this.favorButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    PlayListActivity.this.favorButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }
            PlayListActivity.this.updateFavorButton(PlayListActivity.this.isFavor);
        }
    }
}
