/*
 * Runs the program detail page. It reads the launch URI or intent into the program, episode and
 * flags to play, then asks DetailDataHelper and a presenter for data. The data is bound to a
 * RecyclerView through DetailAdapter, and a small-window player is driven through videoManager.
 * Timed work runs on mainHandler, whose numeric messages (256 play, 257 pause, 259 trailer tip,
 * 260 preload and others) go to handleMessage, and sendMessageToResumePlay keeps at most one play
 * or pause message pending. Playback starts only after data has arrived, the decor view has laid
 * out twice and the base UI is bound, all checked in checkUIReady. The lifecycle methods then
 * pause, stop and tear down the player, listeners and managers in turn.
 */
package com.youku.tv.detail.form;

import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.common.log.Logger2;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.edge.ReachEdgeHelper;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.layout.manager.RaptorLayoutManager;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.detail.DetailDataHelper;
import com.youku.tv.detail.adapter.DetailAdapter;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.manager.BuyInfoManager;
import com.youku.tv.detail.manager.DetailBuyManager;
import com.youku.tv.detail.manager.VideoChargeTip;
import com.youku.tv.detail.state.DetailStateListener;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.utils.HuazhiPlayUtils;
import com.youku.tv.detail.video.PlaybackListener;
import com.youku.tv.detail.video.Try4KController;
import com.youku.tv.detail.widget.DetailHeadFloatWidget;
import com.youku.tv.detail.widget.DetailRecyclerView;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.form.impl.TopBarForm;
import com.youku.uikit.utils.ExceptionUtils;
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
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.view.KeyEvent;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.FocusRender;
import com.youku.tv.common.MessageID;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.framework.keys.KeyCodeUtil;
import com.youku.tv.detail.manager.WindowFlagManager;
import com.youku.tv.detail.utils.JujiUtil;
import com.youku.tv.detail.utils.ListUtil;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.detail.preload.VideoPreloader;
import com.youku.tv.detail.manager.LongTimePlayManager;
import com.youku.tv.home.LaunchIntentChecker;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.manager.DmodeDataManager;
import com.yunos.tv.manager.HomeshellBroadcastManager;
import com.yunos.tv.manager.WeexDialogProxy;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.AppLaunchUtils;
import com.yunos.tv.util.MiscUtils;
import org.json.JSONObject;
import android.support.annotation.Nullable;
import android.widget.Toast;
import com.youku.raptor.framework.model.entity.ENode;
import com.yunos.tv.common.BasePresenter;
import com.youku.tv.common.helper.ErrorMessageHelper;
import com.youku.tv.detail.DetailContract;
import com.youku.tv.detail.DetailData;
import com.youku.tv.detail.ProgramException;
import com.youku.tv.detail.activity.DetailActivity;
import com.youku.tv.detail.juji.JujiManager;
import com.youku.uikit.model.entity.EButtonNode;
import com.yunos.tv.common.http.exception.HttpRequestException;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.exception.SourceException;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.monitor.ErrorMonitor;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.playvideo.rate.ViewVisibilityUtils;
import com.youku.tv.visitor.VisitorAccountManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.common.utils.NetworkUtil;
import com.yunos.tv.feiben.FastPlayHelper;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.image.ImageMissListener;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.playvideo.compliance.TVComplianceManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import android.graphics.Rect;
import com.calbetra.shuttle.data.ShuttlePreload;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.manager.InavAdManagerProxy;
import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.WatchBuyManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import com.calbetra.shuttle.data.presenter.IAdParamsListener;
import com.youku.tv.detail.manager.DetailBtnLayManager;
import com.youku.tv.detail.utils.ChargeUtil;
import com.youku.tv.detail.video.TryTipListener;
import com.yunos.tv.util.FadeAnimationUtils;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.playvideo.TouchEventHelper;
import android.support.annotation.StringRes;
import com.calbetra.shuttle.data.ShuttleUtils;
import com.youku.raptor.framework.resource.ResourceKit;
import com.youku.tv.detail.dao.PlayListMTopDao;
import com.youku.tv.detail.dialog.NetworkDialog;
import com.youku.tv.detail.recommend.ExitDialogManager;
import com.youku.tv.detail.manager.DetailCacheManager;
import com.youku.tv.detail.report.DetailBehaviorReporter;
import com.youku.tv.detail.utils.PlaybackStateHelper;
import com.youku.tv.detail.video.VideoTipManager;
import com.youku.uikit.utils.ViewAnimUtils;
import com.yunos.tv.entity.Program;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.util.PackageUtils;
import java.util.ArrayList;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import com.youku.ott.ottarchsuite.booter.api.BooterApiBu;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.asr.VideoDetailAsrManager;
import com.youku.tv.detail.manager.BuyStateHelper;
import com.youku.tv.detail.manager.DetailActivityManager;
import com.youku.uikit.utils.ReflectUtils;
import com.yunos.tv.alitvasr.common.YingshiASRManager;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.util.MapUtils;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.yingshi.analytics.UtEvent;
import android.os.AsyncTask;
import com.tcl.datareport.DataReport;
import com.yunos.tv.common.utils.ThreadPool;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.tv.detail.holder.XuanjiViewHolder;
import com.youku.tv.detail.component.item.ItemExtraDetail;
import com.youku.tv.detail.callback.DetailHeadCallback;
import com.youku.tv.detail.manager.AroundManager;
import com.youku.tv.detail.manager.XuanjiManager;
import com.youku.tv.detail.video.VipBuyHintView;
import com.youku.tv.detail.widget.DetailHeadBanner;
import com.youku.tv.detail.widget.sequence.EpisodeItemView;
import com.youku.tv.detail.widget.sequence.ImageTextItemView;
import com.youku.tv.detail.widget.sequence.XuanjiNormalItemView;
import com.youku.uikit.item.impl.list.ItemScrollList;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.media.view.MediaController;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.media.MediaPlayer;
import android.text.Html;
import android.view.WindowManager;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.youku.tv.detail.DetailConfig;
import com.youku.tv.detail.data.DetailCallbacks;
import com.youku.tv.detail.video.TrialTipHelper;
import com.youku.tv.detail.video.YingshiMediaCenterView;
import com.yunos.tv.entity.OpenBuyTips;
import com.yunos.tv.manager.PlayStateManager;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.playvideo.widget.BaseMediaController;

/**
 * Implements UiHandler.Callback so that the mainHandler built in the constructor delivers its
 * messages to handleMessage. It also implements PlaybackListener so initVideoManagerListener can
 * register the form itself with each new video manager.
 */
public class DetailForm2 extends DetailForm implements UiHandler.Callback, PlaybackListener {
    /**
     * Skip-header and tip text view, looked up lazily by R.id.tip_skip in showSkipHeader.
     * TipListener writes into it, and clearFocus and onFullScreenPlaying hide it.
     */
    TextView tipView;
    /**
     * Resume-position and preview text view, looked up lazily by R.id.tip_xubo.
     * showLastPlayPosText and showTipPlayText fade it out 3000 ms after showing it.
     */
    private TextView infoText;
    /**
     * Created in setVideoContainer from R.id.detail_mini_player_text, so it stays null until the
     * video container exists; every use checks for null.
     */
    private MiniPlayerText mMiniPlayerText;
    /**
     * The R.id.tip_xubo view inside the video group; onPlayStopped hides it.
     */
    private View mTrailerTip;
    private View coverView;
    private ImageView coverImage;
    /**
     * Holds the R.id.video_loading_layout view, found lazily in showPlayLoading or
     * setOverlayVisible. It is the loading cover that is hidden or faded out once the video shows.
     */
    private View buyLayout;
    private ImageView buyImage;
    /**
     * Loading line and text inside the loading cover, both looked up lazily the first time they
     * are needed and hidden together with the cover.
     */
    private View loadingLineView;
    private TextView loadingTextView;
    /**
     * srcType of the first DetailData that showData accepted. Later data does not change it, and
     * showError sends it with the load-error event.
     */
    private String firstDataType;
    /**
     * Read from the playTrackInfo launch parameter and only logged.
     */
    private String playTrackInfo;
    /**
     * Launch subShowCategory, possibly overridden by the nested detail_uri. showBaseData copies it
     * into programRbo and the tracking info.
     */
    private int subShowCategory;
    /**
     * srcType of the data currently shown. Only "server" data creates buy managers, exposes items,
     * starts first playback and fills the footer node.
     */
    private String dataSourceType;
    private LinearLayout traceLayout;
    private DetailBuyManager dataManager;
    /**
     * Created once in initPreloadSettings during onDetailStart, before any video manager exists.
     * initVideoViewAndManager later makes it the manager's video data source.
     */
    private VideoPreloader videoPreloader;
    /**
     * isPlay4K is true only for play4K "1"; isFromPush comes from fromYKOTT. playResumedOnStart
     * records that onStart already resumed playback so onResume skips a second call, and onPause
     * clears it. isHeaderVisible becomes true with the first accepted data, and isBackPressed is
     * reset after each onPause.
     */
    private boolean isPlay4K, isFromPush, playResumedOnStart, fastPlayStateNotified, isHeaderVisible, isBackPressed;
    /**
     * isBaseInfoShown is set once by showBaseData; isPreloaded is set by reportFastPlayTime when a
     * start time gave a positive cost. stoppedSinceLastPlay is set by onStop and cleared by
     * toFullScreenPlay, and pausedByActivity tells onStop to keep the player instead of releasing
     * it.
     */
    private boolean isBaseInfoShown, isPreloaded, needStopPlayback, mPlayingStarted, stoppedSinceLastPlay, pausedByActivity;
    /**
     * firstPlayStarted guards the single first play in checkUIReady. loadDataToUIPosted makes
     * loadDataToUIDelay run once, and isDetailReady is set by the first layout-done callback.
     * playFromStart makes preloadPlay start from position 0.
     */
    private boolean firstPlayStarted, loadMetricsPending, loadDataToUIPosted, isDetailReady, playFromStart;
    private boolean mTrialTipShown, mSeekHandled, mScrollEnabled, mIsTrial, mIsShowGoldVip, mHasStarted, mAdPlayed;
    private boolean isVideoLoaded, isStopped, isShowGoldVip, isDetailInfoShown, isActive, hasPendingReload;
    /**
     * tbsFromA comes from the startFrom parameter and is handed back to HomeshellBroadcastManager
     * on every resume. mFastPreloadId names the fast preload cleared when play starts while the
     * activity is paused. format is applied to a new manager when non-empty, then replaced by the
     * show's source.
     */
    private String tbsFromA, mFastPreloadId, format;
    /**
     * prepareTimeType is 4, 5 or 6 depending on which start time recordPrepareTime measured from.
     * pendingBitrate keeps a bitrate that arrived with data before videoManager existed.
     */
    private int prepareTimeType, pendingBitrate;
    /**
     * Start times for the prepare-time measure; recordPrepareTime uses the first one that is
     * positive.
     */
    private long activityCreateTime, formCreateTime, prepareTime, mStartUpForSeek;
    /**
     * Created on first need by showNetworkDialog and reused afterwards, so at most one dialog
     * exists.
     */
    private NetworkDialog networkDialog;
    /**
     * Full-screen background panel set by setVideoLayout. resetFullPlayBg hides it, and the back
     * key is consumed while it shows.
     */
    private FrameLayout backPanel;
    /**
     * Created by showData only for "server" data. reloadListener receives its results, and
     * showDataWithTag prefers it when enabled.
     */
    private BuyInfoManager buyInfoManager;
    /**
     * Async advert task that refreshNetworkState cancels while it is still running.
     */
    private WorkAsyncTask2<ProgramAdvertInfo> advertCache;
    /**
     * Load timings start at -1 and are reported as they stand, so -1 in a report means the time
     * was never filled in.
     */
    private long dataLoadTime = -1L;
    public long netWorkTime = -1L;
    public long deserializeTime = -1L;
    /**
     * 1-based episode position from file_index. -1 means none, and code converts it with
     * selectedIndex - 1, so file_index 3 selects list row 2.
     */
    int selectedIndex = -1;
    /**
     * Launch subStage, used with videoType to find an episode by name and type. It is forced to -1
     * when a video_id is given.
     */
    int requestedSubStage = 0;
    int videoType = 0;
    /**
     * Launch last_playPosition in milliseconds. Only a positive value overrides the stored history
     * position in kickPlayVideo.
     */
    int lastPlayPosition = -1;
    /**
     * Episode name from subItem or sub_item; it is cleared when video_id is present or when the
     * value is the literal "null".
     */
    private String subItem = "";
    private String videoId = "";
    /**
     * Passed to setPlayParamsExtended together with programId and videoId on the first play
     * message where all three are non-empty, then set to null so it is used once.
     */
    private String checkSum = "";
    private boolean isFromChannel = false;
    /**
     * Set by updatePlayingIndex when a newer variety episode replaced the history one.
     * showLastPlayPosText shows the new-play text once and clears it.
     */
    boolean hasPendingResume = false;
    /**
     * From the autoEnter launch parameter; isPlayerPrepared returns it as it stands.
     */
    private boolean autoEnter = false;
    private String lastProgramId = null;
    private boolean hasSeeked = false;
    /**
     * True while playback is stopped or paused because the video left the view, so that scrolling
     * back can restart it once.
     */
    private boolean isPlayTextPending = false;
    /**
     * Set when showData arrives while detailAdapter is still null; initRecyclerView then calls
     * loadDataToUi itself.
     */
    boolean adapterPending = false;
    /**
     * Launch title from the URI, falling back to the intent extra. The literal text "null", in any
     * case, is turned into null.
     */
    private String currentChargeKey = "";
    private Map<String, ProgramAdvertInfo> advertInfoCache = new HashMap<String, ProgramAdvertInfo>();
    /**
     * Collects page component flags and isv values that getExtraParams copies into the page
     * properties.
     */
    public DetailStateListener detailStatistics = new DetailStateListener();
    protected PageMonitor monitor = null;
    private int lastFocusIndex = -1;
    private boolean firstFocus = true;
    /**
     * Counts decor-view layout passes. checkUIReady needs at least 2 before it starts the page.
     */
    private int decorLayoutTimes = 0;
    /**
     * Set by showData or showError; checkUIReady and the decor layout listener both wait for it.
     */
    private boolean dataLoadDone = false;
    /**
     * Set after leaving full screen. While it holds and the scroll flag is set, item selection is
     * handled at once instead of posted; selecting any row above 1 clears it.
     */
    private boolean isAfterFullBack = false;
    /**
     * Registered with PlaybackStateHelper in setVideoContainer when the small window is not
     * playable, and unregistered in onDestroyDetail.
     */
    PlaybackStateHelper.PlaybackStateChecker focusChecker = new PlaybackStateHelper.PlaybackStateChecker() {
        @Override
        public boolean checkPlayback() {
            return checkFirstFrame();
        }
    };
    /**
     * Non-null only while the loading cover's fade runs, which keeps setOverlayVisible from
     * starting a second fade.
     */
    AlphaAnimation fadeAnimation = null;
    private Runnable checkFadeRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.info("DetailForm", "mCheckFadeAnimRunnable run");
            onFadeAnimEnd();
        }
    };
    private boolean fadeStarted = false;
    /**
     * Registered with addOnFrameListener in initVideoManagerListener and removed in
     * onDestroyDetail; it reacts to player state numbers.
     */
    private VideoManager.VideoStateCallback videoListener = new VideoManager.VideoStateCallback() {
        @Override
        public void onStateChange(int event) {
            switch (event) {
                // Preparing and loading hide the header. An error resets the background with the
                // "videoerror" tag and hides the overlay. Any other event is ignored.
                case MediaPlayerApi.STATE_PREPARING:
                case MediaPlayerApi.STATE_LOADING:
                    setHeaderVisible(false);
                    break;
                // When the pause plugin's action has focus and both ASR objects exist, the ASR
                // scene switches to the paused buy-dialog scene. The screen-off timer is reset on
                // every pause while a manager exists.
                case MediaPlayerApi.STATE_PAUSED:
                    if (videoManager != null) {
                        PauseActionPlugin plugin = videoManager.getMediaInfo();
                        if (plugin != null && plugin.isActionFocused()
                                && asrManager != null && asrHelper != null) {
                            asrManager.updateAppScene(asrHelper.updateAppScene(AppContextType.SceneType.POPUP_BUY_DIALOG_PAUSE));
                        }
                        resetScreenOffTimer();
                    }
                    break;
                case MediaPlayerApi.STATE_ERROR:
                    resetFullPlayBg("videoerror");
                    setOverlayVisible(false, false);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set as the R.id.reach_edge_listener tag on the video parent in initHeadVideoControl; it
     * returns true for every direction and reason.
     */
    private ReachEdgeHelper.OnReachEdgeListener focusListener = new ReachEdgeHelper.OnReachEdgeListener() {
        @Override
        public boolean onReachEdge(int focusDirection, int reason, View focused) {
            return true;
        }
    };
    boolean focusEnabled = true;
    /**
     * Only the first layout-done callback matters: it sets isDetailReady, and later callbacks
     * leave it set.
     */
    private RaptorLayoutManager.OnLayoutDoneListener layoutDoneListener = new RaptorLayoutManager.OnLayoutDoneListener() {
        @Override
        public void onLayoutDone(RecyclerView.State state) {
            Logger2.debug("DetailForm", "onLayoutDone");
            if(!isDetailReady){
                isDetailReady = true;
            }

        }
    };
    /**
     * Set on the recycler view in initRecyclerView. It marks ItemBaseDetail rows selected or not,
     * then feeds the selection into onPlayerStateChanged.
     */
    com.youku.raptor.framework.layout.RecyclerView.OnItemListener itemSelectListener = new com.youku.raptor.framework.layout.RecyclerView.OnItemListener() {
        @Override
        public void onItemSelected(com.youku.raptor.framework.layout.RecyclerView parent, View itemView, final boolean isSelected, final int position) {
            if (itemView instanceof ItemBaseDetail) {
                ((ItemBaseDetail) itemView).setSelect(isSelected);
            }

            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "onItemSelected position : " + position + ", isSelected : " + isSelected + ", isAfterFullBack=" + isAfterFullBack);
            }
            if (detailAdapter != null) {
                // Right after leaving full screen, with the scroll flag already set, the state
                // change runs at once; otherwise it is posted to mainHandler so it runs after the
                // current selection pass.
                if (loadLogo() && isAfterFullBack) {
                    onPlayerStateChanged(isSelected, position);
                } else {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            onPlayerStateChanged(isSelected, position);
                        }
                    });
                }

                // Selecting row 2 or lower in the list ends the after-full-screen mode, so later
                // selections are posted again.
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
            // While the manager reports paused, scroll state changes are ignored entirely,
            // including image loading and focus handling.
            if (videoManager != null && videoManager.isPaused()) {
                Logger2.debug("DetailForm", " onScrollStateChanged isFullScreen=true");
                return;
            }
            // On idle with the head holding focus, idleRunnable is rescheduled 100 ms later.
            // Removing it first means only the last idle within 100 ms restores focus.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (videoGroupHolder != null && videoGroupHolder.hasFocus()) {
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
                if (mainHandler != null) {
                    mainHandler.removeCallbacks(idleRunnable);
                }
                if (detailAdapter != null) {
                    detailAdapter.onScrollStart();
                }
                pauseImageLoad();

                DetailHelper.setDescendantFocusability(topWrapper, false, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }

            // The play and pause handling below runs only when the small window is allowed to
            // play. During scrolling the video view is told to ignore destroy, and on idle it is
            // told not to.
            if (!isNeedStopVideoOnNotPlay()) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (tvBoxVideoView != null) {
                        tvBoxVideoView.setIgnoreDestroy(false);
                    }
                    // With the video scrolled out of sight, a focus-locked page mutes and clears
                    // the video outright, and any other page only sends a pause message.
                    if (isVideoUnVisible()) {
                        if (isFocusLocked()) {
                            if (videoManager != null) {
                                // isPlayTextPending records that playback was stopped because of
                                // scrolling. The branch below, taken when the video is visible,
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
                            // sendMessageToResumePlay(false, 0) more than once per stop.
                            if (videoManager != null && !isPlayTextPending) {
                                isPlayTextPending = true;
                                Logger2.debug("DetailForm", "onScrollStateChanged SCROLL_STATE_IDLE to pause video");
                                sendMessageToResumePlay(false, 0);
                            }
                            if (isFullScreenMode()) {
                                setHeaderVisible(true);
                            }
                        }
                    } else {
                        // Back in view, the header is hidden and, if an earlier scroll stopped
                        // playback, play is sent 300 ms later.
                        setHeaderVisible(false);
                        if (isPlayTextPending) {
                            Logger2.debug("DetailForm", "onScrollStateChanged SCROLL_STATE_IDLE to play video");
                            sendMessageToResumePlay(true, 300);
                            isPlayTextPending = false;
                        }
                    }
                } else {
                    if (tvBoxVideoView != null) {
                        tvBoxVideoView.setIgnoreDestroy(true);
                    }
                }
            }
        }
    };
    /**
     * Posted 100 ms after scrolling settles with the head focused. It reopens focus into
     * topWrapper and clears the scroll flag.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailForm", " onScrollStateChanged IDLE head has focus handle!");
            }
            DetailHelper.setDescendantFocusability(topWrapper, true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
            setScrollEnabled(false);

            // Restarts playback after 100 ms only when the video is visible, stopping is not
            // required and the view is not already playing.
            if (!isVideoUnVisible() && !isNeedStopVideoOnNotPlay() && tvBoxVideoView != null && !tvBoxVideoView.isInPlaybackState()) {
                sendMessageToResumePlay(true, 100);
            }

        }
    };
    private boolean playTextAnimFinished = false;
    protected boolean advertLoading = false;
    private TrialTimeListener playTimer = new TrialTimeListener();
    protected BroadcastReceiver asrReceiver = null;
    private boolean isSeekPending = false;
    private boolean asrCommandRegistered = false;
    private int asrSeekPos = -1;
    private int asrLastPos = -1;
    private boolean delayedLoadDone = false;
    /**
     * Handed to the BuyInfoManager that showData creates for server data; it runs when buy info
     * arrives.
     */
    public BuyInfoManager.BuyInfoCallback reloadListener = new BuyInfoManager.BuyInfoCallback() {

        @Override
        public void onBuyInfoResult(boolean result, boolean is4K) {
            // For 4K the charge is pushed through buyManager when it exists, otherwise straight
            // into programRbo with the current login state. In other cases only the current
            // program is handed to buyManager.
            if (is4K) {
                if (buyManager != null) {
                    Logger2.debug("DetailForm", "updateViewAndRefreshProgram mDetailBuyManager.onReloadVideoDone");
                    buyManager.onChargeUpdated(programRbo.charge);
                } else {
                    Logger2.debug("DetailForm", "updateViewAndRefreshProgram mProgramRBO.updateCharge");
                    programRbo.updateCharge(programRbo.charge, LoginManager.instance().isLogin());
                }
            } else {
                if (buyManager != null) {
                    buyManager.setCurrentProgram(programRbo);
                }
            }
            if (videoManager != null) {
                videoManager.setSkipTail(true);
                // For a locked controller, onTrialTimeLeft(-1) rebuilds the trial text when the
                // buy result failed or the tips carry a short bar description, before the
                // controller is locked again.
                if (videoManager.isLocked()) {
                    if (!result || (buyInfoManager.getBuyTips() != null && !TextUtils.isEmpty(buyInfoManager.getBuyTips().shortPlayerBarDesc))) {
                        playTimer.onTrialTimeLeft(-1L);
                    }
                    videoManager.lockController();
                }
            }
        }
    };
    /**
     * setUseNormalFocus(false) is applied before anything else. mainHandler is built with this
     * form as its callback, so every message sent below reaches handleMessage.
     */
    public DetailForm2(Activity activity, RaptorContext raptorContext, ViewGroup rootView, DetailRecyclerView recyclerView) {
        super(activity, raptorContext, rootView, recyclerView);
        this.setUseNormalFocus(false);
        mainHandler = new UiHandler(this);
    }
    /**
     * Message numbers come from this class: 256 play and 257 pause from sendMessageToResumePlay,
     * 259 trailer tip, 260 preload, 289 set loop, 12443 upgrade service, 20481 ASR scene retry and
     * 262145 resume report. The exposure message is matched after the switch.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            // The ASR block first applies a voice seek. A positive seek time becomes the start
            // position, and zero restarts from 0; both then reset the seek with setSeekTime(false,
            // 0, -1). Exceptions in this block are caught, so the play steps below still run.
            case 256:
                Logger2.debug("DetailForm", "MSG_VIDEO_PLAY ");
                if (videoManager != null) {
                    try {
                        if (asrHelper != null && asrHelper.getSeekTime() != -1) {
                            if (asrHelper.getSeekTime() > 0 && videoManager.getCurrentProgram() != null) {
                                videoManager.getCurrentProgram().lastplayPosition = asrHelper.getSeekTime();
                                asrHelper.setSeekTime(false, 0, -1);
                                Logger2.debug("DetailForm", "lastPlayProgram != null ASRSeek.lastplayPosition=" + videoManager.getCurrentProgram().lastplayPosition);
                            } else if (asrHelper.getSeekTime() == 0 && videoManager.getCurrentProgram() != null) {
                                videoManager.getCurrentProgram().lastplayPosition = 0;
                                asrHelper.setSeekTime(false, 0, -1);
                                Logger2.debug("DetailForm", "lastPlayProgram != null ASRSeek.agin.lastplayPosition=");
                            }
                            // An ASR pause is consumed once. If the manager is paused at that
                            // moment, only the pay tip is shown and the rest of the play handling
                            // is skipped.
                            if (asrHelper.isAsrPaused()) {
                                asrHelper.setAsrPaused(false);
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
                    // The checksum goes out once: it needs programId, videoId and checkSum all
                    // non-empty and is set to null after use.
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
                // isFullScreenMode returns false in this class, so resetState is the branch taken
                // unless a subclass overrides it.
                if (videoManager != null) {
                    if (isFullScreenMode()) {
                        videoManager.setEnabled2(true);
                    } else {
                        videoManager.resetState();
                    }
                }
                break;
            // Sent by resetTrailerTimer with the remaining trailer time. A paused manager enters
            // full screen; otherwise the trailer-end tip shows and the next video is scheduled.
            case 259:
                Logger2.debug("DetailForm", "skiptail MSG_TRAILER_TIP ");
                if (videoManager != null && videoManager.isPaused()) {
                    videoManager.onEnterFullScreen();
                } else if (videoManager.needShowTrailerTip()) {
                    showTrailerEnd(true);
                }
                break;
            // Sent by resetPreLoadTimer after the manager's getHdLevel delay.
            case 260:
                preLoadVideo();
                break;
            // Sent 300 ms after play starts in full screen on SDKs below JELLY_BEAN_MR1; it only
            // turns loop on.
            case 289:
                Logger2.debug("DetailForm", "MSG_UPDATE_TITLE");
                if (videoManager != null) {
                    videoManager.setLoop(true);
                } else {
                    Logger2.warn("DetailForm", "MSG_UPDATE_TITLE null");
                }
                break;
            // Sent 15000 ms after loadDataToUIDelay to check for an upgrade.
            case 12443:
                startUpgradeService();
                break;
            case 20481:
                // Sent when a trial play starts without its tip. Once asrHelper, asrManager and
                // sResetFlagC are all ready, it marks the first layout done and switches the ASR
                // scene to entering the detail.
                if (asrHelper != null && sResetFlagC && asrManager != null) {
                    isFirstLayoutDone = true;
                    asrManager.updateAppScene(asrHelper.updateAppScene(AppContextType.SceneType.ENTER_DETAIL));
                } else {
                    // retry until the page is ready
                    mainHandler.sendEmptyMessageDelayed(20481, 200L);

                }
                break;
            // Sent by scheduleResumeReport so the resume report goes out 5000 ms after the key
            // press.
            case 262145:
                reportResume();
                break;
            default:
                break;
        }

        // arg1 carries the flag that scheduleExposure passed as its first argument: 1 exposes
        // every visible component, 0 only those outside the last exposed range.
        if (msg.what == MessageID.MSG_ID_EXPOSURE_ITEMS.id) {
            exposeItems(msg.arg1 != 0);
        }

        // Every message, including those handled above, is also offered to asrHelper once it
        // exists.
        if (asrHelper != null) {
            asrHelper.handleAsrMessage(msg);
        }
    }
    /**
     * The recycler view and its adapter are set up before DetailDataHelper.loadData, so data that
     * arrives binds straight away. The decor layout listener then waits for two window layouts
     * before starting playback through checkUIReady.
     */
    public void onDetailStart() {
        statsTimer.mark("beforeInitRecyclerView");
        initRecyclerView();
        statsTimer.mark("initRecyclerView");
        initMonitor();
        statsTimer.mark("initMonitor");
        initPreloadSettings();
        playerStatsListener.onStart();
        DetailDataHelper.loadData(programId, videoId, isFromChannel, this);
        statsTimer.mark("loadData");
        // These flags make the first resume text, the first resume handling and the loading state
        // start fresh for each detail start.
        isFirstLastPlayText = true;
        firstResumePending = true;
        isLoading = false;
        BusinessConfig.checkTvtaobao();
        perfTracker.mark("isTvtaobaoDialog");

        // The login listener registered here is removed again in onDestroyDetail.
        registerLocalBroadcast();
        LoginManager.instance().registerLoginChangedListener(accountListener);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The listener counts every decor-view layout. It removes itself only when the count is at
        // least 2, data is loaded and no player is prepared yet; once onPrepared has set
        // isPrepared, it keeps counting but never calls checkUIReady.
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
                    com.yunos.tv.common.log.Logger2.debug("DetailForm", "onLayoutChange mDecorLayoutTimes=" + decorLayoutTimes);
                }
                decorLayoutTimes++;
                // window layout了两次，可以展示播放器
                if (decorLayoutTimes >= 2 && dataLoadDone && !isPrepared) {
                    decorView.removeOnLayoutChangeListener(this);
                    checkUIReady();
                }
            }
        });
        statsTimer.mark("other");
        // The base form's onCreate runs last, after the recycler view, monitor, preload settings
        // and data request are in place.
        super.onCreate();
        statsTimer.mark("baseForm");
    }
    /**
     * No page monitor in full-screen mode or when ExceptionUtils disables monitoring. Otherwise it
     * is built once, and later calls reuse it.
     */
    private void initMonitor() {
        if (isFullScreenMode()) {
            return;
        }
        if (!ExceptionUtils.isMonitorEnabled()) {
            return;
        }
        if (monitor == null) {
            monitor = new PageMonitor();
            monitor.init(BusinessConfig.getAppContext(), rootView);
        }
    }
    /**
     * Without a recycler view or raptor context nothing is set up, so detailAdapter and
     * videoGroupHolder stay null and later code skips its adapter work.
     */
    private void initRecyclerView() {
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
        // Keeps 12 off-screen item views cached, with selected items centred and focus not taken
        // in touch mode.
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
            detailAdapter.setHasStableIds(true);
        }

        // video prepare
        videoGroupHolder = detailAdapter.getHeadItemView();
        recyclerView.setAdapter(detailAdapter);
        // Data that arrived before the adapter existed (adapterPending) is bound now; otherwise
        // placeholder items show until showData binds real data.
        if (adapterPending) {
            Logger2.debug("DetailForm", "initRecyclerView mDataFetchFasterThanInit to loadDataToUI");
            loadDataToUi();
        } else {
            detailAdapter.showDefaultItems();
        }

        // The video container is attached right away so that a TVBoxVideoView exists before
        // playback starts, and the head float widget is passed on when it is a
        // DetailHeadFloatWidget.
        if (videoGroupHolder != null) {
            setVideoContainer((ViewGroup) videoGroupHolder.getVideoGroup());
            if (floatWidgetView instanceof DetailHeadFloatWidget) {
                videoGroupHolder.setDetailHeadFloatWidget(((DetailHeadFloatWidget) floatWidgetView));
            }
        }
    }
    /**
     * The panel kept here is the one resetFullPlayBg hides and the back key checks.
     */
    public void setVideoLayout(FrameLayout videoLayout) {
        backPanel = videoLayout;
    }
    /**
     * Focus into the top wrapper stays blocked until loadDataToUi, showToolBar or idleRunnable
     * opens it again.
     */
    public void setTopBarForm(TopBarForm topBarForm) {
        formHost = topBarForm;
        DetailHelper.setDescendantFocusability(topWrapper, false, ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }
    /**
     * Registered with addTryTipListener; it makes the bottom panel visible if needed and writes
     * the try-tip text into it.
     */
    private class SubtitleTextListener implements TryTipListener {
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
    /**
     * Registered with addOnStateChangedListener. The login hint is always updated, but title,
     * adapter selection and advert change only when the reported position differs from the
     * manager's progress.
     */
    private class DataChangedListener implements VideoManager.StatusListener {
        @Override
        public void onStatus(int position) {
            Logger2.debug("DetailForm", "OnDataChangedListener   index=" + position
                    + " selectpos=" + ((videoManager != null) ? ("" + videoManager.getProgress()) : "null"));
            updateLoginForIndex(position);
            if (videoManager != null) {
                if (position != videoManager.getProgress()) {
                    Logger2.debug("DetailForm", "OnDataChangedListener:  videoManager.getSelectedIndex()=" + videoManager.getProgress());
                    updateTitleAt(position);
                    if (detailAdapter != null) {
                        detailAdapter.setSelectedIndex(position);
                    }
                    loadProgramAdvert(programRbo);
                }
            }
        }
    }
    /**
     * Set on the video parent; a click goes through setLockFocus(true) to toFullScreenPlay with
     * click reporting on.
     */
    private class VideoLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger2.debug("DetailForm", "onClick VideoLayout v=" + v);
            setLockFocus(true);
        }
    }
    /**
     * Set on buyManager in showBuyInfo; it reacts to a purchase result and to the pay
     * confirmation.
     */
    private class BuyCallback implements VideoChargeTip.ChargeCallback {
        @Override
        public void onStateChanged(boolean result) {
            Logger2.debug("DetailForm", "setBuyCallBack success:" + result);
            // When the small window is not meant to play, a purchase result is ignored here
            // entirely.
            if (isNeedStopVideoOnNotPlay()) {
                return;
            }
            if (videoPreloader != null) {
                videoPreloader.onBuyResult(result);
            }
            presenter.onRefresh();
            // A trial that just got bought restarts from position 0 rather than from the trial
            // position.
            if (isTrialMode) {
                programRbo.lastplayPosition = 0;
            }
            hideLoadingView();
            videoManager.onSwitchVideo();
            Logger2.debug("DetailForm", "setBuyCallBack isJumpToChargeVipActivity : " + videoManager.isPreviewEnded());
            // Unless the preview had already ended, the current video is cleared and played again
            // 500 ms later with the new rights.
            if (!videoManager.isPreviewEnded()) {
                UTConst.stopPlayType = 1;
                videoManager.clearVideo();
                sendMessageToResumePlay(true, 500);
            }
        }

        @Override
        public void onConfirm() {
            if (videoPreloader != null) {
                videoPreloader.onPayConfirmed();
            }
            presenter.onRefresh();
        }

    }
    /**
     * Given to buyManager in showBuyInfo; it handles a VIP status change.
     */
    private class DataReloadListener implements DetailBuyManager.VipStatusListener {

        @Override
        public void onVipStatusChanged() {
            if (videoPreloader != null) {
                videoPreloader.invalidVideoData();
            }
            if (UIKitConfig.isDebugMode()) {
                Logger2.info("DetailForm", "onDataReload");
            }
            // While the activity is paused, the change is only recorded in isAccountChanged, which
            // onResume handles. When not paused, it acts only on a change recorded earlier and
            // then clears it.
            if (isPausedByActivity) {
                isAccountChanged = true;
            } else {
                if (isAccountChanged) {
                    presenter.onItemSelected(0);
                    isAccountChanged = false;
                }
            }
        }
    }
    /**
     * Registered through addOnInfoListener; it only logs the completion.
     */
    private class VideoCompleteListener implements VideoManager.CompleteListener {
        @Override
        public void onComplete() {
            Logger2.debug("DetailForm", "videoManager onVideoComplete");
        }
    }
    /**
     * Registered with addLoadingTimeoutListener; a retry does nothing, while a timeout may show
     * the network dialog.
     */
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
                // The dialog shows only when the current quality differs from the target quality
                // and the current quality is not 5.
                if (first != 5 && first != second) {
                    showNetworkDialog();
                }
            }
        }

    }
    /**
     * Registered with addOnSeekListener. After a seek, the trailer tip and preload timers are
     * recomputed from the new position, and the controller shows once if sShowControllerAfterSeek
     * asked for it.
     */
    private class SeekCompleteListener implements VideoManager.SeekListener {
        @Override
        public void onSeekComplete() {
            Logger2.debug("DetailForm", "onSeekComplete");
            resetTrailerTimer();
            resetPreLoadTimer();

            if (sShowControllerAfterSeek) {
                videoManager.getMediaController().show();
                sShowControllerAfterSeek = false;
            }
        }
    }
    private class PlaybackEventListener implements VideoManager.PlaybackListener {
    }
    /**
     * Returns true, rejecting the launch, only when no program id can be found. URI launches read
     * query parameters, and other launches read intent extras. For example "?id=abc&file_index=3"
     * gives programId abc and selectedIndex 3.
     */
    @Override
    public boolean isLaunchRejected(Activity activity) {
        final Intent intent = activity.getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            Logger2.debug("DetailForm", "onCreate uri:" + uri.toString());

            // Window flags for the program are applied at once; any failure is only logged.
            programId = uri.getQueryParameter("id");
            try {
                WindowFlagManager.applyFlags(programId, this.activity.getWindow());
            } catch (Throwable e) {
                Logger2.debug("DetailForm", "onCreate getWindow().setFlags exception = ", e);
            }

            if (TextUtils.isEmpty(DetailForm2.this.programId)) {
                Logger2.error("DetailForm", "onCreate exception! uri NO ID");

                return true;
            }
            // A malformed number, such as file_index=x, throws inside this try. The remaining
            // parameters are then not read, but the launch is still accepted.
            try {
                isFullScreen = uri.getBooleanQueryParameter("isfull", false);
                sIsFarMic = uri.getBooleanQueryParameter("isFarMic", false);
                isBackYingHome = uri.getBooleanQueryParameter("isBackYingHome", false);
                isFromOtherApp = uri.getBooleanQueryParameter("isFromOtherApp", false);
                isFromPush = uri.getBooleanQueryParameter("fromYKOTT", false);
                isBackLastActivity = uri.getBooleanQueryParameter("isBackLastActivity", false);
                // fullback is an alias that counts only when isBackLastActivity was not already
                // set.
                if(!isBackLastActivity){
                    isBackLastActivity = uri.getBooleanQueryParameter("fullback", false);
                }

               autoEnter= uri.getBooleanQueryParameter("autoEnter",false);
                // video_first is read into hasSeeked.
                hasSeeked = uri.getBooleanQueryParameter("video_first",false);
                String play4K = uri.getQueryParameter("play4K");
                // Only the exact string "1" turns 4K on; "true" or "2" leave it off.
                DetailForm2.this.isPlay4K ="1".equals(play4K);
                String tempPagePos = uri.getQueryParameter("file_index");
                if (!TextUtils.isEmpty(tempPagePos)) {
                    DetailForm2.this.selectedIndex = Integer.parseInt(tempPagePos);
                }
                // subItem takes priority, and sub_item is read only when subItem is empty.
                subItem = uri.getQueryParameter("subItem");
                if (TextUtils.isEmpty(subItem)) {
                    subItem = uri.getQueryParameter("sub_item");
                }
                videoId = uri.getQueryParameter("video_id");
                String last_playPosition = uri.getQueryParameter("last_playPosition");
                if (!TextUtils.isEmpty(last_playPosition)) {
                    lastPlayPosition = Integer.parseInt(last_playPosition);
                }
                tbsFromA = uri.getQueryParameter("startFrom");
                String subStage = uri.getQueryParameter("subStage");
                if (!TextUtils.isEmpty(subStage)) {
                    requestedSubStage = Integer.parseInt(subStage);
                }
                // Without a videoType parameter the type defaults to EPISODE.
                String tmpVideoType = uri.getQueryParameter("videoType");
                if (!TextUtils.isEmpty(tmpVideoType)) {
                    videoType = Integer.parseInt(tmpVideoType);
                } else {
                    videoType = VideoTypeEnum.EPISODE.ValueOf();
                }
                // search_id becomes the fast-play tag handed to the video manager.
                fastPlayTag = uri.getQueryParameter("search_id");
                checkSum = uri.getQueryParameter("checkSum");

                // channelId and noCache are read from the outer URI first.
                getTbsInfo().tbsChannelId = uri.getQueryParameter("channelId");

                // A bad subShowCategory number is skipped by its own try, so the parameters after
                // it are still read.
                String subShowCategoryStr = uri.getQueryParameter("subShowCategory");
                if (!TextUtils.isEmpty(subShowCategoryStr)) {
                    try {
                        subShowCategory = Integer.parseInt(subShowCategoryStr);
                    } catch (Exception e) {
                    }
                }

                isFromChannel = uri.getBooleanQueryParameter("noCache", false);

                // A nested detail_uri overrides channelId, subShowCategory and noCache. channelId
                // is replaced even when the nested URI lacks it, which sets it to null.
                try {
                    final String detail_uri = uri.getQueryParameter("detail_uri");
                    if (!TextUtils.isEmpty(detail_uri)) {
                        final Uri detailUri = Uri.parse(detail_uri);
                        getTbsInfo().tbsChannelId = detailUri.getQueryParameter("channelId");

                        final String subShowCategoryParam = detailUri.getQueryParameter("subShowCategory");
                        if(!TextUtils.isEmpty(subShowCategoryParam)) {
                            try {
                                subShowCategory = Integer.parseInt(subShowCategoryParam);
                            } catch (Exception e) {
                            }
                        }

                        isFromChannel = detailUri.getBooleanQueryParameter("noCache",false);
                    }
                } catch (Exception e) {
                }

                playTrackInfo = uri.getQueryParameter("playTrackInfo");
                Logger2.info("DetailForm","playTrackInfo:"+playTrackInfo);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Intent launches take the flags from extras; only a logged-in launch whose action
            // equals DmodeDataManager.srcAppPackage reads the id from videoId and full-screen from
            // the cmdInfo JSON field isFull.
            isFullScreen = intent.getBooleanExtra("isfull", false);
            isFromOtherApp = intent.getBooleanExtra("isFromOtherApp", false);
            isFromPush = intent.getBooleanExtra("fromYKOTT", false);

            if (AccountManager.getInstance().isLogin()) {
                String intentStr = intent.getAction();

                if (intentStr != null && intentStr.equals(DmodeDataManager.srcAppPackage)) {
                    programId = intent.getStringExtra("videoId");
                    String cmdInfoStr = intent.getStringExtra("cmdInfo");
                    if (!TextUtils.isEmpty(cmdInfoStr)) {
                        try {
                            // An unparsable cmdInfo keeps isFullScreen from the isfull extra.
                            JSONObject cmdInfoObject = new JSONObject(cmdInfoStr);
                            isFullScreen = cmdInfoObject.optBoolean("isFull", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    programId = intent.getStringExtra("program_id");
                }

            } else{
                programId = intent.getStringExtra("program_id");
            }



            // The id check comes before the other extras, so a rejected launch leaves them unread.
            if (TextUtils.isEmpty(DetailForm2.this.programId)) {
                Logger2.error("DetailForm", "onCreate exception! intent NO ID");
                return true;
            }

            // file_index defaults to 0 here, and only a positive value replaces selectedIndex.
            int tempPagePos = intent.getIntExtra("file_index", 0);

            if (tempPagePos > 0) {
                DetailForm2.this.selectedIndex = tempPagePos;
            }

            DetailForm2.this.isFromChannel = intent.getBooleanExtra("noCache", false);
            subItem = intent.getStringExtra("sub_item");
            videoId = intent.getStringExtra("video_id");
            requestedSubStage = intent.getIntExtra("subStage", 0);
            this.videoType = intent.getIntExtra("videoType", VideoTypeEnum.EPISODE.ValueOf());
            String play4K = intent.getStringExtra("play4K");
            DetailForm2.this.isPlay4K = "1".equals(play4K);

            getTbsInfo().tbsChannelId = intent.getStringExtra("channelId");

            subShowCategory = intent.getIntExtra("subShowCategory", 0);

            getTbsInfo().tbsSubShowCategory = subShowCategory;
        }

        // Read for both launch kinds.
        lastProgramId = intent.getStringExtra("toUri");
        Logger2.debug("DetailForm", "isPlay4K : " + isPlay4K);

        // A non-empty video_id wins over index-based selection. subItem is cleared, and
        // selectedIndex and requestedSubStage are both set to -1.
        if (!TextUtils.isEmpty(videoId)) {
            subItem = null;
            selectedIndex = -1;
            requestedSubStage = -1;
        }
        // The title is taken from the URI first; the intent extra is only a fallback, and the
        // literal "null" counts as absent in both.
        if(uri != null) {
            currentChargeKey =  uri.getQueryParameter("title");
            if ("null".equalsIgnoreCase(currentChargeKey)) {
                currentChargeKey = null;
            }
        }
        if (TextUtils.isEmpty(currentChargeKey)){
            currentChargeKey =  intent.getStringExtra("title");
            if ("null".equalsIgnoreCase(currentChargeKey)) {
                currentChargeKey = null;
            }
        }

        if("null".equalsIgnoreCase(subItem)){
            subItem = null;
        }

        // Both times default to 0 when the extras are missing.
        try{
            keyDownStartTime = intent.getLongExtra("yk_prof_act_ts", 0);
            Logger2.verbose("DetailForm", "DetailForm_keyDownToCreateTime" +":"+(keyDownTime-keyDownStartTime));
            playStartTime = intent.getLongExtra("play_start_time", 0l);
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }
    /**
     * onStart resumes playback and records it, unless BusinessConfig's dialog flag is set.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!BusinessConfig.isTvtaobaoDialog) {
            resumePlayVideo();
            playResumedOnStart = true;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        // These flags mark the activity as running again; DataReloadListener and several play
        // paths read isPausedByActivity.
        isPausedByActivity = false;
        isActivityResumed = true;

        // The ASR receiver registered in onPause is dropped here.
        unregisterAsrReceiver();
        videoNeedsStop = false;
        this.menuKeyPressCount = 0;

        if (presenter != null) {
            presenter.start();
        }

            if (visitorManager != null) {
                visitorManager.onResume();
            }

        // Once resumePlayVideo has cleared firstResumePending, every later resume schedules play
        // 500 ms ahead.
        if(!firstResumePending){
            sendMessageToResumePlay(true, 500);
        }

                    Logger2.debug("DetailForm", "onPluginResume---isActivityStopOnce:" + activityStoppedOnce);
                    // After a stop with no program data yet, the presenter is started again and
                    // the stop flag cleared, so this happens once per stop.
                    if (activityStoppedOnce) {
                        if(programRbo==null) {
                            if (presenter != null) {
                                presenter.start();
                            }
                             activityStoppedOnce = false;
                            Logger2.info("DetailForm", "onPluginResume Presenter start!");
                        }
                    }

        Logger2.debug("DetailForm", "onPluginResume, mIsFirstResume: " + firstResumePending + " isTvtaobaoDialog: " + BusinessConfig.isTvtaobaoDialog);

        registerScreenReceivers();

        // The manager is told it is in the foreground; test mode follows its full-screen state.
        if (videoManager != null) {
            videoManager.setForeground(true);
            videoManager.setRatio(4);
            AppLaunchUtils.setTestMode(videoManager.isFullScreen());
        }

        // 刷新登录状态
        if (!firstResumePending && isAccountChanged) {
            Logger2.info("DetailForm", "mNeedRefreshProgram");
            isAccountChanged = false;
            if (presenter != null) {
                presenter.onItemSelected(1);
                presenter.onRefresh();
                isAccountChanged = false;
                presenter.onRefresh();
            }
        }
        if (buyManager != null) {
            buyManager.onChargeUpdated(programRbo.charge);
        }

        // 恢复tbsinfo
        if (!(TextUtils.isEmpty(tbsFromA))) {
            HomeshellBroadcastManager.setStartFrom(tbsFromA);
        }
        // While ASR is active, the manager is told to ignore ads.
        if ((asrHelper != null) && (asrHelper.isActive())) {
            Logger2.debug("DetailForm", "asr+setPlayWithAd==");
            videoManager.setIgnoreAd(true);
        }

        // The activity now counts as resumed, which may complete the gate in checkUIReady.
        checkUIReady();

        // When onStart has already resumed playback and set this flag, the second resume call is
        // skipped.
        if (!playResumedOnStart) {
            resumePlayVideo();
        }
        resetScreenOffTimer();
        if (screenSaverHelper != null) {
            screenSaverHelper.resetLongtimeTip();
        }

        // The ASR command listener is registered (guarded against doubles), and the resume report
        // is timed from the key press.
        registerAsrCommandListener();
        scheduleResumeReport();

        WeexDialogProxy.notifyResume(getActivity());
        // The loading cover is hidden at once when the small window config allows play, or when
        // brand video is on and the player type is PRIVATE.
        if(YingshiConfig.isSmallWindowPlayable(null)   || CloudConfigProxy.getInstance().isPlayBrandVideo() && OTTPlayerProxy.getInstance().getAliPlayerType() == PlayerType.PRIVATE) {
            showPlayLoading(false, null);
        }

        // After the first resume, the presenter refreshes on every resume whichever way
        // isPlayerHidden answers.
        if(!firstResumePending){
            if(isPlayerHidden()) {
                presenter.onRefresh();
            }
            else{
                presenter.onRefresh();
            }
        }
        PlayStageTools.onKuMiaoBackgroundShow();

        HuazhiPlayUtils.reset();
    }
    /**
     * True whenever contentNode is non-empty.
     */
    private boolean isPlayerHidden() {
        return !ListUtil.isEmpty(contentNode);
    }
    /**
     * True only when the manager's controller is a YingshiMediaController with its recommendation
     * showing.
     */
    private boolean isRecommendShowing() {
        if (videoManager != null && videoManager.getMediaController() instanceof YingshiMediaController) {
            YingshiMediaController mediaController = (YingshiMediaController) videoManager.getMediaController();
            if (mediaController != null) {
                return mediaController.isRecommendShowing();
            }
        }
        return false;
    }
    /**
     * Key events go to the cubic video controller first, then the menu-key count, back handling,
     * the full-screen video view and finally the base form. The screen-off timer and long-play tip
     * reset on every key not taken by the cubic controller.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
        int keyCode= event.getKeyCode();
        // Both branches give the same result.
        boolean down = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)?
                (event.getAction() == KeyEvent.ACTION_DOWN): (event.getAction() == KeyEvent.ACTION_DOWN);
        int repeat = event.getRepeatCount();
        boolean isHandle = false;
        // Back or escape in full-screen cubic video is offered to the controller; if it takes it,
        // nothing else runs.
        if (videoManager!=null&&videoManager.isFullScreen()&&(keyCode== KeyEvent.KEYCODE_BACK
                ||keyCode==KeyEvent.KEYCODE_ESCAPE)&&videoManager.isCubicVideo()&&
                videoManager.getMediaController().dispatchKeyEvent(event)){
            Logger2.debug("DetailForm", "dispatchKeyEvent, cubic video handled");
            isHandle = true;
        }
        else {

            resetScreenOffTimer();
            if (screenSaverHelper != null) {
                screenSaverHelper.resetLongtimeTip();
            }

                // Pressing the menu key five times in a row opens the settings page, or the history page
                if (down && (repeat == 0) && (keyCode != 451)) {
                    // Only first presses count, and code 451 leaves the count as it is. Every
                    // other key resets it. For example MENU, MENU, a direction key, MENU leaves
                    // the count at 1.
                    if (keyCode == KeyEvent.KEYCODE_MENU && videoManager != null && !videoManager.isFullScreen()) {
                        this.menuKeyPressCount++;
                        Logger2.info("DetailForm", "dispatchKeyEvent, start high menuKey Times:" + this.menuKeyPressCount);
                        if (this.menuKeyPressCount >= 5) {
                            this.menuKeyPressCount = 0;
                            try {
                                String url = MiscUtils.getAppKey() + "://setting";
                                // The settings URL is used when it resolves to an activity;
                                // otherwise the history page opens with isSetHigh.
                                if (LaunchIntentChecker.canResolve(url, getActivity())) {
                                    Logger2.info("DetailForm", "dispatchKeyEvent, go to user settings");
                                    Uri.Builder builder = Uri.parse(url).buildUpon();
                                    Intent intent = new Intent("android.intent.action.VIEW", builder.build());
                                    ActivityStarter.startActivityByIntent(getActivity(), intent, getTbsInfo(), true);
                                } else {
                                    Logger2.info("DetailForm", "dispatchKeyEvent, go to history");
                                    Uri.Builder builder = Uri.parse(MiscUtils.getAppKey() + "://his").buildUpon();
                                    Intent intent = new Intent("android.intent.action.VIEW", builder.build());
                                    intent.putExtra("isSetHigh", true);
                                    ActivityStarter.startActivityByIntent(getActivity(), intent, getTbsInfo(), true);
                                }

                            } catch (Exception e) {
                                Logger2.debug("DetailForm", "start high set error!", e);
                            }
                        }
                    } else {
                        this.menuKeyPressCount = 0;
                    }
                }
                // Back or escape never reaches the video view; they go to the base form unless the
                // background panel takes them.
                if ((keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE)
                ) {
                    // A visible panel is reset, and the key is consumed unless the launch asked to
                    // go back to the last activity.
                    if (backPanel != null
                            && backPanel.getVisibility() == View.VISIBLE
                        ) {
                        resetFullPlayBg("back");
                        if (!isBackLastActivity) {
                            return true;
                        }
                    }
                    return super.dispatchKeyEvent(event);
                }
                // In full screen every remaining key goes to the video view.
                if (videoManager != null && videoManager.isFullScreen() && tvBoxVideoView != null) {
                    isHandle = tvBoxVideoView.dispatchKeyEvent(event);
                    Logger2.debug("DetailForm", "dispatchKeyEvent, normal mode, fullScreen, isHandle " + isHandle);
                } else {
                    // On SDKs below JELLY_BEAN_MR1 with a root view, the small window leaves
                    // direction and confirm keys unhandled and passes the rest to the base form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 || rootView == null) {
                        if (BusinessCommonConfig.debugMode) {
                            Logger2.debug("DetailForm", "dispatchKeyEvent, to super.dispatchKeyEvent");
                        }
                        isHandle = super.dispatchKeyEvent(event);
                    } else {
                        Logger2.debug("DetailForm", "dispatchKeyEvent on normal mode , "
                                + "SDK_INT: " + Build.VERSION.SDK_INT);
                        if (videoManager != null && !videoManager.isFullScreen()
                                && (KeyCodeUtil.isDirectionKey(keyCode) || KeyCodeUtil.isConfirmKey(keyCode))) {
                            isHandle = false;
                        } else {
                            isHandle = super.dispatchKeyEvent(event);
                        }
                    }
            }
        }

        return isHandle;
    }
    /**
     * Focus params are applied only when the root is a FocusRootLayout that has a focus render.
     */
    @Override
    public void setFocusListener(@NonNull View view, @NonNull FocusParams params) {
        if (rootView instanceof FocusRootLayout && ((FocusRootLayout) rootView).getFocusRender() != null) {
            FocusManager.setFocusParams(view, params);
        }
    }
    /**
     * Applies the form's stored focusState params to the view under the same root condition; it
     * does not move focus itself.
     */
    @Override
    public void requestFocusOn(@NonNull final View view) {
        if (view != null && rootView instanceof FocusRootLayout
                && ((FocusRootLayout) rootView).getFocusRender() != null) {
            FocusManager.setFocusParams(view, this.focusState);
        }
    }
    /**
     * x and y are used as the focus scale. The stroke is enabled with a 4 dp width only when
     * requested and the params have a stroke.
     */
    @Override
    public void scrollToViewSmooth(@NonNull View view, float x, float y, boolean focus,
                                   boolean strokeEnabled) {
        if (view != null) {
            FocusParams focusParams = new FocusParams();
            if (strokeEnabled && focusParams.getStrokeParam() != null) {
                focusParams.getStrokeParam().setEnabled(true).strokeWidth = DetailHelper.dpToPx(4.0F);
            }
            focusParams.getScaleParam().setScale(x, y);
            focusParams.getSelectorParam().setEnabled(focus);
            FocusManager.setFocusParams(view, focusParams);
        }
    }
    @Override
    public void scrollToView(@NonNull View view, float x, float y, boolean focus) {
        scrollToViewSmooth(view, x, y, focus, false);
    }
    @Override
    public void setTabIndex(int index) {
        if (detailAdapter != null) {
            detailAdapter.setSelectedIndex(index);
        }
    }
    /**
     * Resolves the episode to play through updatePlayFileIndex. The pair's first value is the
     * 1-based index, and the second is true when the launch video id was not found but the extra
     * list's first sequence is positive; it becomes isTrialMode.
     */
    private void updatePlayingIndex() {
        Logger2.debug("DetailForm", "updatePlayingIndex begining .... mDataSourceType : " + dataSourceType);
        Pair pair = updatePlayFileIndex(this.program, this.programRbo, this.subItem, this.videoId, this.requestedSubStage, this.playType, this.videoType, this.selectedIndex);
        this.selectedIndex = ((Integer)pair.first).intValue();
        this.isTrialMode = ((Boolean)pair.second).booleanValue();
        Logger2.debug("DetailForm", "updatePlayingIndex mFileIndex : " + this.selectedIndex);
        // The chosen file name goes to the last-play database only for a found index with history,
        // outside the around list and outside trial mode.
        if ((this.selectedIndex > 0) && (this.program != null)) {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("DetailForm", "updatePlayingIndex update db mfileindex=" + this.selectedIndex + " mLastProgram.lastplayFileName=" + this.program.lastplayFileName);
            }
            boolean isSequenceInAround = JujiUtil.isSequenceInAround(this.programRbo, this.programRbo.lastplayFileName);
            if (!(isSequenceInAround) &&
                    (!(this.isTrialMode))) {
                if (BusinessCommonConfig.debugMode)
                    Logger2.debug("DetailForm", "updatePlayingIndex: isSequenceInAround=" + isSequenceInAround);
                SqlLastplayDao.updateLastPlayFilename(this.programRbo, true);
            }
        }
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("DetailForm", "updatePlayingIndex mSubItem=" + this.subItem + " fileIndex=" + this.selectedIndex);
            Logger2.debug("DetailForm", "updatePlayingIndex lastplayFileName=" + this.programRbo.lastplayFileName + " lastFileId=" + this.programRbo.lastFileId);
        }

        // With no index and no history, auto play is blocked.
        if ((this.selectedIndex < 1) && (this.program == null)) {
            this.autoPlayBlocked = true;
        }

        // For a show with a dynamic total whose history episode is gone, a variety show that has
        // newer episodes starts from the first valid one. For example a history lastSequence of 5
        // against a show lastSequence of 8 plays valid sequence 0 from position 0.
        if (this.programRbo.isShow_isDynTotal()) {
            boolean isShowExist = JujiUtil.isShowExist(this.programRbo);
            if ((!(isShowExist)) && (this.program != null)) {
                if ((this.playType == VideoPlayType.zongyi) && (this.program.lastSequence > 0L) && (this.program.lastSequence < this.programRbo.getShow_lastSequence())) {
                    this.hasPendingResume = true;
                    Logger2.debug("DetailForm", "updatePlayingIndex showType=4, prior play the new one! mIsZongyiPlayNew true");

                    if (this.programRbo.getVideoSequenceRBO_VALID() != null) {
                        this.program.lastplayFileName = ("" + this.programRbo.getVideoSequenceRBO_VALID().get(0).sequence);
                        this.program.lastFileId = this.programRbo.getVideoSequenceRBO_VALID().get(0).getVideoId();
                    }
                    this.program.lastplayPosition = 0;
                }
                if (this.programRbo != null)
                    SqlLastplayDao.updateLastSequence(this.programRbo, true);
            }
        }
    }
    private class EmptyPlayerListener implements VideoManager.VideoInfoCallback {

    }
    /**
     * Registered with addIndexListener. An episode chosen in the player updates the click report,
     * title, adapter selection, login hint and advert.
     */
    private class JujiClickListener implements com.youku.tv.detail.callback.VideoManager.IndexCallback {
        @Override
        public void onIndex(int index) {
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
    /**
     * While the form lacks focus, the root layout intercepts focus requests.
     */
    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        ((FocusRootLayout)rootView).interceptFocusRequest(!gainFocus);
    }
    /**
     * Data is kept until server data has been shown. After that, any later result, such as slow
     * cache data, is ignored. History data is taken only from server data.
     */
    @Override
    public void showData(@NonNull DetailData data) {
        if (isFinishing() || isDestroyed()) {
            Logger2.debug("DetailForm", "showProgramWithInfo isFinishing() || isDestroyed()");
            return;
        }
        if (programRbo != null && "server".equals(dataSourceType) && isHeaderVisible) {
            Logger2.notice("DetailForm", " ======= showProgramWithInfo return server data has fetched, mProgramId : " + programId + " ======= ");
            if (data != null) {
                Logger2.notice("DetailForm", " ======= showProgramWithInfo " + data.srcType + " data is too slow " + programId + " ======= ");
            }
            return;
        }
        if (data == null) {
            Logger2.notice("DetailForm", " ======= showProgramWithInfo detailDataResult is null  : " + programId + " ======= ");
            return;
        }
        // The bitrate is kept in pendingBitrate when no video manager exists yet.
        if (videoManager != null) {
            videoManager.setBitrate(data.bitrate);
        } else {
            pendingBitrate = data.bitrate;
        }
        headerNode = data.headerNode;
        Logger2.debug("DetailForm", "showProgramWithInfo srcType : " + data.srcType + " ,mProgramId : " + programId);
        if (data.programRbo == null) {
            Logger2.notice("DetailForm", "showProgramWithInfo programRBO is null ");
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
        // firstDataType keeps the first source seen, for the error report.
        if (TextUtils.isEmpty(firstDataType)) {
            firstDataType = data.srcType;
        }
        isHeaderVisible = true;
        if (data.program != null && "server".equals(data.srcType)) {
            program = data.program;
            Logger2.debug("DetailForm", "showProgramWithInfo mLastProgram : " + program);
        }
        // The history's JSON is copied onto the program object whenever both exist.
        if (program != null && programRbo != null) {
            programRbo.strJson = program.strJson;
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "mProgramRBO.strJson mLastProgram : " + programRbo.strJson);
            }
        }
        // Without an adapter the data waits in adapterPending for initRecyclerView.
        if (detailAdapter != null) {
            loadDataToUi();
        } else {
            adapterPending = true;
            Logger2.notice("DetailForm", " ======= showProgramWithInfo mDetailAdapter is null  : " + programId + " ======= ");
        }
        if (playerStatsListener != null) {
            playerStatsListener.markParseEnd();
        }
        dataLoadDone = true;
        // Only server data builds a BuyInfoManager, bound to the current manager, and drops the
        // focus interception.
        if ("server".equals(data.srcType)) {
            buyInfoManager = new BuyInfoManager(programRbo, reloadListener, tbsInfo,
                getRaptorContext().getContext(), videoManager);
            onFocusChanged(true);
        }
    }
    /**
     * Stores the recommendation node and hands it to the adapter. Three seconds later, for server
     * data, it looks for the "you may like" component if none was found yet.
     */
    @Override
    public void showNode(ENode node) {
        if (isFinishing() || isDestroyed()) {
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
                if ("server".equals(dataSourceType) && footerNode == null) {
                    footerNode = DetailHelper.findDetailYouLikeComponent(contentNode);
                }
            }
        }, 3 * 1000);
    }
    @Override
    public void showButtons(@Nullable List<EButtonNode> nodes) {
        if (isFinishing() || isDestroyed()) {
            Logger2.debug("DetailForm", "showToolBar isFinishing() || isDestroyed()");
            return;
        }
        if (nodes != null) {
            showToolBar(nodes);
        }
    }
    /**
     * Refreshes the charge and buttons of the program already shown. It does nothing when no
     * program is shown yet or the activity is gone.
     */
    @Override
    public void showDataWithTag(@NonNull DetailData data, String tag) {
        if (isFinishing() || isDestroyed()) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram isFinishing() || isDestroyed()");
            return;
        }
        Logger2.info("DetailForm", "updateViewAndRefreshProgram  srcType : " + tag
            + " ,programResult" + data);

        if (data == null
            || data.programRbo == null
            || isActivityGone()
            || programRbo == null) {
            Logger2.notice("DetailForm", "updateViewAndRefreshProgram activityIsOver return");
            return;
        }
        if (videoManager != null) {
            videoManager.setBitrate(data.bitrate);
        } else {
            pendingBitrate = data.bitrate;
        }
        programRbo.payButton = data.programRbo.payButton;
        // The charge is pushed through an enabled BuyInfoManager first, then through buyManager,
        // and only otherwise straight into programRbo.
        if (buyInfoManager != null && buyInfoManager.isEnabled()) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mBuyInfoManager isEnable");
            programRbo.updateCharge(data.programRbo.charge, LoginManager.instance().isLogin());
            buyInfoManager.refreshBuyInfo();
        } else if (buyManager != null) {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mDetailBuyManager.onReloadVideoDone");
            buyManager.onChargeUpdated(data.programRbo.charge);
        } else {
            Logger2.debug("DetailForm", "updateViewAndRefreshProgram mProgramRBO.updateCharge");
            programRbo.updateCharge(data.programRbo.charge, LoginManager.instance().isLogin());
        }
        if (btnLayManager != null) {
            Logger2.notice("DetailForm", "updateViewAndRefreshProgram mBtnLayManager.setVipActivityBtn");
            btnLayManager.setVipActivityButton(programRbo.payButton);
            btnLayManager.refreshReserveState();
        } else {
            Logger2.notice("DetailForm", "updateViewAndRefreshProgram mBtnLayManager is null");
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
    /**
     * Merges a newly loaded page of videos into the program. A non-empty tag inserts variety
     * around items at position; otherwise the page is added by group.
     */
    @Override
    public void showProgram(@Nullable ProgramRBO rbo, @Nullable VideoGroup videoGroup, String tag, int position) {
        Logger2.debug("DetailForm", "updateVideoGroup position : " + position);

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
            // When the insert lands at or before the current selection, the selection moves down
            // by the number added. For example, selected 12 with 10 videos inserted at 5 gives 22.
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
    /**
     * The UI reaction is posted to mainHandler, while the error report below runs at once on the
     * calling thread.
     */
    @Override
    public void showError(@NonNull final Throwable pThrowable) {
        postTask(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("DetailForm", "==== errorOnLoadingProgram ===", pThrowable);
                if (isActivityGone()) {
                    return;
                }
                // The error counts as finished loading, so checkUIReady can still start the page,
                // and the program's media preload is cleared.
                loadingState++;

                resetFullPlayBg("loaderror");

                dataLoadDone = true;
                MediaPreloadProxy.getInstance().clear(programId);

                boolean handled = false;
                if (pThrowable instanceof Exception) {
                    handled = handleError((Exception) pThrowable);
                } else {
                    if (null != pThrowable) {
                        pThrowable.printStackTrace();
                    }
                }
                // An error that handleError did not handle shows the default error toast.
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
                // ProgramException gets its own loading state; every other error uses the plain
                // one.
                if (pThrowable instanceof ProgramException) {
                    updateLoadingState(true, true);
                } else {
                    updateLoadingState(true, false);
                }
                checkUIReady();
            }
        });

        boolean activityIsGone = isActivityGone();
        try {
            if (!activityIsGone) {
                String errorInfo = "";
                // The report text names the error kind and code, for example "http-code404 msg:"
                // followed by the message.
                if (pThrowable instanceof MTopException) {
                    errorInfo = "mtop-code" + ((MTopException) pThrowable).getErrorCode()
                        + " msg:"
                        + ErrorMessageHelper.getMessage((Exception) pThrowable);
                } else if (pThrowable instanceof SourceException) {
                    errorInfo = "source-code" + ((SourceException) pThrowable).getErrorCode()
                        + " msg:"
                        + ErrorMessageHelper.getMessage((Exception) pThrowable);
                } else if (pThrowable instanceof HttpRequestException) {
                    errorInfo = "http-code" + ((HttpRequestException) pThrowable).getCode()
                        + " msg:"
                        + ErrorMessageHelper.getMessage((Exception) pThrowable);
                } else {
                    errorInfo = "other msg:"
                        + (pThrowable instanceof Exception ? ErrorMessageHelper.getMessage((Exception) pThrowable) : String.valueOf(pThrowable));
                }
                Logger2.error("DetailForm", "errorOnLoadingProgram errorInfo" + errorInfo);

                // st error report
                ErrorMonitor.reportException("page_visit_exception", "detail_page", errorInfo,
                    programId);

                // ut log
                UTArgs args = new UTArgs();
                args.setEventId("detail_program_load_error");
                args.setPageName(getVideoId());
                args.put("program_id", programId);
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
    /**
     * Only presenters that implement DetailContract.DetailListener are kept; any other presenter
     * is ignored.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        Logger2.debug("DetailForm", "setPresenter : " + presenter);
        if (presenter instanceof DetailContract.DetailListener) {
            this.presenter = (DetailContract.DetailListener) presenter;
        }

    }
    /**
     * Creates the video view only once. A TVBoxVideoView already in the layout is reused;
     * otherwise a new one is added at index 0, so it draws beneath the group's other children.
     */
    @Override
    protected void setVideoContainer(final ViewGroup videoGroup) {
        Logger2.debug("DetailForm", "createVideoView videoGroup : " + videoGroup);
        if (tvBoxVideoView != null || videoGroup == null) {
            Logger2.notice("DetailForm", "createVideoView not need!");
            return;
        }

        final long startTime = System.currentTimeMillis();

        if (videoGroup.findViewById(R.id.tvBoxVideoView) instanceof TVBoxVideoView) {
            tvBoxVideoView = (TVBoxVideoView) videoGroup
                .findViewById(R.id.tvBoxVideoView);
            if (BusinessCommonConfig.debugMode) {
                Logger2.notice("DetailForm", "mVideoView form findViewById : " + tvBoxVideoView);
            } else {
                Logger2.notice("DetailForm", "mVideoView form findViewById");
            }

        } else {
            tvBoxVideoView = new TVBoxVideoView(BusinessConfig.getAppContext());
            videoGroup.addView(tvBoxVideoView, 0,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (BusinessCommonConfig.debugMode) {
                Logger2.notice("DetailForm", "mVideoView form new and to add : " + tvBoxVideoView);
            } else {
                Logger2.notice("DetailForm", "mVideoView form new and to add");
            }
        }
        tvBoxVideoView.setBackgroundColor(0xFF000000);
        mMiniPlayerText = new MiniPlayerText((TextView) videoGroup.findViewById(R.id.detail_mini_player_text));
        mTrailerTip = videoGroup.findViewById(R.id.tip_xubo);

        tvBoxVideoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvBoxVideoView.isInTouchMode() && videoManager != null && videoManager.isPaused()) {
                    videoManager.getMediaController().show();
                }
            }

        });

        tvBoxVideoView.setFocusable(false);

        // When a preload is prepared, the loading cover fades out.
        tvBoxVideoView.setOnPreloadListener(new IPreloadListener() {
            @Override
            public void onPreloadPrepared(MediaPlayerCore player) {
                Logger2.debug("DetailForm", "onPreloadPrepared");
                setOverlayVisible(false, true);
            }
        });


        resetFullPlayBg(HuazhiPlayUtils.getFullPlayBgUrl());

        // 小窗口
        if (YingshiConfig.isSmallWindowPlayable(null)) {
            tvBoxVideoView.setNeedBlackSurface(false);

        } else {

            PlaybackStateHelper.register(focusChecker);
        }

        Logger2.notice("DetailForm", "createVideoViewTime : " + (System.currentTimeMillis() - startTime));

    }
    /**
     * First playback for the page. The manager is built before the program check, playback is
     * kicked, and the rest of the UI loads after a delay.
     */
    private void startPlayVideoFirst() {
        Logger2.debug("DetailForm", "startPlayVideoFirst!");
        if (isActivityGone()) {
            Logger2.notice("DetailForm", "startPlayVideoFirst activityIsOver");
            return;
        }

        initVideoViewAndManager();
        if (programRbo == null) {
            Logger2.notice("DetailForm", "startPlayVideoFirst mProgramRBO is null");
            return;
        }

        // A trial always starts at position 0.
        if (isTrialMode && programRbo != null) {
            programRbo.lastplayPosition = 0;
        }
        // 启动点播
        isKick = kickPlayVideo();

        if (!isKick) {
            MediaPreloadProxy.getInstance().clearFastMediaPreload(programId);
        }

        // 延时加载UI
        int delayMillis = DeviceInfo.getInt("yingshi_detail_delay_refresh_ui", 1500);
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
    /**
     * Binds the base data and opens the page. Outside top-visible mode the video box is asked for
     * focus both before and after showBaseData.
     */
    private void loadDataToUi() {
        Logger2.debug("DetailForm", "loadDataToUI start!");
        if (!isTopVisible() && !isFullScreenMode() && videoGroupHolder != null) {
            boolean isSuccess = videoGroupHolder.requestFocusAtVideoBox();
            Logger2.debug("DetailForm", "1 loadDataToUI requestFocusAtVideoBox : " + isSuccess);
        }
        showBaseData();
        // Server data schedules an exposure of every visible component.
        if (dataSourceType.equals("server")) {
            scheduleExposure(1, true);
        }
        if (!isTopVisible()) {
            if (!isFullScreenMode() && videoGroupHolder != null) {
                boolean isSuccess = videoGroupHolder.requestFocusAtVideoBox();
                Logger2.debug("DetailForm", "2 loadDataToUI requestFocusAtVideoBox : " + isSuccess);
            }
        } else {
            isLayoutChanged = true;
            checkUIReady();
        }

        // 延时处理的部分，集中到一个message中处理
        postDelayedTask(new Runnable() {

            @Override
            public void run() {
                if (!isFullScreenMode() && formHost != null && !isAttached) {
                    formHost.bindData(DetailActivity.defaultButtons, false, false);
                    DetailHelper.setVisibilityIfChanged(topWrapper, View.VISIBLE);
                    if (!isTopVisible() && !isFullScreenMode()
                        && videoGroupHolder != null) {
                        boolean isSuccess = videoGroupHolder
                            .requestFocusAtVideoBox();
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

        if (monitor != null && launchTime > 0) {
            monitor.setLaunchTime(Long.valueOf(launchTime));
        }
        // The loading cover uses the program's loading picture when there is one, and an empty
        // URL, meaning the default background, otherwise.
        if (programRbo != null && null != programRbo.loadingInfo) {
            showPlayLoading(true, programRbo.loadingInfo.picUrl);
        } else {
            showPlayLoading(true, "");
        }
    }
    private ImageView backgroundImage;
    /**
     * Starts at -1 and is set by the image miss listener; a value of 1 makes the loading cover use
     * the default background.
     */
    private int loadingImageMissState = -1;
    // Fallback in case the fade animation never reports its end
    private Runnable checkFadeAnimRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.d("DetailForm", "mCheckFadeAnimRunnable run");
            onFadeAnimEnd();
        }
    };
    private boolean prepareTimeRecorded = false;
    private class VideoInfoListener implements VideoManager.VideoInfoCallback {}
    /**
     * Pushes programRbo into the adapter, buttons and title. Buy info is built only for server
     * data.
     */
    private void showBaseData() {
        Logger2.d("DetailForm", " showBaseData ");
        if (programRbo != null) {
            if ("server".equals(dataSourceType)) {
                showBuyInfo();
            }
            if (detailAdapter != null) {
                detailAdapter.setData(headerNode, programRbo, dataSourceType);
                // Runs once per form. Clearing isLayoutChanged makes checkUIReady wait for a
                // fresh root layout after the data is bound.
                if (!isBaseInfoShown) {
                    isBaseInfoShown = true;
                    isLayoutChanged = false;
                }
            }
            Logger2.d("DetailForm", "showBaseData  data : " + dataSourceType);
            programRbo.setSubShowCategory(subShowCategory);
            updateSubShowCategory();
            getTbsInfo().tbsSubShowCategory = programRbo.getSubShowCategory();
            // Teacher info is shown only for source 12 with teachers present.
            if (programRbo.getShow_from() == 12 && programRbo.getTeachers() != null) {
                btnLayManager.setTeacherInfo(programRbo.getTeachers().get(0));
            }
            btnLayManager.setVipActivityButton(programRbo.payButton);
            // The adapter is 0-based, so selectedIndex 3 selects row 2.
            detailAdapter.setSelectedIndex(selectedIndex - 1);
            if (programRbo != null && btnLayManager != null) {
                btnLayManager.setCompetitionInfo(programRbo.competitionInfo);
            }
            if (programRbo.interactiveButton != null && !TextUtils.isEmpty(programRbo.interactiveButton.picUrl)
                    && btnLayManager != null) {
                btnLayManager.bindInteractiveButton(programRbo.interactiveButton);
            }
            btnLayManager.updateButtons();
            if (!isDetailInfoShown) {
                showDetailInfo(true);
            }
            refreshButtons(false, false);
            if (hasVideoGroup()) {
                attachVideoGroup(true);
                updateTitleAt(selectedIndex - 1);
            }
            // The play index is resolved after the UI is bound, so the title set above uses the
            // launch index.
            updatePlayingIndex();
            updateExtraInfo();
        }
    }
    /**
     * Preloads the episode about to play. The index is 0 by default and -1 when playing from the
     * start; a positive selectedIndex overrides it, and a negative index falls back to the
     * manager's selection.
     */
    private void preloadPlay() {
        int index = 0;
        if (BoutiqueConfig.preloadPlayEnabled) {
            if (playFromStart && programRbo != null) {
                programRbo.lastplayPosition = 0;
                index = -1;
            }
            if (selectedIndex > 0) {
                index = selectedIndex - 1;
            }
            if (index < 0 && videoManager != null) {
                index = videoManager.getSelectedIndex();
            }
            if (videoPreloader != null) {
                // By default the preload runs on TaskExecutor; the debug property can make it run
                // on the calling thread.
                if (DebugUtils.getBoolean("debug.preloadplay.asyn", true)) {
                    final int preloadIndex = index;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.i("DetailForm", "preloadPlay 1 " + preloadIndex + " showId: "
                                    + (programRbo != null ? programRbo.getShow_showStrId() : ""));
                            videoPreloader.preloadPlay(preloadIndex, programRbo != null ? programRbo.getShow_showStrId() : "");
                        }
                    });
                } else {
                    Logger2.i("DetailForm", "preloadPlay 2 " + index + " showId: "
                            + (programRbo != null ? programRbo.getShow_showStrId() : ""));
                    videoPreloader.preloadPlay(index, programRbo != null ? programRbo.getShow_showStrId() : "");
                }
            }
        }
    }
    /**
     * Gate for starting the page. It needs a changed layout, visibility or resume, bound base
     * info, two decor layouts and loaded data. For example, with only one decor layout so far,
     * nothing happens.
     */
    @Override
    protected void checkUIReady() {
        // Once a fast-play cost is known, the loading cover is hidden, with a fade only when the
        // play was not preloaded.
        if(fastPlayCostMillis > 0L){
            setOverlayVisible(false, !isPreloaded);
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.d("DetailForm", "checkUIReady, mIsOnLayoutChanged: " + ((isLayoutChanged) ? "true" : "false") + ", mIsWindowsGotFocus: " + ((isVisibleToUser) ? "true" : "false") + ", mHasShowBaseUIInfo: "
                    + ((isBaseInfoShown) ? "true" : "false") + ", mIsActivityResume: " + ((isActivityResumed) ? "true" : "false"));
            Logger2.d("DetailForm","checkUIReady mDecorLayoutTimes=" + decorLayoutTimes +" mDataLoadDone="+ dataLoadDone);
        }

        if (isLayoutChanged && (isVisibleToUser || this.isActivityResumed)
                && isBaseInfoShown && decorLayoutTimes >= 2 && dataLoadDone) {
            startPostLaunchTasks();

            // First play happens once, only for server data with the header visible.
            if (this.isHeaderVisible && !firstPlayStarted && null != programRbo && "server".equals(dataSourceType)) {
                Logger2.i("DetailForm", "isLiteMode preloadPlay...");
                
                    // A debug property can defer the preload to an idle handler.
                    if (DebugUtils.getBoolean("debug.preloadplay.idlehandler", false)) {
                        // 等待 界面信息展示完毕, 不阻塞界面渲染
                        Looper.getMainLooper();
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                Logger2.i("DetailForm", "isLiteMode preloadPlay 1");
                                preloadPlay();
                                return false;
                            }
                        });
                    } else {
                        Logger2.i("DetailForm", "isLiteMode preloadPlay 2");
                        preloadPlay();
                    }
                    
                // Set before starting playback so that later layout passes fail the
                // !firstPlayStarted check and do not preload or start play again.
                firstPlayStarted = true;
                startPlayVideoFirst();
            }

            // Runs once per flag; it builds the load measures and clears the flag.
            if(loadMetricsPending){
                MeasureValueSet value = MeasureValueSet.create();
                value.setValue("DataLoadTime", dataLoadTime);
                value.setValue("NetWorkTime", netWorkTime);
                value.setValue("DeserializeTime", deserializeTime);

                DimensionValueSet dimsionSet = DimensionValueSet.create();
                dimsionSet.setValue("DataSourceType", "" + dataSourceType);
                if (programRbo != null && programRbo.show != null) {
                    dimsionSet.setValue("showCategory", "" + programRbo.show.showCategory);
                } else {
                    dimsionSet.setValue("showCategory", "-1");
                }
                loadMetricsPending = false;

            }
        }
    }
    /**
     * Runs once per form (loadDataToUIPosted). Its posted step finishes the page: retry, button
     * focus, advert, ASR, page flags and a one-time report.
     */
    private void loadDataToUIDelay() {
        if (loadDataToUIPosted)
            return;

        loadDataToUIPosted = true;
        if (!isActivityGone()) {
            Logger2.i("DetailForm", "loadDataToUIDelay");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityGone()) {
                        return;
                    }
                    if (presenter != null) {
                        presenter.onRetry();
                    }
                    if(btnLayManager != null){
                        btnLayManager.resetFocus();
                    }
                    loadProgramAdvert(programRbo);
                    initAsrManager();
                    updatePageFlags();

                    if (!delayedLoadDone) {
                        delayedLoadDone = true;
                        reportTclDetail();
                    }
                    perfTracker.mark("loadDataToUIDelay post");
                    perfTracker.finish();
                    visitorManager = new VisitorAccountManager(DetailForm2.this.getActivity());
                    
                    
                    // For server data the footer falls back to the header's "you may like"
                    // component when showNode has not found one.
                    if ("server".equals(dataSourceType)) {
                        if (footerNode == null) {
                            footerNode = DetailHelper.findDetailYouLikeComponent(headerNode);
                        }
                    }
                }
            });

            // The compliance start runs off the main thread, and the upgrade check is sent 15000
            // ms later.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    TVComplianceManager.getInstance().onAppStart();
                    }
                });
            resetScreenOffTimer();
            mainHandler.sendEmptyMessageDelayed(12443, 15000L);
            perfTracker.mark("loadDataToUIDelay");
        }
    }
    /**
     * Runs only while videoNeedsStop is set. It stops playback, resets the player once when
     * exitFlag is set outside BusinessConfig's dialog, retries play and clears the flag.
     */
    @Override
    public void onLocalBroadcastReceived() {
        Logger2.d("DetailForm", "redoStopVideo mVideoNeedStop:" + videoNeedsStop);
        if (videoNeedsStop) {
            if (videoManager != null) {
                videoManager.stopPlaybackSafely();
                if (!BusinessConfig.tvtaobaoDialog&&exitFlag){
                    UTConst.stopPlayType = 0;
                    videoManager.resetPlayer();
                    exitFlag = false;
                }
                videoManager.retryPlay();
        }

            videoNeedsStop = false;
        }
    }
    /**
     * Ignored in full-screen mode. The buttons are stored in the static
     * DetailActivity.defaultButtons and bound 300 ms later, which also reopens and shows
     * topWrapper.
     */
    private void showToolBar(List<EButtonNode> buttonList) {
        if(isFullScreenMode()){
            Logger2.e("DetailForm","showToolBar on plugin mode, ignore");
            return;
        }
        if (null != buttonList && buttonList.size() > 0) {
            Logger2.i("DetailForm", "showToolBar bindData ");
            DetailActivity.defaultButtons = buttonList;
            if (formHost != null) {
                postDelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        formHost.bindData(DetailActivity.defaultButtons, false, true);
                        DetailHelper.setDescendantFocusability(topWrapper, true, ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        DetailHelper.setVisibilityIfChanged(topWrapper, View.VISIBLE);
                    }
                }, 300L);
            }
        }
    }
    /**
     * Writes the stateHelper flag that onPlayerStateChanged sets when the list moves off row 0.
     */
    @Override
    protected void setScrollEnabled(boolean isEnabled) {
        stateHelper.setFlag(isEnabled);
    }
    /**
     * Reads the same stateHelper flag that setScrollEnabled writes.
     */
    public boolean loadLogo() {
        return stateHelper.getFlag();
    }
    @Override
    protected boolean hasVideoGroup() {
        return stateHelper.hasFlag();
    }
    /**
     * Hides the info text, tip view and VIP skip-ad tip.
     */
    @Override
    public void clearFocus() {
        DetailHelper.setVisibilityIfChanged(infoText, View.GONE);
        DetailHelper.setVisibilityIfChanged(tipView, View.GONE);
        DetailHelper.setVisibilityIfChanged(vipSkipAdView, View.GONE);
    }
    public boolean isPlay4KCurrent() {
        // Definition 4 or 8 currently playing counts as 4K. Otherwise a 4K request counts unless
        // the user chose low 4K quality.
        boolean result = true;
        // Definitions 4 and 8 are the 4K ones
        if (tvBoxVideoView != null && (tvBoxVideoView.getCurrentDefinition() == 4 || tvBoxVideoView.getCurrentDefinition() == 8)) {
            Logger2.i("DetailForm", "isPlay4KCurrent playing 4K true");
        } else if (isPlay4K && !QualityUtils.isUserSetHuazhi4KLow()) {
            Logger2.i("DetailForm", "isPlay4KCurrent isPlay4K and !isUserSetHuazhi4KLow");
        } else {
            Logger2.i("DetailForm", "isPlay4KCurrent playing 4K false");
            result = false;
        }
        return result;
    }
    /**
     * On debug builds the debug.detail.fade property forces the answer with "1" or "0". Low-end
     * devices, such as one with 2 processors, return false while detail_disable_fade_low is
     * "true". The remaining case follows yingshi_detail_play_fade.
     */
    private boolean isFadeEnabled(){
        if (BusinessConfig.debugEnabled) {
            String prop = DeviceInfo.getSystemProperty("debug.detail.fade");
            if ("1".equalsIgnoreCase(prop)) {
                return true;
            } else if ("0".equalsIgnoreCase(prop)) {
                return false;
            }
        }
        // Low-end devices skip the fade unless the config allows it
        if ("true".equals(DeviceInfo.getConfig("detail_disable_fade_low", "true"))) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    || Runtime.getRuntime().availableProcessors() < 4
                    || NetworkUtil.getTotalMemory()/1024/1024 <= 768) {
                return false;
            }
        }
        return "true".equals(DeviceInfo.getConfig("yingshi_detail_play_fade", "true"));
    }
    private boolean isFastFadeClosed(){
        return "true".equals(DeviceInfo.getConfig("yingshi_fast_fade_close", "true"));
    }
    /**
     * Final cleanup of the loading cover: it is hidden, its background and cover image cleared,
     * the animation cancelled and fadeAnimation reset to null.
     */
    private void onFadeAnimEnd() {
        Logger2.d("DetailForm", "onFadeAnimEnd in");
        if (buyLayout != null) {
            buyLayout.setVisibility(View.GONE);
            buyLayout.setBackgroundDrawable(null);
            if (buyLayout.getAnimation() != null) {
                buyLayout.getAnimation().cancel();
                buyLayout.clearAnimation();
            }
        }
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
        }
        if (loadingLineView != null) {
            loadingLineView.setVisibility(View.GONE);
        }
        if (loadingTextView != null) {
            loadingTextView.setVisibility(View.GONE);
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = null;
    }
    /**
     * Hiding goes through setOverlayVisible without a fade. Showing only fills the cover image
     * when the loading layout is visible and the image is not yet shown.
     */
    private void showPlayLoading(boolean isShow, String imgUrl) {
        Logger2.i("DetailForm", "showPlayLoading, show = " + isShow + ", picUrl = " + imgUrl);
        if (isShow == false) {
            setOverlayVisible(false, false);
        } else {
            if (buyLayout == null && this.videoGroupHolder != null && this.videoGroupHolder.getComponentView() != null) {
                buyLayout = this.videoGroupHolder.getComponentView().findViewById(R.id.video_loading_layout);
                if (buyLayout == null) {
                    return;
                }
            }

            if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
                if (backgroundImage == null) {
                    backgroundImage = (ImageView) buyLayout.findViewById(R.id.video_loading_cover);
                }
                if (backgroundImage != null && backgroundImage.getVisibility() != View.VISIBLE) {
                    ViewVisibilityUtils.setVisibility(backgroundImage, View.VISIBLE);
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // A null drawable, or a miss state of 1, falls back to the default
                        // background; a real image gets the play background and an exposure
                        // report.
                        ImageLoader
                                .with(getActivity())
                                .setMissListener(new ImageMissListener() {
                                    @Override
                                    public void onMiss(int miss) {
                                        loadingImageMissState = miss;
                                        Logger2.i("DetailForm", "showPlayLoading, onMiss, i = " + miss);
                                    }
                                })
                                .setLoadListener(new ImageLoadListener() {
                                    @Override
                                    public void onImageReady(Drawable drawable) {
                                        Logger2.i("DetailForm", "showPlayLoading, onImageReady, mLoadingImageMissState = "
                                                + loadingImageMissState + ", drawable = " + drawable);
                                        if (drawable == null || loadingImageMissState == 1) {
                                            buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                                        } else {
                                            backgroundImage.setImageDrawable(drawable);
                                            buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.play_video_bg));
                                            reportLoadingExposure();
                                        }
                                    }

                                    @Override
                                    public void onLoadFail(Exception e, Drawable drawable) {
                                        Logger2.i("DetailForm", "showPlayLoading, onLoadFail");
                                        buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                                    }
                                })
                                .load(imgUrl).start();
                    } else {
                        backgroundImage.setImageDrawable(null);
                        buyLayout.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.default_play_bg));
                    }
                    if (loadingTextView == null) {
                        loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
                    }
                    if (loadingTextView != null) {
                        loadingTextView.setText("\u5373\u5c06\u64ad\u653e");
                    }
                }
            }
        }
    }
    /**
     * put_id is empty when the program has no loading info.
     */
    private void reportLoadingExposure() {
        UTArgs utArgs = new UTArgs();
        utArgs.setEventId("exp_play_loading");
        if (programRbo != null) {
            utArgs.put("program_id", programRbo.getProgramId());
            utArgs.put("put_id", programRbo.loadingInfo != null ? programRbo.loadingInfo.putId : "");
        }
        UtManager.getInstance().sendEvent(utArgs);
    }
    /**
     * Shows or hides the loading cover. Hiding fades it out over 2000 ms with a decelerate factor
     * of 1.8 unless an immediate hide applies; debug properties can change both values.
     */
    @Override
    public void setOverlayVisible(boolean isShow, boolean withFade) {
        if (buyLayout == null && this.videoGroupHolder != null && this.videoGroupHolder.getComponentView() != null) {
            buyLayout = this.videoGroupHolder.getComponentView().findViewById(R.id.video_loading_layout);
            if (buyLayout == null) {
                return;
            }
        }
        if (isShow) {
            Logger2.i("DetailForm", "LoadingAnim isVLoadAnim close");
            if (loadingLineView == null) {
                loadingLineView = buyLayout.findViewById(R.id.video_loading_line);
                loadingLineView.setBackgroundResource(R.drawable.default_play_line);
            }
            loadingLineView.setVisibility(View.VISIBLE);
            buyLayout.setVisibility(View.VISIBLE);
            if (loadingTextView == null) {
                loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
            }
            loadingTextView.setVisibility(View.VISIBLE);
        } else if (buyLayout != null && buyLayout.getVisibility() == View.VISIBLE) {
            // Hide at once when no fade is wanted, otherwise fade the loading cover out
            if (programId != null && programId.equals(FastPlayHelper.getLastProgramId()) && FastPlayHelper.isLastFastPlayed()
                    && isFastFadeClosed() || !withFade || !isFadeEnabled()) {
                Logger2.i("DetailForm", "showLoadingImage right now");
                if (loadingLineView == null) {
                    loadingLineView = buyLayout.findViewById(R.id.video_loading_line);
                }
                if (loadingLineView != null) {
                    loadingLineView.setVisibility(View.GONE);
                }
                if (loadingTextView == null) {
                    loadingTextView = (TextView) buyLayout.findViewById(R.id.video_loading_text);
                }
                if (loadingTextView != null) {
                    loadingTextView.setVisibility(View.GONE);
                }
                buyLayout.setVisibility(View.GONE);
                buyLayout.setBackgroundDrawable(null);
                if (backgroundImage != null) {
                    backgroundImage.setImageDrawable(null);
                }
            } else if (fadeAnimation == null) {
                int duration = 2000;
                if (BusinessConfig.debugEnabled) {
                    String prop = DeviceInfo.getSystemProperty("debug.detail.fade");
                    if (!TextUtils.isEmpty(prop)) {
                        try {
                            duration = Integer.parseInt(prop);
                        } catch (Exception e) {}
                    }
                    Logger2.i("DetailForm", "showLoadingImage:" + duration);
                }
                fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
                fadeAnimation.setDuration(duration);
                fadeAnimation.setRepeatMode(-1);
                float factor = 1.8F;
                if (BusinessConfig.debugEnabled) {
                    String prop = DeviceInfo.getSystemProperty("debug.fade.factor");
                    if (!TextUtils.isEmpty(prop)) {
                        try {
                            factor = Float.parseFloat(prop);
                        } catch (Exception e) {}
                    }
                    Logger2.i("DetailForm", "showLoadingImage fadeOut factor=" + factor);
                }
                fadeAnimation.setInterpolator(new DecelerateInterpolator(factor));
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Logger2.i("DetailForm", "showLoadingImage onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger2.i("DetailForm", "showLoadingImage onAnimationEnd");
                        mainHandler.removeCallbacks(checkFadeAnimRunnable);
                        if (buyLayout != null) {
                            buyLayout.setVisibility(View.GONE);
                            buyLayout.setBackgroundDrawable(null);
                        }
                        if (backgroundImage != null) {
                            backgroundImage.setImageDrawable(null);
                        }
                        fadeAnimation = null;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                buyLayout.startAnimation(fadeAnimation);
                // checkFadeAnimRunnable ends the fade after the same duration. onAnimationEnd
                // removes it when the animation finishes on its own.
                mainHandler.postDelayed(checkFadeAnimRunnable, duration);
            }
        } else {
            // A hide request when the cover is not visible still cleans up with onFadeAnimEnd.
            onFadeAnimEnd();
        }
    }
    /**
     * Records the prepare time once per form. It measures from keyDownTime (type 4), else
     * activityCreateTime (5), else formCreateTime (6). For example, keyDownTime 1000 and now 3500
     * give 2500 with type 4.
     */
    private void recordPrepareTime(boolean report) {
        if (!prepareTimeRecorded) {
            prepareTimeRecorded = true;
            long costTime;
            // Measure from the earliest start point that is known
            if (keyDownTime > 0L) {
                costTime = SystemClock.uptimeMillis() - keyDownTime;
                prepareTimeType = 4;
            } else if (activityCreateTime > 0L) {
                costTime = SystemClock.uptimeMillis() - activityCreateTime;
                prepareTimeType = 5;
            } else {
                costTime = SystemClock.uptimeMillis() - formCreateTime;
                prepareTimeType = 6;
            }
            // Failures in the prepare event are caught, so the time is still stored and the
            // optional play-start report still runs.
            try {
                sendPrepareTimeEvent(costTime, getTbsInfo(), videoManager != null ? videoManager.getCurrentVideoId() : "");
            } catch (Throwable e) {}
            PlayTimeLog.logEvent("recordPrepareTime");
            prepareTime = costTime;
            if (report) {
                reportPlayStart(0L);
            }
        }
    }
    public void sendPrepareTimeEvent(long costTime, TBSInfo info, String videoId) {
        UTArgs utArgs = new UTArgs();
        utArgs.setEventId("detail_player");
        utArgs.setPageName("yingshi_detail");
        utArgs.put("deviceLevel", String.valueOf(MiscUtils.getDeviceLevel()));
        utArgs.put("play_time", String.valueOf(costTime));
        utArgs.put("id", videoId);
        UtManager.getInstance().sendEvent(utArgs);
    }
    private BuyInfoManager mBuyInfoManager;
    private DetailBuyManager mDetailBuyManager;
    /*
     * 恢复播放片子
     */
    private void resumePlayVideo() {
        Logger2.debug("DetailForm", "onResumePlayVideo mIsFirstResume=" + firstResumePending + " ,mProgramId : " + programId);
        // Without a manager the resume is deferred: isLoading makes initVideoViewAndManager call
        // this method again.
        if (videoManager == null) {
            Logger2.debug("DetailForm", "onResumePlayVideo videoManager==null");
            this.isLoading = true;
        } else {
            // Whichever branch runs, firstResumePending is cleared at the end and the watch-buy
            // state is posted, but only when a video manager exists.
            if (firstResumePending) {
                Logger2.debug("DetailForm", "onResumePlayVideo onResume mIsFirstResume true");
                // On the first resume in top-visible mode, a YingshiVideoManager resumes from
                // history and refreshes its playing state.
                if (isTopVisible() && videoManager != null && (videoManager instanceof YingshiVideoManager)) {
                    YingshiVideoManager yingshiVideoManager = (YingshiVideoManager) videoManager;
                    yingshiVideoManager.resumeFromHistory();
                    yingshiVideoManager.refreshPlayingState();
                }
            } else {
                Logger2.debug("DetailForm", "onResumePlayVideo onResume mIsFirstResume false");
                // isSubtitleOn picks the branch that may send play; the other branch only hides
                // the VIP hint for logged-in users and shows the cover and pause icon.
                if (videoManager.isSubtitleOn()) {
                    // While buyManager is updating, the login wait is settled (index saved when
                    // logged in), but no play message is sent.
                    if (buyManager != null && buyManager.isUpdating()) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo mDetailBuyManager isUpdateing==");
                        if (videoManager.getSubtitleIndex() >= 0) {
                            Logger2.debug("DetailForm", "==onResumePlayVideo videoManager.waitingForLogin== " + videoManager.getSubtitleIndex());
                            if (LoginManager.instance().isLogin()) {
                                Logger2.debug("DetailForm", "==onResumePlayVideo onResumePlayVideo waitingForLogin== success");
                                HuazhiPlayUtils.saveLastIndex(videoManager.getSubtitleIndex());
                                videoManager.hideSubtitle();
                            } else {
                                Logger2.debug("DetailForm", "==onResumePlayVideo onResumePlayVideo waitingForLogin== failed");
                            }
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
                    } else if (isVideoUnVisible() && !videoManager.isPaused()) {
                        isPlayTextPending = true;
                        videoManager.setDebugMode(false);
                    } else if (videoManager.getSubtitleIndex() >= 0) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo.waitingForLogin== " + videoManager.getSubtitleIndex());
                        if (LoginManager.instance().isLogin()) {
                            Logger2.debug("DetailForm", "==onResumePlayVideo waitingForLogin== success");
                            HuazhiPlayUtils.saveLastIndex(videoManager.getSubtitleIndex());
                            videoManager.hideSubtitle();
                        } else {
                            Logger2.debug("DetailForm", "==onResumePlayVideo waitingForLogin== failed");
                        }
                        videoManager.setPlayIndex(-1);
                        videoManager.setSeekbarVisible(false);
                        sendMessageToResumePlay(true, 500);
                    } else if (InavAdManagerProxy.isAdShowing()) {
                        Logger2.debug("DetailForm", "==onResumePlayVideo.waitingForLogin==");
                        InavAdManagerProxy.setAdHidden(false);
                        videoManager.setSeekbarVisible(false);
                        sendMessageToResumePlay(true, 500);
                    } else {
                        Logger2.debug("DetailForm", "==onResumePlayVideo else ==");
                        sendMessageToResumePlay(true, 500);
                    }
                } else {
                    if (LoginManager.instance().isLogin() && vipBuyHintView != null && programRbo != null) {
                        Logger2.debug("DetailForm", "onResumePlayVideo onResume mVideoHintManager hide=");
                        vipBuyHintView.hide();
                        setHeaderVisible(true);
                        showVideoPauseIcon(true);
                    }
                    Logger2.debug("DetailForm", "onResumePlayVideo onResume isNeedStopVideoOnNotPlayConfig=true");
                }
            }
            firstResumePending = false;
            WatchBuyManager.getInstance().postState(1);
        }
    }
    /**
     * Sets up the program, episode index and start position, then plays. It returns true only when
     * the play runnable ran, which requires the activity not paused and the small window allowed
     * to play or top-visible mode.
     */
    private boolean kickPlayVideo() {
        int index = -1;
        boolean actuallyPlaying = false;
        if (programRbo != null) {
            Logger2.error("DetailForm", "ProgramRBO getShow_from:" + programRbo.getShow_from());
            String fileName = null;
            String fileId = null;
            SequenceRBO sequenceRBO = isTrialMode ? JujiUtil.buildSequence(programRbo, videoId) : null;
            if (videoManager != null) {
                videoManager.setSequence(videoId, true, sequenceRBO);
            }
            Runnable runnable = null;
            if (program != null) {
                // History at the very end restarts at 0. For example, duration 3600000 with
                // position 3600000 becomes 0.
                if (program.duration > 0 && program.lastplayPosition == program.duration) {
                    program.lastplayPosition = 0;
                }
                // A positive lastPlayPosition overrides the saved history position. A value of 0 or
                // -1 falls back to program.lastplayPosition.
                programRbo.lastplayPosition = lastPlayPosition > 0 ? lastPlayPosition : program.lastplayPosition;
                // A launch position that differs from history is copied back into history; when
                // they match, the history's ts info is reused.
                if (program.lastplayPosition != programRbo.lastplayPosition) {
                    program.lastplayPosition = programRbo.lastplayPosition;
                } else {
                    programRbo.lastTsInfo = program.lastTsInfo;
                }
                Logger2.debug("DetailForm", "lastPlayProgram != null lastPlayProgram.lastplayPosition=" + program.lastplayPosition);
                // Positions above 1000 ms hold the player and hide the subtitle.
                if (programRbo.lastplayPosition > 1000) {
                    videoManager.setHold(true);
                    videoManager.setSubtitleVisible(false);
                }
                programRbo.huazhiIndex = program.huazhiIndex;
                if (program.lastplayFileName == null) {
                    program.lastplayFileName = "";
                }
                // A trial ignores history: position 0, the file id becomes the launch video id,
                // and index -1.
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
                        detailAdapter.setSelectedIndex(videoManager.getProgress());
                    }
                }
                Logger2.debug("DetailForm", "index =" + index + " mIsActivityPause:" + isPausedByActivity);
                // When setProgressAllowed returns true, the cover and pause icon are hidden and
                // nothing plays.
                boolean bAllowed = videoManager == null ? false : videoManager.setProgressAllowed(true);
                if (bAllowed) {// 到手机选集
                    Logger2.debug("DetailForm", "kickVideoManagerPlayVideo checkGuideToPhone true!");
                    showVideoCover(false, true);
                    showVideoPauseIcon(false);
                } else if (!isPausedByActivity && (!isNeedStopVideoOnNotPlay() || isTopVisible())) {
                    final int runIndex = index;
                    runnable = new Runnable() {
                        public void run() {
                            if (videoManager != null) {
                                videoManager.setSpeedLevel(runIndex);
                                sendMessageToResumePlay(true, 0);
                                VideoBroadcastSender.sendVideoInfo(videoManager.getPlayerEngine(), programRbo, false, runIndex);
                            }
                        }
                    };
                }
                if (isNeedStopVideoOnNotPlay()) {
                    programRbo.fileId = program.lastFileId;
                }
            } else {
                videoManager.setRepeat(true);
                //如果没有播放历史
                programRbo.lastplayPosition = lastPlayPosition > 0 ? lastPlayPosition : 0;
                if (isTrialMode) {
                    programRbo.lastplayPosition = 0;
                } else {
                    index = 0;
                }
                if (selectedIndex > 0) {
                    index = selectedIndex - 1;
                }
                updateLoginForIndex(index);
                if (videoManager != null) {
                    videoManager.setSpeedLevel(index);
                    if (detailAdapter != null) {
                        detailAdapter.setSelectedIndex(videoManager.getProgress());
                    }
                }
                // An empty last file name is filled from the sequence at the player's progress
                // when that is in range.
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
                    showVideoPauseIcon(false);
                } else if (!isPausedByActivity && (!isNeedStopVideoOnNotPlay() || isTopVisible())) {
                    final int runIndex = index;
                    runnable = new Runnable() {
                        public void run() {
                            if (programRbo != null && videoManager != null) {
                                if (selectedIndex > 0) {
                                    videoManager.setSpeedLevel(runIndex);
                                    sendMessageToResumePlay(true, 0);
                                    VideoBroadcastSender.sendVideoInfo(videoManager.getPlayerEngine(), programRbo, false, selectedIndex - 1);
                                } else {
                                    videoManager.setSpeedLevel(runIndex);
                                    sendMessageToResumePlay(true, 0);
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
                // The file id for the still picture is set only on this no-history path.
                setSmallPicFileId();
            }
            String videoIdForPlay = null;
            // The launch video id wins. Otherwise the sequence at index is used, and an index past
            // the end uses sequence 0.
            if (!TextUtils.isEmpty(videoId)) {
                videoIdForPlay = videoId;
            } else if (programRbo.getVideoSequenceRBO_ALL() != null && programRbo.getVideoSequenceRBO_ALL().size() > 0) {
                int idxPlay = index >= programRbo.getVideoSequenceRBO_ALL().size() ? 0 : index;
                SequenceRBO sequence = programRbo.getVideoSequenceRBO_ALL().get(idxPlay);
                if (sequence != null) {
                    videoIdForPlay = sequence.getVideoId();
                }
            }
            if (buyInfoManager != null) {
                buyInfoManager.loadBuyInfo(videoIdForPlay);
            }
            if (BusinessConfig.DEBUG) {
                long time = SystemClock.uptimeMillis();
                Logger2.info("DetailForm", "setPreloadPlayInfo time:" + time
                        + " duration:" + (time - keyDownStartTime));
            }
            final boolean isNeedPlay = runnable != null;
            // The callback reports not-playing from the manager when it exists, and otherwise from
            // whether a play runnable was built.
            MediaPreloadProxy.getInstance().setSmallWindowPlayCallback(new SmallWindowPlayCallback() {

                @Override
                public boolean isSmallWindowNotPlay() {
                    boolean notPlay;
                    if (videoManager != null) {
                        Logger2.info("DetailForm", "videoManager doing ...");
                        notPlay = !videoManager.isPlayingVideo();
                    } else {
                        Logger2.info("DetailForm", "videoManager null ...");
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
            // The preload info is handed on whether or not playback starts.
            ShuttlePreload.getInstance().setPreloadPlayInfo(programRbo.getShow_showStrId(), videoIdForPlay, programRbo, isNeedPlay);
            if (runnable != null) {
                runnable.run();
                actuallyPlaying = true;
            }

        }
        return actuallyPlaying;
    }
    /**
     * Only when the small window does not play: the selected episode, or episode 0 when the
     * selection is out of range, fills the file name and id. For example selectedIndex 5 with 3
     * sequences uses sequence 0.
     */
    private void setSmallPicFileId() {
        try {
            Logger2.debug("DetailForm", "=setSmallPicFileid=");
            if (isNeedStopVideoOnNotPlay()) {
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
        // Returns true only when the manager reports that payment is needed; it then shows the
        // login hint over a hidden cover.
        try {
            if (videoManager == null || vipBuyHintView == null) {
                return false;
            } else {
                if (videoManager.isNeedPay()) {
                    Logger2.debug("DetailForm", ":needlogin====");
                    showVideoPauseIcon(false);
                    showVideoCover(false, true);
                    vipBuyHintView.showLoginHint(stateHelper.isVideoFloat());
                    return true;
                } else if (!videoManager.isPlayerReady()) {
                    Logger2.debug("DetailForm", ":needlogin=false===");
                    vipBuyHintView.hide();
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
        // Shows or hides the login hint for the episode at index. Out-of-range indexes do nothing,
        // and exceptions, such as a missing program, are caught silently.
        try {
            if (programRbo.getVideoSequenceRBO_ALL() != null && vipBuyHintView != null && index >= 0 && index < programRbo.getVideoSequenceRBO_ALL().size()) {
                SequenceRBO sequence = programRbo.getVideoSequenceRBO_ALL().get(index);
                // A single-episode paid program never shows the login hint.
                if (programRbo.getVideoSequenceRBO_ALL().size() == 1 && programRbo.charge.isPay) {
                    Logger2.debug("DetailForm", ":isNeedLginShow===return size 1 pay=");
                } else if (sequence != null && sequence.needLogin && !LoginManager.instance().isLogin()) {
                    Logger2.debug("DetailForm", ":isNeedLginShow====");
                    // A paused manager drops full screen, hides the media center and shows the
                    // subtitle before the hint.
                    if (videoManager.isPaused()) {
                        Logger2.debug("DetailForm", ":isNeedLginShow=isFullScreen===");
                        isFullScreen = false;
                        mediaCenterView.hideAll();
                        videoManager.showSubtitle();
                    }
                    showVideoCover(false, true);
                    vipBuyHintView.showLoginHint(stateHelper.isVideoFloat());
                } else {
                    Logger2.debug("DetailForm", ":isNeedLginShow=false===");
                    // During a paused ad the hint stays as it is.
                    if (videoManager != null && videoManager.isAdPaused()) {
                        Logger2.debug("DetailForm", "edu need show buy not hide centerView");
                    } else {
                        vipBuyHintView.hide();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    /**
     * Shows or hides the video cover without animation.
     */
    @Override
    public void setHeaderVisible(boolean visible) {
        showVideoCover(visible, false);
    }
    @Override
    public ENode getNode() {
        return footerNode;
    }
    /**
     * Reports whether the video has scrolled out of view: a visible rect top other than 0, or a
     * component top above 0, counts as hidden. For example, a rect top of 120 returns true.
     */
    @Override
    public boolean isVideoUnVisible() {
        boolean unVisible = false;
        if (videoParent == null && videoGroupHolder != null) {
            videoParent = videoGroupHolder.getVideoGroupStub();
        }
        // A floating video always counts as visible.
        if (stateHelper.isVideoFloat()) {
            Logger2.debug("DetailForm", "isVideoUnVisible mIsVideoFloat return false ");
            return unVisible;
        }
        Rect localVisibleRect = new Rect();
        // While hasVideoGroup is true, the video always counts as visible.
        if (!hasVideoGroup() && videoParent != null && videoGroupHolder != null) {
            videoParent.getLocalVisibleRect(localVisibleRect);
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("DetailForm", "isVideoUnVisible rect=" + localVisibleRect);
            }
            unVisible = localVisibleRect.top != 0 ? true : false;
            if (videoGroupHolder.getComponentView() != null) {
                unVisible = (unVisible || videoGroupHolder.getComponentView().getTop() < 0) ? true : false;
                if (BusinessConfig.DEBUG) {
                    Logger2.debug("DetailForm", "isVideoUnVisible : " + unVisible);
                    Logger2.debug("DetailForm", "isVideoUnVisible getTop : " + videoGroupHolder.getComponentView().getTop());
                }
            }
        } else {
            Logger2.debug("DetailForm", "isVideoUnVisible default : " + false);
        }
        return unVisible;
    }
    /**
     * Keeps at most one play or pause message pending, so the last call wins. For example, a pause
     * at 300 ms followed by a play at 0 leaves only the play.
     */
    @Override
    public void sendMessageToResumePlay(boolean isToPlay, int delay) {
        if (mainHandler == null) {
            return;
        }
        Logger2.debug("DetailForm", "senMessageToResumePlay, mProgramId : " + programId
                + ", isToPlay=" + isToPlay + ", delay=" + delay);
        mainHandler.removeMessages(256);
        mainHandler.removeMessages(257);
        if (isToPlay) {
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
    /**
     * The pause icon shows when the small window does not play or auto play is on.
     */
    public void showVideoPauseIcon() {
        if (detailAdapter != null) {
            if (isNeedStopVideoOnNotPlay() || (videoManager != null && videoManager.isAutoPlayEnabled())) {
                Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon visible");
                showVideoPauseIcon(true);
            } else {
                Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon gone");
                showVideoPauseIcon(false);
            }
        }
    }
    @Override
    public void showVideoPauseIcon(boolean visible) {
        if (videoGroupHolder != null) {
            Logger2.debug("DetailForm", "showVideoPauseIcon: showVideoPauseIcon : " + visible);
            videoGroupHolder.showVideoPauseIcon(visible);
        }
    }
    private DetailBuyManager buyManager;
    /**
     * Unless the manager reports its ad skipped, message 260 is rescheduled after getHdLevel
     * milliseconds, or sent at once for 0 or less. For example, 5000 preloads five seconds later.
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
     * Preloads the next file. An index of 0 skips it, and episodes start at their head time when
     * trailer skipping is enabled.
     */
    private void preLoadVideo() {
        Logger2.debug("DetailForm", "preLoad: isDonePreLoad=" + videoManager.isAdSkipped());
        if (!videoManager.isAdSkipped() && null != programRbo) {
            Logger2.debug("DetailForm", "preLoad: doing now");
            try {
                int videoIdx = HuazhiPlayUtils.findNextFileIndex(programRbo, videoManager
                        .getProgress());
                if (videoIdx != 0) {

                    SequenceRBO video = programRbo.getVideoSequenceRBO_ALL()
                            .get(videoIdx);
                    String preLoadVideoId = video.playInfo.extVideoStrId;
                    long startTime = 0;
                    if (HuazhiPlayUtils.isTrailerEnabled()
                            && video.videoType == VideoTypeEnum.EPISODE.ValueOf()) {
                        startTime = video.head;
                    }
                    Logger2.debug("DetailForm", "preLoad startTime=" + startTime);
                    videoManager.startPlayRange(programRbo.getShow_showName(), programRbo.getProgramId(),
                            preLoadVideoId, (int) startTime,
                            HuazhiPlayUtils.chooseIndex(programRbo));

                }
            } catch (Exception e) {
                Logger2.debug("DetailForm", "preLoad: error:" + e.toString());
            }
            videoManager.setCoverVisible(true);

        }

    }
    /**
     * Hides the cover image when it shows.
     */
    private void hideCoverImage() {
        if (null != coverImage && coverImage.getVisibility() == View.VISIBLE) {
            coverImage.setVisibility(View.GONE);
        }
        // With auto play, the stored position is cleared so playback starts from the beginning,
        // and the play message is sent after 500 ms.
        if (videoManager.isAutoPlayEnabled()) {
            if (null != programRbo)
                programRbo.lastplayPosition = 0;
            sendMessageToResumePlay(true, 500);
        }
    }
    /**
     * exitFlag is consumed by onLocalBroadcastReceived, which then resets the player once.
     */
    @Override
    public void setDetailExitFlag() {
        if (!BusinessConfig.tvtaobaoDialog) {
            exitFlag = true;
        }
    }
    /**
     * Tells the video view its activity is destroyed; errors are only logged. onDestroyDetail
     * calls it only when no manager exists.
     */
    private void releaseVideoView() {
        try {
            if (null != tvBoxVideoView) {
                tvBoxVideoView.onActivityStateChange(ActivityStateEnum.STATE_DESTROIED);
            }
        } catch (Throwable e) {
            Logger2.debug("DetailForm", "releaseVideoView e", e);
        }

    }
    /**
     * isFirstLastPlayText is consumed on the first call, so the resume text is scheduled only once.
     * Later calls only show the skip or trailer header, and only after playTextAnimFinished has
     * been set.
     */
    public void showLastPlayText() {
        Logger2.debug("DetailForm", "showLastPlatText mFirstLastPlay=" + isFirstLastPlayText);
        if (isFirstLastPlayText) {
            isFirstLastPlayText = false;
            if (null == programRbo) {
                Logger2.error("DetailForm", "programRbo == null");
            } else {
                // Charged programs show the trial tip and schedule the position text after 3000 ms
                // only when there is no history or manager, or the play state has reached the
                // history position.
                if (ChargeUtil.isCharge(programRbo.charge)) {
                    setTrialTipVisible(true);
                    if (BusinessConfig.debugEnabled)
                        Log.e("DetailForm", "showLastPlatText duration:"
                                + videoManager.getPlayState() + " lastplayPosition:"
                                + (null == program ? "null" : "" + program.lastplayPosition));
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
                    // Free programs show the VIP skip-ad tip first and the position text 3000 ms
                    // later, or the text at once when no tip showed.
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
                    + playTextAnimFinished);
            // Later calls show nothing while the VIP tip shows, and before playTextAnimFinished is
            // set.
            if (!showVipSkipAdTip()) {

                if (playTextAnimFinished) {
                    if (videoManager.isBackground()) {
                        showTrailerHeader();
                    } else if (videoManager.isNeedPay()) {
                        showSkipHeader();
                    }
                }

            }
        }
    }
    private void showLastPlayPosText() {
        DetailHelper.setVisibilityIfChanged(tipView, View.GONE);
        Logger2.debug("DetailForm", " showLastPlayPosText... ");
        // In the paused state nothing is shown.
        if (videoManager.isPaused()) {
            Logger2.debug("DetailForm", " showLastPlayPosText isFullScreen return");
            return;
        }
        String mCurrentProgressText = null;
        if (infoText == null) {
            infoText = (TextView) findViewById(R.id.tip_xubo);
        }
        // With history and HD off, the text is chosen in order: a resume position above 1000 ms,
        // then the new-episode text once, then the trailer-head text for VIP or pay videos. The
        // position, after subtractAdTime, is divided by 1000 into seconds.
        if (null != program) {
            if (!videoManager.isHdEnabled()) {
                Logger2.debug("DetailForm", "showLastPlayPosText mLastProgram.lastplayPosition="
                        + program.lastplayPosition);
                if (program.lastplayPosition > 1000) {
                    String lastPlay = DetailHelper.formatDuration(HuazhiPlayUtils
                            .subtractAdTime(program.lastplayPosition, videoManager
                                    .getFlowAdList()) / 1000);
                    mCurrentProgressText = String.format(
                            getStringById(R.string.tip_xubo), lastPlay);
                } else if (hasPendingResume) {
                    hasPendingResume = false;
                    mCurrentProgressText = getStringById(R.string.yingshi_detail_zongyi_new_play);
                } else if (videoManager.isVipVideo()) {
                    mCurrentProgressText = com.yunos.tv.util.ResUtil
                            .getString(R.string.txt_trailer_head);
                } else if (videoManager.isNeedPay()) {
                    mCurrentProgressText = com.yunos.tv.util.ResUtil
                            .getString(R.string.txt_trailer_head);
                }
            }
        } else {
            // Without history only VIP or pay videos get the trailer-head text, and they also turn
            // repeat off and hide the subtitle.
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
        // playTextAnimFinished flag.
        if (null != infoText && !TextUtils.isEmpty(mCurrentProgressText)) {
            if (!stateHelper.isVideoFloat()) {
                infoText.setText(mCurrentProgressText);
                infoText.setVisibility(View.VISIBLE);
            }
            if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
                FadeAnimationUtils.fadeOut(infoText, 3000);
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
                        playTextAnimFinished = true;
                    }

                }, 3000);
            }

        } else {
            if (videoManager.hasPreview()) {
                showTipPlayText();
            }

            else {
                playTextAnimFinished = true;
            }

        }

    }
    /**
     * Shows the preview tip unless floating, fades it after 3000 ms and sets playTextAnimFinished
     * 3000 ms later.
     */
    private void showTipPlayText() {
        if (!stateHelper.isVideoFloat()) {
            if (infoText == null) {
                infoText = (TextView) findViewById(R.id.tip_xubo);
            }
            infoText.setText(DetailHelper.getPreviewTipText());
            infoText.setVisibility(View.VISIBLE);
        }
        if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
            FadeAnimationUtils.fadeOut(infoText, 3000);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playTextAnimFinished = true;
            }

        }, 3000);

    }
    /**
     * Shows the skip header, turns repeat off and sets playTextAnimFinished after 3000 ms.
     */
    private void showTrailerHeader() {
        Logger2.debug("DetailForm", "showTrailerHeader");
        showSkipHeader();
        videoManager.setRepeat(false);
        // 显示动画自动消失
        if (null != infoText && infoText.getVisibility() == View.VISIBLE) {
            FadeAnimationUtils.fadeOut(infoText, 3000);
        }

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playTextAnimFinished = true;
            }

        }, 3000);
    }
    // 显示跳过片头功能相关；
    private void showSkipHeader() {
        Logger2.debug("DetailForm", "showSkipHeaderUnfullScreen mIsVideoFloat : "
                + stateHelper.isVideoFloat());
        // The text shows only when not floating and when the video stub contains the R.id.tip_xubo
        // view; repeat and subtitle are turned off either way.
        if (!stateHelper.isVideoFloat()) {
            if (null != videoParent) {
                if (null != videoParent
                        .findViewById(R.id.tip_xubo)) {

                    if (null == tipView)
                        tipView = (TextView) findViewById(R.id.tip_skip);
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
            FadeAnimationUtils.fadeOut(tipView, 3000);
        }

        if (null != videoManager) {
            videoManager.setSubtitleVisible(false);
            videoManager.setRepeat(false);
        }

    }
    private class NoOpPlayListener implements VideoManager.ExtraListener {
    }
    /**
     * Builds btnLayManager and then buyManager once, in that order since buyManager takes the
     * buttons. Later calls only hand them the current program.
     */
    private void showBuyInfo() {
        Logger2.info("DetailForm", "showBuyInfo");
        if (detailAdapter != null && videoGroupHolder != null) {
            if (btnLayManager == null) {
                Logger2.info("DetailForm", "showBuyInfo init DetailBtnLayManager");
                btnLayManager = new DetailBtnLayManager(this, presenter);
                if (videoManager != null) {
                    btnLayManager.setPeekCallback(videoManager);
                }
            }
            if (btnLayManager != null) {
                if (programRbo != null) {
                    btnLayManager.setProgram(programRbo);
                }
                btnLayManager.initButtons(videoGroupHolder.getComponentView());
            }
            if (buyManager == null) {
                Logger2.info("DetailForm", "showBuyInfo init DetailBuyManager");
                buyManager = new DetailBuyManager(this, videoGroupHolder.getComponentView(), programRbo,
                        new DataReloadListener(), btnLayManager);
                if (videoManager != null) {
                    buyManager.setPlayer(videoManager);
                }
                buyManager.setTbsInfo(getTbsInfo());
                buyManager.setCallback(new BuyCallback());
                buyManager.setCurrentProgram(programRbo);
            } else {
                buyManager.setCurrentProgram(programRbo);
            }
        }
    }
    // 创建广告任务
    private void initVideoAds() {
        // Points the preloader at the program and, for a trial, at the launch video's sequence.
        // The ad params listener builds the ad bundle from the current play video id, its index,
        // the view's duration and full-screen state.
        if (null != programRbo) {
            if (videoPreloader != null) {
                videoPreloader.setPlayType(playType);
                videoPreloader.setCurrentProgram(programRbo);
            }
            SequenceRBO video = null;
            if (isTrialMode) {
                video = JujiUtil.findSequence(programRbo, videoId);
            }
            if (videoPreloader != null) {
                videoPreloader.setExtraVideo(videoId, true, video);
            }

            videoPreloader.setAdParamsListener(new IAdParamsListener() {

                @Override
                public Bundle getAdTopParams(int duration) {
                    int videoDuration = 0;
                    if (tvBoxVideoView != null) {
                        videoDuration = tvBoxVideoView.getDuration();
                    }
                    String adVideoId = videoPreloader.getPlayVideoId();
                    Bundle params = VideoManager.buildPlayBundle(programRbo, duration,
                            JujiUtil.indexOfVideoId(programRbo, adVideoId), videoDuration, fullScreenType(),
                            adVideoId);

                    return params;
                }

                public String getAdDefinition() {
                    return QualityUtils.getYkDefinitionCode();
                }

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
                videoParent.setTag(R.id.reach_edge_listener,
                        focusListener);
                videoParent.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return TouchEventHelper.handleTouch(v, event);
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
        // Hides the recommendation dialog when the controller is a YingshiMediaController that
        // shows one.
        Logger2.info("DetailForm", "checkRecommendDialog");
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
     * Called with the item's selected flag and position. Leaving row 0 sets the scroll flag, and a
     * focus-locked page also mutes and clears the video. Selecting a row sets the flag to position
     * != 0, so selecting row 0 clears it.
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
     * Returns the show name alone when there are no sequences, a single unshown sequence, a trial
     * VSP, no sequence display or non-server data; otherwise it appends the episode text.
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

            // An out-of-range index uses the history episode, or 0 without history.
            if ((index < 0) || (index >= programRbo.getVideoSequenceRBO_ALL().size())) {
                index = 0;
                if (null != program) {
                    index = HuazhiPlayUtils.findIndexByFileName(programRbo,
                            program.lastplayFileName, program.lastFileId);
                }
            }
            // Around items and trailers get no episode suffix.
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
     * Builds the episode text as prefix, two-digit sequence and suffix, and also stores the
     * sequence as programRbo.lastplayFileName. For example, sequence 7 gives 07. Episode types
     * need more than one sequence; other types need at least one.
     */
    private String buildJujiInfo(int index) {
        String jujiInfo = "";
        if (JujiUtil.isWithoutSequence(programRbo)) {
            return jujiInfo;
        }
        String format;
        if (JujiUtil.isEpisodeType(programRbo)) {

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
	
	/**
	 * Registered with addOnProgressListener. A trailer change turns off head and tail skipping,
	 * shows the skip and trailer headers and tells the view whether a trailer plays.
	 */
	private class TrailerPlayListener implements VideoManager.TrailerChangeListener {
		@Override
		public void onChange() {
			Logger2.debug("DetailForm", "OnPlayTrailerListenter");
			videoManager.setSkipHead(false);
    		videoManager.setSkipTail(false);
    		showSkipHeader();
    		videoManager.setTrialTipShown(false);
    		showTrailerHeader();

            // update video playing mode
            if (tvBoxVideoView != null && videoManager != null) {
                tvBoxVideoView.onTrailerChange(videoManager.isTrailerPlaying());
            }
		}
	}
    private class PlayerConfigListenerImpl
        implements VideoManager.ExtraListener
    {

    }
    private WorkAsyncTask2<ProgramAdvertInfo> mAdvertCache;
    int retryCount = 0;
    private Map<String, ProgramAdvertInfo> mProgramAdvertInfoMap = new HashMap<>();
    /**
     * Unregistered in onStop; it answers from checkFirstFrame like focusChecker.
     */
    PlaybackStateHelper.PlaybackStateChecker firstFrameChecker = new PlaybackStateHelper.PlaybackStateChecker() {

        @Override
        public boolean checkPlayback()
        {
            return checkFirstFrame();
        }

    };
    private boolean trailerNextPending = false;
    protected boolean mIsAdvertLoading = false;
    /**
     * Only when skipping or trailers are enabled and the end must be skipped with time left:
     * message 259 is replaced to fire after the remaining milliseconds, for example 30000 gives 30
     * seconds.
     */
    private void resetTrailerTimer()
    {
        if (videoManager == null)
        {
            Logger2.debug("DetailForm", "resetTrailerTimer: myingshivideomanager=null.");
        } else
        {
            if (videoManager.isSkipEnabled() || videoManager.isTrailerEnabled())
            {
                int remainTime = videoManager.getTrailerRemainTime();
                boolean isSkipEnd = videoManager.isNeedSkipTrailerEnd();
                Logger2.debug("DetailForm", (new StringBuilder()).append("skiptail isNeedSkipTrailerEnd()=").append(videoManager.isNeedSkipTrailerEnd()).append(" remainTime=").append(remainTime).append(" isSkipEnd=").append(isSkipEnd).toString());
                if (isSkipEnd && remainTime > 0)
                {
                    Logger2.debug("DetailForm", (new StringBuilder()).append("skiptail sendEmptyMessageDelayed MSG_TRAILER_TIP ").append(remainTime).toString());
                    // 259: trailer tip message
                    mainHandler.removeMessages(259);
                    mainHandler.sendEmptyMessageDelayed(259, remainTime);
                }
                return;
            }
        }
    }
    /**
     * Adverts are cached by the program's last file name. Nothing loads unless the package named
     * in PackageUtils.getPackageInfo is installed, and only one load runs at a time.
     */
    private void loadProgramAdvert(final ProgramRBO program)
    {
        if (program != null && videoManager != null)
        {
            if (mProgramAdvertInfoMap.containsKey(program.lastplayFileName))
            {
                Logger2.debug("DetailForm", (new StringBuilder()).append("mProgramAdvertInfoMap already has ").append(program.lastplayFileName).toString());
                videoManager.setAdInfo(mProgramAdvertInfoMap.get(program.lastplayFileName));
                return;
            }
            try
            {
                if (PackageUtils.getPackageInfo("com.yunos.tvtaobao") == null)
                {
                    Logger2.debug("DetailForm", "tvtaobao not install");
                    return;
                }
            }
            catch (Throwable throwable)
            {
                Logger2.exception("DetailForm", "getPackageInfo=====com.yunos.tvtaobao error", throwable);
                return;
            }
            if (!mIsAdvertLoading)
            {
                mIsAdvertLoading = true;
                mAdvertCache = new WorkAsyncTask2(activity.getApplicationContext()) {

                    @Override
                    public Object doProgress()
                        throws Exception
                    {
                        return loadAdvert();
                    }

                    @Override
                    public void onPost(boolean success, Object result)
                        throws Exception
                    {
                        onAdvertLoaded(success, (ProgramAdvertInfo)result);
                    }

                    @Override
                    public void onPre()
                    {
                        // The manager's advert is cleared before loading, and only a non-empty
                        // result is cached and set.
                        videoManager.setAdInfo(null);
                    }

                    public ProgramAdvertInfo loadAdvert()
                        throws Exception
                    {
                        return PlayListMTopDao.getTvTaoBaoAdvertInfo(program.getProgramId(), program.lastplayFileName);
                    }

                    public void onAdvertLoaded(boolean success, ProgramAdvertInfo advertInfo)
                    {
                        if (success && advertInfo != null && advertInfo.result != null && advertInfo.result.size() > 0)
                        {
                            mProgramAdvertInfoMap.put(program.lastplayFileName, advertInfo);
                            videoManager.setAdInfo(advertInfo);
                        }
                        mIsAdvertLoading = false;
                    }

                };
                mAdvertCache.execute();
                return;
            }
        }
    }
    /**
     * Shows the tail or next-video tip. With flag set, the next video may be preloaded when the
     * property is above 0, and it plays 3000 ms later.
     */
    private void showTrailerEnd(boolean flag)
    {
        Logger2.debug("DetailForm", "showTrailerEnd");
        if (videoGroupHolder != null)
        {
            String s;
            if (!videoManager.hasNextVideo())
                s = ResUtil.getString(R.string.txt_trailer_tail);
            else
                s = ResUtil.getString(R.string.txt_trailer_next);
            videoGroupHolder.showPlayNextTips(s);
        }
        if (flag && videoManager != null)
        {
            try
            {
                if (Integer.parseInt(ShuttleUtils.getProperties("video_manager_trail_preload_next", "0")) > 0 && videoPreloader != null)
                    TaskExecutor.execute(new Runnable() {

                        @Override
                        public void run()
                        {
                            videoPreloader.preloadNext();
                        }

                    });
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    trailerNextPending = true;
                    videoManager.playNext();
                }

            }, 3000L);
            return;
        } else
        {
            return;
        }
    }
    private void updateOrderStatusFail(int textRes)
    {
        if (videoGroupHolder != null)
            videoGroupHolder.setOrderStatusFailText(textRes);
    }
    /**
     * Pause drops pending play and pause messages, then either keeps the player paused by the
     * activity or records and possibly stops playback.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (tvBoxVideoView != null)
            tvBoxVideoView.setIgnoreDestroy(false);
        isPausedByActivity = true;
        isActive = false;
        if (mainHandler != null)
        {
            mainHandler.removeMessages(256);
            mainHandler.removeMessages(257);
        }
        if (videoPreloader != null)
            videoPreloader.pause();
        hasPendingReload = false;
        playResumedOnStart = false;
        unregisterScreenReceivers();
        Logger2.info("DetailForm", (new StringBuilder()).append("DetailActivity onPause ").append(this).toString());
        if (visitorManager != null)
            visitorManager.onPause();
        ExitDialogManager.getInstance().dismiss();
        if (videoManager != null)
        {
            Logger2.info("DetailForm", "isPressedMKey:");
            videoManager.setPlayReason(5);
            boolean isServerClose;
            boolean isAdPlaying;
            boolean isPlaying;
            boolean debugClose;
            if (tvBoxVideoView != null && tvBoxVideoView.isPlaying() || tvBoxVideoView.isPause())
                isPlaying = true;
            else
                isPlaying = false;
            if ("false".equals(DeviceInfo.getConfigValue("is_video_pause_on_detail_pause", "true")))
                isServerClose = true;
            else
                isServerClose = false;
            isAdPlaying = videoManager.isAdPlaying();
            if (BusinessConfig.DEBUG)
                debugClose = "true".equalsIgnoreCase(DeviceInfo.getSystemProperty("debug.detail.video.pause"));
            else
                debugClose = false;
            if (isFullScreenMode())
            {
                videoManager.onRecord("onPause");
                UTConst.stopPlayType = 0;
                setDetailExitFlag();
            } else
            {
                Logger2.info("DetailForm", (new StringBuilder()).append("onPluginPause isBackPressed=").append(isBackPressed).append(" isPlaying=").append(isPlaying).append(" isServerClose:").append(isServerClose).append(" debugClose:").append(debugClose).append(",isAdPlaying=").append(isAdPlaying).toString());
                if (BusinessCommonConfig.debugMode)
                    Logger2.info("DetailForm", (new StringBuilder()).append("onPluginPause isNeedStopVideoOnPause=").append(BusinessConfig.isNeedStopVideoOnPause()).toString());
                // Without an ad playing on a non-around episode, isServerClose is forced true, so
                // the stop path below runs.
                if (!isAdPlaying && !JujiUtil.isAround(programRbo, videoManager.getSelectedIndex()))
                {
                    if (BusinessCommonConfig.debugMode)
                        Logger2.info("DetailForm", "onPluginPause !isAdPlaying !isAround isServerClose = true");
                    isServerClose = true;
                }
                // Only a playing, not back-pressed page with no close reason keeps its player
                // paused by the activity; onStop then does not release it.
                if (!isBackPressed && isPlaying && !isServerClose && !debugClose && !BusinessConfig.isNeedStopVideoOnPause())
                {
                    tvBoxVideoView.setIgnoreDestroy(true);
                    videoManager.pauseByActivity(true);
                    pausedByActivity = true;
                    Logger2.info("DetailForm", "onPause pauseByActivity");
                } else
                {
                    pausedByActivity = false;
                    videoManager.onRecord("onPause");
                    // Playback stops only when needStopPlayback is set and keepPlaybackOnPause is
                    // off.
                    if (!BusinessConfig.keepPlaybackOnPause && needStopPlayback)
                    {
                        UTConst.stopPlayType = 0;
                        videoManager.stopPlaybackSafely();
                        Logger2.info("DetailForm", "onPause stopPlayback");
                        needStopPlayback = false;
                    }
                }
                isBackPressed = false;
            }
        } else
        {
            // Without a manager, only the program's media preload is cleared.
            MediaPreloadProxy.getInstance().clear(programId);
            Logger2.info("DetailForm", (new StringBuilder()).append("DetailActivity onPause videoManager null, clear MediaPreload:").append(programId).toString());
        }
        // Reports the pause and registers the ASR receiver that onResume drops again.
        reportPause();
        registerAsrReceiver();
        WeexDialogProxy.notifyPause(getActivity());
    }
    @Override
    public void onStop()
    {
        // Stop saves the history program to FeiBenDataManager in the background when a source id
        // exists, and releases the player unless it was paused by the activity.
        super.onStop();
        if (videoPreloader != null)
            videoPreloader.stop();
        if (videoPreloader != null)
            videoPreloader.stop();
        if (videoManager != null && !TextUtils.isEmpty(videoManager.getSourceId()))
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run()
                {
                    Program program = SqlLastplayDao.getLastplayProgram(programId);
                    if (program != null)
                    {
                        List list = new ArrayList<>();
                        list.add(program);
                        FeiBenDataManager.getInstance().addPrograms(list, true);
                    }
                }

            });
        isStopped = true;
        checkRecommendDialog();
        AppLaunchUtils.setTestMode(false);
        if (isFullScreenMode())
        {
            showVideoCover(true, true);
            attachVideoGroup(false);
            if (videoManager != null)
            {
                if (needStopPlayback)
                {
                    Logger2.debug("DetailForm", "onPluginStop, stopPlayback");
                    UTConst.stopPlayType = 0;
                    videoManager.stopPlaybackSafely();
                    needStopPlayback = false;
                }
                videoManager.pausePlayback();
            }
        }
        if (videoManager != null)
        {
            videoManager.onStop();
            if (!pausedByActivity)
                videoManager.release();
        }
        stoppedSinceLastPlay = true;
        if (buyManager != null)
            buyManager.onDestroy();
        // All pending handler work is dropped, so timers set earlier do not fire after stop.
        if (mainHandler != null)
            mainHandler.removeCallbacksAndMessages(null);
        if (screenSaverHelper != null)
            screenSaverHelper.onDestroy();
        refreshNetworkState();
        DetailCacheManager.clear();
        if (videoManager != null)
            WatchBuyManager.getInstance().release(videoManager.getPlayerEngine());
        if (!isFullScreenMode())
        {
            InavAdManagerProxy.onLifecycleEvent(getActivity(), "stop");
            InavAdManagerProxy.onDetach(getActivity());
        }
        WeexDialogProxy.notifyStop(getActivity());
        unregisterAsrCommandListener();
        PlaybackStateHelper.unregister(firstFrameChecker);
    }
    /**
     * Shown only on devices of level 2 or more without a network connection; a dialog that already
     * shows is left alone.
     */
    private void showNetworkDialog()
    {
        if (MiscUtils.getDeviceLevel() < 2)
        {
            Logger2.debug("DetailForm", "short mode ignore network dialog");
            return;
        }
        if (com.yunos.tv.common.network.NetworkMonitor.isNetworkConnected(activity))
            return;
        if (networkDialog == null)
            networkDialog = new NetworkDialog(getActivity());
        if (!networkDialog.isShowing())
            networkDialog.show();
    }
    /**
     * Chooses the free-trial tip for the playing, non-ad video; every other case hides both tip
     * views. Exceptions here are caught silently.
     */
    public void showTip10MinutesFree(boolean flag)
    {
        Logger2.debug("DetailForm", "showTip10MinutesFree:");
        try
        {
            if (tvBoxVideoView != null && tvBoxVideoView.isPlaying() && videoManager != null && !videoManager.isAdPlaying())
            {
                if (flag)
                {
                    styleFreeTip();
                    // Charged, non-VIP programs use the episode's tag: episodes that are not free,
                    // VIP or free-trial fall back to the VIP skip-ad tip, and the rest get the
                    // series or variety free tip for 3000 ms.
                    if (programRbo != null && ChargeUtil.isChargeProgram(programRbo.charge))
                    {
                        if (!ChargeUtil.isVipProgram(programRbo.charge))
                        {
                            int pos = videoManager.getSelectedIndex();
                            if (programRbo.getVideoSequenceRBO_ALL() != null && pos >= 0 && pos < programRbo.getVideoSequenceRBO_ALL().size())
                            {
                                if (stateHelper.isStateActive())
                                {
                                    bottomPanelView.setVisibility(View.GONE);
                                    vipSkipAdView.setVisibility(View.GONE);
                                    return;
                                }
                                SequenceRBO rbo = programRbo.getVideoSequenceRBO_ALL().get(pos);
                                String s = String.valueOf(rbo.sequence);
                                JujiUtil.JujiTagInfo tagInfo = JujiUtil.getJujiTag(programRbo, rbo);
                                if (tagInfo.tag != JujiUtil.JuJiTAG.FREE && tagInfo.tag != JujiUtil.JuJiTAG.VIP || !JujiUtil.isFreeTrialSequence(programRbo, s))
                                {
                                    showVipSkipAdTip();
                                    return;
                                }
                                if (JujiUtil.isTvSeries(programRbo))
                                {
                                    vipSkipAdView.setText(ResUtil.getString(R.string.yingshi_detail_dianshiju_free_tip));
                                    vipSkipAdView.setVisibility(View.VISIBLE);
                                    ViewAnimUtils.hideDelayed(vipSkipAdView, 3000);
                                    return;
                                }
                                vipSkipAdView.setText(ResUtil.getString(R.string.yingshi_detail_zongyi_free_tip));
                                vipSkipAdView.setVisibility(View.VISIBLE);
                                ViewAnimUtils.hideDelayed(vipSkipAdView, 3000);
                                return;
                            }
                            Logger2.warn("DetailForm", (new StringBuilder()).append("showTip10MinutesFree index=").append(pos).toString());
                            return;
                        }
                        if (stateHelper.isStateActive())
                        {
                            bottomPanelView.setVisibility(View.GONE);
                            vipSkipAdView.setVisibility(View.GONE);
                            return;
                        }
                        // Charged VIP programs show the VIP skip-ad tip first, and without it the
                        // free-VIP text for TBO VIP programs that are not trials.
                        if (showVipSkipAdTip())
                            return;
                        if (videoManager != null && !videoManager.isFreeTipEnabled())
                        {
                            bottomPanelView.setVisibility(View.GONE);
                            vipSkipAdView.setVisibility(View.GONE);
                            return;
                        }
                        if (programRbo.charge.isBelongTBO && programRbo.charge.isVip && !programRbo.isTrial)
                        {
                            vipSkipAdView.setVisibility(View.VISIBLE);
                            vipSkipAdView.setText(getStringById(R.string.yingshi_buy_tip_free_vip));
                            ViewAnimUtils.hideDelayed(vipSkipAdView, 3000);
                            return;
                        }
                    }
                    bottomPanelView.setVisibility(View.GONE);
                    vipSkipAdView.setVisibility(View.GONE);
                } else
                {
                    bottomPanelView.setVisibility(View.GONE);
                    vipSkipAdView.setVisibility(View.GONE);
                }
            } else
            {
                bottomPanelView.setVisibility(View.GONE);
                vipSkipAdView.setVisibility(View.GONE);
            }
        }
        catch (Exception exception)
        {
        }
    }
    /**
     * The cast requires the tip view's parent to be a FrameLayout; when
     * called from showTip10MinutesFree, a ClassCastException is caught there.
     */
    private void styleFreeTip()
    {
        if (activity != null)
        {
            vipSkipAdView.setCompoundDrawables(null, null, null, null);
            vipSkipAdView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutparams = (FrameLayout.LayoutParams)vipSkipAdView.getLayoutParams();
            layoutparams.width = activity.getResources().getDimensionPixelSize(R.dimen.detail_tip_free_w);
            layoutparams.height = activity.getResources().getDimensionPixelSize(R.dimen.detail_tip_free_h);
            vipSkipAdView.setBackgroundResource(R.drawable.detail_xubo_bg);
            vipSkipAdView.requestLayout();
        }
    }
    /** The start-up seek: once, to mStartUpForSeek. */
    private void seekToStartPosition()
    {
        mSeekHandled = true;
        videoManager.seekTo(mStartUpForSeek);
    }
    /** Shows the trial tip's bottom panel; hiding it goes through hideTrialText. */
    private void setTrialTipVisible(boolean visible)
    {
        if (visible)
            DetailHelper.setVisibilityIfChanged(bottomPanelView, View.VISIBLE);
        else
            hideTrialText();
    }
    /**
     * Nothing is hidden while isShowGoldVip is set; both other branches hide the bottom panel.
     */
    public void hideTrialText()
    {
        if (isShowGoldVip)
        {
            Logger2.debug("DetailForm", "hideTrialText:isShowGlodVip return");
            return;
        }
        if (!stateHelper.isStateActive())
        {
            Logger2.debug("DetailForm", "hideTrialText View.GONE:");
            DetailHelper.setVisibilityIfChanged(bottomPanelView, 8);
        } else
        {
            DetailHelper.setVisibilityIfChanged(bottomPanelView, 8);
        }
    }
    /**
     * Returns false in this class, so every full-screen-mode branch is skipped unless a subclass
     * overrides this.
     */
    @Override
    public boolean isFullScreenMode()
    {
        return false;
    }
    @Override
    public TBSInfo getTbsInfo()
    {
        return tbsInfo;
    }
    /**
     * postTask posts on any handler thread. runOnUiThread and postDelayedTask also require
     * mainHandler to run on the main looper, and they log an error otherwise.
     */
    public void postTask(Runnable runnable)
    {
        if (mainHandler != null)
            mainHandler.post(runnable);
    }
    public void runOnUiThread(Runnable runnable)
    {
        if (mainHandler == null || runnable == null || mainHandler.getLooper() != Looper.getMainLooper())
            Logger2.error("DetailForm", "runOnUiThread error!");
        else
            mainHandler.post(runnable);
    }
    @Override
    public void postDelayedTask(Runnable runnable, long delayMillis)
    {
        if (mainHandler == null || runnable == null || mainHandler.getLooper() != Looper.getMainLooper())
            Logger2.error("DetailForm", "runOnUiThread error!");
        else
            mainHandler.postDelayed(runnable, delayMillis);
    }
    /**
     * Handles a click on the video. Login is checked first, then pre-play for a small window that
     * doesn't play, and only then is the screen toggled.
     */
    public void toFullScreenPlay(boolean flag)
    {
        if (programRbo == null)
        {
            Logger2.warn("DetailForm", "programRbo == null");
            return;
        }
        Logger2.debug("DetailForm", "  toFullScreenPlay  ");
        // A needed login forces login when the network is up, and returns in every case.
        if (checkLoginRequired())
        {
            if (!PlayGlobal.checkNetworkAndAlert(getActivity()))
            {
                Logger2.debug("DetailForm", "onClick isNeedLginShow no network");
                return;
            }
            if (videoManager != null)
                videoManager.setLoginFrom("loginfree", "yingshi_detail_button_loginfree");
            LoginManager.instance().forceLogin(getActivity(), "yingshi_detail");
            Logger2.warn("DetailForm", "VideoLayout click isNeedLginShow==");
            return;
        }
        if (isPrePlayNeeded())
        {
            if (!PlayGlobal.checkNetworkAndAlert(getActivity()))
            {
                Logger2.debug("DetailForm", "onClick no network");
                return;
            }
            // Pre-play preloads the selected episode when nothing plays and no stop happened, then
            // plays 500 ms later.
            if (videoManager != null && videoManager.isFullScreenNeedPrePlay())
            {
                Logger2.debug("DetailForm", " videLayout click isFullScreenNeedPrePlay");
                if (!stoppedSinceLastPlay && !tvBoxVideoView.isPlaying() && videoPreloader != null)
                    TaskExecutor.execute(new Runnable() {

                        @Override
                        public void run()
                        {
                            if (videoManager != null)
                                videoPreloader.preloadPlay(videoManager.getSelectedIndex(), programRbo != null ? programRbo.getShow_showStrId() : "");
                        }

                    });
                stoppedSinceLastPlay = false;
                videoManager.prePlay();
                sendMessageToResumePlay(true, 500);
            }
            return;
        }
        // With no player or view nothing toggles. A page before its first resume whose view is
        // idle is also left alone.
        if (videoManager == null || tvBoxVideoView == null || tvBoxVideoView.getCurrentState() == MediaPlayerApi.STATE_IDLE && firstResumePending)
            return;
        Logger2.debug("DetailForm", " videLayout click toggleVideoScreen");
        videoManager.toggleVideoScreen();
        // A paused activity plays at once, and a completed video restarts from 0 after 500 ms.
        if (isActivityPaused)
            sendMessageToResumePlay(true, 0);
        if (videoManager.isCompleted())
        {
            programRbo.lastplayPosition = 0;
            sendMessageToResumePlay(true, 500);
        }
        if (flag)
            DetailBehaviorReporter.reportClick("click_yingshi_detail_button", null, getTbsInfo(), programRbo, "a2o4r.8524800", true);
    }
    public DetailStateListener getStateListener()
    {
        return null;
    }
    @Override
    public Activity getActivity()
    {
        return activity;
    }
    @Override
    public RaptorContext getRaptorContext()
    {
        return raptorContext;
    }
    public String getPageId()
    {
        return null;
    }
    public String getPageName()
    {
        return pageName;
    }
    public ResourceKit getResourceKit()
    {
        if (raptorContext != null)
            return raptorContext.getResourceKit();
        else
            return null;
    }
    @Override
    public void showToastRes(@StringRes int resId)
    {
        if (activity != null && getResourceKit() != null)
            Toast.makeText(activity, getResourceKit().getString(resId), Toast.LENGTH_SHORT).show();
    }
    public void showToastString(String msg)
    {
        if (activity != null)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onResumeDetail()
    {
    }
    @Override
    public void onPauseDetail()
    {
    }
    private View videoLoadingLayout;
    boolean pendingFlag = false;
    boolean handledFlag = false;
    PlaybackStateHelper.PlaybackStateChecker playbackStateChecker = new PlaybackStateHelper.PlaybackStateChecker() {
        @Override
        public boolean checkPlayback() {
            return checkFirstFrame();
        }
    };
    protected boolean activeFlag = false;
    @Override
    public void startActivityIntent(Intent intent) {
        if(activity != null) {
            activity.startActivity(intent);
        }
    }
    /**
     * Answers from the activity's isInactive when it is a BaseActivity, and false otherwise.
     */
    @Override
    public boolean isLoading() {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isInactive();
        }
        return false;
    }
    /**
     * Returns isFullScreen, read from the isfull launch value.
     */
    @Override
    public boolean isTopVisible() {
        return isFullScreen;
    }
    /**
     * Shows or hides the whole root view.
     */
    @Override
    public void setSurfaceSwitch(boolean visibility) {
        if(rootView != null) {
            rootView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Looks the loading layout up once and reports whether it is visible.
     */
    @Override
    public boolean isVideoLoadingShown() {
        if(videoLoadingLayout == null) {
           videoLoadingLayout = findViewById(R.id.video_loading_layout);
        }
        return videoLoadingLayout != null && videoLoadingLayout.getVisibility() == View.VISIBLE;
    }
    @Override
    public View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }
    @Override
    public void bindProgramData(ProgramRBO data, int id, int pageNo, int pageSize, String showVideoId, String toVideoId, int direction) {
        if (presenter != null) {
            Logger2.d("DetailForm", "to onGetVideoGroupByPage");
            presenter.onProgramClicked(data, id, pageNo, pageSize, showVideoId, toVideoId, direction);
        }
    }
    /**
     * Tears the form down: it cancels the advert task, clears handler messages and listeners,
     * releases player, presenter, preloader, buttons and ASR, then the manager, buy managers and
     * adapter.
     */
    public void onDestroyDetail() {
        super.onDestroy();
        PlaybackStateHelper.unregister(focusChecker);
        if (mAdvertCache != null && !mAdvertCache.isCancelled() && mAdvertCache.getStatus() != AsyncTask.Status.FINISHED) {
            mAdvertCache.cancel(true);
            mAdvertCache = null;
        }

        if(layoutHelper != null) {
            layoutHelper.setOnLayoutListener(null);
        }
        if(mainHandler != null) {
            mainHandler.removeMessages(12443);
            mainHandler.removeCallbacksAndMessages(null);
        }

        refreshNetworkState();

        if (recyclerView != null) {
            recyclerView.clearOnScrollListeners();
        }
        if (recyclerView != null) {
            recyclerView.clearOnChildAttachStateChangeListeners();
        }
        if(recyclerView != null) {
            recyclerView.setOnItemListener(null);
            recyclerView.setOnFocusChangeListener(null);
        }

        try {
            Logger2.i("DetailForm", "onDestroy " + this);
            onBindHeader();

            ExitDialogManager.getInstance().dismiss();
            if (monitor != null) {
                monitor.stop();
            }

            if (asrHelper != null && asrHelper.isAiAsr()) {
                unregisterAsrCommandListener();
            }
            if (visitorManager != null) {
                visitorManager.destroy();
            }

            if (bottomPanelView != null) {
                bottomPanelView.setVisibility(View.GONE);
            }

            unregisterAsrReceiver();

            unregisterAsrCommandListener();

            releasePlayer();

            if (presenter != null) {
                presenter.destroy();
            }

            if (videoPreloader != null) {
                videoPreloader.destroy();
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
            if (btnLayManager != null) {
                btnLayManager.onDestroy();
            }
            if (asrManager != null) {
                asrManager.unRegisterAsrCommandListener(asrHelper);
                asrManager.clearOnASRCommandListener();
                asrManager.destroy();
                asrManager = null;
            }

            if(localReceiver != null) {
                DetailBuyManager.getPayManager().removeVipStatusListener(localReceiver);
            }

            // A stop still pending from the local broadcast is finished before the manager is
            // cleared.
            onLocalBroadcastReceived();

            // The manager is reset step by step and dropped; without a manager, only the video
            // view is told it is destroyed.
            if (videoManager != null) {
                videoManager.addLoadingTimeoutListener(null);
                videoManager.hideLoading();
                videoManager.resumePlayback();
                videoManager.pausePlayback();
                videoManager.showController();
                videoManager.removeOnFrameListener(videoListener);
                videoManager.showCover();
                videoManager = null;
            }
            else {
                releaseVideoView();
                Logger2.d("DetailForm", "onPluginDestroy testMemoryLeak1 videoManager=null hashcode=" + hashCode());
            }

            if (buyInfoManager != null) {
                buyInfoManager.release();
            }

            if (buyManager != null) {
                buyManager.onDestroy();
                buyManager = null;
            }

            if (tvBoxVideoView != null) {
                tvBoxVideoView.setOnPreloadListener(null);
            }

            // Items are cleared and refreshed before the adapter is released and set to null.
            if (detailAdapter != null) {
                if (detailAdapter != null && detailAdapter.hasItems()) {
                    Logger2.d("DetailForm", "mDetailAdapter.clear()");
                    detailAdapter.clear();
                    detailAdapter.refresh();
                }
                detailAdapter.release();
                detailAdapter = null;
            }

            if(layoutHelper != null) {
                if (layoutHelper != null && layoutHelper.getRecycler() != null) {
                    Logger2.d("DetailForm", "mDetailRecyclerView layoutManager.getRecycler().clear()");
                    layoutHelper.removeAndRecycleAllViews(layoutHelper.getRecycler());
                    layoutHelper.getRecycler().clear();
                }
                layoutHelper = null;
            }

            if(asrHelper != null) {
                asrHelper = null;
            }

            BuyStateHelper.reset();
            if(videoController != null) {
                videoController.dismiss();
                videoController = null;
            }
            if (videoManager != null) {
                WatchBuyManager.getInstance().release(videoManager.getPlayerEngine());
            }

            refreshNetworkState();

            setAudioManagerContext();
            // remove listener
            LoginManager.instance().unregisterLoginChangedListener(accountListener);
            WeexDialogProxy.notifyDestroy(getActivity());
            WeexDialogProxy.unregisterCommandListener(getActivity());

            if(vipBuyHintView != null) {
                vipBuyHintView.cancelImageLoad();
            }

            Logger2.i("DetailForm", "onDestroy isRemoved:" + DetailActivityManager.getInstance().removeActivity(activity));
            // When this was the last detail activity, watch-buy state 0 is posted and pending work
            // cancelled.
            if(DetailActivityManager.getInstance().size() == 0) {
                Logger2.d("DetailForm", "onDestroy, activity size is 0");
                WatchBuyManager.getInstance().postState(0);
                WatchBuyManager.getInstance().cancelPending();
            }
            ObjectCache.getWeak(pageId);
            EventBus.getInstance().unregister("wx_dialog_start_show");
            
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The resume report waits until 5000 ms after the key press. For example, a press 2000 ms ago
     * sends it after 3000 ms, while a press 6000 ms ago reports at once.
     */
    private void scheduleResumeReport() {
        long now = SystemClock.uptimeMillis();
        if(now - keyDownTime >= 5000) {
            reportResume();
        } else {
            mainHandler.removeMessages(262145);
            mainHandler.sendEmptyMessageDelayed(262145, 5000 - (now - keyDownTime));
        }
    }
    /**
     * Marks focus locked, which reportPause needs before it sends its pause state.
     */
    private void reportResume() {
        if (videoManager != null) {
            isFocusLocked = true;
            videoManager.setShowCover(true);
            VideoBroadcastSender.sendActivityState("onresume", videoManager.getPlayerEngine(),
                    programRbo, videoManager.isMuted(), videoManager.getSelectedIndex());
        }
    }
    /**
     * Cancels a pending resume report; the pause state is sent only after a resume report has gone
     * out.
     */
    private void reportPause() {
        mainHandler.removeMessages(262145);
        if (videoManager != null) {
            videoManager.setShowCover(false);
            if(isFocusLocked) {
                VideoBroadcastSender.sendActivityState("onpause", videoManager.getPlayerEngine(),
                        programRbo, videoManager.isMuted(), videoManager.getSelectedIndex());
            }
        }
    }
    /**
     * Built only when ASR is enabled and the player engine is a YingshiVideoManager. asrManager
     * and asrHelper are created once, and a registration asked for earlier (isSeekPending) is done
     * now.
     */
    private void initAsrManager() {
        Logger2.d("DetailForm", "initAsrManager===");
        if (BoutiqueConfig.isAsrDisabled || videoManager.getPlayerEngine() == null || !(videoManager.getPlayerEngine() instanceof YingshiVideoManager)) {
            return;
        }

        YingshiVideoManager mYingshiVideoManager = (YingshiVideoManager) videoManager.getPlayerEngine();
        if (asrManager == null) {
            asrManager = new YingshiASRManager(BusinessConfig.getApplication());

            if (asrHelper == null) {
                asrHelper = new VideoDetailAsrManager(videoManager, btnLayManager, mainHandler);
            }

            videoManager.setAsr(asrManager, asrHelper);
            if (isSeekPending) {
                registerAsrCommandListener();
            }
        }
    }
    /**
     * Registered in onPause when ASR is available; the matching broadcast switches asrHelper into
     * AI ASR mode.
     */
    private void registerAsrReceiver() {
        Logger2.d("DetailForm", "=registerASRBroadcastReceiver==");
        if (asrHelper == null || !asrHelper.isAsrAvailable()) {
            return;
        }

        asrReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (genieShowPackage.equals(action)) {
                    Logger2.d("DetailForm", "ACTION_ASR ");
                    if (asrHelper != null) {
                        asrHelper.setAiAsr(true);
                    }
                } else {
                    Logger2.w("DetailForm", "onReceive error action:" + action);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(genieShowPackage);
        registerReceiverSafe(asrReceiver, filter);
    }
    private void unregisterAsrReceiver() {
        Logger2.d("DetailForm", "=unRegisterASRBroadcastReceiver==");
        if (asrReceiver != null) {
            unregisterReceiverSafe(asrReceiver);
            asrReceiver = null;
        }
    }
    /**
     * Clears both registration flags and unregisters on TaskExecutor.
     */
    private void unregisterAsrCommandListener(){
        Logger2.d("DetailForm", "unRegisterAsrCommandListener==");
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isSeekPending = false;
                    asrCommandRegistered = false;
                    if (asrManager != null && asrHelper != null) {
                        asrManager.unRegisterAsrCommandListener(asrHelper);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only one registration may exist, guarded by asrCommandRegistered. The work runs on
     * TaskExecutor. If asrManager does not exist yet, isSeekPending records the request so
     * initAsrManager can register once the manager is built. While the detail is showing, or
     * getPageState() is 6 or 7, nothing is registered and the flag stays false.
     */
    private void registerAsrCommandListener() {
        Logger2.d("DetailForm", "RegisterAsrCommandListener==" + asrCommandRegistered);
        if (asrCommandRegistered) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (asrManager != null) {
                    Logger2.d("DetailForm", "RegisterAsrCommandListener=0000=");
                    isSeekPending = false;
                    if (isFinishing() || BaseActivity.STATE_STOPPED == getPageState()
                            || getPageState() == BaseActivity.STATE_DESTROYED) {
                        Logger2.e("DetailForm", "finish==");
                        return;
                    }
                    asrCommandRegistered = true;
                    asrManager.registerAsrCommandListener(asrHelper);
                } else {
                    isSeekPending = true;
                }
            }
        });
    }
    /**
     * Sets the AudioManager's mContext field to the application context by reflection; failure is
     * only logged.
     */
    private void setAudioManagerContext() {
        final Object object = getSystemServiceByName(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
           final AudioManager audioManager = (AudioManager) object;
            try {
                ReflectUtils.setField(audioManager, "mContext", BusinessConfig.getAppContext());
                Logger2.d("DetailForm", "set AudioManager context success");
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.d("DetailForm", "set AudioManager context failed");
            }
        }
    }
    private boolean isFirstLayout = true;
    /**
     * Runs once per form: layout stats, page-ready notice and launch-time report on TaskExecutor.
     */
    private void reportLaunchOnce() {
        if(isFirstLayout) {
            isFirstLayout = false;

            if(playerStatsListener != null) {
                if(rootView instanceof FocusRootLayout) {
                    FocusRootLayout frameLayout = (FocusRootLayout) rootView;
                    playerStatsListener.reportLayoutStats(frameLayout.measureTimes, frameLayout.measureCosts, frameLayout.layoutTimes, frameLayout.layoutCosts);
                }
                playerStatsListener.flush();
            }

            if(activity != null) {
                BooterApiBu.api().booter().onPageReady(activity);
            }

            final long startTime = SystemClock.uptimeMillis();
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    reportPageLaunchTime(startTime);
                }
            });
        }
    }
    @Override
    protected void startPostLaunchTasks() {
        reportLaunchOnce();
        super.startPostLaunchTasks();
    }
    /**
     * Measures from keyDownStartTime (type 1), else keyDownTime (type 2), else reports 0 with type
     * 0. For example, keyDownStartTime 1000 and keyDownTime 1400 give a CreateTime of 400.
     */
    private void reportPageLaunchTime(long now) {
        long createTime = 0;
        long pageDurationTime = 0;
        int timeType = 0;

        if (keyDownStartTime > 0) {
            timeType = 1;
            pageDurationTime = now - keyDownStartTime;
        } else if(keyDownTime > 0) {
            timeType = 2;
            pageDurationTime = now - keyDownTime;
        } else {
            pageDurationTime = 0;
        }

        UtEvent event = new UtEvent("PageLaunchCost");
        event.duration = pageDurationTime;
        event.pageName = getVideoId();
        Map<String, String> params = new HashMap<String, String>();
        params = TBSInfo.getUTFromMap(params, tbsInfo);
        if (keyDownStartTime > 0 && keyDownTime > keyDownStartTime) {
            createTime = keyDownTime - keyDownStartTime;
            params.put("CreateTime", String.valueOf(createTime));
        }

        // data load time
        params.put("DataLoadTime", String.valueOf(dataLoadTime));
        params.put("NetWorkTime", String.valueOf(netWorkTime));
        params.put("DeserializeTime", String.valueOf(deserializeTime));
        params.put("timeType", String.valueOf(timeType));

        event.setProperties(params);
        StringBuilder sb = new StringBuilder("DetailActivityLaunchTime:");
        sb.append(pageDurationTime);
        sb.append(" CreateTime:");
        sb.append(createTime);
        sb.append(" DataSourceType:");
        sb.append(dataSourceType);
        sb.append(" DataLoadTime:");
        sb.append(dataLoadTime);
        sb.append(" NetWorkTime:");
        sb.append(netWorkTime);
        sb.append(" DeserializeTime:");
        sb.append(deserializeTime);
        sb.append(" LoadUITime:");
        sb.append((SystemClock.uptimeMillis() - keyDownTime));
        Logger2.e("DetailForm", sb.toString());
        Log.e("DetailForm", "YingshiDetailActivity_pageDurationTime:"+pageDurationTime);

        launchTime = now - keyDownStartTime;
        UtManager.getInstance().sendAnalyticsEvent(event);
        final long duration = pageDurationTime;
        // The monitor records the duration on the handler thread.
        postTask(new Runnable() {
            @Override
            public void run() {
                if (monitor != null) {
                    monitor.recordDuration(Long.valueOf(duration));
                }
            }
        });
    }
    /**
     * Runs until a cost is known. It measures from playStartTime (type 1), keyDownStartTime (2) or
     * keyDownTime (3), and only a positive time marks it preloaded. For example, now 5000 and
     * playStartTime 3200 give 1800 with type 1.
     */
    private void reportFastPlayTime(long now) {
        if (fastPlayCostMillis > 0) {
            return;
        }
        isPreloaded = false;
        if (now > 0) {
            long time = 0;
            if (playStartTime > 0) {
                time = now - playStartTime;
                timeType = 1;
            }
            else if (keyDownStartTime > 0) {
                time = now - keyDownStartTime;
                timeType = 2;
            }
            else {
                time = now - keyDownTime;
                timeType = 3;
            }
            if (time > 0) {
                fastPlayCostMillis = time;
                isPreloaded = true;
            }
        }
        // Without a measured time, lastEventTimeB is used with retryCount as its type.
        if (!isPreloaded) {
            if (lastEventTimeB > 0) {
                fastPlayCostMillis = lastEventTimeB;
                timeType = retryCount;
            }
        }

        if (fastPlayCostMillis > 0) {
            PlayTimeLog.logEvent("fastPlayTime");
            PlayTimeLog.stopTiming();
            Log.i("DetailForm", "MSG_FIRST_FRAME utFastPlayTime detailVideoStartTime:" + fastPlayCostMillis + " isFirstFrameTime:" + isPreloaded + " systemTime:" + System.currentTimeMillis());
            // The fast-play state is reported once on the main thread after the video has loaded.
            if (isVideoLoaded && !fastPlayStateNotified) {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    notifyFastPlayState();
                } else {
                    postTask(new Runnable() {
                        @Override
                        public void run() {
                            notifyFastPlayState();
                        }
                    });
                }
            }
        }
    }
    /**
     * fastPlayStateNotified is a once-only guard, so the fast-play state is recorded and reported
     * at most once per form.
     */
    private void notifyFastPlayState() {
        if (!fastPlayStateNotified) {
            fastPlayStateNotified = true;
            String mFastPlayState = MediaPreloadProxy.getInstance().getFastPlayState();

            if (monitor != null && !TextUtils.isEmpty(mFastPlayState)) {
                monitor.recordFastPlayState(mFastPlayState);
                Logger2.i("DetailForm", "onPlaying mFastPlayState=" + mFastPlayState);
            }
            reportFastPlayResult(mFastPlayState, isPreloaded);
            Log.i("DetailForm", "fakeM3u8 mFastPlayState=" + mFastPlayState);
        }
    }
    /**
     * The click is reported only while the manager is not paused.
     */
    private void onLeftButtonSelect(int selectIndex) {
        if (videoManager != null && !videoManager.isPaused()) {
            reportClickUT("leftButtonSelectpart", selectIndex);
        }
    }
    
    /**
     * Adds login, program and charge values to the base params. Missing names and scm become the
     * text "null", and any exception leaves what was added so far.
     */
    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> prop = super.getExtraParams();
        if (prop == null) {
            prop = new HashMap<String, String>();
        }
        try {
            boolean isLogin = LoginManager.instance().isLoginUT();
            prop.put("is_login", String.valueOf(isLogin));

            String loginName = LoginManager.instance().getUserName();
            if (loginName == null) {
                loginName = "null";
            }
            prop.put("member_name", loginName);

            if (programRbo != null) {
                MapUtils.putWithDefault(prop, "video_id", programRbo.getShow_showId(), "null");
                prop.put("show_id", programRbo.getShow_showId());
                prop.put("video_name", programRbo.getShow_showName());

                prop.put("showType", String.valueOf(programRbo.getShow_showType()));
                prop.put("source", String.valueOf(programRbo.getShow_from()));
                prop.put("small_window_not_play", String.valueOf(isNeedStopVideoOnNotPlay()));

                if (programRbo.charge != null) {
                    prop.put("isBelongMovies", String.valueOf(programRbo.charge.isBelongMovies));
                    prop.put("isBelongTBO", String.valueOf(programRbo.charge.isBelongTBO));
                    prop.put("isPurchased", String.valueOf(programRbo.charge.isPurchased));
                    prop.put("isVip", String.valueOf(programRbo.charge.isVip));
                    prop.put("hasPromoTicket", String.valueOf(programRbo.charge.hasPromoTicket));
                    prop.put("video_type", String.valueOf(programRbo.charge.isPay));
                } else {
                    Logger2.w("DetailForm", "getPageProperties mProgramRBO.charge is null!");
                }
                prop.put("isTrial", String.valueOf(programRbo.isTrial));
            }
            if (getTbsInfo().tbsFromScm != null && getTbsInfo().tbsFromScm.length() > 0) {
                prop.put("from_scm", getTbsInfo().tbsFromScm);
            } else {
                prop.put("from_scm", "null");
            }
            prop.put("fromYKOTT", String.valueOf(isFromPush));

            MapUtils.putValue(prop, UTArgs.ISV_DD_ARGNAME, detailStatistics.ddValue);
            MapUtils.putValue(prop, UTArgs.ISV_COUPON_ARGNAME, detailStatistics.couponValue);
            MapUtils.putValue(prop, UTArgs.ISV_OPENVIP, detailStatistics.openVipValue);
            MapUtils.putValue(prop, UTArgs.ISV_AROUND, detailStatistics.aroundValue);
            MapUtils.putValue(prop, UTArgs.ISV_XUANJI, detailStatistics.xuanjiValue);
            MapUtils.putValue(prop, UTArgs.ISV_REC, detailStatistics.recValue);
            MapUtils.putValue(prop, UTArgs.ISV_ACTOR, detailStatistics.actorValue);
            MapUtils.putValue(prop, "isv_child_brand", detailStatistics.childBrandValue);
            MapUtils.putWithDefault(prop, UTArgs.ISV_OTHER, detailStatistics.otherValue.toString(), "null");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prop;
    }
	/**
	 * 播放提示文字更新
	 */
	private class TipListener implements VideoTipManager.OnTipChangedListener {
		@Override
		public void onTipChanged(String tip) {
			if (tipView != null) {
				if (tipView.getVisibility() != View.VISIBLE) {
					tipView.setVisibility(View.VISIBLE);
				}
				tipView.setText(tip);
			}
		}
	}
	private class VideoEventListener implements VideoManager.PlaybackListener {}
    
    /**
     * Runs on ThreadPool over the visible component range. Unless all is set, components in the
     * last exposed range are skipped. For example, after 2..5 a new range 4..8 reports only 6..8.
     */
    public void exposeItems(final boolean all) {
    	ThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (recyclerView != null && detailAdapter != null) {
						int sPos = detailAdapter.getComponentPosition(recyclerView.getFirstVisiblePosition());
						int ePos = detailAdapter.getComponentPosition(recyclerView.getLastVisiblePosition());
						if (UIKitConfig.isDebugMode()) {
							Logger2.debug("DetailForm", "exposureItems, first: " + sPos + ", last: " + ePos + ", all: " + all);
						}
						for (int i = sPos; i <= ePos; i++) {
							// 防止重复exposure
							if (!all && (i >= asrSeekPos && i <= asrLastPos)) {
								continue;
							}
							ENode node = detailAdapter.getComponentNode(i);
							if (node != null && node.isComponentNode()) {
								if (DetailHelper.isComponentNode(node)) {
									if (UIKitConfig.isDebugMode()) {
										Logger2.debug("DetailForm", "exposureItems, push: " + node.type + ",mIsVideoFloat=" +stateHelper.isVideoFloat());
									}
									// Detail components only trigger the around exposure for node
									// type "162"; other components go to the reporter.
									if(detailAdapter.getExtraDetailItem() != null&&detailAdapter.getExtraDetailItem() instanceof ItemExtraDetail){
										final ItemExtraDetail extraDetail = (ItemExtraDetail) detailAdapter.getExtraDetailItem();
										if("162".equals(node.type)){
											extraDetail.aroundExp();
										}
									}
								} else {
									raptorContext.getReporter().reportExposure(node, getTbsInfo());
								}
							}					
						}
						asrSeekPos = sPos;
						asrLastPos = ePos;			
					}
				} catch (Exception e) {
					if (UIKitConfig.isDebugMode()) {
						Logger2.debug("DetailForm", "exposureItems failed", e);
					}
				}
			}
		});
    }
	 
	/**
	 * A hidden recycler view only cancels the pending exposure; a visible one schedules an
	 * exposure of new items.
	 */
	protected void checkExposureVisible() {
		if (recyclerView != null) {
			scheduleExposure(0, recyclerView.getGlobalVisibleRect(new Rect()));
		}
	}
	
    /**
     * The first argument travels as arg1, while the delay comes from
     * MessageID.MSG_ID_EXPOSURE_ITEMS.delay.
     */
    private void scheduleExposure(int delayMillis, boolean isVisible) {
        mainHandler.removeMessages(MessageID.MSG_ID_EXPOSURE_ITEMS.id);
        if (isVisible) {
            sendDelayedMessage(MessageID.MSG_ID_EXPOSURE_ITEMS.id, delayMillis, 0, null,
                    MessageID.MSG_ID_EXPOSURE_ITEMS.delay);
        }
    }
    
    protected boolean sendDelayedMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
    	Logger2.debug("DetailForm", "sendMessage, what: " + what + ", delayMillis: " + delayMillis);
    	Message message = Message.obtain();
    	message.what = what;
    	message.arg1 = arg1;
    	message.arg2 = arg2;
    	message.obj = obj;
        return mainHandler.sendMessageDelayed(message, delayMillis);
    }
    
    /**
     * 向tcl日志服务发送mac地址信息和节目名
     */
    private void reportTclDetail() {
    	// Sends two custReport maps on TaskExecutor when reporting is enabled: first the MAC
    	// address, then the show name, which is empty without a program. Errors are caught.
    	if (AccountManager.getInstance().isReportEnabled()) {
	    	Logger2.info("DetailForm", "tcl_yingshi_detail");
	    	TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						String macNo = BusinessConfig.getMacAddress(BusinessConfig.wifiInterfaceName);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("type", "3J597CBV48");
						map.put("MAC", macNo);
						DataReport.custReport(map);
						
						String name = "";
						if (programRbo != null) {
							name = programRbo.getShow_showName();
						}
						Logger2.info("DetailForm", "tcl_yingshi_detail_name=" + name);
						map = new HashMap<String, String>();
						map.put("TYPE", "3J59D9KKN4");
						map.put("cName", name);
						DataReport.custReport(map);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
    	}
    }
 
    @Override
	public TVBoxVideoView getVideoView() {
		return tvBoxVideoView;
	}
 
    /**
     * Records whether the adapter has head and extra components, for the page properties.
     */
    protected void updatePageFlags() {
        if (detailAdapter != null && detailAdapter.hasHeadComponent()) {
        	detailStatistics.setHasHeadComponent(true);
        } else {
        	detailStatistics.setHasHeadComponent(false);
        }
         
        if (detailAdapter != null && detailAdapter.hasExtraComponent()) {
        	detailStatistics.setHasExtraComponent(true);
        } else {
        	detailStatistics.setHasExtraComponent(false);
        }
    }
	public void requestScreenOn() {
		showVideoPauseIcon();
	}
	@Override
	public void setFavorite(boolean isFavorite) {
	    setHeaderVisible(isFavorite);
	}
 
    /**
     * 检查是否首帧，并设置状态
     */
    private boolean checkFirstFrame(){
    	//如果没有首帧，检查播放状态
    	boolean firstframe = false;
    	// Runs only until a fast-play cost is known. commonApi(1) reports the first frame, and
    	// commonApi(2) the player state, with -1 when invalid.
    	if (fastPlayCostMillis <= 0 && tvBoxVideoView != null) {
			Object firstframeObj = tvBoxVideoView.commonApi(1, null);
			firstframe = CommonApi.isResultValid(firstframeObj) ? (Boolean) firstframeObj : false;
			if(firstframe){
				reportFastPlayTime(SystemClock.uptimeMillis());
			}else{
				int playerState = 0;
				Object playState = tvBoxVideoView.commonApi(2, null);
				playerState = CommonApi.isResultValid(playState) ? (Integer) playState : -1;
				if(playerState == 3 || playerState == 4){
					MediaPlayer.Type mediaPlayerType = tvBoxVideoView.getMediaPlayerType();
					recordPrepareTime(mediaPlayerType != MediaPlayer.Type.DNA_PLAYER);
					Logger2.debug("DetailForm", " === checkFirstFrame ===");
				}
				// Because && binds tighter than ||, state 2 without a cost, or state 3 or 4 at any
				// time, fades the loading cover out.
				if (!(fastPlayCostMillis > 0) && (playerState == 2) ||
						(playerState == 3) || (playerState == 4)) {
					postTask(new Runnable() {
						
						@Override
						public void run() {
							setOverlayVisible(false, true);
						}
					});
				}
			}
			
			// With a known cost, the cover is hidden and the monitor gets the preload or
			// first-frame cost and state.
			if (fastPlayCostMillis > 0) {
				postTask(new Runnable() {
					
					@Override
					public void run() {
						setOverlayVisible(false, false);
						String state = MediaPreloadProxy.getInstance().getFastPlayState();
						if (monitor != null) {
							if (isPreloaded) {
								monitor.setPreloadFirstFrameCost(fastPlayCostMillis);
							}else {
								monitor.setFirstFrameCost(fastPlayCostMillis);
							}
							
							monitor.setFastPlayState(state);
						}
					}
				});
			}
			
		}
		return fastPlayCostMillis > 0 ? true : false;
    }
    
    /**
     * Cancels advertCache while it is still running and drops it.
     */
    @Override
	protected void refreshNetworkState() {
		if(advertCache != null && !advertCache.isCancelled() && advertCache.getStatus() != AsyncTask.Status.FINISHED){
			advertCache.cancel(true);
			advertCache = null;
		}
	}
	    
    /**
     * Started from message 12443 only in D mode, and only when neither the detail_upgrade config
     * nor the compliance value is set.
     */
    private void startUpgradeService() {
		try {
			Logger2.debug("DetailForm", "startUpgradeService:");

			if (!com.yunos.tv.account.AccountManager.getInstance().isDMode()) {
				Logger2.warn("DetailForm", "startUpgradeService noisDModePackage() return:");
				return;
			}
			String uKey = ConfigManager.getInstance().getValue("detail_upgrade", "");
			if (!TextUtils.isEmpty(uKey)) {
				Logger2.warn("DetailForm", "startUpgradeService orange return:");
				return;
			}
			uKey = DeviceInfo.getComplianceValue("detail_upgrade");
			if (!TextUtils.isEmpty(uKey)) {
				Logger2.warn("DetailForm", "startUpgradeService Compliance return:");
				return;
			}
			Intent upgradeIntent;
			upgradeIntent = new Intent(
					"com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
			upgradeIntent.putExtra("checkUpgrade", true);
			upgradeIntent.putExtra("fromActivity", "YingshiDetail");
			upgradeIntent.setClassName(getPackageName(), "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService");
			startServiceSafe(upgradeIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * 释放播放内核
     */
    private void releasePlayer() {
    	// In full screen the center view is put back first; the controller's menu listener and
    	// center view are cleared.
    	if (videoManager != null) {
        	final MediaController controller = videoManager.getMediaController();
    		if (controller instanceof YingshiMediaController) {
	            // 全屏播放时先把CenterView放回它的parent
	            if (videoManager.isFullScreen()) {
	                controller.addCenterViewToItParent();
	            }
	            ((YingshiMediaController) controller).setOnPlayMenuListenter(null);
	            ((YingshiMediaController) controller).setCenterView(null);
    		}
    	}
    	
         if (mediaCenterView != null) {
             mediaCenterView.setOnPlayingListener(null);
             mediaCenterView.setVideoManager(null);
             mediaCenterView.setPausePlugin(null);
             mediaCenterView.setPausePluginMirror(null);
             mediaCenterView.clearPlayer();
             mediaCenterView.setIPauseShowCallback(null);
             mediaCenterView.setOnVisibilityChange(null);
             mediaCenterView.setOnClickListener(null);
         }
         if (videoPreloader != null) {
             videoPreloader.setAdParamsListener(null);
         }
         
 		if (rootView != null) {
        	setScrollEnabled(false);
        	rootView.setOnFocusChangeListener(null);
        }
     	
    	if (videoParent != null) {
        	videoParent.setOnFocusChangeListener(null);
	     	videoParent.setOnTouchListener(null);
	        videoParent.setOnClickListener(null);
        }
	     
        // The video view is removed from its group, and images and focus are dropped.
        contentNode = null;
             
        if (tvBoxVideoView != null && videoGroup != null) {
            videoGroup.removeView(tvBoxVideoView);
        }
    	if (backgroundImage != null) {
    		backgroundImage.setImageDrawable(null);
    	}
    	if (rootView != null) {
    		rootView.clearFocus();
    	}
        if (vipBuyHintView != null) {
        	vipBuyHintView.cancelImageLoad();
        }
    }
    
   
    /**
     * 释放播放器
     */
    @Override
	public void releaseVideo () {
        resetFullPlayBg("showError");
        loadDataToUIDelay();
    }
	/**
	 * 检测播放内核是否准备就绪
	 */
	@Override
	public boolean isPlayerPrepared() {
		return autoEnter;
	}
    
    /**
     * Touch goes to the video view only in full screen; otherwise false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// 全屏播放时分发触摸事件
    	if (videoManager != null && videoManager.isFullScreen()) {
    		boolean handled = tvBoxVideoView.dispatchTouchEvent(event);
	    	if (handled) {
		    	Logger2.debug("DetailForm", "dispatchTouchEvent");
		    	return handled;
	    	}
    	}
    	return false;
    }
    
    @Override
	public VipBuyHintView getVideoController() {
		return vipBuyHintView;
	}
    /**
     * Acts only in top-visible mode with the panel showing. "onplaying" also resets the manager's
     * full play; the panel then loses its backgrounds and is hidden.
     */
    private void resetFullPlayBg(final String arg) {
        Logger2.debug("DetailForm", "resetFullPlayBg:" + arg);
        if (backPanel != null && isTopVisible()
                && backPanel.getVisibility() == View.VISIBLE) {
            if ("onplaying".equals(arg)) {
                if (videoManager != null && videoManager instanceof YingshiVideoManager) {
                	Logger2.debug("DetailForm", "resetFullPlayBg fullplay:" + arg);
                    ((YingshiVideoManager) videoManager).resetFullPlay();
                }
            }
            backPanel.setBackgroundResource(0);
            View firstView = backPanel.getChildAt(0);
            if (firstView != null) {
            	firstView.setBackgroundResource(0);
            }
            DetailHelper.setVisibilityChanged(backPanel, View.GONE);
        }
    }
    
	@Override
	public BuyInfoManager getDataManager() {
        return buyInfoManager;
    }
	/**
	 * 0 is origin size, 1 full, 2 16:9 and 3 4:3; any other value, such as 4, is ignored.
	 */
	public void setRatio(int ratio) {
    	if (BusinessConfig.debugEnabled) {
        	Logger2.info("DetailForm", " set ratio: " + ratio);
		}
    	if (ratio < 0 || ratio > 3) {
    		if (BusinessConfig.debugEnabled) {
    			Logger2.debug("DetailForm", "invalid index=" + ratio);
    		}
    		return;
    	}
    	
    	if (tvBoxVideoView != null) {
    		if (ratio == 0) {
    			tvBoxVideoView.setDimensionOrigin();
    		}else if (ratio == 1) {
    			tvBoxVideoView.setDimensionFull();
    		}else if (ratio == 2) {
    			tvBoxVideoView.setDimension_16_9();
    		}else if (ratio == 3) {
    			tvBoxVideoView.setDimension_4_3();
    		}
    	}
    }
    /**
     * Attaches the ad manager 2000 ms later and reports a resume.
     */
    private void syncInavAdDelayed() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InavAdManagerProxy.onAttach(getActivity(), videoManager != null && videoManager.isFullScreen());
                InavAdManagerProxy.setLifecycleObject(videoManager);
                InavAdManagerProxy.onLifecycleEvent(getActivity(), "resume");
            }
        }, 2000L);
    }
    
	/**
	 * Before full screen, the list's images are trimmed, along with the VIP activity banner when
	 * it is a DetailHeadBanner; errors are logged.
	 */
	private void trimMemory() {
        if (BoutiqueConfig.enableTrimMemory) {
			try {
		    	trimViewMemory(recyclerView, true);
		    	if (videoGroupHolder != null && btnLayManager.vipActivityButton instanceof DetailHeadBanner) {
			    	((DetailHeadBanner) btnLayManager.vipActivityButton).b();
		    	}
			} catch (Exception e) {
				Logger2.error("DetailForm", "doTrimMemory err!", e);
			}
        }
	}
	
	/**
	 * After full screen, the same views are restored.
	 */
	private void recoverMemory() {
		if (BoutiqueConfig.enableTrimMemory) {
			try {
		    	trimViewMemory(recyclerView, false);
		    	if (videoGroupHolder != null && btnLayManager.vipActivityButton instanceof DetailHeadBanner) {
			    	((DetailHeadBanner) btnLayManager.vipActivityButton).c();
		    	}
			} catch (Exception e) {
				Logger2.error("DetailForm", "doTrimMemory Recover err!", e);
			}
        }
	}
	
	/**
	 * Walks the list: episode grids and around lists recursively, scroll lists through their first
	 * child, items through their trim calls, and episode cells through their holders.
	 * EpisodeItemView children are skipped, and any other child is logged.
	 */
	private  static void trimViewMemory(ViewGroup viewGroup, boolean isTrim) {
		if (viewGroup == null) {
			return;
		}
        final int count = viewGroup.getChildCount();
        for (int i = 0; i < count; ++i) {
        	View child = viewGroup.getChildAt(i);
        	if (child instanceof DetailHeadCallback) {
        		DetailHeadCallback headCallback = (DetailHeadCallback) child;
        		XuanjiManager xuanjiManager = headCallback.getXuanjiManager();
        		if (xuanjiManager != null) {
        			BaseGridView baseGridView = xuanjiManager.getJujiGridView();
        			if (baseGridView != null) {
        				trimViewMemory(baseGridView, isTrim);
        			}
        		}
        		// Trimming hides the head's video cover image with animation, and recovering shows
        		// it.
        		if (isTrim) {
        			headCallback.showVideoCoverImageView(false, true);
        		}else {
        			headCallback.showVideoCoverImageView(true, true);
        		}
        	}
        	//周边
        	else if (child instanceof ItemExtraDetail) {
        		final AroundManager extraManager = ((ItemExtraDetail) child).getExtraManager();
        		if (extraManager != null) {
        			BaseGridView baseGridView = extraManager.getAroundListView();
        			if (baseGridView != null) {
        				trimViewMemory(baseGridView, isTrim);
        			}
        		}
        	}
        	else if (child instanceof ItemScrollList) {
        		child = ((ItemScrollList) child).getChildAt(0);
        		if (child instanceof ViewGroup) {
	    			trimViewMemory((ViewGroup) child, isTrim);
	    		}
        	}
        	else if (child instanceof Item) {
        		if (isTrim) {
        			((Item) child).doTrimMemory();
        		}else{
        			((Item) child).doRecoverTrimMemory();
        		}
        	}
        	else if (child instanceof ImageTextItemView || child instanceof XuanjiNormalItemView) {//选集
        		final Object tag = child.getTag();
        		if (tag instanceof XuanjiViewHolder) {
            		XuanjiViewHolder xuanjiViewHolder = (XuanjiViewHolder) tag;
            		if (isTrim) {
            			xuanjiViewHolder.clearImage();
            		}else{
            			xuanjiViewHolder.reloadImage();
            		}
        		}else{
        			Logger2.info("DetailForm", "doTrimMemory fail xuanji:" + isTrim + " " + child + " tag:" + tag);
        		}
        	}
        	else if (!(child instanceof EpisodeItemView)) {
        		Logger2.info("DetailForm", "doTrimMemory fail:" + isTrim + " " + child);
        	}
        }
   }
	private LinearLayout bottomLayout;
	
	/**
	 * A tip hides the bottom layout and trial text when showTip is false. Otherwise a status text
	 * is shown and a counter committed.
	 */
	private class OrderStatusListener implements DetailCallbacks.OrderStatusCallback {
		@Override
		public void onOrderStatus(String status, boolean showTip) {
			if (!showTip) {
				if (bottomLayout != null) {
					bottomLayout.setVisibility(View.GONE);
				}
				hideTrialText();
			} else {
				// Service-not-opened text comes first, then status "1" or "2" may replace it, and
				// an empty status shows the null text. For example, status "0" shows no status
				// text and only commits the counter.
				if (ChargeUtil.isServiceNotOpened(programRbo.charge) && showTip) {
					updateOrderStatusFail(R.string.orderstatus_noserver_play);
					reportOrderStatusError("no_open_server");
				}
				if (!TextUtils.isEmpty(status)) {
					if (status.equals("1")) {
						updateOrderStatusFail(R.string.orderstatus_noserver);
						reportOrderStatusError("1");
					} else if (status.equals("2")) {
						updateOrderStatusFail(R.string.orderstatus_srever_trial);
						reportOrderStatusError("2");
					}
				} else {
					Logger2.warn("DetailForm", "===orderstatus_null===");
					updateOrderStatusFail(R.string.orderstatus_null);
					reportOrderStatusError("no_value");
				}
				try {
					// Status "0" commits code_0_ plus showTip; other codes add the user id and
					// show id when present.
					if ("0".equals(status)) {
						AppMonitor.Counter.commit("PayMonitor", "PayedNotPlay", "code_" + status + "_" + showTip, 1.0);
					} else {
						String youkuId = "";
						if (LoginManager.instance().isLoginUT()) {
							youkuId = LoginManager.instance().getYoukuID();
						}
						AppMonitor.Counter.commit("PayMonitor", "PayedNotPlay",
								"code_" + status + "_" + showTip + "_" + (programRbo != null
								&& !TextUtils.isEmpty(programRbo.getShow_showId()) ? youkuId + "_" + programRbo.getShow_showId()
								: youkuId), 1.0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private class NoOpPlayListenerO implements VideoManager.ExtraListener {
	}
	
	private class EmptyPlayerEventListener implements VideoManager.ExtraListener {
	}
	
	/**
	 * Registered with setTrialTimeListener, and reloadListener calls it with -1. The value is only
	 * logged; the text is rebuilt each time.
	 */
	private class TrialTimeListener implements VideoManager.OnTrialTimeListener {

		@Override
		public void onTrialTimeLeft(long trialLeftTime) {
			Logger2.debug("DetailForm", "updateTrialLeftTime:left trial time=" + trialLeftTime / 60000L);
			if (videoManager == null) {
				Logger2.debug("DetailForm", "updateTrialLeftTime videoManager null return=");
			} else if (videoManager.isAdPlaying()) {
				Logger2.debug("DetailForm", "updateTrialLeftTime: isAdPlaying return=");
			} else if (!videoManager.isTrialPlaying()) {
				Logger2.debug("DetailForm", "updateTrialLeftTime: isPreviewPlaying return=");
			} else if (mIsShowGoldVip) {
				Logger2.debug("DetailForm", "updateTrialLeftTime:isShowGlodVip trial time return=");
			} else {
				OpenBuyTips tips;
				// An enabled BuyInfoManager without data returns early; its tips are used when
				// ready.
				if (buyInfoManager != null && buyInfoManager.isEnabled()) {
					if (!buyInfoManager.isBuyInfoReady()) {
						Log.e("DetailForm", "updateTrialLeftTime BuyInfoManager not get data!");
						return;
					}
					tips = buyInfoManager.getBuyTips();
				} else {
					tips = null;
				}
				
				if (programRbo != null && programRbo.charge != null && programRbo.charge.chargeType == 2
						&& programRbo.charge.isVip) {
				}
				
				if (bottomPanelView != null) {
					// The panel shows unless the page is scrolled down.
					if (!stateHelper.isScrolledDown()) {
						ViewVisibilityUtils.setVisibility(bottomPanelView, View.VISIBLE);
					} else {
						ViewVisibilityUtils.setVisibility(bottomPanelView, View.GONE);
					}
					
					if (programRbo != null && programRbo.charge != null
						&& programRbo.charge.isVip && !programRbo.charge.isMangoVip && programRbo.getShow_from() == 11) {
						bottomPanelView.setText(getStringById(R.string.yingshi_buy_tip_free_mango_vip));
					} else {
						// The minutes come from previewDuration / 60000, rounded; for example,
						// 360000 ms gives 6. A short bar description is appended in a coloured
						// font through Html.fromHtml.
						String sHint = String.format(getStringById(R.string.detail_buy_tip_free),
								Math.round(VideoManager.previewDuration / 60000.0));
						
						if (tips == null && programRbo.charge != null) {
							tips = programRbo.charge.openBuyTips;
						}
						
						if (tips != null && !TextUtils.isEmpty(tips.shortPlayerBarDesc)) {
							String lastInfo = sHint + "  &nbsp;" + "<font color='#F9C385'> " + tips.shortPlayerBarDesc + " </font>";
							Logger2.debug("DetailForm", "updateTrialLeftTime lastInfo : " + lastInfo);
							bottomPanelView.setText(Html.fromHtml(lastInfo));
						} else {
							bottomPanelView.setText(sHint);
						}
					}
					
					DetailBehaviorReporter.reportExposure("exposure_vod_fullscreen_button", null, getTbsInfo(), programRbo, "a2o4r.8524800.smallplayer.vipbuy", true);
				} else {
					Logger2.error("DetailForm", "updateTrialLeftTime bottomPanelView is null");
				}
			}
		}

	}
	
	/**
	 * Writes trial tip text into the bottom panel, making it visible first.
	 */
	private class TrialTipTextListener implements TrialTipHelper.TipTextListener {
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
	
	/**
	 * Acts only for the video group stub. Losing focus with showDefaultViewOnPause hides the
	 * player and controller and pauses after 500 ms, while gaining focus only logs.
	 */
	private class VideoFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(BusinessCommonConfig.debugMode)
				Logger2.debug("DetailForm", "onFocusChange videoLayout v=" + v+" ,hasFocus="+hasFocus+" mIsPlayTextAnimateFinished="+playTextAnimFinished);
			if (v.getId() == R.id.video_group_stub) {

				if (focusEnabled) {
				}

				if (!hasFocus) {
                    boolean showDefaultViewOnPause = YingshiConfig.showDefaultViewOnPause;
                    if (showDefaultViewOnPause && videoManager != null) {
                        videoManager.setPlayerVisible(false);
                        sendMessageToResumePlay(false, 500);
                        videoManager.setMediaControllerHidden(true);
                    }

				} else {
					if (v.getId() == R.id.video_group_stub) {
						Logger2.debug("DetailForm", "onFocusChange id is video_group_stub");
					} else {
						// mini player & not 4K
						if (videoManager != null && !videoManager.isFullScreen() && !videoManager.is4KVideo() && !videoManager.isLoadingStream()) {
							Logger2.debug("DetailForm", "onFocusChange: is4K to play");
							sendMessageToResumePlay(true, 500);
							showVideoCover(false, false);
						}
					}

				}

            }
		}
	}
	
	private class FullScreenListener implements FullScreenChangedListener {

        /** 保存进入全屏前的FocusedView **/
        View focusedViewBeforeFullScreen = null;

        /**
         * Returns from full screen: images recover, the mini-player text is redone, focus goes
         * back and the play state updates.
         */
        @Override
		public void onAfterUnFullScreen() {

            Logger2.debug("DetailForm", "videoManager onAfterUnFullScreen==");

            recoverMemory();

			AppLaunchUtils.setTestMode(false);
			isAfterFullBack  = true;
            if (mMiniPlayerText != null && videoManager != null) {
                if (!videoManager.isVideoPlaying()) {
                    mMiniPlayerText.showDefaultText();
                }else if (videoManager.isVideoPlaying()) {
					showVideoPauseIcon(false);
					updateTitleState(false, true);
					mMiniPlayerText.showPlayingText(
							stateHelper.isScrolledDown()
					);
                }

                // This second chain decides the final mini-player text: ad text, playing text or
                // default text.
                if (videoManager.hasAdInfo()) {
                    // has ad return update ad text
                    mMiniPlayerText.showAdText( stateHelper.isScrolledDown(), videoManager.getAdInfo());
                }else if (videoManager.isVideoPlaying()) {
					showVideoPauseIcon(false);
					updateTitleState(false, true);
					mMiniPlayerText.showPlayingText(
							stateHelper.isScrolledDown()
					);
                }else{
                    mMiniPlayerText.showDefaultText();
                }

            }

            if (mediaCenterView != null && mediaCenterView.getPausePlugin() != null
                    && mediaCenterView.getPausePlugin() instanceof PauseActionPlugin) {
                PauseActionPlugin tmpPlugin = (PauseActionPlugin) mediaCenterView.getPausePlugin();
                if (tmpPlugin != null) {
                    tmpPlugin.clearCurrFocus();
                }
            }

            // restore focus
            if (rootView != null && rootView instanceof FocusRootLayout) {

                Logger2.debug("DetailForm", "onAfterUnFullScreen beforeView= " + focusedViewBeforeFullScreen);
                if (focusedViewBeforeFullScreen != null) {
                    FocusRender focusManager = ((FocusRootLayout) rootView).getFocusRender();
                    if (focusManager != null) {
                        focusManager.moveTo(focusedViewBeforeFullScreen);
                    }
                    ((FocusRootLayout) rootView).interceptFocusRequest(false);
                    focusedViewBeforeFullScreen.requestFocus();
                } else {
                    if (videoGroupHolder != null) {
                        videoGroupHolder.requestFocusAtVideoBox();
                    }
                }

            }

            // refresh playing status
            if (isPausedByActivity) {
                if( videoManager == null || !videoManager.isRefreshPending(false)) {
                    showVideoPauseIcon(true);
                }
            }

            PlayStateManager.setFullScreen(false);

        }

		/**
		 * Before full screen, focus requests are intercepted, the focused view is saved and images
		 * are trimmed.
		 */
		@Override
		public void onBeforeFullScreen() {

            if (rootView != null) {
                if (rootView instanceof FocusRootLayout) {
                    ((FocusRootLayout) rootView).interceptFocusRequest(true);
                }
                focusedViewBeforeFullScreen = rootView.findFocus();
                Logger2.debug("DetailForm", "onBeforeFullScreen, FocusedViewBeforeFullscreen: " + focusedViewBeforeFullScreen);
            }

            trimMemory();

		}

        @Override
        public void onBeforeUnFullScreen() {

        }

		/**
		 * In full screen the mini-player text hides, the ASR listener registers if needed and a
		 * paused video plays after 500 ms.
		 */
		@Override
		public void onAfterFullScreen() {
			AppLaunchUtils.setTestMode(true);

			isAfterFullBack = false;

            onFullScreenEntered();

			Logger2.debug("DetailForm", "videoManager onAfterFullScreen");

            PlayStateManager.setFullScreen(true);

            // bind system service
            if (!asrCommandRegistered) {
                registerAsrCommandListener();
            }

            if (shouldPlayOnFullScreen() && videoManager != null) {
                sendMessageToResumePlay(true, 500);
            }
		}
	}
    
    /**
     * Set on the media center view in initVideoViewAndManager; it reacts to play start, stop and
     * pause.
     */
    private class PlayingListener implements YingshiMediaCenterView.PlayingListener {
		
		@Override
		public void onPlayStarted() {
            if (videoManager == null) {
                Logger2.warn("DetailForm", "onPlaying: videoManager==null retrun");
            }else {
                Logger2.debug("DetailForm", "setOnPlayingListener onPlaying ..."
                        +"videoManager.isCanOperate()="
                        +" adPlaying="+videoManager.isAdPlaying());
				resetFullPlayBg("onplaying");
                // A start while the activity is paused is stopped at once, and the fast preload
                // dropped.
                if (isPausedByActivity) {
                    /** delete fast play **/
                    MediaPreloadProxy.getInstance().clearFastMediaPreload(mFastPreloadId);
                    UTConst.stopPlayType = 0;
                    videoManager.stopPlaybackSafely();

					showVideoCover(true, false);
					showVideoPauseIcon(true);
                    setHeaderVisible(false);
                    return;
                }

                if (mMiniPlayerText != null) {
                    mMiniPlayerText.showDefaultText();
                }
                updatePlayButton(false, true);
                showVideoCover(false, false);
                showVideoPauseIcon(false);

                hideLoadingView();

                mHasStarted = true;
                // The start-up seek happens once, when mStartUpForSeek is positive.
                if (!mSeekHandled && mStartUpForSeek > 0L) {
                    seekToStartPosition();
                }
                if (!videoManager.isAdPlaying()) {
                    boolean isCurrentFrameFourkSpeedOpen = videoManager.isSupportPlaySpeed();
                    if (isCurrentFrameFourkSpeedOpen && videoManager.getPlaySpeed() != 1.0F) {
                        videoManager.setPlaySpeed(videoManager.getPlaySpeed());
                    }

                // A trial without its tip sends message 20481 to set the ASR scene.
                if (mIsTrial && !mTrialTipShown) {
                    mainHandler.sendEmptyMessage(20481);
				}

                if (!videoManager.isFullScreen()) {
					if (mediaCenterView != null) {
						mediaCenterView.hideAll();
					}

                    if (!videoManager.isFromHistory()) {
                        showLastPlayText();
                    }

					Logger2.debug("DetailForm", "onPlaying: pausebefore getFocus= " + rootView.getFocusedChild()
							+" ispausebefore="+videoManager.isPauseBeforeStop());

					if ( !videoManager.isFullScreen()) {
							// A small window scrolled down stops and shows the cover; one that
							// must pause pauses after 300 ms.
							if (stateHelper.isScrolledDown()) {
								showVideoCover(true, false);
								UTConst.stopPlayType = 0;
	                            videoManager.stopPlaybackSafely();
							} else if (videoManager.isPauseBeforeStop()) {
								Logger2.debug("DetailForm", "onPlaying: pausebefore: will be pasue");
								if (mainHandler != null) {
									sendMessageToResumePlay(false, 300);
								}
							}
					}

				} else {
				     // Full-screen play sets the text flag, checks the Dolby tip and shows speed
				     // tips only when no Dolby tip is needed.
				     mScrollEnabled = false;
			    	videoManager.onFullScreenPlayStarted();
			    	playTextAnimFinished = true;
			    	BaseMediaController mc = videoManager.getMediaController();
			    	if(mc instanceof YingshiMediaController){
			    		YingshiMediaController ic = (YingshiMediaController)mc;
			    		boolean needDolbyTip = ic.checkDolbyTip();
			    		
			    		if(!needDolbyTip && isCurrentFrameFourkSpeedOpen && DetailConfig.sNeedShowSpeedTips){
			    			ic.CheckSpeedTips();
			    		}
			    	}
			    	onFullScreenPlaying();
			    }
                  showSkipHeader();
                  // Trailer headers show only for the first start.
                  if(!mPlayingStarted){
                      showTrailerHeader();
                      // update video playing mode
                      if (tvBoxVideoView != null && videoManager != null) {
                          tvBoxVideoView.onTrailerChange(videoManager.isTrailerPlaying());
                      }
                  }

                  setVideoFocusable( !isPlayerHidden());

                } else {

                    // During an ad the small window is not focusable.
                    mAdPlayed = true;

                    setVideoFocusable(false);
				}

                // A set full flag on the media center is cleared; otherwise full-screen play sets
                // the title, delayed on old SDKs.
                if (mediaCenterView.isFull()) {
					mediaCenterView.setIsFull(false);
				} else if (videoManager.isFullScreen()) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Logger2.debug("DetailForm", "onPlaying: 4.0 delay");
                        // setTitle
                        if (mainHandler != null) {
                            mainHandler.sendEmptyMessageDelayed(289, 300L);
                        }
                    } else {
                        // setTitle
						Logger2.debug("DetailForm", "onPlaying: setMediacontrollerTitle");
						videoManager.setMediaControllerTitle(true);
					}
				}

                mPlayingStarted = true;

				if (videoManager.isFullScreen()) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					videoManager.setFullScreen(true);
				}

				// Pending pauses win: needPauseOnPlay or a pending pause pause at once.
				if (videoManager.needPauseOnPlay()) {
					videoManager.setPausedOnPlay(true);
					sendMessageToResumePlay(false, 0);
				} else {
					videoManager.setPausedOnPlay(false);
				}

                if (videoManager.hasPendingPause()) {
                    videoManager.setPendingPause(false);
                    sendMessageToResumePlay(false, 0);
                }

                // A start while out of view pauses at once; the flag stays set so scrolling back
                // restarts.
                if (isPlayTextPending && !videoManager.isFullScreen()) {
					isPlayTextPending = true;
                    sendMessageToResumePlay(false, 0);
                }

				PlayStateManager.setPlaying(true);

				WeexDialogProxy.notifyPlayingStateChanged(getActivity(), true);

			}

		}

		/**
		 * The mini-player text is redone for non-live play, the trial text hides outside trials or
		 * during ads, and trailer and preload messages are cleared once play had started.
		 */
		@Override
		public void onPlayStopped() {
            Logger2.debug("DetailForm", "setOnPlayingListener video onNotPlaying"
                    + playType);
            if (mMiniPlayerText != null && playType != VideoPlayType.live) {
                if (videoManager != null && videoManager.hasAdInfo()) {
                    // has ad return update ad text
                    mMiniPlayerText.showAdText( stateHelper.isScrolledDown(), videoManager.getAdInfo());
                }else if (videoManager != null && videoManager.isVideoPlaying()) {
					mMiniPlayerText.showPlayingText(
							stateHelper.isScrolledDown()
					);
                }else {
                    mMiniPlayerText.showDefaultText();
                }
            }

			if ((programRbo != null && !programRbo.isTrial)
                    || (videoManager != null && videoManager.isAdPlaying()) ) {
                Logger2.debug("DetailForm", "setOnPlayingListener video onNotPlaying hideTrialText");
                hideTrialText();
            }

            if (mTrailerTip != null) {
                mTrailerTip.setVisibility(View.GONE);
            }

            if (mPlayingStarted) {
                Logger2.debug("DetailForm", "skiptail removeMessages MSG_TRAILER_TIP");
                mainHandler.removeMessages(259);
                mainHandler.removeMessages(260);
            }

			mPlayingStarted = false;

			PlayStateManager.setPlaying(false);
			WeexDialogProxy.notifyPlayingStateChanged(getActivity(), false);
		}

		/**
		 * Updates the play button and tells the manager it paused.
		 */
		@Override
		public void onPlayPaused() {
			updatePlayButton(false, true);

            if (videoManager != null) {
                videoManager.onPaused();
            }
		}
	}
    /**
     * Once prepared, the decor layout listener no longer calls checkUIReady.
     */
    public void onPrepared() {
        isPrepared = true;
    }

    /** The line over the small video window: the prompt to go full screen, or, with an advert in the video, to skip it there. */
    private class MiniPlayerText {
        private final TextView textView;

        MiniPlayerText(TextView textView) {
            this.textView = textView;
        }

        void showDefaultText() {
            show(R.string.click_to_fullscreen, true);
        }

        void showPlayingText(boolean scrolledDown) {
            show(R.string.click_to_fullscreen, !scrolledDown);
        }

        void showAdText(boolean scrolledDown, ProgramAdvertInfo adInfo) {
            show(R.string.full_screen_to_skip_ad, !scrolledDown);
        }

        void hide() {
            DetailHelper.setVisibilityIfChanged(textView, View.GONE);
        }

        private void show(int textId, boolean visible) {
            if (textView != null) {
                textView.setText(textId);
                DetailHelper.setVisibilityIfChanged(textView, visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** The episode that starts playing is the one the page's episode list selects. */
    private class JujiStateListener implements JujiManager.OnJujiClickListener {
        @Override
        public void onJujiClick(int index) {
            if (detailAdapter != null) {
                detailAdapter.setSelectedIndex(index);
            }
        }
    }

    /** The play's start goes to the page's tracking: the time it took (with the given extra) and the point it is measured from. */
    private void reportPlayStart(long extraTime) {
        UTArgs utArgs = new UTArgs();
        utArgs.setEventId("detail_play_start");
        utArgs.setPageName("yingshi_detail");
        utArgs.put("play_time", String.valueOf(prepareTime + extraTime));
        utArgs.put("time_type", String.valueOf(prepareTimeType));
        utArgs.put("id", videoManager != null ? videoManager.getCurrentVideoId() : "");
        UtManager.getInstance().sendEvent(utArgs);
    }

    /** Where the small window doesn't play, a click starts the play in full screen. */
    private boolean isPrePlayNeeded() {
        return YingshiConfig.isSmallWindowPlayable(programRbo);
    }

    /** A paused play goes on once the video is full screen. */
    private boolean shouldPlayOnFullScreen() {
        return videoManager != null && videoManager.isVideoPaused();
    }

    /** The small window's own line and tips give way to the full-screen player. */
    private void onFullScreenEntered() {
        if (mMiniPlayerText != null) {
            mMiniPlayerText.hide();
        }
    }

    /**
     * Hides the info text and tip view.
     */
    private void onFullScreenPlaying() {
        DetailHelper.setVisibilityIfChanged(infoText, View.GONE);
        DetailHelper.setVisibilityIfChanged(tipView, View.GONE);
    }

    /** Back in the small window while it plays, the head's title names the episode that plays. */
    private void updateTitleState(boolean fullScreen, boolean playing) {
        if (!fullScreen && playing && videoManager != null) {
            updateTitleAt(videoManager.getSelectedIndex());
        }
    }

    /** The full-screen button stands for the play: shown, and enabled unless the play is loading. */
    private void updatePlayButton(boolean loading, boolean shown) {
        View button = findViewById(R.id.fullscreen_btn);
        if (button != null) {
            button.setEnabled(!loading);
            DetailHelper.setVisibilityIfChanged(button, shown ? View.VISIBLE : View.GONE);
        }
    }

    /** The player's reports carry the page's tracking info, its category among them. */
    private void updateSubShowCategory() {
        if (videoManager != null) {
            videoManager.setTbsInfo(getTbsInfo());
        }
    }

    /** The program's information beside the small window. */
    private void showDetailInfo(boolean show) {
        isDetailInfoShown = show;
        DetailHelper.setVisibilityIfChanged(findViewById(R.id.right_video_info), show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets button loading state and, when focus is asked, resets button focus.
     */
    private void refreshButtons(boolean loading, boolean focus) {
        if (btnLayManager != null) {
            btnLayManager.setButtonsLoading(loading);
            if (focus) {
                btnLayManager.resetFocus();
            }
        }
    }

    /** The extra part (the around list) follows the episode selected. */
    private void updateExtraInfo() {
        ItemBaseDetail extra = detailAdapter != null ? detailAdapter.getExtraDetailItem() : null;
        if (extra != null) {
            extra.NotifyDataChange(selectedIndex - 1);
        }
    }

    /** The small video window takes focus only while the player shows. */
    private void setVideoFocusable(boolean focusable) {
        if (videoParent != null) {
            videoParent.setFocusable(focusable);
        }
    }

    /**
     * True while the activity is not finishing and not in full-screen mode.
     */
    public boolean isDetailShowing() {
        return !isFinishing() && !isFullScreenMode();
    }

    public ResourceKit getRaptorFocusManager() {
        return raptorContext.getResourceKit();
    }

    public boolean isFocusLocked() {
        return isFocusLocked;
    }

    /**
     * Goes straight to toFullScreenPlay, so true reports the click.
     */
    public void setLockFocus(boolean lock) {
        toFullScreenPlay(lock);
    }

    /**
     * Hides the loading cover without a fade.
     */
    public void hideLoadingView() {
        showPlayLoading(false, null);
    }

    /**
     * Returns detailStatistics.
     */
    public DetailStateListener getDetailAdapter() {
        return detailStatistics;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setSubItem(String subItem) {
        this.subItem = subItem;
    }

	/**
	 * 已知数据更新播放控制
	 */
	private static Pair<Integer, Boolean> updatePlayFileIndex(Program program, ProgramRBO rbo, String lastplayFileName, String lastFileId,
			int subStage, VideoPlayType playType, int playStage, int curFileIndex) {

		// Parameters arrive as subItem, videoId, requestedSubStage, playType, videoType and
		// selectedIndex. The returned index is 1-based, and -1 means none.
		Logger2.debug("DetailForm", " ====updatePlayFileIndex====start ");

		if (BusinessCommonConfig.debugMode){
			Logger2.debug("DetailForm", "updatePlayFileIndex subItem : " + lastplayFileName + ", fileIndex : "
					+ curFileIndex + ", videoId : " + lastFileId + ", subStage : " + subStage);
		}

		/* 和当前选中的id有关 */
		int fileIndex = curFileIndex;
		/* 综艺内部有问题的异常数据videoId可能和内部列表任意一条匹配 */
		boolean findinGeneral = false;
		boolean indexfromidnotisZongyi = false;
		// A launch video id wins. For example, finding it at position 2 gives fileIndex 3. When it
		// is missing, -1 is used, and a positive first extra sequence marks general mode and the
		// trial flag.
		if (!TextUtils.isEmpty(lastFileId)) {
			int indexfromid = JujiUtil.indexOfVideoId(rbo, lastFileId);
			if (indexfromid > -1) {
				fileIndex = indexfromid + 1;
				indexfromidnotisZongyi = false;
			} else {
				fileIndex = -1;
				indexfromidnotisZongyi = false;
				if (rbo != null && rbo.getVideoSequenceRBO_EXTRA() != null) {
					SequenceRBO sequenceRBO = rbo.getVideoSequenceRBO_EXTRA().get(0);
					if (sequenceRBO != null && sequenceRBO.sequence > 0) {
						findinGeneral = true;
						indexfromidnotisZongyi = true;
					}
				}
			}
		}

		// Without history, the program's last name and id come from fileIndex, else from subItem,
		// else from firstPlay.
		if (program == null) {
			Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram==null");
			
			if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL() != null && fileIndex <= rbo.getVideoSequenceRBO_ALL().size()) {
				rbo.lastplayFileName = HuazhiPlayUtils.getSequenceNumberAt(rbo, fileIndex - 1);
				rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm",
							"updatePlayFileIndex lastplayFileName : " + rbo.lastplayFileName
									+ " ,lastFileId : " + rbo.lastFileId);
				}
			} else if (!TextUtils.isEmpty(lastplayFileName)) {
				// Name and type are used only when videoType and subStage are both positive;
				// video_id launches set subStage to -1.
				if (playStage > 0 && subStage > 0) {
					fileIndex = HuazhiPlayUtils.findIndexByFileNameAndType(rbo, lastplayFileName, playStage, subStage) + 1;
				} else {
					boolean isZongyi = JujiUtil.isZongyi(rbo);
					if (!isZongyi) {
						try {
							int index = HuazhiPlayUtils.findIndexByFileName(rbo, lastplayFileName, null);
							fileIndex = index + 1;
							if (BusinessCommonConfig.debugMode) {
							Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram fileIndex== " + fileIndex);
							}
						} catch (Exception e) {
							fileIndex = -1;
						}
					} else {
						// Variety shows load the found group and play its first item (fileIndex
						// 1).
						int indexZongyi = DetailHelper.indexOfSequence(rbo, lastplayFileName);
						if (indexZongyi > -1) {
							fileIndex = 1;
							rbo.setZongyiData(indexZongyi, null);
						}
						if (BusinessCommonConfig.debugMode) {
							Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram isZongyi fileIndex== " + fileIndex);
						}
					}
				}
				if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL() != null) {
					rbo.lastplayFileName = lastplayFileName;
					rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				}
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram==null subItem fileIndex : " + fileIndex);
				}
			} else {
				if (rbo != null && !TextUtils.isEmpty(rbo.firstPlay)) {
					int indexFirst = -1;
					try {
						boolean isZongyi = JujiUtil.isZongyi(rbo);
						if (isZongyi) {
							indexFirst = JujiUtil.indexOfGeneralVideoId(rbo, rbo.firstPlay);
							if (indexFirst > -1&& rbo.getVideoSequenceRBO_GENERAL()!=null) {
								rbo.setZongyiData(indexFirst,null);
								rbo.lastplayFileName = JujiUtil.getGeneralFileName(rbo,indexFirst);
								rbo.lastFileId = rbo.getVideoSequenceRBO_GENERAL().get(indexFirst).getVideoId();
								fileIndex = 1;
							}
						} else {
							indexFirst = JujiUtil.indexOfVideoId(rbo, rbo.firstPlay);
							if (indexFirst > -1) {								
								rbo.lastplayFileName = HuazhiPlayUtils.getSequenceNumberAt(rbo, indexFirst);
								rbo.lastFileId = rbo.getVideoSequenceRBO_ALL().get(indexFirst).getVideoId();
								fileIndex = indexFirst + 1;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						fileIndex = -1;
					}
					if (BusinessCommonConfig.debugMode) {
						Logger2.debug("DetailForm", "updatePlayFileIndex programRbo.firstPlay fileIndex : " + fileIndex + ", seqIndex : "
								+ indexFirst);
					}
				}
			}
		} else {
			Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null");
			
			// With history, a new file name replaces the history one, and the position resets when
			// the video id differs from the history's file id.
			if (fileIndex > 0) {
				if (BusinessCommonConfig.debugMode) {
					Logger2.debug("DetailForm", "updatePlayFileIndex fileIndex>0 : " + fileIndex);
				}
				String fileName = JujiUtil.getFileNameByIndex(rbo, fileIndex);
				// 增加 lastPlayFileName 数据清除逻辑;
				
				if (!TextUtils.isEmpty(fileName) && !fileName.equals(program.lastplayFileName)) {
					program.lastplayFileName = fileName;

					if (!String.valueOf(lastFileId).equals(program.lastFileId)) {
						program.lastplayPosition = 0;
					}
				}

				// The file id comes from the sequence list, except in general mode, where the
				// launch id is kept.
				if (!findinGeneral && rbo.getVideoSequenceRBO_ALL() != null && rbo.getVideoSequenceRBO_ALL().size()>=fileIndex) {
					program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
				} else if (findinGeneral) {
					program.lastFileId = lastFileId;
				}

			} else if (!TextUtils.isEmpty(lastplayFileName)) {
				Logger2.debug("DetailForm", "updatePlayFileIndex subItem : " + lastplayFileName);
				if (playStage > 0 && subStage > 0) {
					fileIndex = HuazhiPlayUtils.findIndexByFileNameAndType(rbo, lastplayFileName, playStage, subStage) + 1;
					if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL()!=null) {
						if (!lastplayFileName.equals(program.lastplayFileName)) {
							program.lastplayPosition = 0;
						}
						program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
					}
				} else {
					boolean isZongyi = JujiUtil.isZongyi(rbo);
					if (isZongyi) {
						int sidZongyi = DetailHelper.indexOfSequence(rbo, lastplayFileName);

						if (sidZongyi > -1 && rbo.getVideoSequenceRBO_GENERAL()!=null) {

							if (!lastplayFileName.equals(program.lastplayFileName)) {
								program.lastplayPosition = 0;
							}

							rbo.setZongyiData(sidZongyi,null);
							fileIndex = 1;
							program.lastplayFileName = lastplayFileName;
							program.lastFileId = rbo.getVideoSequenceRBO_GENERAL().get(0).getVideoId();
						}
						Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null isZongyi : " + fileIndex);

					} else {
						try {
							int index = HuazhiPlayUtils.findIndexByFileName(rbo, lastplayFileName, null);
							fileIndex = index + 1;
							if (!lastplayFileName.equals(program.lastplayFileName)) {
								program.lastplayPosition = 0;
							}
							program.lastplayFileName = lastplayFileName;
						} catch (Exception e) {
							fileIndex = -1;
						}

						if (fileIndex > 0 && rbo.getVideoSequenceRBO_ALL()!=null) {
							program.lastFileId = rbo.getVideoSequenceRBO_ALL().get(fileIndex - 1).getVideoId();
						}
						Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null ! isZongyi : " + fileIndex);
					}
				}
				Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null subItem fileIndex : " + fileIndex);
			} else {
				// Without launch hints, the history name and id choose the episode.
				boolean isZongyi = JujiUtil.isZongyi(rbo);
				if (isZongyi) {
					Logger2.debug("DetailForm", "updatePlayFileIndex isZongyi ");
					int sidZongyi = HuazhiPlayUtils.findIndexByFileNameGeneral(rbo, program.lastplayFileName, program.lastFileId);
					if (sidZongyi > -1) {
						rbo.setZongyiData(sidZongyi,null);
					}
				} else {
					fileIndex = HuazhiPlayUtils.findIndexByFileName(rbo, program.lastplayFileName, program.lastFileId) + 1;
				}
				Logger2.debug("DetailForm", "updatePlayFileIndex lastProgram!=null else fileIndex : " + fileIndex);
			}
			// The program always takes the history's final name and id.
			rbo.lastplayFileName = program.lastplayFileName;
			rbo.lastFileId = program.lastFileId;

			if (BusinessCommonConfig.debugMode) {
				Logger2.debug("DetailForm", "updatePlayFileIndex lastplayFileName : " + rbo.lastplayFileName);
				Logger2.debug("DetailForm", "updatePlayFileIndex lastFileId : " + rbo.lastFileId);
				Logger2.debug("DetailForm", "updatePlayFileIndex fileIndex : " + fileIndex);
			}
		}
		Logger2.debug("DetailForm", " ====updatePlayFileIndex====end ");
		// The second value is the trial flag from the video id lookup.
		return Pair.create(fileIndex, indexfromidnotisZongyi);
	}
	/**
	 * 初始化预加载设置
	 */
	private void initPreloadSettings() {
		// The settings are read only while no videoPreloader exists, so a later change to the
		// properties does not reach an existing videoPreloader.
		if (videoPreloader == null) {
			boolean isNeedPreload = true;
			boolean isNeedAdPreload = true;
			boolean isShuttlePreloadVideo = true;
			boolean isShuttlePreloadAd = true;
			boolean isNeedPreloadVideo = true;
			boolean isNeedPreloadPlay = true;
			boolean isM3u8NeedUpdate = true;
			boolean isM3u8AndTsToCache = true;
			int timeout = 10;
			try {
				// Each property counts as on when its number is above 0. A parse failure keeps
				// that value and every later one at its initial true, and the timeout at 10.
				int needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_data_preload", "1"));
				isNeedPreloadVideo = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_ad_data_preload", "1"));
				isNeedPreloadPlay = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("shuttle_preload_video_data", "1"));
				isShuttlePreloadVideo = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("shuttle_preload_ad_data", "1"));
				isShuttlePreloadAd = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_need_video_preload_data", "1"));
				isNeedPreload = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_need_ad_preload_data", "1"));
				isNeedAdPreload = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_to_cache", "0"));
				isM3u8AndTsToCache = needAppPreload > 0;
				needAppPreload = Integer.parseInt(ShuttleUtils.getProperties("yingshi_detail_video_ups_update", "0"));
				isM3u8NeedUpdate = needAppPreload > 0;
				
				String timeoutStr = ShuttleUtils.getProperties("yingshi_detail_ups_time_out", "10");
				timeout = Integer.parseInt(timeoutStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Logger2.debug("DetailForm", "isNeedPreload : " + isNeedPreloadVideo 
					+ " isNeedAdPreload: " + isNeedPreloadPlay 
					+ " isM3u8NeedUpdate : " + isM3u8NeedUpdate + " isM3u8AndTsToCache : "+ isM3u8AndTsToCache);
			videoPreloader = new VideoPreloader(getActivity().getApplication());
			videoPreloader.setVideoNeedPreload(isNeedPreloadVideo);//预加载mp4等视频文件
			videoPreloader.setAdNeedPreload(isNeedPreloadPlay);
			videoPreloader.setNeedUpdate(isM3u8NeedUpdate);//是否需要在播放时更新本地缓存中的ups数据
			videoPreloader.setM3u8AndTsToCache(isM3u8AndTsToCache);//是否需要缓存.m3u8和.ts文件
			
			boolean needPreload;
			boolean needAdPreload;
			
			// Preload is on when any of its three switches is on.
			needPreload = isNeedPreload || isShuttlePreloadVideo || isNeedPreloadVideo;
			needAdPreload = isNeedAdPreload || isShuttlePreloadAd || isNeedPreloadPlay;
			
			MediaPreloadProxy.getInstance().setNeedPreload(needPreload, needAdPreload, timeout);
			
		}
	}
	/**
	 * 初始化主播放视频及videomanager
	 */
	private void initVideoViewAndManager() {
		Logger2.debug("DetailForm", "initVideoViewAndManager!");
		long nStartTime = System.currentTimeMillis();
		
		// Without a program nothing is built.
		if (null == programRbo) {
			return;
		}
		
		// A missing video view is created from the head's video group.
		if (null == tvBoxVideoView && null != detailAdapter) {
			setVideoContainer((ViewGroup) videoGroupHolder.getVideoGroup());
		} else {
			Logger2.warn("DetailForm", "createVideoView not need or error!");
		}
		
		initHeadVideoControl();

		// The buy hint is created once from the group's R.id.video_buy_hint and bound to the
		// program.
		if (null != videoGroup && null == vipBuyHintView) {
			Logger2.warn("DetailForm", "initVideoViewAndManager VideoHintManager!");
			vipBuyHintView = new VipBuyHintView(videoGroup.findViewById(R.id.video_buy_hint));
		}
		
		if (null != vipBuyHintView) {
			vipBuyHintView.bindProgram(programRbo);
		}
		
		// The manager is built once, only with a video view and adapter. Its listeners are set,
		// and play is sent after 500 ms.
		if (null != tvBoxVideoView && null == videoManager && null != detailAdapter) {
			mediaCenterView =  videoGroupHolder.getMediaCenterView();
			if(mediaCenterView!=null)
			{
				mediaCenterView.setOnPlayingListener(new PlayingListener());
			}
			videoManager = YingshiVideoManager.create(this,
					tvBoxVideoView, videoGroupHolder.getMediaCenterView(),isFullScreen);
			if (!TextUtils.isEmpty(format)) {
				videoManager.setFormat(format);
			}
			if (null != videoManager) {
				videoManager.setAutoNext(false);
				videoManager.setSeekPosition(4);
				sendMessageToResumePlay(true, 500);
				
				AppLaunchUtils.setTestMode(videoManager.getTestMode());
			}
			
			if (null != btnLayManager) {
				btnLayManager.setPeekCallback(videoManager);
			}
			if (null != buyInfoManager) {
				buyInfoManager.setPlayer(videoManager);
			}
			
			initVideoManagerListener();//初始化监听接口
			
			if (null != buyManager) {
				buyManager.setPlayer(videoManager);
			}
			
			detailAdapter.setPlayer(videoManager);
			
			// The videoPreloader becomes the video data source only if it already exists at this point.
			if (null != videoPreloader) {
				Logger2.debug("DetailForm", "setVideoDataImpl");
				videoManager.setVideoDataImpl(videoPreloader);
				videoPreloader.setVideoInfo(videoManager.getVideoInfo());
			}
			
			videoManager.setPlayType(playType);
			videoManager.setProgram(programRbo);
			
			if (null != program) {
				videoManager.setLanguageCode(program.languageCode, false, false);
			}
			
			mediaCenterView.setToPlayVideoName(videoManager.getPlayUrl());
			tvBoxVideoView.setToPlayVideoName(videoManager.getPlayUrl());
			
			videoManager.setVideoId(this.getVideoId());
			videoManager.setFastPlayTag(fastPlayTag);

			// The long-play manager uses the same manager and view.
			screenSaverHelper = new LongTimePlayManager(this, videoManager, tvBoxVideoView);

			// programRbo is non-null past the entry check, so this always replaces any format set
			// above.
			if (null != programRbo) {
				videoManager.setFormat(programRbo.getShow_from());
			}
			if (null != buyManager) {
				videoManager.setBuyManager(buyManager);
			}
			
			BaseMediaController mcontroller = videoManager.getMediaController();
			if (mcontroller instanceof YingshiMediaController) {
				((YingshiMediaController) mcontroller)
						.setOnPlayMenuListenter(mediaControllerListener);
			}
			
			// A manager created mid-scroll is told it is scrolling.
			if (isScrolling()) {
				videoManager.onScrolling();
			}
			
			// A small window that doesn't play shows the cover and pause icon.
			if (isNeedStopVideoOnNotPlay()) {
				setHeaderVisible(true);
				showVideoPauseIcon(true);
			}
		} else {
			Logger2.warn("DetailForm", "videoManagerForDetail not need or error!");
		}
		
		// A resume deferred by resumePlayVideo runs now.
		if(isLoading) {
			isLoading = false;
			resumePlayVideo();
		}
		long nEndTime = System.currentTimeMillis();
		Logger2.debug("DetailForm", "initVideoViewAndManagerTime : " + (nEndTime - nStartTime));
	}
	/**
	 * Registers the form and each inner listener on the new manager; called once per manager from
	 * initVideoViewAndManager.
	 */
	private void initVideoManagerListener() {
		if (videoManager == null) {
			Logger2.warn("DetailForm", "initVideoManagerListener == null");
		} else {
			videoManager.setTbsInfo(getTbsInfo());
			videoManager.setTbsFromScm(getTbsInfo().tbsFromScm);
			videoManager.setVipBuyHintView(vipBuyHintView);
			videoManager.addPlaybackListener(this);
			videoManager.addOnFrameListener(videoListener);
			videoManager.addIndexListener(new JujiClickListener());
			videoManager.addOnStateChangedListener(new DataChangedListener());
			videoManager.addOnSeekListener(new SeekCompleteListener());
			videoManager.addOnProgressListener(new TrailerPlayListener());
			videoManager.addLoadingTimeoutListener(new OverTimeListener());
			videoManager.addFullScreenListener(new FullScreenListener());
			videoManager.addOnInfoListener(new VideoCompleteListener());
			videoManager.addOnErrorListener(new PlaybackEventListener());
			videoManager.addOnVideoListener(new PlayerConfigListenerImpl());
			videoManager.setTrialTimeListener(playTimer);
			videoManager.addOnBufferListener(new EmptyPlayerListener());
			videoManager.setJujiCallback(new JujiStateListener());
			videoManager.addTryTipListener(new SubtitleTextListener());
		}
	}
}
