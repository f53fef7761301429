/*
 * Gathers per-play quality metrics for a video player and forwards them to AppMonitorWrapper,
 * PlayStatisticsCommitter, VpmReporter and OttUtManager. The metrics cover URL and prepare
 * timings, first-frame latency, stalls (called impairments), seeks, definition changes, segment
 * downloads and P2P/PCDN traffic. Player and proxy callbacks update fields on the singleton;
 * onTsInfoFull feeds traffic counters that commitHeartBeat and commitP2pVod drain and restart at
 * zero on each send. A stall is opened by onImpairmentStartImpl and closed by onImpairmentEndImpl;
 * a closed stall still missing segment data waits in pendingImpairments until the next segment
 * arrives or flushPendingImpairments reports it. Begin and end reports share
 * commitVideoPlayStatistics, where the playType string decides which fields are filled and whether
 * per-play maps and the play scene are cleared afterwards.
 */
package com.yunos.tv.player.ut.vpm;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.motu.videoplayermonitor.a_2;
import com.alibaba.motu.videoplayermonitor.b_2;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.perf.PerfTracker;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.proxy.IVpmLogProxy;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.UtPublicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Collects playback metrics for one play at a time and reports them. resetPlayState starts a play,
 * onVVBegin sends the begin report and onVideoVVEnd sends the end report. Locking uses two
 * monitors: VpmLogManager.class guards the impairment state, the prepare and ad flags and seek
 * end, while `this` guards play-scene lookups. Impairment start and end handling runs on
 * vpmthread. First-frame, ad-start and prepare-end bookkeeping runs on TaskExecutor.
 */
public class VpmLogManager implements IVpmLogProxy {
    private static final String TAG = "VpmLogManager";
    /**
     * Host of the segment URL that streamFileId was derived from; static, so it keeps its value
     * from one play to the next.
     */
    public static String lastHost;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile VpmLogManager instance;
    /**
     * Elapsed-realtime start of the content URL request, set by onVideoUrlRequest and read by
     * onVideoUrlReceive.
     */
    private long videoUrlLoadStartTime;
    private long advertUrlLoadStartTime;
    /**
     * Set by the first content URL request of a play; while true, later requests cannot move the
     * start time. Cleared only by resetPlayState.
     */
    private volatile boolean videoUrlRequesting;
    private volatile boolean advertUrlRequesting;
    /**
     * Ad URL request time in ms; a term of ff_duration and of the no-ad b_latency sum.
     */
    private long advertUrlLoadingTime;
    private long videoUrlLoadingTime;
    /**
     * Start of ad prepare; ad_prepare, adUrlCdnCost and the ad-path cdn_url_reqd are all measured
     * from it.
     */
    private long advertPrepareStartTime;
    /**
     * Start of content prepare; player_prepare, the no-ad cdn_url_reqd and the stall field
     * startTimeVV are measured from it.
     */
    private long videoPrepareStartTime;
    private long advertPrepareTime;
    private long videoPrepareTime;
    /**
     * With an ad, the moment the ad ended (or was forced to end); content b_latency is measured
     * from here to the content's first frame.
     */
    private long lastFrameShowTime;
    /**
     * True once an ad started or began preparing this play; switches the first-frame math to the
     * ad path.
     */
    private volatile boolean hadAd;
    private long adPlayStartTime;
    /**
     * Pause-ad timing: onAdPauseEnd measures the span from pausePlayEndTime to now and reuses
     * pauseStartTime as its end stamp.
     */
    private long pauseStartTime;
    /**
     * First segment seen this play; its download cost is reported as D_CDN_M3U8_Parser.
     */
    private TsInfo m3u8FirstTs;
    private TsInfo m3u8SecondTs;
    /**
     * Public and filled outside this class; its downloadCost is reported as D_CDN_M3U8_Download.
     */
    public M3u8Info m3u8Begin;
    private long pausePlayEndTime;
    /**
     * Set by onFirstFrameShow; heartbeat and P2P commits wait for it.
     */
    private volatile boolean firstFrameShown;
    private long bufferFirstFrameTime;
    /**
     * True from the first onAdStart until onAdEnd; while true, no stall can open and endAdDuration
     * can bank ad time.
     */
    private volatile boolean adStatus;
    /**
     * Guards onPrivateFirstFrameShow so its work runs once per play.
     */
    private volatile boolean privateFirstFrameShown;
    /**
     * Ad URL merge timing for url type 7, measured before the begin report only.
     */
    private long adMergeStartTime;
    private long adMergeUrlCost;
    /**
     * File id taken from the first segment URL after the begin report; reported as streamFileid in
     * the end report only.
     */
    private String streamFileId;
    private String playMethod;
    private String playUrl;
    /**
     * Host of the first segment URL this play, reported in the tsInfo property.
     */
    private String tsDomain;
    /**
     * Current play scene id, the key into playScenes used by the one-argument scene helpers.
     */
    private String playSceneId;
    /**
     * Kernel key/value pairs merged with playVpmData into the extras and kernelinfo properties;
     * cleared after an end report.
     */
    private HashMap<String, String> kernelData;
    private HashMap<String, String> playVpmData;
    /**
     * Extra stall dimensions and values from setImpairmentInfo4Master; reportImpairment adds the
     * dimensions for PCDN plays only.
     */
    private Map impairmentDims;
    private Map impairmentVals;
    /**
     * Request costs from onUpsCost, reported in the begin and end value maps through fillCostData.
     */
    public long ckeyCost;
    public long netCost;
    public long serverCost;
    public long jsonParserCost;
    /**
     * Summary consumed once by onVideoVVEnd, which reports it and sets this to null.
     */
    private PlayAbnormalMonitor playAbnormalSummary;
    private long setDataSourceRequestTime;
    private long setDataSourceTime;
    /**
     * Gap in ms between onSetDataSourceStart and the first onSetDataSourceEnd.
     */
    private long beforeSetDataSourceTime;
    private volatile boolean dataSourceSet;
    /**
     * When true, the next onVideoStart skips resetPlayState once and clears the flag.
     */
    private volatile boolean preloadPlay = false;
    /**
     * Stall detection needs the first frame from the player in use: system frame for core 0,
     * private frame for the Ali cores.
     */
    private volatile boolean sysFirstFrameForImpl = false;
    private volatile boolean privateFirstFrameForImpl = false;
    /**
     * Config version string from commonApi code 10, reported as OrangeSession.
     */
    private String orangeVersion = "";
    private boolean debugLogEnabled = OTTPlayer.getInstance().isDebug();
    /**
     * True while a stall is open; end handlers do nothing when it is false.
     */
    private boolean impairmentThemis = false;
    /**
     * A new stall can open only when this is true or a stall is already open; cleared when a stall
     * opens, set again on buffering or UI loading end.
     */
    private boolean mediaStarted = true;
    /**
     * onTsInfo drops segments while this is false; onTsInfoFull called directly still counts them.
     */
    private boolean tsInfoEnabled = true;
    /**
     * Set by the first segment report or proxy answer; P2P commits, the analyzer and proxy info
     * '3' need it.
     */
    private boolean supportTsInfo = false;
    /**
     * The open stall, guarded by the VpmLogManager.class monitor; null when none is open.
     */
    private ImpairmentInfo impairment = null;
    /**
     * Last stall reported at once, used for the sinceLast gap of the next stall; parked stalls
     * leave it null.
     */
    private ImpairmentInfo lastImpairment = null;
    /**
     * Closed stalls still waiting for segment data; filled and reported by onTsInfoFull or
     * reported as they are by flushPendingImpairments.
     */
    private ArrayList<ImpairmentInfo> pendingImpairments = new ArrayList<>();
    /**
     * Stalls longer than impairmentThreshold ms, returned by commonApi code 5.
     */
    private int longImpairmentCount = 0;
    private int impairmentThreshold = 1000;
    /**
     * Count and summed ms of stalls over 100 ms, written as im_frequency and im_duration.
     */
    private int impairmentCount = 0;
    private int impairmentDuration = 0;
    /**
     * Count and summed ms of every closed stall, short ones included.
     */
    private int impairmentCountTotal = 0;
    private int impairmentDurationTotal = 0;
    /**
     * Stalls over 100 ms that came from a proxy segment and did not end negatively.
     */
    private int impairmentUseTsCache = 0;
    /**
     * Segment counts by proxyType (1, 2, other), prefixed to tsInfoLog in reports.
     */
    private int cdnTsCount = 0;
    private int p2pTsCount = 0;
    private int otherTsCount = 0;
    /**
     * Snapshot of the latest segment: a new stall copies it as its previous segment, an open stall
     * takes it as its current one.
     */
    private long lastTsTime = 0L;
    private int lastTsIndex = 0;
    private long lastTsFirstSend = 0L;
    private long lastTsFirstBack = 0L;
    private long lastTsLastBack = 0L;
    private long lastTsBitRate = 0L;
    private long lastTsDuration = 0L;
    private long lastTsLength = 0L;
    private String lastTsIp = "";
    private String lastTsHeader = "";
    private String lastTsUrl = "";
    private String lastTs302Ip = "";
    private String lastTsHeaderExtra = "";
    /**
     * Runs of consecutive segments from the same IP, passed to tsAnalyzer.
     */
    private ArrayList<TsInfo> tsInfos = new ArrayList<>();
    /**
     * Append-only log of slow or IP-changing segments, kept near 10240 characters by dropping the
     * oldest entries.
     */
    private String tsInfoLog = "";
    private String vid = "";
    private String videoName = "";
    private int seekCount = 0;
    /**
     * Start of the current counted play interval; onPause, onSeekStart and the reports add now
     * minus this to playDuration.
     */
    private long playTimeBase = 0L;
    /**
     * Start of the play for totalVv; reset by resetPlayState and setVvSourceType.
     */
    private long vvStartTime = 0L;
    private long totalVv = 0L;
    private long seekStartTime = 0L;
    private double seekCostTime = 0.0;
    private long seekEndTime = 0L;
    private long changeDefinitionEndTime = 0L;
    private long switchLanguageTime = 0L;
    private Map<String, String> playParams = new HashMap<>();
    /**
     * True from onSeekStart to a valid onSeekEnd; blocks stall detection meanwhile.
     */
    private boolean seeking = false;
    private boolean seekFrameRendered = false;
    /**
     * True between onChangeDefinitionStart and onChangeDefinitionEnd; blocks stall detection and a
     * second start.
     */
    private boolean changingDefinition = false;
    private int mediaType = 0;
    private long cdnUrlCost = 0L;
    /**
     * b_latency computed at first frame.
     */
    private long bufferLatencyValue = 0L;
    private long adUrlCdnCost = 0L;
    private double videoFirstFrameDuration = 0.0;
    private int videoErrorCount = 0;
    /**
     * Optional hook that receives the IP run list for each stall over 100 ms.
     */
    private TsAnalyzer tsAnalyzer = null;
    /**
     * True from onVVBegin until VV end or loading end; many timers stop updating once it is set.
     */
    private boolean isSendVVBegin = false;
    /**
     * True after the end report or onVideoLoadingEnd; onVideoVVEnd does nothing while it is set.
     */
    private boolean vvEnd = false;
    /**
     * Played time in ms, built from playTimeBase intervals; excludes pauses and time spent
     * seeking.
     */
    private int playDuration = 0;
    private int videoTrail = 0;
    /**
     * Stop reason for the jump-play report; after each report any value other than 2 is replaced
     * by UTConst.stopPlayType.
     */
    private int stopPlayType = UTConst.stopPlayType;
    private int vvEndTime = 0;
    /**
     * -1 means unset; onVVBegin reports it as 0 and the P2P commits filter on its range.
     */
    public int vvSourceType = -1;
    public int p2pCode = 0;
    private boolean isVip = false;
    /**
     * Prepare state per ad and content: Before marks prepare start, BeforeEnd marks that the
     * prepare time was stored.
     */
    private volatile boolean advertPlayBefore = false;
    private volatile boolean advertPlayBeforeEnd = false;
    private volatile boolean videoPlayBefore = false;
    private volatile boolean videoPlayBeforeEnd = false;
    /**
     * Suffix appended to preloadinfo in reports, e.g. '1|-'.
     */
    private String stateTag = "-";
    /**
     * ccode query parameter of the play URL, preferred over OTTPlayer's ccode.
     */
    private String ccodeFromUrl = "";
    /**
     * Content type code mapped to movieType in error reports.
     */
    private int movieType = 0;
    /**
     * Scenes by psid; removed after the end report or after an hour.
     */
    private ConcurrentHashMap<String, PlayScene> playScenes = new ConcurrentHashMap<>();
    /**
     * Definition changes keyed by the URL switched to.
     */
    private ConcurrentHashMap<String, DefinitionChange> definitionChanges = new ConcurrentHashMap<>();
    /**
     * Debug-only timer that logs named splits between player events.
     */
    private PerfTracker splitTimer = null;
    private long lastHeartBeatTime = 0L;
    /**
     * Minimum gap between heartbeats, clamped by setHeartBeatConfig to at least 10000 ms.
     */
    private long heartBeatInterval = 60000L;
    private boolean heartBeatEnabled = true;
    private long lastP2pCommitTime = 0L;
    /**
     * Minimum gap between P2P commits, also used by commitP2pVodUpload.
     */
    private long p2pCommitInterval = 60000L;
    private boolean p2pCommitEnabled = true;
    private long lastUploadCommitTime = 0L;
    /**
     * Heartbeat counters by source; -1 means no segment yet this play, and the first segment turns
     * them into 0.
     */
    private long netWorkBytes = -1L;
    private long netWorkTime = -1L;
    private long p2pBytes = -1L;
    private long p2pTime = -1L;
    private long pcdnBytes = -1L;
    private long pcdnTime = -1L;
    /**
     * Sum of all segment lengths this play, used by getAverageSpeed.
     */
    private long videoFrameBytes = 0L;
    /**
     * P2P-commit counters by source; separate from the heartbeat ones so each report drains its
     * own window.
     */
    private long cdnDownloadBytes = -1L;
    private long cdnDownloadTime = -1L;
    private long p2pDownloadBytes = -1L;
    private long p2pDownloadTime = -1L;
    private long pcdnDownloadBytes = -1L;
    private long pcdnDownloadTime = -1L;
    /**
     * Wall-clock time of the last VOD or live P2P commit; 0 means none yet.
     */
    private long lastVodDownloadTime = 0L;
    private long lastLiveDownloadTime = 0L;
    /**
     * Uploaded bytes, added by addP2pUploadSize and drained by the VOD commits.
     */
    private long p2pUploadSize = -1L;
    /**
     * Set by an isEnd P2P commit; blocks all later VOD and live commits until resetPlayState.
     */
    private boolean isPlayVodCommitP2PEnd = false;
    /**
     * Sum of segment durations divided by 1000, compared with playedDuration to estimate buffer
     * ahead.
     */
    private long totalDownloadBufferSize = 0L;
    /**
     * Last known playback position; -1 until one is known, and heartbeat progress needs a positive
     * value.
     */
    private long lastPosition = -1L;
    /**
     * Seek target while a seek is in progress; progress is then counted from it instead of
     * lastPosition.
     */
    private long seekFromPosition = -1L;
    /**
     * Sum of position progress between heartbeats, seeks and VV end.
     */
    private long playedDuration = 0L;
    private boolean dolbyTiming = false;
    /**
     * Length of the latest Dolby interval, reported as DolbyTime and attached to definition
     * changes.
     */
    private long dolbyTime = 0L;
    private long dolbyStartTime = 0L;
    /**
     * Loading start and end stamps; their difference is reported as loading2backtime for errors
     * before play.
     */
    private long loadingStartTime = 0L;
    private long loadingEndTime = 0L;
    /**
     * Cloud flag that widens which vvSourceType values the P2P commits accept.
     */
    private boolean reportProjVideoInfo = true;
    /**
     * When true, UI loading events (onImpairmentStart/End) drive stalls instead of player
     * buffering events.
     */
    private boolean impairmentUiEvent = false;
    /**
     * Per-core UI check mode 0..2: above 0 drops stalls the UI never showed, 2 also lets a UI end
     * clear the confirmation.
     */
    private int checkUiLoadingMode = 0;
    private int checkUiPlayerMode = 0;
    /**
     * Buffer ahead (in position units) at or above which a stall start is discarded; at least
     * 1000.
     */
    private int impairmentDiscardThreshold = 800000;
    /**
     * Prefer the first CDN IP as impairmentCurTsIp when known.
     */
    private boolean reportFirstIp = true;
    /**
     * Last string v_format put, used when the video info has none.
     */
    private String savedVideoFormat = null;
    private boolean shuttleLimitSpeed = false;
    /**
     * Set by heartbeats, cleared by VV end, loading end and errors; upload-only commits run only
     * while it is false.
     */
    private volatile boolean heartBeatCommitted = false;
    /**
     * HLS info for the next report only; cleared once read.
     */
    private String hlsInfo = "";
    public boolean isProxyEnabled = false;
    /**
     * Backing store for video info and statistics; resetPlayState installs fresh readers in it.
     */
    protected PlayMetricsSource vpmData = new PlayStatsCollector();
    /**
     * Dedicated thread for stall start and end work, so those run one at a time in posting order.
     */
    private HandlerThread vpmThread = new HandlerThread("vpmthread");
    private Handler vpmHandler;

    /**
     * Starts the thread before asking for its looper, which exists only after start; the handler
     * posts onto that thread.
     */
    private VpmLogManager() {
        vpmThread.start();
        vpmHandler = new Handler(vpmThread.getLooper());
    }

    public void setPlayAbnormalSummary(PlayAbnormalMonitor summary) {
        playAbnormalSummary = summary;
    }

    /**
     * Runs the report on TaskExecutor and prints any throwable, so a failed report cannot escape
     * into the executor.
     */
    public void commitPlayAbnormal(PlayAbnormalMonitor monitor, int eventType) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    VpmLogManager.this.reportPlayAbnormal(monitor, eventType);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the data-source timing window; resetPlayState also sets the request time when it was
     * never set.
     */
    public void onSetDataSourceStart() {
        dataSourceSet = false;
        setDataSourceRequestTime = SystemClock.elapsedRealtime();
    }

    public void onSetDataSourceEnd() {
        // Only the first end after a start is measured; e.g. start at 5000 and end at 5320 gives
        // beforeSetDataSourceTime 320. Repeats just log the same values.
        if (!dataSourceSet) {
            dataSourceSet = true;
            setDataSourceTime = SystemClock.elapsedRealtime();
            beforeSetDataSourceTime = setDataSourceTime - setDataSourceRequestTime;
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "setDataSource=" + dataSourceSet + "; start=" + setDataSourceTime + "; beforeSetDataSourceTime=" + beforeSetDataSourceTime);
        } else {
            Log.d(TAG, "setDataSource=" + dataSourceSet + "; start=" + setDataSourceTime + "; beforeSetDataSourceTime=" + beforeSetDataSourceTime);
        }
    }

    @Override
    public Object commonApi(int ctlFlag, Object param) {
        Object result;
        if (ctlFlag == 1) {
            result = isImpairmentActive();
        } else if (ctlFlag == 2) {
            setVvSourceType(((Integer) param).intValue());
            result = null;
        } else if (ctlFlag == 3) {
            onImpairmentStart(((Integer) param).intValue());
            result = null;
        } else if (ctlFlag == 4) {
            onImpairmentEnd(((Integer) param).intValue());
            result = null;
        } else if (ctlFlag == 5) {
            result = getLongImpairmentCount();
        } else if (ctlFlag == 6) {
            setPlayMethod((String) param);
            result = null;
        } else if (ctlFlag == 7) {
            Map info = (Map) param;
            setVideoInfo((String) info.get("videoId"), (String) info.get("videoName"));
            result = null;
        } else if (ctlFlag == 8) {
            onSetDataSourceStart();
            result = null;
        } else if (ctlFlag == 9) {
            putVideoParam("v_format", VideoQualityUtils.getQualityName(((Integer) param).intValue()));
            result = null;
        } else {
            // Code 10 stores a string version and then, like any unknown code, returns the invalid
            // marker.
            if (ctlFlag == 10) {
                if (param instanceof String) {
                    orangeVersion = (String) param;
                } else {
                    SLog.w(TAG, "invalid orange version string=" + param);
                }
            }
            result = CommonApi.invalid();
        }
        return result;
    }

    public void setTsAnalyzer(TsAnalyzer ts) {
        this.tsAnalyzer = ts;
    }

    /**
     * Clamps the interval: zero or negative means the 60000 ms default, and values under 10000 are
     * raised to 10000; e.g. 5000 becomes 10000 and 90000 stays.
     */
    public void setHeartBeatConfig(boolean enabled, long interval) {
        this.heartBeatEnabled = enabled;
        if (interval <= 0L) {
            interval = 60000L;
        } else if (interval < 10000L) {
            interval = 10000L;
        }
        this.heartBeatInterval = interval;
    }

    /**
     * Sends a VOD heartbeat at most once per heartBeatInterval, after the begin report and first
     * frame. Each send drains the network, P2P and PCDN byte and time counters back to zero.
     */
    public void commitHeartBeat(int position) {
        if (isSendVVBegin && firstFrameShown && heartBeatEnabled && !isLive()) {
            // Set even when throttled, which stops commitP2pVodUpload until the next VV end,
            // loading end or error.
            heartBeatCommitted = true;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            if (elapsedRealtime - lastHeartBeatTime > heartBeatInterval) {
                long periodTime = -1L;
                // Progress counts only once a position is known. During a seek it is counted from
                // the seek target, which then moves to this position; e.g. seek target 30000 and a
                // beat at 90000 add 60000.
                if (lastPosition > 0L) {
                    if (seekFromPosition > 0L) {
                        periodTime = position - seekFromPosition;
                        seekFromPosition = position;
                    } else {
                        periodTime = position - lastPosition;
                    }
                }
                lastPosition = position;
                playedDuration = periodTime + playedDuration;
                // Buffer ahead is downloaded duration minus played duration, floored at 0; e.g.
                // 120000 downloaded and 90000 played give 30000. The same figure fills both buffer
                // values below.
                double bufferSize = totalDownloadBufferSize - playedDuration;
                if (bufferSize < 0.0) {
                    bufferSize = 0.0;
                }
                Log.d(TAG, "commitHeartBeat position=" + position + "; mPlayedDuration=" + playedDuration);
                lastHeartBeatTime = elapsedRealtime;
                HashMap<String, String> dims = new HashMap<>();
                HashMap<String, Double> values = new HashMap<>();
                // Falls back to the vid query parameter of the play URL when no video id was set.
                if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                    vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
                }
                dims.put("vid", vid);
                dims.put("playWay", "net");
                dims.put("isRTMPE", getRtmpeType());
                // PCDN wins over P2P ('shuttle'); neither means plain CDN.
                dims.put("isCDN",
                        UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn");
                dims.put("memberType", UtPublicInfo.getInstance().isMember ? "vip" : "n/a");
                dims.put("isLogin", UtPublicInfo.getInstance().loginState != 0 ? "true" : "false");
                dims.put("fileFormat", "1");
                dims.put("decodingType", String.valueOf(getDecodingType()));
                // Defaults -1 and 5 stand when there is no video info.
                String format = "-1";
                int codeValue = 5;
                if (vpmData != null && vpmData.getVideoInfo() != null) {
                    format = vpmData.getVideoInfo().getVideoFormat();
                    MotuVideoCode code = toVideoCode(vpmData.getVideoInfo().getVideoCode());
                    codeValue = code != null ? code.getValue() : 5;
                }
                dims.put("format", format);
                dims.put("videoCode", String.valueOf(codeValue));
                String path;
                try {
                    path = Uri.parse(lastTsUrl).getPath();
                    int lastIndexOf = path.lastIndexOf(47);
                    if (lastIndexOf > 0) {
                        lastIndexOf++;
                        path = path.substring(lastIndexOf);
                    }
                } catch (Throwable e) {
                    path = "";
                }
                dims.put("fileid", path);
                dims.put("tsid", String.valueOf(lastTsIndex));
                long netBytes = this.netWorkBytes;
                long netTime = this.netWorkTime;
                float netSpeed = 0.0F;
                // Speed is bytes per second divided by 128: bytes*1000/ms/128, e.g. 256000 bytes
                // in 2000 ms gives 1000. No timing reports 0 bytes, so a counter still at -1 is
                // not sent.
                if (netTime > 0L) {
                    netSpeed = netBytes * 1000.0F / netTime / 128.0F;
                } else {
                    netBytes = 0L;
                }
                // Restart at 0 rather than -1, so later segments add straight onto these counters.
                this.netWorkBytes = 0L;
                this.netWorkTime = 0L;
                long pp2pBytes = this.p2pBytes;
                long pp2pTime = this.p2pTime;
                float pp2pSpeed = 0.0F;
                if (pp2pTime > 0L) {
                    pp2pSpeed = pp2pBytes * 1000.0F / pp2pTime / 128.0F;
                } else {
                    pp2pBytes = 0L;
                }
                this.p2pBytes = 0L;
                this.p2pTime = 0L;
                long cdnBytes = this.pcdnBytes;
                long cdnTime = this.pcdnTime;
                float pcdnSpeed = 0.0F;
                if (cdnTime > 0L) {
                    pcdnSpeed = cdnBytes * 1000.0F / cdnTime / 128.0F;
                } else {
                    cdnBytes = 0L;
                }
                this.pcdnBytes = 0L;
                this.pcdnTime = 0L;
                dims.put("netWorkSpeed", String.valueOf(netSpeed));
                dims.put("netWorkIncome", String.valueOf(netBytes));
                dims.put("pp2pSpeed", String.valueOf(pp2pSpeed));
                dims.put("pp2pIncome", String.valueOf(pp2pBytes));
                dims.put("pcdnSpeed", String.valueOf(pcdnSpeed));
                dims.put("pcdnIncome", String.valueOf(cdnBytes));
                values.put("currentBufferInBytes", bufferSize);
                values.put("currentBufferInMs", bufferSize);
                // Asks the proxy each beat; once the limit is seen, shuttleLimitSpeed stays set
                // for the end report of this play.
                boolean limitSpeed = "true"
                        .equals(PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("shuttle_limit_speed"));
                values.put("shuttleLimitSpeed", (double) (limitSpeed ? 1 : 0));
                dims.put("AASC_Enabled", limitSpeed ? "1" : "0");
                if (limitSpeed) {
                    shuttleLimitSpeed = true;
                }
                dims.put("ccode", getCcode());
                if (debugLogEnabled && SLog.isEnable()) {
                    SLog.d(TAG, "heart beat info:" + dims + "; value=" + values);
                }
                PlayStatisticsCommitter.commitPlayHeartbeat(dims, values);
            }
        }
    }

    /**
     * Same clamp as setHeartBeatConfig; the result also becomes PcdnTrafficStats' minimum
     * interval.
     */
    public void setP2pCommitConfig(boolean enabled, long interval) {
        this.p2pCommitEnabled = enabled;
        if (interval <= 0L) {
            interval = 60000L;
        } else if (interval < 10000L) {
            interval = 10000L;
        }
        this.p2pCommitInterval = interval;
        PcdnTrafficStats.getInstance().setMinInterval(interval);
    }

    /**
     * Sends VOD traffic split by CDN, P2P and PCDN every p2pCommitInterval, or at once for isEnd
     * or forceCommit. Needs the begin report, first frame, commits enabled, a non-live play,
     * segment info support and an accepted source type.
     */
    public void commitP2pVod(boolean isEnd, boolean forceCommit) {
        if (isSendVVBegin && firstFrameShown && p2pCommitEnabled && !isLive() && !isPlayVodCommitP2PEnd && !UtPublicInfo.getInstance().isLive) {
            if (!supportTsInfo) {
                if (debugLogEnabled) {
                    SLog.d(TAG, "commitpp2pVod mSupportTsInfo : " + supportTsInfo);
                }
            } else if (reportProjVideoInfo ? vvSourceType <= 102 || vvSourceType == 110 : vvSourceType < 100) {
                if (isEnd) {
                    // Set before sending; later VOD and live calls then fail the first guard.
                    isPlayVodCommitP2PEnd = true;
                }
                if (debugLogEnabled) {
                    SLog.d(TAG, "commitpp2pVod isEnd : " + isEnd + "forceCommit : " + forceCommit);
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastP2pCommitTime > p2pCommitInterval || isEnd || forceCommit) {
                    lastP2pCommitTime = elapsedRealtime;
                    HashMap<String, String> dims = new HashMap<>();
                    HashMap<String, Double> values = new HashMap<>();
                    dims.put("vid", vid);
                    dims.put("playWay", "net");
                    dims.put("isRTMPE", getRtmpeType());
                    dims.put("isP2P", UtPublicInfo.getInstance().isP2p ? "true" : "false");
                    dims.put("memberType", UtPublicInfo.getInstance().isMember ? "vip" : "n/a");
                    dims.put("mediaType", "0");
                    dims.put("showId", UtPublicInfo.getInstance().showId);
                    VideoInfo videoInfo;
                    if (vpmData == null) {
                        videoInfo = null;
                    } else {
                        videoInfo = vpmData.getVideoInfo();
                    }
                    dims.put("videoFormat", videoInfo != null ? videoInfo.getVideoFormat() : "");
                    dims.put("streamType", VideoQualityUtils.getFormatCode());
                    dims.put("format", vpmData != null && vpmData.getVideoInfo() != null ? vpmData.getVideoInfo().getVideoFormat() : "-1");
                    String path;
                    try {
                        path = Uri.parse(lastTsUrl).getPath();
                        int lastIndexOf = path.lastIndexOf(47);
                        if (lastIndexOf > 0) {
                            lastIndexOf++;
                            path = path.substring(lastIndexOf);
                        }
                    } catch (Throwable e) {
                        path = "";
                    }
                    dims.put("fileid", path);
                    dims.put("tsid", String.valueOf(lastTsIndex));
                    dims.put("vvsourceType", String.valueOf(vvSourceType));
                    // Times are copied before the reset so cdn_time, p2p_time and pcdn_time carry
                    // the raw window values, which stay -1 when no segment came this play.
                    long cdnBytes = this.cdnDownloadBytes;
                    long cdnTime = this.cdnDownloadTime;
                    long cdnTimeReport = this.cdnDownloadTime;
                    float cdnSpeed = 0.0F;
                    if (cdnTime > 0L) {
                        cdnSpeed = cdnBytes * 1000.0F / cdnTime / 128.0F;
                    } else {
                        cdnBytes = 0L;
                    }
                    // Bytes sent here also build the session totals kept in UtPublicInfo.
                    UtPublicInfo.getInstance().cdnDownloadTotal += cdnBytes;
                    this.cdnDownloadBytes = 0L;
                    this.cdnDownloadTime = 0L;
                    long p2pBytes = this.p2pDownloadBytes;
                    long p2pTime = this.p2pDownloadTime;
                    long p2pTimeReport = this.p2pDownloadTime;
                    float p2pSpeed = 0.0F;
                    if (p2pTime > 0L) {
                        p2pSpeed = p2pBytes * 1000.0F / p2pTime / 128.0F;
                    } else {
                        p2pBytes = 0L;
                    }
                    UtPublicInfo.getInstance().p2pDownloadTotal += p2pBytes;
                    this.p2pDownloadBytes = 0L;
                    this.p2pDownloadTime = 0L;
                    long pcdnBytes = this.pcdnDownloadBytes;
                    long pcdnTime = this.pcdnDownloadTime;
                    long pcdnTimeReport = this.pcdnDownloadTime;
                    float pcdnSpeed = 0.0F;
                    if (pcdnTime > 0L) {
                        pcdnSpeed = pcdnBytes * 1000.0F / pcdnTime / 128.0F;
                    } else {
                        pcdnBytes = 0L;
                    }
                    this.pcdnDownloadBytes = 0L;
                    this.pcdnDownloadTime = 0L;
                    long downloadInterval;
                    // The first commit reports a 0 interval and starts the wall clock; later ones
                    // report ms since the previous commit.
                    if (lastVodDownloadTime == 0L) {
                        downloadInterval = 0L;
                        lastVodDownloadTime = System.currentTimeMillis();
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        downloadInterval = currentTimeMillis - lastVodDownloadTime;
                        lastVodDownloadTime = currentTimeMillis;
                    }
                    dims.put("CDNSpeed", String.valueOf(cdnSpeed));
                    dims.put("CDNDownloadSize", String.valueOf(cdnBytes));
                    dims.put("P2PSpeed", String.valueOf(p2pSpeed));
                    dims.put("P2PDownloadSize", String.valueOf(p2pBytes));
                    dims.put("PCDNSpeed", String.valueOf(pcdnSpeed));
                    dims.put("PCDNDownloadSize", String.valueOf(pcdnBytes));
                    dims.put("downloadInterval", String.valueOf(downloadInterval));
                    dims.put("pcdn_time", String.valueOf(pcdnTimeReport));
                    dims.put("cdn_time", String.valueOf(cdnTimeReport));
                    dims.put("p2p_time", String.valueOf(p2pTimeReport));
                    dims.put("pcdnVersion", UtPublicInfo.getInstance().p2pVersion);
                    // Zero PCDN bytes pre-fill the level sizes with 0; the branch below may
                    // overwrite them.
                    if (pcdnBytes <= 0L) {
                        dims.put("PCDNFirstLevelDownloadSize", String.valueOf(0));
                        dims.put("PCDNSecondLevelDownloadSize", String.valueOf(0));
                        dims.put("PCDNThirdLevelDownloadSize", String.valueOf(0));
                        dims.put("P2PDownloadSizeTotal", String.valueOf(0));
                        dims.put("P2POutputSize", String.valueOf(0));
                        dims.put("P2PCacheOutputSize", String.valueOf(0));
                    }
                    if (debugLogEnabled) {
                        SLog.d(TAG,
                                "isP2POpen:" + OTTPlayer.getInstance().isP2POpen() + " ,ispcdn:"
                                + UtPublicInfo.getInstance().isPcdn + " ,pcdnversion:" + UtPublicInfo.getInstance().p2pVersion
                                + " ,playerType:" + AbilityManager.getInstance().getAliPlayerType());
                    }
                    // PCDN on an Ali core with a known version: sizes come from PcdnTrafficStats,
                    // speeds are zeroed and P2P diagnostics are added; isShuttle '2' marks this
                    // path, '1' the other.
                    if (OTTPlayer.getInstance().isP2POpen() && UtPublicInfo.getInstance().isPcdn
                            && !TextUtils.isEmpty(UtPublicInfo.getInstance().p2pVersion)
                            && AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Android) {
                        dims.put("PCDNFirstLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT1Time()));
                        dims.put("PCDNSecondLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT2Time()));
                        dims.put("PCDNThirdLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3Time()));
                        dims.put("P2PDownloadSizeTotal", String.valueOf(PcdnTrafficStats.getInstance().getT4Time()));
                        dims.put("P2POutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT6Time()));
                        dims.put("P2PCacheOutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT8Time()));
                        dims.put("CDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getCdnDownloadSize()));
                        dims.put("PCDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getPcdnDownloadSize()));
                        dims.put("PCDNThirdLevelUploadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3_1Time()));
                        dims.put("isShuttle", "2");
                        dims.put("CDNSpeed", String.valueOf(0));
                        dims.put("PCDNSpeed", String.valueOf(0));
                        dims.put("cdnReason",
                                P2pManager.getInstance().get(AliPlayerP2p.VideoType.VOD.getValue(), "cdn-reason", ""));
                        dims.put("peerid",
                                P2pManager.getInstance().get(AliPlayerP2p.VideoType.VOD.getValue(), "peer-id", ""));
                        dims.put("p2pCode", "" + getInstance().p2pCode);
                    } else {
                        dims.put("isShuttle", "1");
                        if (pcdnBytes <= 0L) {
                            dims.put("PCDNFirstLevelDownloadSize", String.valueOf(0));
                            dims.put("PCDNSecondLevelDownloadSize", String.valueOf(0));
                            dims.put("PCDNThirdLevelDownloadSize", String.valueOf(0));
                            dims.put("P2PDownloadSizeTotal", String.valueOf(0));
                            dims.put("P2POutputSize", String.valueOf(0));
                            dims.put("P2PCacheOutputSize", String.valueOf(0));
                        } else {
                            dims.put("PCDNFirstLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT1Time()));
                            dims.put("PCDNSecondLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT2Time()));
                            dims.put("PCDNThirdLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3Time()));
                            dims.put("P2PDownloadSizeTotal", String.valueOf(PcdnTrafficStats.getInstance().getT4Time()));
                            dims.put("P2POutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT6Time()));
                            dims.put("P2PCacheOutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT8Time()));
                        }
                    }
                    // Drains the upload counter so each commit carries only bytes added since the
                    // last one.
                    long uploadSize = this.p2pUploadSize;
                    this.p2pUploadSize = 0L;
                    dims.put("P2PUploadSize", String.valueOf(uploadSize));
                    dims.put("ccode", getCcode());
                    if (debugLogEnabled && SLog.isEnable()) {
                        SLog.d(TAG, "commitpp2pVod:" + dims);
                    }
                    PlayStatisticsCommitter.commitBmbPlayVod(dims, values);
                    // The stats restart after each send so the next window starts empty.
                    PcdnTrafficStats.getInstance().reset();
                }
            }
        } else if (debugLogEnabled && SLog.isEnable()) {
            SLog.d(TAG,
                    "commitpp2pVod isSendVVBegin :" + isSendVVBegin + ", isFirstFrameShow : " + firstFrameShown + " ,mBmbVodPlayUseHeartBeat : "
                    + p2pCommitEnabled + " ,isLive() : " + isLive() + " ,mPlayVodCommitP2PEnd : " + isPlayVodCommitP2PEnd);
        }
    }

    /**
     * Live counterpart of commitP2pVod with the same gates except that the play must be live, and
     * the interval check uses >=. Sizes come from PcdnTrafficStats on both branches, which are
     * reset after reading.
     */
    public void commitP2pLive(boolean isEnd, boolean forceCommit) {
        boolean notLive = true;
        if (isSendVVBegin && firstFrameShown && p2pCommitEnabled && (isLive() || UtPublicInfo.getInstance().isLive) && !isPlayVodCommitP2PEnd) {
            if (!supportTsInfo) {
                if (debugLogEnabled) {
                    SLog.d(TAG, "commitpp2pLive mSupportTsInfo : " + supportTsInfo);
                }
            } else if (reportProjVideoInfo ? vvSourceType <= 102 || vvSourceType == 110 : vvSourceType < 100) {
                if (isEnd) {
                    // Shares the end flag with the VOD commit, so one end blocks both for this
                    // play.
                    isPlayVodCommitP2PEnd = true;
                }
                if (debugLogEnabled) {
                    SLog.d(TAG, "commitpp2pLive isEnd : " + isEnd + "forceCommit : " + forceCommit);
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (isEnd || forceCommit || elapsedRealtime - lastP2pCommitTime >= p2pCommitInterval) {
                    lastP2pCommitTime = elapsedRealtime;
                    HashMap<String, String> dims = new HashMap<>();
                    HashMap<String, Double> values = new HashMap<>();
                    dims.put("vid", vid);
                    dims.put("playWay", "net");
                    dims.put("isRTMPE", getRtmpeType());
                    dims.put("isP2P", UtPublicInfo.getInstance().isP2p ? "true" : "false");
                    dims.put("memberType", UtPublicInfo.getInstance().isMember ? "vip" : "n/a");
                    dims.put("mediaType", "1");
                    dims.put("showId", UtPublicInfo.getInstance().showId);
                    VideoInfo videoInfo;
                    if (vpmData == null) {
                        videoInfo = null;
                    } else {
                        videoInfo = vpmData.getVideoInfo();
                    }
                    dims.put("videoFormat", videoInfo != null ? videoInfo.getVideoFormat() : "");
                    dims.put("streamType", VideoQualityUtils.getFormatCode());
                    dims.put("vvsourceType", String.valueOf(vvSourceType));
                    dims.put("pcdnVersion", UtPublicInfo.getInstance().p2pVersion);
                    dims.put("format", vpmData != null && vpmData.getVideoInfo() != null ? vpmData.getVideoInfo().getVideoFormat() : "-1");
                    String path;
                    try {
                        path = Uri.parse(lastTsUrl).getPath();
                        int lastIndexOf = path.lastIndexOf(47);
                        if (lastIndexOf > 0) {
                            lastIndexOf++;
                            path = path.substring(lastIndexOf);
                        }
                    } catch (Throwable e) {
                        path = "";
                    }
                    dims.put("fileid", path);
                    dims.put("tsid", String.valueOf(lastTsIndex));
                    // Only stamps the wall clock; live commits report no interval.
                    if (lastLiveDownloadTime == 0L) {
                        lastLiveDownloadTime = System.currentTimeMillis();
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        lastLiveDownloadTime = currentTimeMillis;
                    }
                    if (debugLogEnabled) {
                        SLog.d(TAG,
                                "isP2POpen:" + OTTPlayer.getInstance().isP2POpen() + " ,ispcdn:"
                                + UtPublicInfo.getInstance().isPcdn + " ,pcdnversion:" + UtPublicInfo.getInstance().p2pVersion);
                    }
                    if (OTTPlayer.getInstance().isP2POpen() && UtPublicInfo.getInstance().isPcdn
                            && !TextUtils.isEmpty(UtPublicInfo.getInstance().p2pVersion)) {
                        dims.put("PCDNFirstLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT1Time()));
                        dims.put("PCDNSecondLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT2Time()));
                        dims.put("PCDNThirdLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3Time()));
                        dims.put("P2PDownloadSizeTotal", String.valueOf(PcdnTrafficStats.getInstance().getT4Time()));
                        dims.put("P2POutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT6Time()));
                        dims.put("P2PCacheOutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT8Time()));
                        dims.put("CDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getCdnDownloadSize()));
                        dims.put("PCDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getPcdnDownloadSize()));
                        dims.put("PCDNThirdLevelUploadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3_1Time()));
                        dims.put("isShuttle", "2");
                        PcdnTrafficStats.getInstance().reset();
                    } else {
                        dims.put("isShuttle", "1");
                        dims.put("PCDNFirstLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT1Time()));
                        dims.put("PCDNSecondLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT2Time()));
                        dims.put("PCDNThirdLevelDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getT3Time()));
                        dims.put("P2PDownloadSizeTotal", String.valueOf(PcdnTrafficStats.getInstance().getT4Time()));
                        dims.put("P2POutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT6Time()));
                        dims.put("P2PCacheOutputSize", String.valueOf(PcdnTrafficStats.getInstance().getT8Time()));
                        dims.put("CDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getCdnDownloadSize()));
                        dims.put("PCDNDownloadSize", String.valueOf(PcdnTrafficStats.getInstance().getPcdnDownloadSize()));
                        PcdnTrafficStats.getInstance().reset();
                    }
                    // Live reports upload as 0 and leaves the upload counter untouched.
                    dims.put("P2PUploadSize", String.valueOf(0));
                    dims.put("ccode", getCcode());
                    if (debugLogEnabled && SLog.isEnable()) {
                        SLog.d(TAG, "commitpp2pLive:" + dims);
                    }
                    PlayStatisticsCommitter.commitBmbPlayVod(dims, values);
                }
            }
        } else if (debugLogEnabled && SLog.isEnable()) {
            SLog.d(TAG,
                    new StringBuilder().append("commitpp2pLive isSendVVBegin :").append(isSendVVBegin)
                    .append(", isFirstFrameShow : ").append(firstFrameShown).append(" ,isLive() : ").append(isLive() ? false : notLive)
                    .append(" mBmbVodPlayUseHeartBeat : ").append(p2pCommitEnabled).append(" ,isLive() : ").append(isLive())
                    .append(" ,mPlayVodCommitP2PEnd : ").append(isPlayVodCommitP2PEnd).toString());
        }
    }

    /**
     * Upload-only report: needs uploaded bytes, no heartbeat since the last VV end, loading end or
     * error, and p2pCommitInterval since its own last send. Drains the counter.
     */
    public void commitP2pVodUpload(boolean isEnd) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (this.p2pUploadSize > 0L && !heartBeatCommitted && elapsedRealtime - lastUploadCommitTime > p2pCommitInterval) {
            lastUploadCommitTime = elapsedRealtime;
            HashMap<String, String> dims = new HashMap<>();
            HashMap<String, Double> values = new HashMap<>();
            dims.put("playWay", "net");
            dims.put("mediaType", "0");
            long uploadSize = this.p2pUploadSize;
            this.p2pUploadSize = 0L;
            dims.put("P2PUploadSize", String.valueOf(uploadSize));
            if (debugLogEnabled && SLog.isEnable()) {
                SLog.d(TAG, "commitpp2pVodUpload:" + dims);
            }
            PlayStatisticsCommitter.commitBmbPlayVod(dims, values);
        }
    }

    public void addP2pUploadSize(long size) {
        p2pUploadSize += size;
    }

    /**
     * Opens one definition change per URL; ignored while one is open or the URL is empty. An open
     * stall is closed on vpmthread as a definition switch (action 5), so its duration stops at the
     * switch.
     */
    public void onChangeDefinitionStart(String url, String vid, String videoFormat, String videoFormatBefore) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onChangeDefinitionStart ...");
        }
        if (!changingDefinition && !TextUtils.isEmpty(url)) {
            synchronized (VpmLogManager.class) {
                if (impairment != null) {
                    impairment.userAction = 5;
                    long timeStampA = SystemClock.elapsedRealtime();
                    long timeStampB = System.currentTimeMillis();
                    // Times are captured here so the stall's end reflects the switch, not the
                    // delay in reaching vpmthread.
                    vpmHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (VpmLogManager.this.impairmentThemis) {
                                VpmLogManager.this.onImpairmentEndImpl(-1, 5, timeStampA, timeStampB);
                            } else if (SLog.isEnable()) {
                                SLog.d(TAG, "onChangeDefinitionStart: no loading start event");
                            }
                        }
                    });
                }
            }
            // Dolby time counted so far goes into the change, and timing is cleared so the new
            // definition starts from zero.
            stopDolbyTiming();
            DefinitionChange change = new DefinitionChange(url);
            VpmDimensions info = change.getInfo();
            VideoInfo videoInfo;
            if (vpmData == null) {
                videoInfo = null;
            } else {
                videoInfo = vpmData.getVideoInfo();
            }
            // Without video info the media type is 0, which toMediaType maps to VOD unless an enum
            // value matches 0.
            info.mediaType = toMediaType(videoInfo == null ? 0 : videoInfo.getMediaType());
            info.changeType = "begin";
            info.playWay = videoInfo == null ? "net" : videoInfo.getPlayWay();
            if (TextUtils.isEmpty(info.playWay)) {
                info.playWay = "net";
            }
            info.playerCore = String.valueOf(getPlayerCoreType());
            info.vid = vid;
            info.videoFormat = videoFormat;
            info.videoFormatBefore = videoFormatBefore;
            change.getStatistics().dolbyTime = Math.max(0.0F, dolbyTime);
            dolbyTime = 0L;
            dolbyTiming = false;
            // Keyed by the new URL; onChangeDefinitionEnd finds it through playUrl, so setPlayUrl
            // must have been given that URL before the end arrives.
            definitionChanges.put(url, change);
            changingDefinition = true;
        }
    }

    /**
     * Closes the open change and commits it. The end time also becomes the base of a later stall's
     * timeAfterTune. The flag clears even when no change is found under playUrl.
     */
    public void onChangeDefinitionEnd(String videoFormat, float costTime, float bufferTime, float speed) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onChangeDefinitionEnd ...");
        }
        if (changingDefinition) {
            changeDefinitionEndTime = SystemClock.elapsedRealtime();
            DefinitionChange change = definitionChanges.get(playUrl);
            if (change != null) {
                VpmDimensions info = change.getInfo();
                info.videoCode = resolveVideoCode(videoFormat);
                info.decodingType = String.valueOf(getDecodingType());
                DefinitionChangeStatistics statistics = change.getStatistics();
                statistics.costTime = costTime;
                statistics.bufferTime = bufferTime;
                // Starts from the average segment download speed over played time (-1 with no play
                // time).
                statistics.speed = getAverageSpeed();
                // A positive caller speed replaces the average; a zero or negative one is not
                // used.
                if (speed > 0.0F) {
                    statistics.speed = speed;
                }
                VpmReporter.commitOneChange(info, statistics);
                if (debugLogEnabled && info != null && statistics != null) {
                    KeyBuilder builder = KeyBuilder.obtain().append("onChangeDefinitionEnd");
                    builder.append(" \n MotuMediaInfo : ");
                    builder.append(info.toDimensionValues().toString());
                    builder.append(" \n MotuStatisticsInfo : ");
                    builder.append(statistics.toDimensionValues().toString());
                    String message = builder.toString();
                    if (SLog.isEnable()) {
                        SLog.d(TAG, message);
                    }
                }
            }
            changingDefinition = false;
        }
    }

    /**
     * Stamps the switch time, which later stalls report as durationAfterLanguage, and closes any
     * open stall on vpmthread as a language switch (action 12).
     */
    public void userSwitchLanguage(String language, String lastLanguage) {
        synchronized (VpmLogManager.class) {
            switchLanguageTime = SystemClock.elapsedRealtime();
            if (impairment != null) {
                impairment.userAction = 12;
                long timeStampA = SystemClock.elapsedRealtime();
                long timeStampB = System.currentTimeMillis();
                vpmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VpmLogManager.this.impairmentThemis) {
                            VpmLogManager.this.onImpairmentEndImpl(-1, 12, timeStampA, timeStampB);
                        } else if (SLog.isEnable()) {
                            SLog.d(TAG, "userSwitchLanguage: no loading start event");
                        }
                    }
                });
            }
            return;
        }
    }

    /**
     * The player codec wins; otherwise the format name decides case-insensitively, e.g. 'H264'
     * gives H264, and an empty or other name gives OTHER.
     */
    public MotuVideoCode resolveVideoCode(String videoFormat) {
        MotuVideoCode code = detectH26xCode();
        if (code == null) {
            if (!TextUtils.isEmpty(videoFormat)) {
                if (videoFormat.equalsIgnoreCase("h265")) {
                    code = MotuVideoCode.HEVC;
                } else if (videoFormat.equalsIgnoreCase("h264")) {
                    code = MotuVideoCode.H264;
                } else {
                    code = MotuVideoCode.OTHER;
                }
            } else {
                code = MotuVideoCode.OTHER;
            }
        }
        return code;
    }

    /**
     * Returns the H.265/H.264 code detected from the player codec, or null when it cannot be decided.
     */
    private MotuVideoCode detectH26xCode() {
        MotuVideoCode code = null;
        VideoInfo videoInfo;
        if (vpmData != null) {
            videoInfo = vpmData.getVideoInfo();
        } else {
            videoInfo = null;
        }
        // Decides only for media type 0 with a known codec string; any codec string without 'h265'
        // counts as H264.
        if (videoInfo != null && videoInfo.getMediaType() == 0 && !TextUtils.isEmpty(OttUtManager.getInstance().videoCodec)) {
            if (OttUtManager.getInstance().videoCodec.contains("h265")) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " use h265");
                }
                code = MotuVideoCode.HEVC;
            } else {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " use h264");
                }
                code = MotuVideoCode.H264;
            }
        }
        return code;
    }

    public void startDolbyTiming() {
        // A second start keeps the first start time.
        if (!dolbyTiming) {
            dolbyStartTime = SystemClock.elapsedRealtime();
            dolbyTiming = true;
        }
    }

    public void stopDolbyTiming() {
        // Stores only the latest interval, so a new start/stop pair replaces an earlier dolbyTime
        // instead of adding to it.
        if (dolbyTiming) {
            dolbyTime = SystemClock.elapsedRealtime() - dolbyStartTime;
            dolbyTiming = false;
        }
    }

    /**
     * Counts progress up to the seek, remembers the target, banks play time, and closes an open
     * stall as a seek (action 4) on vpmthread. A repeated start while seeking bumps neither the
     * count nor the start time.
     */
    public void onSeekStart(int targetPosition, int position) {
        // E.g. last position 40000 and now 55000 add 15000 to playedDuration.
        long periodTime = lastPosition > 0L ? position - lastPosition : -1L;
        lastPosition = position;
        seekFromPosition = targetPosition;
        playedDuration = periodTime + playedDuration;
        if (SLog.isEnable()) {
            SLog.d(TAG, "onSeekStart position=" + targetPosition + "/" + position + "; mPlayedDuration=" + playedDuration);
        }
        if (!seeking) {
            seeking = true;
            seekCount++;
            seekStartTime = SystemClock.elapsedRealtime();
            updateVideoStatistic("seek_count", (double) seekCount);
        }
        seekFrameRendered = false;
        // Banks play time now; onSeekEnd restarts playTimeBase, so time spent seeking is not
        // counted.
        playDuration = (int) (playDuration + (SystemClock.elapsedRealtime() - playTimeBase));
        playTimeBase = SystemClock.elapsedRealtime();
        synchronized (VpmLogManager.class) {
            if (impairment != null) {
                impairment.userAction = 4;
                long timeStampA = SystemClock.elapsedRealtime();
                long timeStampB = System.currentTimeMillis();
                vpmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (VpmLogManager.this.impairmentThemis) {
                            VpmLogManager.this.onImpairmentEndImpl(position, 4, timeStampA, timeStampB);
                        } else if (SLog.isEnable()) {
                            SLog.d(TAG, "onSeekStart: no loading start event");
                        }
                    }
                });
            }
        }
        if (debugLogEnabled) {
            SLog.e(TAG, "onSeekStart mDuration : " + playDuration + " mVideoFrameByteSize : " + videoFrameBytes);
        }
    }

    public void onSeekRendered() {
        if (!seekFrameRendered) {
            seekFrameRendered = true;
        }
    }

    /**
     * Ends the seek under the class monitor, measuring from seekStartTime and adding the cost to
     * seek_duration.
     */
    public void onSeekEnd(int position) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onSeekEnd position=" + position);
        }
        synchronized (VpmLogManager.class) {
            lastPosition = position;
            seekFromPosition = -1L;
            seekEndTime = SystemClock.elapsedRealtime();
            if (seeking) {
                // Reads the stored total before adding, so seek_duration accumulates; e.g. 1200
                // stored plus an 800 seek gives 2000.
                double seekDuration = getSeekDuration();
                double costTime = seekEndTime - seekStartTime;
                // A negative cost or one over an hour (3600000 ms) drops the sample and returns
                // early.
                if (costTime < 0.0 || costTime > 3.6E06) {
                    seekStartTime = 0L;
                    return;
                }
                seekCostTime = costTime;
                Log.d(TAG, "onSeekEnd mSeekCostTime=" + seekCostTime);
                // The statistic is written on TaskExecutor, using values captured here.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        VpmLogManager.getInstance().updateVideoStatistic("seek_duration", seekDuration + costTime);
                    }
                });
                seekStartTime = 0L;
                seeking = false;
            }
            playTimeBase = SystemClock.elapsedRealtime();
            return;
        }
    }

    public double getAdPlayDuration() {
        // 0 when there is no statistics store.
        return vpmData != null && vpmData.getStatistics() != null ? vpmData.getStatistics().getAdPlayDurationValue() : 0.0;
    }

    public double getSeekDuration() {
        return vpmData != null && vpmData.getStatistics() != null ? vpmData.getStatistics().getSeekDurationValue() : 0.0;
    }

    public boolean isFeatureEnabled() {
        return false;
    }

    /** Whether the video info already says where the play is served from ("isCDN"). */
    public boolean isCdnTypeSet() {
        VideoInfo videoInfo = vpmData == null ? null : vpmData.getVideoInfo();
        // Only a JsonInfoBase can be checked; other implementations answer false.
        return videoInfo instanceof JsonInfoBase && ((JsonInfoBase) videoInfo).has("isCDN");
    }

    /** What was preloaded for the play ("preloadinfo": 0 nothing, 1 its URLs, 2 its ad), -1 unknown. */
    public int getPreloadStatus() {
        VideoInfo videoInfo = vpmData == null ? null : vpmData.getVideoInfo();
        // -1 both when the info is not JSON-backed and when the key is missing.
        return videoInfo instanceof JsonInfoBase ? ((JsonInfoBase) videoInfo).getJson().optInt("preloadinfo", -1) : -1;
    }

    /** The ad comes from a preload, whose start has already been counted. */
    public void setAdFromPreload(boolean fromPreload) {
        preloadPlay = fromPreload;
    }

    /** Whether the player is buffering; a new stall can start only once it is not. */
    public void setBuffering(boolean buffering) {
        mediaStarted = !buffering;
    }

    /** The position the content starts from, which heartbeat progress counts from. */
    public void setPlayPosition(int position) {
        lastPosition = position;
    }

    /** 1 when the play goes through the local TS proxy, else 0 (2: the proxy failed). */
    public void setProxyState(int state) {
        // Any state other than 1 clears the flag.
        isProxyEnabled = state == 1;
    }

    public void onTsProxyUsed() {
        isProxyEnabled = true;
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Double-checked locking on the class monitor, the same monitor that guards stall state.
     */
    public static final VpmLogManager getInstance() {
        if (instance == null) {
            synchronized (VpmLogManager.class) {
                if (instance == null) {
                    instance = new VpmLogManager();
                }
            }
        }
        return instance;
    }

    /**
     * A string v_format is also kept aside; VideoInfoReader.getVideoFormat falls back to it when
     * the key is missing.
     */
    public void putVideoParam(String key, Object value) {
        if (value != null && "v_format".equals(key) && value instanceof String) {
            savedVideoFormat = String.valueOf(value);
        }
        vpmData.put(key, value);
    }

    /**
     * Adds delta only when preloadinfo already holds a non-negative value; e.g. 1 with delta 1
     * becomes 2, while -1 or a missing key stays. JSON errors are ignored.
     */
    public void addPreloadInfo(int delta) {
        VideoInfo videoInfo;
        if (vpmData != null) {
            videoInfo = vpmData.getVideoInfo();
        } else {
            videoInfo = null;
        }
        if (videoInfo instanceof VideoInfoReader) {
            VideoInfoReader reader = (VideoInfoReader) videoInfo;
            try {
                JSONObject data = reader.getJson();
                int info = data.optInt("preloadinfo", -1);
                if (info >= 0) {
                    data.put("preloadinfo", info + delta);
                }
            } catch (Throwable t) {}
        }
    }

    public boolean hasStatistic(String key) {
        return vpmData.has(key);
    }

    /**
     * Writes overwrite; callers wanting first-value-wins check hasStatistic first.
     */
    public void updateVideoStatistic(String key, double value) {
        if (debugLogEnabled && SLog.isEnable()) {
            SLog.d(TAG, "updateVideoPlayStatisticsInfo key " + key + " value " + value);
        }
        vpmData.update(key, value);
    }

    /**
     * A preloaded play uses up the preload flag once and keeps its state; otherwise all per-play
     * state is reset.
     */
    public void onVideoStart(boolean fromAD, int mediaType) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onStart onVideoToPlay mPreloadPlay : " + preloadPlay);
        }
        if (vpmData != null) {
            vpmData.put("media_type", Integer.valueOf(fromAD ? 1 : 0));
        }
        this.mediaType = mediaType;
        if (preloadPlay) {
            preloadPlay = false;
        } else {
            resetPlayState(fromAD, mediaType);
            // Written again because resetPlayState replaced the video info that held the first
            // value.
            if (vpmData != null) {
                vpmData.put("media_type", fromAD ? Integer.valueOf(1) : Integer.valueOf(0));
            }
            this.mediaType = mediaType;
        }
    }

    /**
     * Starts a new play: clears begin and end flags, installs fresh video and statistics readers,
     * clears stall, segment, timing, traffic and scene-id state, and reloads the stall config.
     * Start times are set to now, so a difference taken before its real start event comes out near
     * zero.
     */
    public void resetPlayState(boolean fromAD, int mediaType) {
        try {
            // Keeps a request time already set by onSetDataSourceStart.
            if (setDataSourceRequestTime <= 0L) {
                setDataSourceRequestTime = SystemClock.elapsedRealtime();
            }
            debugLogEnabled = OTTPlayer.getInstance().isDebug();
            isSendVVBegin = false;
            vvEnd = false;
            stateTag = "-";
            if (playParams != null) {
                playParams.clear();
                playParams.put("playWay", "net");
            }
            vpmData.setVpmBase(null);
            vpmData.setVideoInfo(new VideoInfoReader());
            vpmData.setStatistics(new StatisticsReader());
            impairmentThemis = false;
            mediaStarted = true;
            impairment = null;
            lastImpairment = null;
            pendingImpairments.clear();
            longImpairmentCount = 0;
            impairmentThreshold = 1000;
            impairmentCount = 0;
            impairmentDuration = 0;
            impairmentCountTotal = 0;
            impairmentDurationTotal = 0;
            impairmentUseTsCache = 0;
            cdnTsCount = 0;
            p2pTsCount = 0;
            otherTsCount = 0;
            lastTsTime = 0L;
            lastTsIndex = 0;
            lastTsFirstSend = 0L;
            lastTsFirstBack = 0L;
            lastTsLastBack = 0L;
            lastTsBitRate = 0L;
            lastTsDuration = 0L;
            lastTsLength = 0L;
            lastTsIp = "";
            lastTsHeader = "";
            lastTsUrl = "";
            lastTs302Ip = "";
            lastTsHeaderExtra = "";
            tsInfoEnabled = true;
            supportTsInfo = false;
            tsInfos.clear();
            tsInfoLog = "";
            seekCount = 0;
            playTimeBase = SystemClock.elapsedRealtime();
            seekStartTime = 0L;
            seekCostTime = 0.0;
            seekEndTime = 0L;
            changeDefinitionEndTime = 0L;
            switchLanguageTime = 0L;
            seeking = false;
            changingDefinition = false;
            playDuration = 0;
            videoTrail = 0;
            stopPlayType = 0;
            vvEndTime = 0;
            dolbyTime = 0L;
            dolbyTiming = false;
            dolbyStartTime = SystemClock.elapsedRealtime();
            videoUrlLoadStartTime = SystemClock.elapsedRealtime();
            advertUrlLoadStartTime = SystemClock.elapsedRealtime();
            videoUrlRequesting = false;
            advertUrlRequesting = false;
            advertPlayBefore = false;
            advertPlayBeforeEnd = false;
            videoPlayBefore = false;
            videoPlayBeforeEnd = false;
            advertUrlLoadingTime = 0L;
            videoUrlLoadingTime = 0L;
            advertPrepareStartTime = SystemClock.elapsedRealtime();
            videoPrepareStartTime = SystemClock.elapsedRealtime();
            advertPrepareTime = 0L;
            videoPrepareTime = 0L;
            lastFrameShowTime = SystemClock.elapsedRealtime();
            hadAd = false;
            adPlayStartTime = SystemClock.elapsedRealtime();
            pauseStartTime = SystemClock.elapsedRealtime();
            pausePlayEndTime = SystemClock.elapsedRealtime();
            bufferFirstFrameTime = SystemClock.elapsedRealtime();
            firstFrameShown = false;
            adStatus = false;
            if (SLog.isEnable()) {
                SLog.d(TAG, "onStart init isAdStart : " + adStatus);
            }
            privateFirstFrameShown = false;
            sysFirstFrameForImpl = false;
            privateFirstFrameForImpl = false;
            ckeyCost = 0L;
            netCost = 0L;
            serverCost = 0L;
            jsonParserCost = 0L;
            adMergeStartTime = SystemClock.elapsedRealtime();
            adMergeUrlCost = 0L;
            playMethod = null;
            playUrl = "";
            ccodeFromUrl = "";
            tsDomain = "";
            streamFileId = "";
            playSceneId = "";
            // -1 marks the traffic counters as untouched until the first segment of this play.
            netWorkBytes = -1L;
            netWorkTime = -1L;
            p2pBytes = -1L;
            p2pTime = -1L;
            pcdnBytes = -1L;
            pcdnTime = -1L;
            videoFrameBytes = 0L;
            cdnDownloadBytes = -1L;
            cdnDownloadTime = -1L;
            p2pDownloadBytes = -1L;
            p2pDownloadTime = -1L;
            pcdnDownloadBytes = -1L;
            pcdnDownloadTime = -1L;
            isPlayVodCommitP2PEnd = false;
            totalDownloadBufferSize = 0L;
            lastPosition = -1L;
            seekFromPosition = -1L;
            playedDuration = 0L;
            movieType = 0;
            loadingStartTime = SystemClock.elapsedRealtime();
            loadingEndTime = 0L;
            cdnUrlCost = 0L;
            bufferLatencyValue = 0L;
            adUrlCdnCost = 0L;
            videoFirstFrameDuration = 0.0;
            setDataSourceTime = 0L;
            videoErrorCount = 0;
            m3u8Begin = null;
            m3u8FirstTs = null;
            m3u8SecondTs = null;
            hlsInfo = "";
            impairmentDims = null;
            impairmentVals = null;
            System.setProperty("ts.proxy.enoughdata", "false");
            vvStartTime = SystemClock.elapsedRealtime();
            reportProjVideoInfo = CloudPlayerConfig.getInstance().getConfigBoolValue("vpm.report.proj.video.info", true);
            // In debug builds the system properties debug.vpm.im.* override the cloud config for
            // the same settings.
            if (debugLogEnabled) {
                String uiEvent = SystemProUtils.getSystemProperties("debug.vpm.im.ui");
                if (!TextUtils.isEmpty(uiEvent)) {
                    impairmentUiEvent = "true".equals(uiEvent);
                } else {
                    impairmentUiEvent = CloudPlayerConfig.getInstance().isEnableIntValue("vpm.impairment.uievent", 0);
                }
                String require = SystemProUtils.getSystemProperties("debug.vpm.im.require");
                String interval = TextUtils.isEmpty(require)
                        ? CloudPlayerConfig.getInstance().getDeviceSpecificValue("vpm.impairment.require.interval", "800000")
                        : require;
                // A value that fails to parse keeps the previous threshold.
                try {
                    impairmentDiscardThreshold = Integer.parseInt(interval);
                } catch (Throwable t) {}
                String checkUi = SystemProUtils.getSystemProperties("debug.vpm.im.checkui");
                String checkValue = TextUtils.isEmpty(checkUi)
                        ? CloudPlayerConfig.getInstance().getDeviceSpecificValue("vpm.impairment.checkui", "0") : checkUi;
                try {
                    // The low 4 bits give the mode for the system player, the next 4 bits the mode
                    // for Ali cores; e.g. 33 (0x21) gives loading mode 1 and player mode 2.
                    int check = Integer.parseInt(checkValue);
                    checkUiLoadingMode = check & 0xf;
                    checkUiPlayerMode = check >> 4 & 0xf;
                } catch (Throwable t) {}
                String firstIp = SystemProUtils.getSystemProperties("debug.vpm.im.firstip");
                if (!TextUtils.isEmpty(firstIp)) {
                    reportFirstIp = !"false".equals(firstIp);
                } else {
                    reportFirstIp = CloudPlayerConfig.getInstance().getConfigIntValue("vpm.impairment.report.firstip", 1) > 0;
                }
            } else {
                impairmentUiEvent = CloudPlayerConfig.getInstance().isEnableIntValue("vpm.impairment.uievent", 0);
                String interval = CloudPlayerConfig.getInstance().getDeviceSpecificValue("vpm.impairment.require.interval", "800000");
                try {
                    impairmentDiscardThreshold = Integer.parseInt(interval);
                } catch (Throwable t) {}
                String checkValue = CloudPlayerConfig.getInstance().getDeviceSpecificValue("vpm.impairment.checkui", "0");
                try {
                    int check = Integer.parseInt(checkValue);
                    checkUiLoadingMode = check & 0xf;
                    checkUiPlayerMode = check >> 4 & 0xf;
                } catch (Throwable t) {}
                reportFirstIp = CloudPlayerConfig.getInstance().getConfigIntValue("vpm.impairment.report.firstip", 1) > 0;
            }
            // Clamps: the discard threshold is at least 1000, and modes outside 0..2 become 1.
            if (impairmentDiscardThreshold < 1000) {
                impairmentDiscardThreshold = 1000;
            }
            if (checkUiLoadingMode < 0 || checkUiLoadingMode > 2) {
                checkUiLoadingMode = 1;
            }
            if (checkUiPlayerMode < 0 || checkUiPlayerMode > 2) {
                checkUiPlayerMode = 1;
            }
            SLog.d(TAG, "vpm im config=" + impairmentUiEvent + "/" + impairmentDiscardThreshold + "/" + checkUiLoadingMode + "/" + checkUiPlayerMode);
            seekFrameRendered = false;
            shuttleLimitSpeed = "true".equals(PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("shuttle_limit_speed"));
            PcdnTrafficStats.getInstance().reset();
            VpmCheckUtils.resetConfig();
            if (OTTPlayer.getInstance().thirdParty) {
                com.alibaba.mtl.appmonitor.a.a(10000);
            }
            if (SLog.isEnable()) {
                SLog.d(TAG, "onVideoToPlay statistic : " + vpmData.getStatistics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restarts the split timer even if the reset above threw.
        if (debugLogEnabled) {
            resetSplitTimer();
            splitTime("onVideoToPlay");
        }
    }

    /**
     * Stall detection stays off until a first frame is reported again.
     */
    public void resetFirstFrameForImpl() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "isSysFirstFrameForImpl");
        }
        sysFirstFrameForImpl = false;
        privateFirstFrameForImpl = false;
    }

    /**
     * Marks the play as ended without an end report and stamps loadingEndTime for loading2backtime
     * in error reports.
     */
    public void onVideoLoadingEnd() {
        try {
            isSendVVBegin = false;
            vvEnd = true;
            loadingEndTime = SystemClock.elapsedRealtime();
            heartBeatCommitted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False when video info is missing or its media type does not map to LIVE.
     */
    public boolean isLive() {
        return vpmData != null && vpmData.getVideoInfo() != null && toMediaType(vpmData.getVideoInfo().getMediaType()) == MotuMediaType.LIVE;
    }

    /**
     * Banks played time and tags an open stall as a pause (action 7) without closing it.
     */
    public void onPause() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onPause");
        }
        playDuration = (int) (playDuration + (SystemClock.elapsedRealtime() - playTimeBase));
        playTimeBase = SystemClock.elapsedRealtime();
        synchronized (VpmLogManager.class) {
            if (impairment != null) {
                impairment.userAction = 7;
            }
            return;
        }
    }

    public void onStartPlay() {
        if (debugLogEnabled) {
            splitTime("onStart");
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "onStart");
        }
        // Restarts play time counting; time before this call is not added.
        playTimeBase = SystemClock.elapsedRealtime();
    }

    public void onUpsCost(long ckeyCostValue, long netCostValue, long serverCostValue, long jsonParser) {
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    "onUpsOK: ckeyCost = " + ckeyCostValue + " netCost = " + netCostValue + " serverCost = " + serverCostValue + " jsonParserCost = " + jsonParser);
        }
        if (debugLogEnabled) {
            splitTime("onUpsOK");
        }
        ckeyCost = ckeyCostValue;
        netCost = netCostValue;
        serverCost = serverCostValue;
        this.jsonParserCost = jsonParser;
    }

    /**
     * Times the first URL request of each kind per play, only before the begin report and before
     * that kind's prepare started.
     */
    public void onVideoUrlRequest(boolean isAdStart) {
        if (debugLogEnabled) {
            splitTime("onVidoPlayUrlRequest." + isAdStart);
        }
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    "onVidoPlayUrlRequest isAdvert:" + isAdStart + " ,advertPlayBefore : " + advertPlayBefore + " videoPlayBefore : " + videoPlayBefore
                    + " isSendVVBegin : " + isSendVVBegin);
        }
        if (!isSendVVBegin) {
            if (isAdStart) {
                if (!advertUrlRequesting && !advertPlayBefore) {
                    advertUrlRequesting = true;
                    advertUrlLoadStartTime = SystemClock.elapsedRealtime();
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "videoPlayBeforeUrlStart advertPlayUrlLoadingTimeStart:" + advertUrlLoadStartTime);
                    }
                }
            } else if (!videoUrlRequesting && !videoPlayBefore) {
                videoUrlRequesting = true;
                videoUrlLoadStartTime = SystemClock.elapsedRealtime();
                if (SLog.isEnable()) {
                    SLog.d(TAG, "videoPlayBeforeUrlStart videoPlayUrlLoadingTimeStart:" + videoUrlLoadStartTime);
                }
            }
        }
    }

    /**
     * Check and put happen under `this`, so two callers cannot both create a scene for one psid.
     */
    public void addPlayScene(String psid) {
        if (!TextUtils.isEmpty(psid)) {
            synchronized (this) {
                if (getPlayScene(psid) == null) {
                    PlayScene playScene = new PlayScene();
                    playScene.psid = psid;
                    playScenes.put(psid, playScene);
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "addPlayScene psid : " + psid);
                    }
                }
            }
        }
    }

    /**
     * The request time is updated on each matching receive, but the statistic keeps the first
     * value written.
     */
    public void onVideoUrlReceive(boolean isAdvert) {
        if (debugLogEnabled) {
            splitTime("onVidoPlayUrlReceive." + isAdvert);
        }
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    "onVidoPlayUrlReceive isAdvert:" + isAdvert + " ,advertPlayBefore : " + advertPlayBefore + " videoPlayBefore : " + videoPlayBefore
                    + " isSendVVBegin : " + isSendVVBegin);
        }
        if (!isSendVVBegin) {
            if (isAdvert) {
                if (advertUrlRequesting && !advertPlayBefore) {
                    advertUrlLoadingTime = SystemClock.elapsedRealtime() - advertUrlLoadStartTime;
                    if (!hasStatistic("ad_urt")) {
                        updateVideoStatistic("ad_urt", advertUrlLoadingTime);
                    }
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onVidoPlayUrlReceive advertPlayUrlLoadingTime:" + advertUrlLoadingTime);
                    }
                }
            } else if (videoUrlRequesting && !videoPlayBefore) {
                videoUrlLoadingTime = SystemClock.elapsedRealtime() - videoUrlLoadStartTime;
                if (!hasStatistic("url_req_time")) {
                    updateVideoStatistic("url_req_time", videoUrlLoadingTime);
                }
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onVidoPlayUrlReceive videoPlayUrlLoadingTime:" + videoUrlLoadingTime);
                }
            }
        }
    }

    /**
     * Marks the start of ad or content prepare under the class monitor. toForce restarts the
     * prepare clock even if it already started.
     */
    public void onVideoPlayBeforeStart(boolean isAdStart, boolean toForce) {
        if (debugLogEnabled) {
            splitTime("videoPlayBeforeStart." + isAdStart);
        }
        if (SLog.isEnable()) {
            SLog.e(TAG,
                    "videoPlayBeforeStart isAdvert:" + isAdStart + " ,advertPlayBefore : " + advertPlayBefore + " videoPlayBefore : " + videoPlayBefore
                    + " advertPlayBeforeEnd : " + advertPlayBeforeEnd + " videoPlayBeforeEnd : " + videoPlayBeforeEnd);
        }
        synchronized (VpmLogManager.class) {
            VideoInfo videoInfo;
            if (vpmData == null) {
                videoInfo = null;
            } else {
                videoInfo = vpmData.getVideoInfo();
            }
            if (isAdStart) {
                hadAd = true;
                if (!advertPlayBeforeEnd) {
                    // Fills the ad type from TopAdDataManager when the video info does not know
                    // it.
                    if (videoInfo == null || videoInfo.getAdType() == "-1") {
                        putVideoParam("ad_type", TopAdDataManager.getInstance().getBeforeAdType());
                    }
                    if (!advertPlayBefore || toForce) {
                        advertPlayBefore = true;
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "videoPlayBeforeStart advertPlayPreparingTimeStart:" + advertPrepareStartTime);
                        }
                        advertPrepareStartTime = SystemClock.elapsedRealtime();
                    }
                }
            } else if (!videoPlayBeforeEnd) {
                if (!videoPlayBefore || toForce) {
                    videoPlayBefore = true;
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "videoPlayBeforeStart videoPlayBeforePreparingTimeStart:" + videoPrepareStartTime);
                    }
                    videoPrepareStartTime = SystemClock.elapsedRealtime();
                    // Content prepare after an ad banks the ad's play time first.
                    if (hadAd) {
                        endAdDuration();
                    }
                }
                // A forced content start also ends the ad and restarts lastFrameShowTime, so
                // content b_latency is measured from now.
                if (toForce && hadAd) {
                    onAdEnd();
                    lastFrameShowTime = SystemClock.elapsedRealtime();
                }
            }
            return;
        }
    }

    /**
     * Captures now on the caller's thread, then stores the prepare time once on TaskExecutor: end
     * minus prepare start, e.g. start 1000 and end 1450 give 450. Needs the matching start, and
     * the end flag blocks repeats.
     */
    public void onVideoPlayBeforeEnd(boolean isAdStart) {
        if (debugLogEnabled) {
            splitTime("videoPlayBeforeEnd." + isAdStart);
        }
        long current = SystemClock.elapsedRealtime();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (SLog.isEnable()) {
                    SLog.e(TAG,
                            "videoPlayBeforeEnd isAdvert:" + isAdStart + " ,advertPlayBefore : " + VpmLogManager.this.advertPlayBefore
                            + " videoPlayBefore : " + VpmLogManager.this.videoPlayBefore + " advertPlayBeforeEnd : " + VpmLogManager.this.advertPlayBeforeEnd
                            + " videoPlayBeforeEnd : " + VpmLogManager.this.videoPlayBeforeEnd);
                }
                synchronized (VpmLogManager.class) {
                    if (isAdStart) {
                        if (VpmLogManager.this.advertPlayBefore && !VpmLogManager.this.advertPlayBeforeEnd) {
                            if (!VpmLogManager.this.hasStatistic("ad_prepare")) {
                                VpmLogManager.this.advertPrepareTime = current - VpmLogManager.this.advertPrepareStartTime;
                                VpmLogManager.this.updateVideoStatistic("ad_prepare", VpmLogManager.this.advertPrepareTime);
                            }
                            VpmLogManager.this.advertPlayBeforeEnd = true;
                        }
                    } else if (VpmLogManager.this.videoPlayBefore && !VpmLogManager.this.videoPlayBeforeEnd) {
                        if (!VpmLogManager.this.hasStatistic("player_prepare")) {
                            VpmLogManager.this.videoPrepareTime = current - VpmLogManager.this.videoPrepareStartTime;
                            VpmLogManager.this.updateVideoStatistic("player_prepare", VpmLogManager.this.videoPrepareTime);
                            if (SLog.isEnable()) {
                                SLog.d(TAG, "videoPlayBeforeEnd videoPlayBeforePreparingTime:" + VpmLogManager.this.videoPrepareTime);
                            }
                        }
                        VpmLogManager.this.videoPlayBeforeEnd = true;
                    }
                    return;
                }
            }
        });
    }

    public void onAdUrlMergeStart(int urlType) {
        if (debugLogEnabled) {
            splitTime("onAdUrlMergeStart." + urlType);
        }
        // Only url type 7 is timed, and only before the begin report.
        if (urlType == 7) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "onAdUrlMergeStart advertMergeUrlTimeStart:" + advertPrepareStartTime + " isSendVVBegin : " + isSendVVBegin);
            }
            if (!isSendVVBegin) {
                adMergeStartTime = SystemClock.elapsedRealtime();
            }
        }
    }

    public void onAdUrlMergeEnd(int urlType) {
        if (debugLogEnabled) {
            splitTime("onAdUrlMergeEnd." + urlType);
        }
        if (urlType == 7 && !isSendVVBegin) {
            adMergeUrlCost = SystemClock.elapsedRealtime() - adMergeStartTime;
            if (SLog.isEnable()) {
                SLog.d(TAG, "onAdUrlMergeStart advertMergeUrlCost:" + adMergeUrlCost);
            }
        }
    }

    public void onAdPauseStart() {
        // Both stamps are set to now; onAdPauseEnd measures from pausePlayEndTime.
        pauseStartTime = SystemClock.elapsedRealtime();
        pausePlayEndTime = SystemClock.elapsedRealtime();
    }

    public void onAdPauseEnd() {
        pauseStartTime = SystemClock.elapsedRealtime();
        long pausePlayTime = pauseStartTime - pausePlayEndTime;
        if (SLog.isEnable()) {
            SLog.d(TAG, " pausePlayTime = " + pausePlayTime);
        }
        // Adds spans between 0 and 180000 ms exclusive to ad_play_duration; e.g. 15000 added to a
        // stored 5000 gives 20000.
        if (pausePlayTime > 0L && pausePlayTime < 180000L) {
            double advertPlayDuration = getInstance().getAdPlayDuration();
            getInstance().updateVideoStatistic("ad_play_duration", pausePlayTime + advertPlayDuration);
        }
        // Restarts so a second end without a new start measures from this end.
        pausePlayEndTime = SystemClock.elapsedRealtime();
    }

    public void onAdStart() {
        if (debugLogEnabled) {
            splitTime("onAdStart");
            resetSplitTimer();
            if (SLog.isEnable()) {
                SLog.d(TAG, "onAdStart isAdStart = " + adStatus);
            }
        }
        // Captured before posting, so the ad start time is not shifted by executor delay.
        long currentTime = SystemClock.elapsedRealtime();
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStart isAdStart cTime = " + currentTime);
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    // Only the first ad start per ad: sets the first-frame stage, ad timers and
                    // ff_duration, and marks the preload scene with -1.
                    if (!VpmLogManager.this.adStatus) {
                        VpmLogManager.this.adStatus = true;
                        PlayStageTools.onFirstFrameOK(currentTime);
                        VpmLogManager.this.hadAd = true;
                        VpmLogManager.this.adPlayStartTime = currentTime;
                        VpmLogManager.this.lastFrameShowTime = currentTime;
                        VpmLogManager.this.updateVideoFirstFrameDuration();
                        VpmLogManager.this.updatePreloadPlaySceneValue("ad_pre_video_time", String.valueOf(-1));
                    }
                    return;
                }
            }
        });
    }

    private void updateVideoFirstFrameDuration() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStart isAdStart updateVideoFirstFrameDuration ...");
        }
        // Written once per play. adUrlCdnCost is ad start minus its prepare start and prepare
        // time; e.g. prepare start 1000, prepare 300 and ad start 1800 give 500, and
        // 200+300+150+50+500 gives ff_duration 1200.
        if (!hasStatistic("ff_duration")) {
            adUrlCdnCost = adPlayStartTime - advertPrepareStartTime - advertPrepareTime;
            videoFirstFrameDuration = videoUrlLoadingTime + advertPrepareTime + advertUrlLoadingTime + adMergeUrlCost + adUrlCdnCost;
            updateVideoStatistic("ff_duration", videoFirstFrameDuration);
            Log.e(TAG,
                    "onAdStart videoFirstFrameDuration:" + videoFirstFrameDuration + " videoPlayUrlLoadingTime : " + videoUrlLoadingTime
                    + " advertPlayUrlLoadingTime : " + advertUrlLoadingTime + " advertPlayPreparingTime : " + advertPrepareTime
                    + " advertMergeUrlCost : " + adMergeUrlCost + " adUrlCDNCost : " + adUrlCdnCost);
        }
    }

    public void onAdEnd() {
        synchronized (VpmLogManager.class) {
            if (adStatus) {
                endAdDuration();
                adStatus = false;
            }
            return;
        }
    }

    /**
     * Banks ad time only while an ad is playing; the ad end becomes lastFrameShowTime, the base
     * for content b_latency. Writes ad_play_duration rather than adding to it.
     */
    private void endAdDuration() {
        if (adStatus && hadAd) {
            lastFrameShowTime = SystemClock.elapsedRealtime();
            long adPlayDuration = lastFrameShowTime - adPlayStartTime;
            if (adPlayDuration > 0L) {
                getInstance().updateVideoStatistic("ad_play_duration", adPlayDuration);
            }
            if (SLog.isEnable()) {
                SLog.d(TAG, "adPlayDuration = " + adPlayDuration);
            }
        }
    }

    /**
     * First frame from an Ali core. The report time is the earlier of the given time and now, and
     * a value of 0 or below falls back to now. Runs once per play, only after content prepare
     * ended.
     */
    public void onPrivateFirstFrameShow(long privReportT) {
        if (debugLogEnabled) {
            splitTime("onPrivateFirstFrameShow");
        }
        long currentTime = SystemClock.elapsedRealtime();
        long tmpTime = Math.min(privReportT, currentTime);
        privateFirstFrameForImpl = true;
        Log.e(TAG,
                "onPrivateFirstFrameShow sysReportTime : " + currentTime + " privReportT : " + privReportT
                + " isPrivateFirstFrameForImpl : " + privateFirstFrameForImpl + " isPrivateFirstFrameShow : " + privateFirstFrameShown);
        long currentThreadId = Thread.currentThread().getId();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    long reportTime = tmpTime;
                    if (reportTime <= 0L) {
                        reportTime = currentTime;
                    }
                    Log.e(TAG,
                            "onPrivateFirstFrameShow isPrivateFirstFrameShow : " + VpmLogManager.this.privateFirstFrameShown + " videoPlayBeforeEnd : "
                            + VpmLogManager.this.videoPlayBeforeEnd + " threadId : " + currentThreadId + " hadAd : " + VpmLogManager.this.hadAd);
                    if (!VpmLogManager.this.privateFirstFrameShown && VpmLogManager.this.videoPlayBeforeEnd) {
                        PlayStageTools.onFirstFrameOK(reportTime);
                        if (VpmLogManager.this.hadAd) {
                            // With an ad, cdn cost is measured on the ad; a negative result clamps
                            // to 0, and only a positive value is written, once.
                            VpmLogManager.this.cdnUrlCost = VpmLogManager.this.adPlayStartTime - VpmLogManager.this.advertPrepareStartTime - VpmLogManager.this.advertPrepareTime;
                            if (VpmLogManager.this.cdnUrlCost < 0L) {
                                VpmLogManager.this.cdnUrlCost = 0L;
                            }
                            if (!VpmLogManager.this.hasStatistic("cdn_url_reqd") && VpmLogManager.this.cdnUrlCost > 0L) {
                                VpmLogManager.getInstance().updateVideoStatistic("cdn_url_reqd", VpmLogManager.this.cdnUrlCost);
                            }
                            VpmLogManager.this.updateVideoFirstFrameDuration();
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        "onPrivateFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " onFirstFrameShow : "
                                        + (reportTime - VpmLogManager.this.lastFrameShowTime));
                            }
                            VpmLogManager.this.bufferFirstFrameTime = reportTime;
                            // With an ad, b_latency is the time from ad end to this frame, e.g. ad
                            // end 20000 and frame 21500 give 1500; unlike onFirstFrameShow this
                            // overwrites any earlier value.
                            VpmLogManager.this.bufferLatencyValue = reportTime - VpmLogManager.this.lastFrameShowTime;
                            VpmLogManager.this.updateVideoStatistic("b_latency", VpmLogManager.this.bufferLatencyValue);
                            VpmLogManager.this.updateShuttlePlayScene("has_ad", "1");
                            VpmLogManager.this.updateShuttlePlayScene("player_first_threadid", "" + currentThreadId);
                        } else {
                            // Without an ad, cdn cost is the frame time minus prepare start and
                            // prepare time, e.g. 5000 - 3000 - 400 = 1600.
                            VpmLogManager.this.cdnUrlCost = reportTime - VpmLogManager.this.videoPrepareStartTime - VpmLogManager.this.videoPrepareTime;
                            if (VpmLogManager.this.cdnUrlCost < 0L) {
                                VpmLogManager.this.cdnUrlCost = 0L;
                            }
                            if (VpmLogManager.this.cdnUrlCost > 0L) {
                                VpmLogManager.getInstance().updateVideoStatistic("cdn_url_reqd", VpmLogManager.this.cdnUrlCost);
                            }
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        "onPrivateFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " onFirstFrameShow : "
                                        + (VpmLogManager.this.videoUrlLoadingTime + VpmLogManager.this.advertUrlLoadingTime + VpmLogManager.this.videoPrepareTime));
                            }
                            VpmLogManager.this.bufferFirstFrameTime = reportTime;
                            // Without an ad, b_latency sums content URL, ad URL, prepare and cdn
                            // cost, e.g. 200+0+400+1600 = 2200.
                            VpmLogManager.this.bufferLatencyValue = VpmLogManager.this.videoUrlLoadingTime + VpmLogManager.this.advertUrlLoadingTime
                                    + VpmLogManager.this.videoPrepareTime + VpmLogManager.this.cdnUrlCost;
                            VpmLogManager.this.updateVideoStatistic("b_latency", VpmLogManager.this.bufferLatencyValue);
                            VpmLogManager.this.updateShuttlePlayScene("has_ad", "0");
                            VpmLogManager.this.updateShuttlePlayScene("player_first_threadid", "" + currentThreadId);
                        }
                        VpmLogManager.this.totalVv = reportTime - VpmLogManager.this.vvStartTime;
                        VpmLogManager.this.privateFirstFrameShown = true;
                        Log.e(TAG,
                                "onPrivateFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " bufferLatency : " + VpmLogManager.this.bufferLatencyValue
                                + " videoPlayUrlLoadingTime : " + VpmLogManager.this.videoUrlLoadingTime + " advertPlayUrlLoadingTime : "
                                + VpmLogManager.this.advertUrlLoadingTime + " videoPlayPreparingTime : " + VpmLogManager.this.videoPrepareTime
                                + " cdnUrlCost : " + VpmLogManager.this.cdnUrlCost
                                + " totalVV : " + VpmLogManager.this.totalVv + " isPrivateFirstFrameShow : " + VpmLogManager.this.privateFirstFrameShown);
                    }
                    return;
                }
            }
        });
    }

    /**
     * System-player first frame. Same path as onPrivateFirstFrameShow, but guarded by
     * firstFrameShown; it also sets the start position if none is known and writes cdn_url_reqd
     * and b_latency only when absent.
     */
    public void onFirstFrameShow(int position) {
        if (debugLogEnabled) {
            splitTime("onFirstFrameShow");
            if (!hadAd) {
                resetSplitTimer();
            }
        }
        long currentTime = SystemClock.elapsedRealtime();
        long currentThreadId = Thread.currentThread().getId();
        sysFirstFrameForImpl = true;
        Log.e(TAG, "onFirstFrameShow reportTime : " + currentTime + " isSysFirstFrameForImpl : " + sysFirstFrameForImpl);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (VpmLogManager.class) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG,
                                "onFirstFrameShow isFirstFrameShow : " + VpmLogManager.this.firstFrameShown + " videoPlayBeforeEnd : "
                                + VpmLogManager.this.videoPlayBeforeEnd + " threadId : " + currentThreadId);
                    }
                    if (!VpmLogManager.this.firstFrameShown && VpmLogManager.this.videoPlayBeforeEnd) {
                        // Gives heartbeat progress its first base position.
                        if (VpmLogManager.this.lastPosition < 0L) {
                            VpmLogManager.this.lastPosition = position;
                            Log.d(TAG, "onFirstFrameShow position=" + position);
                        }
                        PlayStageTools.onFirstFrameOK(currentTime);
                        if (VpmLogManager.this.hadAd) {
                            VpmLogManager.this.cdnUrlCost = VpmLogManager.this.adPlayStartTime - VpmLogManager.this.advertPrepareStartTime - VpmLogManager.this.advertPrepareTime;
                            if (VpmLogManager.this.cdnUrlCost < 0L) {
                                VpmLogManager.this.cdnUrlCost = 0L;
                            }
                            if (!VpmLogManager.this.hasStatistic("cdn_url_reqd") && VpmLogManager.this.cdnUrlCost > 0L) {
                                VpmLogManager.getInstance().updateVideoStatistic("cdn_url_reqd", VpmLogManager.this.cdnUrlCost);
                            }
                            VpmLogManager.this.updateVideoFirstFrameDuration();
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        "onFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " onFirstFrameShow : "
                                        + (currentTime - VpmLogManager.this.lastFrameShowTime));
                            }
                            if (!VpmLogManager.this.hasStatistic("b_latency")) {
                                VpmLogManager.this.bufferFirstFrameTime = currentTime;
                                VpmLogManager.this.bufferLatencyValue = currentTime - VpmLogManager.this.lastFrameShowTime;
                                VpmLogManager.this.updateVideoStatistic("b_latency", VpmLogManager.this.bufferLatencyValue);
                            }
                            VpmLogManager.this.updateShuttlePlayScene("has_ad", "1");
                            VpmLogManager.this.updateShuttlePlayScene("player_first_threadid", "" + currentThreadId);
                        } else {
                            VpmLogManager.this.cdnUrlCost = currentTime - VpmLogManager.this.videoPrepareStartTime - VpmLogManager.this.videoPrepareTime;
                            if (VpmLogManager.this.cdnUrlCost < 0L) {
                                VpmLogManager.this.cdnUrlCost = 0L;
                            }
                            if (!VpmLogManager.this.hasStatistic("cdn_url_reqd") && VpmLogManager.this.cdnUrlCost > 0L) {
                                VpmLogManager.getInstance().updateVideoStatistic("cdn_url_reqd", VpmLogManager.this.cdnUrlCost);
                            }
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        "onFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " onFirstFrameShow : "
                                        + (VpmLogManager.this.videoUrlLoadingTime + VpmLogManager.this.advertUrlLoadingTime
                                        + VpmLogManager.this.videoPrepareTime + VpmLogManager.this.cdnUrlCost));
                            }
                            if (!VpmLogManager.this.hasStatistic("b_latency")) {
                                VpmLogManager.this.bufferFirstFrameTime = currentTime;
                                VpmLogManager.this.bufferLatencyValue = VpmLogManager.this.videoUrlLoadingTime + VpmLogManager.this.advertUrlLoadingTime
                                        + VpmLogManager.this.videoPrepareTime + VpmLogManager.this.cdnUrlCost;
                                VpmLogManager.this.updateVideoStatistic("b_latency", VpmLogManager.this.bufferLatencyValue);
                            }
                            VpmLogManager.this.updateShuttlePlayScene("has_ad", "0");
                            VpmLogManager.this.updateShuttlePlayScene("player_first_threadid", "" + currentThreadId);
                        }
                        Log.e(TAG,
                                "onFirstFrameShow hadAd = " + VpmLogManager.this.hadAd + " bufferLatency : " + VpmLogManager.this.bufferLatencyValue
                                + " videoPlayUrlLoadingTime : " + VpmLogManager.this.videoUrlLoadingTime + " advertPlayUrlLoadingTime : "
                                + VpmLogManager.this.advertUrlLoadingTime + " videoPlayPreparingTime : " + VpmLogManager.this.videoPrepareTime
                                + " cdnUrlCost : " + VpmLogManager.this.cdnUrlCost
                                + " totalVV : " + (currentTime - VpmLogManager.this.vvStartTime));
                        VpmLogManager.this.totalVv = currentTime - VpmLogManager.this.vvStartTime;
                        // Opens heartbeat and P2P commits for this play.
                        VpmLogManager.this.firstFrameShown = true;
                    }
                    return;
                }
            }
        });
    }

    /**
     * Sends the begin report once per play: restarts played time, banks any ad time and records
     * the source type as vvSource, with unset (-1) reported as 0.
     */
    public void onVVBegin() {
        try {
            if (!isSendVVBegin) {
                playDuration = 0;
                endAdDuration();
                playTimeBase = SystemClock.elapsedRealtime();
                if (vvSourceType < 0) {
                    vvSourceType = 0;
                }
                putVideoParam("vvSource", "" + vvSourceType);
                commitVideoPlayStatistics("begin");
                isSendVVBegin = true;
                MediaPlayerAccs.getInstance().onVVBegin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds request costs as doubles under fixed keys; a null map is ignored.
     */
    private void fillCostData(Map<String, Double> value) {
        if (value != null) {
            value.put("ckeyCost", ckeyCost * 1.0);
            value.put("netCost", netCost * 1.0);
            value.put("serverCost", serverCost * 1.0);
            value.put("jsonParserCost", jsonParserCost * 1.0);
            value.put("adMergeUrlCost", adMergeUrlCost * 1.0);
        }
    }

    /**
     * Fills an a_2 from video info plus a property map and a b_2 from the statistics reader, logs
     * them, and commits through AppMonitorWrapper when monitorType is 1. 'end' adds scene data,
     * proxy extras and timeouts, clears per-play maps, and schedules the jump-play report and
     * scene cleanup.
     */
    private void commitVideoPlayStatistics(String playType) {
        VideoInfo videoInfo;
        if (vpmData == null) {
            videoInfo = null;
        } else {
            videoInfo = vpmData.getVideoInfo();
        }
        PlayScene playScene;
        // The scene is looked up only for 'end', under `this` like addPlayScene and getPlayScene.
        synchronized (this) {
            if ("end".equals(playType) && playScenes != null && !TextUtils.isEmpty(playSceneId)) {
                playScene = playScenes.get(playSceneId);
            } else {
                playScene = null;
            }
        }
        stopDolbyTiming();
        StatisticsSource statisticsInfo;
        if (vpmData == null) {
            statisticsInfo = null;
        } else {
            statisticsInfo = vpmData.getStatistics();
        }
        a_2 mediaInfo = new a_2();
        if (videoInfo != null) {
            videoInfo.put("play_type", playType);
            mediaInfo.j = videoInfo.getVideoFormat();
            mediaInfo.i = toMediaType(videoInfo.getMediaType());
            mediaInfo.k = videoInfo.getSourceIdentity();
            mediaInfo.a = videoInfo.getVideoWidth();
            mediaInfo.b = videoInfo.getVideoHeight();
            mediaInfo.c = toVideoCode(videoInfo.getVideoCode());
            mediaInfo.d = videoInfo.getScreenSize();
            mediaInfo.e = videoInfo.getAdType();
            // An unknown ad type is resolved from the statistics or TopAdDataManager.
            if (mediaInfo.e == "-1") {
                mediaInfo.e = resolveAdType(statisticsInfo, videoInfo);
            }
            mediaInfo.f = videoInfo.getPlayType();
            mediaInfo.l = videoInfo.getPlayCore();
            mediaInfo.h = videoInfo.getProtocol();
            mediaInfo.g = videoInfo.getPlayWay();
            if (TextUtils.isEmpty(mediaInfo.g)) {
                mediaInfo.g = "net";
            }
            Map propertyMap = new HashMap<>();
            // End reports the live delivery source from UtPublicInfo; begin decodes the isCDN code
            // in the video info through getIsCdn.
            if ("end".equals(playType)) {
                propertyMap.put("isCDN",
                        UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn");
            } else {
                propertyMap.put("isCDN", getIsCdn(videoInfo.getIsCdn()));
            }
            propertyMap.put("preloadinfo", videoInfo.getPreloadInfo());
            propertyMap.put("vvSource", videoInfo.getVvSource());
            propertyMap.put("psid", playSceneId == null ? "-1" : playSceneId);
            if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
            }
            int live;
            if (!UtPublicInfo.getInstance().isLive && !isLive()) {
                live = 0;
            } else {
                live = 1;
            }
            // Live plays fall back to the live video and show ids.
            if (TextUtils.isEmpty(vid)) {
                if (live != 0) {
                    propertyMap.put("vid", UtPublicInfo.getInstance().liveVideoId);
                } else {
                    propertyMap.put("vid", "");
                }
            } else {
                propertyMap.put("vid", vid);
            }
            if (live != 0) {
                propertyMap.put("showId", UtPublicInfo.getInstance().liveShowId);
            } else {
                propertyMap.put("showId", UtPublicInfo.getInstance().showId);
            }
            propertyMap.put("isVip", isVip ? "1" : "0");
            propertyMap.put("decodingType", String.valueOf(getDecodingType()));
            propertyMap.put("isRtmpe", getRtmpeType());
            propertyMap.put("decodingType", String.valueOf(getDecodingType()));
            propertyMap.put("traceTime", videoInfo.getTraceTime());
            if (TextUtils.isEmpty(playUrl)) {
                propertyMap.put("playUrl", "");
                propertyMap.put("URL", "");
            } else {
                propertyMap.put("playUrl", playUrl);
                propertyMap.put("URL", playUrl);
            }
            // A non-empty log is prefixed with the proxy-type counts and the enabled flag, e.g.
            // '3|1|0|true|...'; an empty log becomes 'null'.
            String tsInfo = this.tsInfoLog;
            if (tsInfo != null && tsInfo.length() > 0) {
                tsInfo = String.valueOf(cdnTsCount) + "|" + p2pTsCount + "|" + otherTsCount + "|" + tsInfoEnabled + "|" + this.tsInfoLog;
            }
            if (TextUtils.isEmpty(tsInfo)) {
                tsInfo = "null";
            }
            propertyMap.put("tsInfo", TextUtils.isEmpty(tsDomain) ? "tsDomain:null;tsInfo:" + tsInfo : "tsDomain:" + tsDomain + ";tsInfo:" + tsInfo);
            propertyMap.put("fileFormat", "1");
            if ("end".equals(playType)) {
                propertyMap.put("streamFileid", streamFileId != null ? streamFileId : "");
            } else {
                propertyMap.put("streamFileid", "");
            }
            propertyMap.put("isSupport4K", SystemProUtils.isSupport4KDevice() ? "1" : "0");
            String deviceChip = SystemProUtils.getDeviceChip();
            propertyMap.put("deviceChip", TextUtils.isEmpty(deviceChip) ? "" : deviceChip);
            String boardPlatform = SystemProUtils.getSystemProperties("ro.board.platform");
            propertyMap.put("boardPlatform", TextUtils.isEmpty(boardPlatform) ? "" : boardPlatform);
            String fingerPrint = SystemProUtils.getSystemPropertyFingerprintf("ro.build.fingerprint");
            propertyMap.put("fingerPrint", TextUtils.isEmpty(fingerPrint) ? "" : fingerPrint);
            String productDevice = SystemProUtils.getSystemProperties("ro.product.device");
            propertyMap.put("productDevice", TextUtils.isEmpty(productDevice) ? "" : productDevice);
            String productBrand = SystemProUtils.getSystemProperties("ro.product.brand");
            propertyMap.put("productBrand", TextUtils.isEmpty(productBrand) ? "" : productBrand);
            fillKernelData(propertyMap, playType);
            propertyMap.put("streamType", VideoQualityUtils.getFormatCode());
            if (debugLogEnabled) {
                propertyMap.put("aliyingshiTime", "" + SystemClock.elapsedRealtime());
            }
            propertyMap.put("ccode", getCcode());
            // Caps vvEndTime and videoTrail at video_play_duration; e.g. 130000 with 120000
            // becomes 120000.
            int videoPlayDuration = (int) statisticsInfo.getVideoPlayDuration();
            if (vvEndTime > videoPlayDuration) {
                vvEndTime = videoPlayDuration;
            }
            if (videoTrail > videoPlayDuration) {
                videoTrail = videoPlayDuration;
            }
            propertyMap.put("vvEndTime", String.valueOf(vvEndTime));
            propertyMap.put("HLSInfo", hlsInfo);
            // HLS info is reported once and then cleared.
            hlsInfo = "";
            propertyMap.put("OrangeSession", orangeVersion);
            String netStatus = "";
            // For end, asks the proxy for extra network data; 'ERROR' stays if the call throws,
            // and '{}' is used when it returns null.
            if ("end".equals(playType)) {
                netStatus = "ERROR";
                try {
                    JSONObject params = new JSONObject();
                    params.put("m3u8", playUrl);
                    params.put("getVVEndShuttleExtra", "1");
                    JSONObject result = (JSONObject) PlayerProxyClient.getPlayerProxyClient()
                            .getProxyProperty(params);
                    netStatus = result != null ? result.toString() : "{}";
                } catch (Throwable t) {}
            }
            propertyMap.put("netStatus", netStatus);
            mediaInfo.m = propertyMap;
            if (playScene != null && mediaInfo != null) {
                playScene.videoFormat = mediaInfo.j;
                playScene.vid = vid;
                playScene.playCore = mediaInfo.l;
                playScene.mediaType = mediaInfo.i;
                playScene.videoCode = mediaInfo.c;
            }
            if (debugLogEnabled && SLog.isEnable()) {
                SLog.d(TAG,
                        "commitVideoPlayStatisticsInfo: videoFormat = " + mediaInfo.j + " mediaType = " + mediaInfo.i + " adtype = "
                        + mediaInfo.e + " playType = " + mediaInfo.f);
            }
            b_2 statistics = new b_2();
            if (statisticsInfo != null) {
                // Banks played time up to now and writes it as duration before the statistics are
                // read.
                playDuration = (int) (playDuration + (SystemClock.elapsedRealtime() - playTimeBase));
                updateVideoStatistic("duration", (double) playDuration);
                statistics.c = statisticsInfo.getFrameRate();
                statistics.d = getAverageSpeed();
                // With no average (no play time gives -1) the stored bit_rate is used.
                if (statistics.d <= 0.0) {
                    statistics.d = statisticsInfo.getBitRate();
                }
                statistics.e = statisticsInfo.getAkFrameSize();
                statistics.f = statisticsInfo.getImFrequency();
                statistics.g = statisticsInfo.getImDuration();
                statistics.h = statisticsInfo.getDegree();
                statistics.a = Math.max(0.0, statisticsInfo.getAdPlayDurationValue());
                statistics.b = statisticsInfo.getVideoPlayDuration();
                // Duration is capped by video_play_duration and floored at 0.
                statistics.k = Math.max(0.0, Math.min(statistics.b, statisticsInfo.getDuration()));
                statistics.l = Math.max(0.0, statisticsInfo.getAdUrt());
                statistics.m = Math.max(0.0, statisticsInfo.getAdPrepare());
                statistics.n = Math.max(0.0, statisticsInfo.getUrlReqTime());
                statistics.o = Math.max(0.0, statisticsInfo.getPlayerPrepare());
                statistics.p = statisticsInfo.getSeekDurationValue();
                statistics.r = statisticsInfo.getSeekCount();
                statistics.q = Math.max(0.0, statisticsInfo.getCdnUrlReqd());
                statistics.s = statisticsInfo.getCacheSize();
                statistics.i = calcBufferLatency(statisticsInfo, statistics, mediaInfo);
                statistics.j = calcFirstFrameDuration(statisticsInfo, statistics, mediaInfo);
                if (SLog.isEnable()) {
                    SLog.d(TAG,
                            "cost bufferLatency = " + statistics.i + " videoFirstFrameDuration = " + statistics.j + " ckeyCost = " + ckeyCost
                            + " netCost = " + netCost + " serverCost = " + serverCost + " jsonCost = " + jsonParserCost);
                }
                Map<String, Double> valueMap = new ConcurrentHashMap<>();
                fillCostData(valueMap);
                valueMap.put("ups_url_req_times", statistics.n);
                valueMap.put("D_UPS_PreAd", statistics.l);
                valueMap.put("impairmentFrequencyTotal", (double) impairmentCountTotal);
                valueMap.put("impairmentDurationTotal", (double) impairmentDurationTotal);
                valueMap.put("impairmentUseTsCache", (double) impairmentUseTsCache);
                valueMap.put("DolbyTime", (double) dolbyTime);
                if ("end".equals(playType)) {
                    // Unused buffer is downloaded minus played (live uses the reported duration),
                    // floored at 0; e.g. 200000 - 150000 = 50000. Begin reports 0 for both.
                    double unUsedBufferSize = totalDownloadBufferSize - playedDuration;
                    if (UtPublicInfo.getInstance().isLive || isLive()) {
                        unUsedBufferSize = totalDownloadBufferSize - statistics.k;
                    }
                    double unUsed = unUsedBufferSize < 0.0 ? 0.0 : unUsedBufferSize;
                    valueMap.put("totalDownloadBufferSize", (double) totalDownloadBufferSize);
                    valueMap.put("unUsedBufferSize", unUsed);
                } else {
                    valueMap.put("totalDownloadBufferSize", 0.0);
                    valueMap.put("unUsedBufferSize", 0.0);
                }
                valueMap.put("shuttleLimitSpeed", (double) (shuttleLimitSpeed ? 1 : 0));
                valueMap.put("isEnableTargetBufferAdaptive", (double) (shuttleLimitSpeed ? 1 : 0));
                valueMap.put("D_CDN_M3U8_Download", (double) (m3u8Begin != null ? m3u8Begin.downloadCost : 0L));
                valueMap.put("D_CDN_M3U8_Parser", (double) (m3u8FirstTs != null ? m3u8FirstTs.downloadCost : 0L));
                valueMap.put("p2pCode", (double) p2pCode);
                int acceptTimeout = 0;
                int headerTimeout = 0;
                int contentTimeout = 0;
                int sendTimeout = 0;
                int totalTimeout = 0;
                int noContent = 0;
                int pp2pStatus = 0;
                // Proxy counters are fetched for end only; pp2pStatus is -2 when the call throws
                // and -1 when it returns null.
                if ("end".equals(playType)) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("m3u8", playUrl);
                        params.put("getSendTimeoutCount", "1");
                        JSONObject result = (JSONObject) PlayerProxyClient.getPlayerProxyClient()
                                .getProxyProperty(params);
                        acceptTimeout = result.optInt("acceptTimeout", 0);
                        headerTimeout = result.optInt("headerTimeout", 0);
                        contentTimeout = result.optInt("contentTimeout", 0);
                        sendTimeout = result.optInt("sendTimeout", 0);
                        totalTimeout = result.optInt("totalTimeout", 0);
                        noContent = result.optInt("noContent", 0);
                    } catch (Throwable t) {}
                    pp2pStatus = -2;
                    try {
                        JSONObject params = new JSONObject();
                        params.put("m3u8", playUrl);
                        params.put("getPp2pStatus", "1");
                        Integer result = (Integer) PlayerProxyClient.getPlayerProxyClient()
                                .getProxyProperty(params);
                        pp2pStatus = result != null ? result.intValue() : -1;
                    } catch (Throwable t) {}
                }
                valueMap.put("D_CDN_ONPrepare", (double) acceptTimeout);
                valueMap.put("D_CDN_ONPrepare_open", (double) headerTimeout);
                valueMap.put("D_CDN_Find_StreamInfo", (double) contentTimeout);
                valueMap.put("D_CDN_READ_First_Frame", (double) sendTimeout);
                valueMap.put("D_CND_OPEN_AVIO", (double) totalTimeout);
                valueMap.put("D_CND_OPEN_Header", (double) noContent);
                valueMap.put("D_PIPE_Create", (double) pp2pStatus);
                valueMap.put("D_Ups_parseAd_Seg", (double) UtPublicInfo.getInstance().upsParseAdSegCost);
                statistics.t = valueMap;
            }
            if (mediaInfo != null && statistics != null) {
                if (SLog.isEnable()) {
                    SLog.d(TAG,
                            "commitVideoPlayStatisticsInfo: impairmentFrequency = " + statistics.f + " bufferLatency = " + statistics.i
                            + " videoFirstFrameDuration = " + statistics.j + " duration = " + statistics.k + " seekDuration = " + statistics.p
                            + " seekCount = " + statistics.r);
                }
                KeyBuilder builder = KeyBuilder.obtain().append("end".equals(playType) ? "VVEnd" : "VVBegin");
                builder.append(" \n MotuMediaInfo : ");
                builder.append(mediaInfo.a().toString());
                builder.append(" \n MotuStatisticsInfo : ");
                builder.append(statistics.a().toString());
                builder.append(" playScene : ");
                builder.append(playScene == null ? "null" : playScene.toMap().toString());
                String message = builder.toString();
                if (SLog.isEnable()) {
                    SLog.d(TAG, message);
                } else if ("end".equals(playType)) {
                    Log.d(TAG, message);
                }
            }
            // With vpm_ut_not_thread 'true' (or debug.vpm.thread in debug builds) the commit runs
            // on this thread; otherwise on an RxJava computation thread.
            if (AppMonitorWrapper.monitorType == 1) {
                String configValue = CloudPlayerConfig.getInstance().getConfigValue("vpm_ut_not_thread", "");
                String notThread;
                if (!OTTPlayer.getInstance().isDebug()
                        || TextUtils.isEmpty(notThread = SystemProUtils.getSystemProperties("debug.vpm.thread"))) {
                    notThread = configValue;
                }
                if ("true".equalsIgnoreCase(notThread)) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG,
                                "MotuVideoPlayerMonitor not RxJava commitVideoPlayStatisticsInfo playType:" + playType);
                    }
                    AppMonitorWrapper.commitPlayKeyStatistics(mediaInfo, statistics);
                } else {
                    io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(io.reactivex.ObservableEmitter<Integer> emitter) throws Exception {
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        "MotuVideoPlayerMonitor RxJava commitVideoPlayStatisticsInfo playType:" + playType);
                            }
                            try {
                                AppMonitorWrapper.commitPlayKeyStatistics(mediaInfo, statistics);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();
                }
                // Stop type 2 is kept; any other is replaced by the global value after each
                // report.
                if (stopPlayType != 2) {
                    stopPlayType = UTConst.stopPlayType;
                }
                // After the end report, on TaskExecutor: reports jump play, adds root status to
                // the scene, commits and removes it, then drops scenes older than an hour.
                if ("end".equals(playType)) {
                    StatisticsSource endStatistics = statisticsInfo;
                    PlayScene endScene = playScene;
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            OttUtManager.getInstance().reportJumpPlay(endStatistics.getVideoPlayDuration(), VpmLogManager.this.playDuration,
                                    VpmLogManager.this.vvEndTime, VpmLogManager.this.videoTrail, VpmLogManager.this.stopPlayType);
                            if (endScene != null) {
                                try {
                                    VpmLogManager.this.updateShuttlePlayScene(endScene.psid, "device_root", "" + SystemProUtils.isRooted());
                                } catch (Exception e) {}
                                VpmLogManager.this.commitMonitorData(endScene, null);
                                if (!TextUtils.isEmpty(endScene.psid)) {
                                    VpmLogManager.this.playScenes.remove(endScene.psid);
                                }
                            }
                            VpmLogManager.this.cleanPlayScenes();
                        }
                    });
                }
            }
        }
    }

    /**
     * Merges playVpmData then kernelData, so kernel values win on duplicate keys, into one list
     * used for both extras and kernelinfo; both maps are cleared after an end report.
     */
    private void fillKernelData(Map<String, String> value, String playType) {
        HashMap<String, String> tmp = new HashMap<>();
        if (playVpmData != null) {
            tmp.putAll(playVpmData);
        }
        if (kernelData != null) {
            tmp.putAll(kernelData);
        }
        int size = tmp.size();
        if (debugLogEnabled) {
            SLog.d(TAG, "fillKernelData size = " + size + " playVpmData : " + playVpmData + " kernelData : " + kernelData);
        } else {
            SLog.d(TAG, "fillKernelData size = " + size + " playVpmData : " + playVpmData + " kernelData : " + kernelData);
        }
        if (size > 0) {
            String kernelValueStr = joinMapString((Map) tmp);
            value.put("extras", kernelValueStr);
            value.put("kernelinfo", kernelValueStr);
        } else {
            value.put("extras", "");
            value.put("kernelinfo", "");
        }
        if ("end".equals(playType)) {
            if (playVpmData != null) {
                playVpmData.clear();
                if (debugLogEnabled) {
                    SLog.d(TAG, "playVpmData clear ... ");
                }
            }
            if (kernelData != null) {
                kernelData.clear();
                if (debugLogEnabled) {
                    SLog.d(TAG, "kernelData clear ... ");
                }
            }
        } else if (debugLogEnabled) {
            SLog.d(TAG, "fillKernelData playType : " + playType);
        }
    }

    /**
     * Comma-joins trimmed key=value pairs, skipping empty keys or values; e.g. {a:'1', b:''} gives
     * 'a=1'. Order follows the map's iteration.
     */
    private String joinMapString(Map<String, String> dataMap) {
        String result;
        if (dataMap == null) {
            result = "";
        } else {
            StringBuilder stringBuilder = null;
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (stringBuilder == null) {
                            stringBuilder = new StringBuilder();
                        } else {
                            stringBuilder.append(",");
                        }
                        stringBuilder.append(key.trim()).append("=").append(value.trim());
                    }
                }
            }
            result = stringBuilder == null ? "" : stringBuilder.toString();
        }
        return result;
    }

    /**
     * Drops play scenes that were created more than an hour ago.
     */
    private void cleanPlayScenes() {
        synchronized (this) {
            // Removing entries while iterating is allowed on a ConcurrentHashMap.
            for (Map.Entry entry : playScenes.entrySet()) {
                if (entry != null) {
                    long elapsedTime = SystemClock.elapsedRealtime() - ((PlayScene) entry.getValue()).createTime;
                    if (elapsedTime > 3600000L) {
                        playScenes.remove(entry.getKey());
                        if (entry.getKey() != null && entry.getValue() != null && SLog.isEnable()) {
                            SLog.d(TAG,
                                    "remove key : " + (String) entry.getKey() + " psid : " + ((PlayScene) entry.getValue()).psid
                                    + " elapsedTime : " + elapsedTime);
                        }
                    }
                    if (entry.getKey() != null && entry.getValue() != null && SLog.isEnable()) {
                        SLog.d(TAG,
                                "key : " + (String) entry.getKey() + " psid : " + ((PlayScene) entry.getValue()).psid);
                    }
                }
            }
            return;
        }
    }

    /**
     * An unknown ad type becomes a fixed marker string when no ad URL time was recorded, otherwise
     * the before-ad type from TopAdDataManager.
     */
    private String resolveAdType(StatisticsSource statisticsInfo, VideoInfo videoInfo) {
        String result;
        if (videoInfo == null) {
            result = "-1";
        } else {
            result = videoInfo.getAdType();
        }
        if (result == "-1") {
            if (statisticsInfo != null && statisticsInfo.getAdUrt() <= 0.0) {
                result = "\u65e0\u5e7f\u544a";
            } else {
                result = TopAdDataManager.getInstance().getBeforeAdType();
            }
        }
        return result;
    }

    /**
     * Returns ff_duration, at least 1, and stores it in videoFirstFrameDuration; 1 is returned
     * when any argument is null.
     */
    private double calcFirstFrameDuration(StatisticsSource statisticsInfo, b_2 statistics, a_2 mediaInfo) {
        double result = 1.0;
        if (statisticsInfo != null && statistics != null && mediaInfo != null) {
            videoFirstFrameDuration = Math.max(1.0, statisticsInfo.getFfDuration());
            if (videoFirstFrameDuration <= 0.0 && mediaInfo.e != "\u65e0\u5e7f\u544a") {
                videoFirstFrameDuration = statistics.l + statistics.n + statistics.m + statistics.q;
            }
            if (videoFirstFrameDuration <= 0.0) {
                videoFirstFrameDuration = 1.0;
            }
            result = videoFirstFrameDuration;
        }
        return result;
    }

    /**
     * Returns b_latency, at least 1; 1 when any argument is null.
     */
    private double calcBufferLatency(StatisticsSource statisticsInfo, b_2 statistics, a_2 mediaInfo) {
        double result = 1.0;
        if (statisticsInfo != null && statistics != null && mediaInfo != null) {
            double max = Math.max(1.0, statisticsInfo.getBLatency());
            if (max <= 0.0 && mediaInfo.e == "\u65e0\u5e7f\u544a") {
                max = statistics.l + statistics.n + statistics.o + statistics.q;
            }
            if (!(max <= 0.0)) {
                result = max;
            }
        }
        return result;
    }

    public boolean isSendVVBegin() {
        return isSendVVBegin;
    }

    public boolean isVvEnded() {
        return vvEnd;
    }

    /**
     * Counts final progress, then, once per begun play: stores vvEndTime, reports parked stalls
     * and the abnormal summary, closes any open stall as a VV end, sends the end report, and
     * clears the source type and heartbeat flag.
     */
    public void onVideoVVEnd(int position) {
        // Progress runs from the seek target while seeking, otherwise from the last position; e.g.
        // last 60000 and now 75000 add 15000.
        long periodTime = lastPosition > 0L ? seekFromPosition > 0L ? position - seekFromPosition : position - lastPosition : -1L;
        lastPosition = position;
        seekFromPosition = -1L;
        playedDuration = periodTime + playedDuration;
        if (isSendVVBegin && !vvEnd) {
            Log.d(TAG, "onVideoVVEnd position=" + position + "; mPlayedDuration=" + playedDuration);
            setVvEndTime(position);
            flushPendingImpairments();
            if (playAbnormalSummary != null) {
                PlayAbnormalInfo summary = playAbnormalSummary.getInfo();
                summary.mediaType = toMediaType((vpmData == null ? null : vpmData.getVideoInfo()).getMediaType());
                summary.psid = getPsid();
                summary.isRtmpe = getRtmpeType();
                summary.showId = UtPublicInfo.getInstance().showId;
                summary.vid = vid;
                summary.streamType = VideoQualityUtils.getFormatCode();
                summary.playWay = playParams == null ? null : playParams.get("playWay");
                if (TextUtils.isEmpty(summary.playWay)) {
                    summary.playWay = "net";
                }
                String deviceChip = SystemProUtils.getDeviceChip();
                summary.deviceChip = TextUtils.isEmpty(deviceChip) ? "" : deviceChip;
                summary.cdnType = UtPublicInfo.getInstance().isPcdn ? "2" : UtPublicInfo.getInstance().isP2p ? "1" : "0";
                summary.isVip = isVip ? "1" : "0";
                VpmReporter.commitPlayAbnormalSummary(summary, playAbnormalSummary.getDetail());
                SLog.d(TAG, "updatePlayAbnormalSummaryMonitor() called obj : " + playAbnormalSummary.toString());
                playAbnormalSummary = null;
            } else {
                SLog.d(TAG, "updatePlayAbnormalSummaryMonitor() called obj null ");
            }
            ImpairmentInfo current = impairment;
            if (current != null) {
                // The stop reason picks the stall's end action: 3 (reported as 'tune') for stop
                // type 1, else 6 ('quit').
                if (UTConst.stopPlayType == 1) {
                    current.userAction = 3;
                } else {
                    current.userAction = 6;
                }
            }
            // Runs on the caller's thread, so the stall is closed and counted before the end
            // report reads the counters.
            onImpairmentEndImpl(position, 2, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            commitVideoPlayStatistics("end");
            // -1 means no source type is set; onVVBegin reports it as 0 if nothing sets it first.
            vvSourceType = -1;
            vvEnd = true;
            heartBeatCommitted = false;
            MediaPlayerAccs.getInstance().onVVEnd();
        }
    }

    /**
     * Fills the shared dimensions onto the monitor's info, commits the detail, and forwards a
     * complaint report built from the same data.
     */
    public void reportPlayAbnormal(PlayAbnormalMonitor monitor, int eventType) {
        String playWay = null;
        if (monitor != null) {
            PlayAbnormalInfo abnormalInfo = monitor.getInfo();
            VideoInfo videoInfo;
            if (vpmData == null) {
                videoInfo = null;
            } else {
                videoInfo = vpmData.getVideoInfo();
            }
            if (videoInfo != null) {
                abnormalInfo.mediaType = toMediaType(videoInfo.getMediaType());
            }
            abnormalInfo.psid = getPsid();
            abnormalInfo.isRtmpe = getRtmpeType();
            abnormalInfo.showId = UtPublicInfo.getInstance().showId;
            if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
            }
            abnormalInfo.vid = vid;
            abnormalInfo.streamType = VideoQualityUtils.getFormatCode();
            abnormalInfo.playWay = playParams != null ? playParams.get("playWay") : playWay;
            if (TextUtils.isEmpty(abnormalInfo.playWay)) {
                abnormalInfo.playWay = "net";
            }
            String deviceChip = SystemProUtils.getDeviceChip();
            abnormalInfo.deviceChip = TextUtils.isEmpty(deviceChip) ? "" : deviceChip;
            abnormalInfo.cdnType = UtPublicInfo.getInstance().isPcdn ? "2" : UtPublicInfo.getInstance().isP2p ? "1" : "0";
            abnormalInfo.isVip = isVip ? "1" : "0";
            if (debugLogEnabled) {
                SLog.d(TAG, "commitPlayAbnormalDetail() called with: monitor = [" + monitor.toString() + "]");
            }
            PlayAbnormalDetail detail = monitor.getDetail();
            VpmReporter.commitPlayAbnormalDetail(abnormalInfo, detail);
            reportPlayAbnormalDetail(abnormalInfo, detail, eventType);
        }
    }

    /**
     * Maps the abnormal event type to the customer complaint code and reports it.
     */
    private void reportPlayAbnormalDetail(PlayAbnormalInfo info, PlayAbnormalDetail detail, int eventType) {
        if (detail != null && detail.values != null && info != null) {
            Map<String, String> extras = info.extras;
            try {
                if (extras != null) {
                    String mpmTypeCode = info.extras.get("eventType");
                    if (mpmTypeCode != null) {
                        String ccode;
                        String eventCode;
                        // '01' maps to 0001/9001, '20' to 0007/9020, '02' to 0008 before the begin
                        // report or 0011 after it with 9002, and '10' or '32' to 0012 with '90'
                        // plus the code; other codes are reported with empty codes.
                        if ("01".equals(mpmTypeCode)) {
                            ccode = "0001";
                            eventCode = "9001";
                        } else if ("20".equals(mpmTypeCode)) {
                            ccode = "0007";
                            eventCode = "9020";
                        } else if ("02".equals(mpmTypeCode)) {
                            if (!isSendVVBegin) {
                                ccode = "0008";
                                eventCode = "9002";
                            } else {
                                ccode = "0011";
                                eventCode = "9002";
                            }
                        } else if (!"10".equals(mpmTypeCode) && !"32".equals(mpmTypeCode)) {
                            eventCode = "";
                            ccode = "";
                        } else {
                            eventCode = "90" + mpmTypeCode;
                            ccode = "0012";
                        }
                        HashMap<String, String> value = new HashMap<>();
                        value.putAll(info.toMap());
                        // Non-null detail values are added as strings and replace info keys of the
                        // same name.
                        if ((detail.values == null ? 0 : detail.values.size()) > 0) {
                            for (Map.Entry<String, Double> entry : detail.values.entrySet()) {
                                if (entry != null) {
                                    String key = entry.getKey();
                                    Double data = entry.getValue();
                                    if (data != null) {
                                        value.put(key, String.valueOf(data));
                                    }
                                }
                            }
                        }
                        value.put("eventType", String.valueOf(eventCode));
                        value.put("video_total", String.valueOf((vpmData == null ? null : vpmData.getStatistics()).getVideoPlayDuration()));
                        value.put("video_trail", String.valueOf(videoTrail));
                        value.put("play_duration", String.valueOf(playDuration));
                        value.put("stop_type", String.valueOf(stopPlayType));
                        value.put("event_time", String.valueOf(eventType));
                        OttUtManager.getInstance().reportCustomerComplaint(ccode, value);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a playback error: counts it and reopens upload-only commits. Unless the play method
     * is dlan_youku, it reports parked stalls and closes an open one as an error end (3) before
     * building the error record.
     */
    public void reportImpairmentEvent(int playerCode, String msg, int errorCode, String reason, String cdnIP, String url,
            String tsUrl, String header, boolean commitToMonitor) {
        videoErrorCount++;
        heartBeatCommitted = false;
        if (SLog.isEnable()) {
            SLog.d(TAG, "mVideoErrorCount = " + videoErrorCount);
        }
        if (playMethod != null && playMethod.equals("dlan_youku")) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "onVideoError ignore, because mPlayMethod is " + playMethod);
            }
        } else {
            flushPendingImpairments();
            onImpairmentEndImpl(OttUtManager.getInstance().videoTime, 3, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            boolean isPlay;
            // isPlay means ad or content prepare had started; it picks one of two fixed error
            // descriptions and the monitor's in-play flag.
            if (!advertPlayBefore && !videoPlayBefore) {
                isPlay = false;
            } else {
                isPlay = true;
            }
            String subCode = "subCode:" + errorCode;
            VideoInfo videoInfo;
            if (vpmData == null) {
                videoInfo = null;
            } else {
                videoInfo = vpmData.getVideoInfo();
            }
            boolean inPlay = isPlay;
            ErrorInfo errorInfo = new ErrorInfo() {
                @Override
                public String getErrorCode() {
                    return "" + playerCode;
                }

                @Override
                public String getErrorSubCode() {
                    return subCode;
                }

                @Override
                public String getErrorDescription() {
                    return inPlay ? "\u64ad\u653e\u4e2d\u51fa\u9519" : "\u64ad\u653e\u524d\u51fa\u9519";
                }
            };
            PlayErrorInfo videoPlayErrorInfo = new PlayErrorInfo(videoInfo, errorInfo);
            com.alibaba.motu.videoplayermonitor.a.a info = new com.alibaba.motu.videoplayermonitor.a.a();
            info.j = videoPlayErrorInfo.getVideoFormatValue();
            info.i = toMediaType(videoPlayErrorInfo.getPlayerCoreValue());
            info.k = videoPlayErrorInfo.getSourceValue();
            info.h = false;
            info.g = videoPlayErrorInfo.getErrorMessage();
            info.f = videoPlayErrorInfo.getErrorCode();
            info.a = videoPlayErrorInfo.getErrorDescription();
            info.d = TextUtils.isEmpty(cdnIP) ? "-1" : cdnIP;
            info.b = playParams == null ? null : playParams.get("playWay");
            if (TextUtils.isEmpty(info.b)) {
                info.b = "net";
            }
            Map<String, String> propertyMap = new HashMap<>();
            propertyMap.put("isCDN", getErrorSource(playerCode, errorCode));
            propertyMap.put("playerCore", videoPlayErrorInfo.getPlayCoreValue());
            propertyMap.put("decodingType", String.valueOf(getDecodingType()));
            propertyMap.put("videoType", String.valueOf(UtPublicInfo.getInstance().videoType));
            propertyMap.put("via", parseVia(header));
            propertyMap.put("userId", UtPublicInfo.getInstance().userId);
            propertyMap.put("isVip", isVip ? "1" : "0");
            propertyMap.put("brokenLink", String.valueOf(NetworkMonitor.isNetworkAvailable(OTTPlayer.getInstance().getAppContext()) ? 0 : 1));
            long loading2Back = 0L;
            // loading2backtime is reported only for errors before play, and only when both stamps
            // and their difference are positive.
            if (!isPlay) {
                loading2Back = loadingEndTime - loadingStartTime;
                if (loadingEndTime > 0L && loadingStartTime > 0L && loading2Back > 0L) {
                    propertyMap.put("loading2backtime", String.valueOf(loading2Back));
                }
            }
            if (debugLogEnabled && SLog.isEnable()) {
                SLog.d(TAG,
                        "loading2backtime mLoadingEndTime : " + loadingEndTime + " ,mLoadingStartTime : " + loadingStartTime + " ,diff : " + loading2Back
                        + " ,isPlay : " + isPlay);
            }
            // movieType 4 maps to 3, 2 to 2, 1 to 0, 8 to 4, else 0; an rtmp play URL reports 1.
            int contentType = 0;
            if (movieType == 4) {
                contentType = 3;
            } else if (movieType == 2) {
                contentType = 2;
            } else if (movieType == 1) {
                contentType = 0;
            } else if (movieType == 8) {
                contentType = 4;
            }
            propertyMap.put("movieType", String.valueOf(playUrl != null && playUrl.startsWith("rtmp") ? 1 : contentType));
            // The given URL wins, then the play URL, then empty.
            if (TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(playUrl)) {
                    propertyMap.put("URL", "");
                } else {
                    propertyMap.put("URL", playUrl);
                }
            } else {
                propertyMap.put("URL", url);
            }
            if (TextUtils.isEmpty(vid) && !TextUtils.isEmpty(playUrl)) {
                vid = SceneUtil.findParam(playUrl, "vid=", "&", true);
            }
            int live;
            if (!UtPublicInfo.getInstance().isLive && !isLive()) {
                live = 0;
            } else {
                live = 1;
            }
            if (TextUtils.isEmpty(vid)) {
                if (live != 0) {
                    propertyMap.put("videoId", UtPublicInfo.getInstance().liveVideoId);
                    propertyMap.put("vid", UtPublicInfo.getInstance().liveVideoId);
                } else {
                    propertyMap.put("videoId", "");
                    propertyMap.put("vid", "");
                }
            } else {
                propertyMap.put("videoId", vid);
                propertyMap.put("vid", vid);
            }
            if (live != 0) {
                propertyMap.put("showId", UtPublicInfo.getInstance().liveShowId);
            } else {
                propertyMap.put("showId", UtPublicInfo.getInstance().showId);
            }
            propertyMap.put("isRtmpe", getRtmpeType());
            if (TextUtils.isEmpty(videoName)) {
                propertyMap.put("videoName", "");
            } else {
                propertyMap.put("videoName", videoName);
            }
            if (TextUtils.isEmpty(tsUrl)) {
                propertyMap.put("tsUrl", "");
            } else {
                propertyMap.put("tsUrl", tsUrl);
            }
            if (videoInfo instanceof VideoInfoReader) {
                propertyMap.put("vvSource", ((VideoInfoReader) videoInfo).getVvSource());
            }
            propertyMap.put("psid", playSceneId == null ? "-1" : playSceneId);
            if (TextUtils.isEmpty(msg)) {
                propertyMap.put("tsErrorMsg", "");
            } else {
                propertyMap.put("tsErrorMsg", msg);
            }
            if (TextUtils.isEmpty(reason)) {
                propertyMap.put("tsErrReason", "");
            } else {
                propertyMap.put("tsErrReason", reason);
            }
            if (TextUtils.isEmpty(header)) {
                propertyMap.put("httpHeader", "");
            } else {
                propertyMap.put("httpHeader", header);
            }
            String deviceChip = SystemProUtils.getDeviceChip();
            propertyMap.put("deviceChip", TextUtils.isEmpty(deviceChip) ? "" : deviceChip);
            String boardPlatform = SystemProUtils.getRoBoardPlatform();
            propertyMap.put("boardPlatform", TextUtils.isEmpty(boardPlatform) ? "" : boardPlatform);
            String fingerPrint = SystemProUtils.getRoBuildFingerprint();
            propertyMap.put("fingerPrint", TextUtils.isEmpty(fingerPrint) ? "" : fingerPrint);
            String productDevice = SystemProUtils.getRoProductDevice();
            propertyMap.put("productDevice", TextUtils.isEmpty(productDevice) ? "" : productDevice);
            String productBrand = SystemProUtils.getRoProductBrand();
            propertyMap.put("productBrand", TextUtils.isEmpty(productBrand) ? "" : productBrand);
            propertyMap.put("fileFormat", "1");
            VideoInfo currentInfo;
            if (vpmData == null) {
                currentInfo = null;
            } else {
                currentInfo = vpmData.getVideoInfo();
            }
            MotuVideoCode videoCode;
            if (currentInfo != null) {
                videoCode = toVideoCode(currentInfo.getVideoCode());
            } else {
                videoCode = null;
            }
            propertyMap.put("videoCode", String.valueOf(videoCode != null ? videoCode.getValue() : 5));
            propertyMap.put("ccode", getCcode());
            info.m = propertyMap;
            if (info != null && SLog.isEnable()) {
                SLog.d(TAG, "onVideoError \n VideoPlayErrorInfo : " + info.a().toString());
            }
            // Goes to AppMonitorWrapper when monitorType is 1 and commitToMonitor is set;
            // otherwise to OttUtManager.
            if (AppMonitorWrapper.monitorType == 1 && commitToMonitor) {
                AppMonitorWrapper.commitPlayErrInfoStatistics(info, isPlay);
            } else {
                try {
                    OttUtManager.getInstance().reportPlayError(info.a());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Affects onTsInfo only; direct onTsInfoFull calls are still processed.
     */
    public void disableTsInfo() {
        tsInfoEnabled = false;
    }

    /**
     * Short form used while enabled: no 302 data, proxyFlag true, proxyType 0 and industry 0, so
     * the bytes count as CDN.
     */
    public void onTsInfo(int tsIndex, long tsFirstSend, long tsFirstBack, long tsLastBack, long tsBitRate, long tsDuration, long tsLength,
            String tsIp, String tsHeader, String tsUrl) {
        if (tsInfoEnabled) {
            onTsInfoFull(tsIndex, tsFirstSend, tsFirstBack, tsLastBack, tsBitRate, tsDuration, tsLength, tsIp, tsHeader, tsUrl, "", "", true, 0, 0);
        }
    }

    /**
     * Handles one downloaded segment: derives the file id, adds to buffer and traffic counters by
     * source (industry 2 P2P, 1 PCDN, else CDN), logs slow or IP-changing segments, snapshots the
     * segment as the latest, fills stalls waiting for segment data, and tracks the first segments
     * and IP runs.
     */
    public void onTsInfoFull(int tsIndex, long tsFirstSend, long tsFirstBack, long tsLastBack, long tsBitRate, long tsDuration, long tsLength,
            String tsIp, String tsHeader, String tsUrl, String ts302Ip, String tsHeaderExtra, boolean proxyFlag, int proxyType, int industry) {
        long currentTimeMillis = System.currentTimeMillis();
        supportTsInfo = true;
        videoFrameBytes += tsLength;
        try {
            // The file id is taken once, from the first segment after the begin report.
            if (isSendVVBegin && TextUtils.isEmpty(streamFileId) && !TextUtils.isEmpty(tsUrl)) {
                Uri uri = Uri.parse(tsUrl);
                if (uri != null) {
                    lastHost = uri.getHost();
                }
                String urlPath;
                if (uri == null) {
                    urlPath = null;
                } else {
                    urlPath = uri.getPath();
                }
                if (!TextUtils.isEmpty(urlPath)) {
                    // Cuts between the last '/' and the last '.', then at a further dot; e.g.
                    // /v/abc.mp4.ts gives abc.mp4 and then abc.
                    int start = urlPath.lastIndexOf("/") + 1;
                    int end = urlPath.lastIndexOf(".");
                    if (start < end) {
                        streamFileId = urlPath.substring(start, end);
                        if (!TextUtils.isEmpty(streamFileId)) {
                            int lastDot = streamFileId.lastIndexOf(".");
                            if (lastDot - 1 >= 0) {
                                streamFileId = streamFileId.substring(0, lastDot);
                            }
                        }
                    }
                    Log.e(TAG, "stream_fileid " + streamFileId);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        totalDownloadBufferSize += tsDuration / 1000L;
        Log.d(TAG, "onVideoTsUpdate downloaded duration=" + totalDownloadBufferSize);
        // Header line breaks become '; ' so the header fits one log field.
        if (tsHeader != null) {
            if (tsHeader.indexOf("\r\n") >= 0) {
                tsHeader = tsHeader.replace("\r\n", "; ");
            } else {
                tsHeader = tsHeader.replace("\n", "; ");
            }
        }
        if (debugLogEnabled) {
            if (SLog.isEnable()) SLog.d(TAG, "TSINFO: tsIndex=" + tsIndex);
            if (SLog.isEnable()) SLog.d(TAG, "        tsFirstSend=" + tsFirstSend);
            if (SLog.isEnable()) SLog.d(TAG, "        tsFirstBack=" + tsFirstBack);
            if (SLog.isEnable()) SLog.d(TAG, "        tsLastBack=" + tsLastBack);
            if (SLog.isEnable()) SLog.d(TAG, "        tsBitRate=" + tsBitRate);
            if (SLog.isEnable()) SLog.d(TAG, "        tsDuration=" + tsDuration);
            if (SLog.isEnable()) SLog.d(TAG, "        tsLength=" + tsLength);
            if (SLog.isEnable()) SLog.d(TAG, "        tsIp=" + tsIp);
            if (SLog.isEnable()) SLog.d(TAG, "        ts302Ip=" + ts302Ip);
            if (SLog.isEnable()) SLog.d(TAG, "        currentTime=" + currentTimeMillis);
            if (SLog.isEnable()) SLog.d(TAG, "        current-tsLastBack=" + (currentTimeMillis - tsLastBack));
        }
        // Time to first byte and time from first to last byte; their sum is the download time
        // added to the traffic counters.
        long firstByteTime = tsFirstBack - tsFirstSend;
        long receiveTime = tsLastBack - tsFirstBack;
        // A segment whose duration is less than its download time times 1000 is logged with
        // timings; e.g. duration 2000000 against 1500+800 ms (2300000) is logged. Otherwise only
        // an IP change is logged.
        if (tsDuration < (firstByteTime + receiveTime) * 1000L) {
            this.tsInfoLog = this.tsInfoLog + String.valueOf(tsIndex) + "_" + tsIp + "_" + firstByteTime + "_" + receiveTime + "_" + tsLength + ";";
        } else if (tsIp == null && lastTsIp != null || tsIp != null && !tsIp.equals(lastTsIp)) {
            this.tsInfoLog = this.tsInfoLog + String.valueOf(tsIndex) + "_" + tsIp + ";";
        }
        // Over 10240 characters the oldest entry, up to the first ';', is dropped, one entry per
        // call.
        if (this.tsInfoLog.length() > 10240) {
            int top = this.tsInfoLog.indexOf(59);
            if (top > 0 && top + 1 < this.tsInfoLog.length()) {
                this.tsInfoLog = this.tsInfoLog.substring(top + 1);
            }
        }
        // The first segment of a play turns the -1 counters into 0 before adding.
        if (netWorkBytes < 0L) {
            netWorkBytes = 0L;
            netWorkTime = 0L;
            p2pBytes = 0L;
            p2pTime = 0L;
            pcdnBytes = 0L;
            pcdnTime = 0L;
        }
        if (cdnDownloadBytes < 0L) {
            cdnDownloadBytes = 0L;
            cdnDownloadTime = 0L;
            p2pDownloadBytes = 0L;
            p2pDownloadTime = 0L;
            pcdnDownloadBytes = 0L;
            pcdnDownloadTime = 0L;
        }
        if (industry == 2) {
            p2pBytes += tsLength;
            p2pTime += firstByteTime + receiveTime;
            p2pDownloadBytes += tsLength;
            p2pDownloadTime = firstByteTime + receiveTime + p2pDownloadTime;
        } else if (industry == 1) {
            pcdnBytes += tsLength;
            pcdnTime += firstByteTime + receiveTime;
            pcdnDownloadBytes += tsLength;
            pcdnDownloadTime = firstByteTime + receiveTime + pcdnDownloadTime;
        } else {
            netWorkBytes += tsLength;
            netWorkTime += firstByteTime + receiveTime;
            cdnDownloadBytes += tsLength;
            cdnDownloadTime = firstByteTime + receiveTime + cdnDownloadTime;
        }
        lastTsTime = currentTimeMillis;
        lastTsIndex = tsIndex;
        lastTsFirstSend = tsFirstSend;
        lastTsFirstBack = tsFirstBack;
        lastTsLastBack = tsLastBack;
        lastTsBitRate = tsBitRate;
        // Derives a bitrate when none is given: 8000000*length/duration; e.g. length 500000 and
        // duration 2000000 give 2000000.
        if (lastTsBitRate == 0L && tsDuration > 0L) {
            lastTsBitRate = 8000000L * tsLength / tsDuration;
        }
        lastTsDuration = tsDuration;
        lastTsLength = tsLength;
        lastTsIp = tsIp;
        lastTsHeader = tsHeader;
        lastTsUrl = tsUrl;
        lastTs302Ip = ts302Ip;
        this.lastTsHeaderExtra = tsHeaderExtra;
        // The domain is taken from the first segment URL only.
        if (TextUtils.isEmpty(tsDomain)) {
            try {
                tsDomain = Uri.parse(lastTsUrl).getHost();
            } catch (Throwable t) {}
        }
        // An open stall waiting for data (status 1) takes this segment as its current one and
        // moves to status 2. Parked stalls are filled and reported now, and the list is emptied.
        synchronized (VpmLogManager.class) {
            if (impairment != null && impairment.status == 1) {
                impairment.status = 2;
                impairment.curTsReceived = lastTsTime;
                impairment.curTsIndex = lastTsIndex;
                impairment.curTsSend = lastTsFirstSend;
                impairment.curTsBack = lastTsFirstBack;
                impairment.curTsLastBack = lastTsLastBack;
                impairment.curTsBitRate = lastTsBitRate;
                impairment.curTsDuration = lastTsDuration;
                impairment.curTsLength = lastTsLength;
                if (!TextUtils.isEmpty(lastTsIp)) {
                    impairment.cdnIp = lastTsIp;
                }
                if (!TextUtils.isEmpty(lastTsHeader)) {
                    impairment.curTsHeader = lastTsHeader;
                }
                if (!TextUtils.isEmpty(lastTsUrl)) {
                    impairment.curTsUrl = lastTsUrl;
                }
                if (!TextUtils.isEmpty(lastTs302Ip)) {
                    impairment.curTs302Ip = lastTs302Ip;
                }
                if (!TextUtils.isEmpty(this.lastTsHeaderExtra)) {
                    impairment.curTs302Url = this.lastTsHeaderExtra;
                }
                impairment.proxyFlag = proxyFlag;
                impairment.proxyType = proxyType;
            }
            int size = pendingImpairments.size();
            for (int i = 0; i < size; i++) {
                ImpairmentInfo pending = pendingImpairments.get(i);
                if (pending != null && pending.status == 1 && pending.endTime != 0L) {
                    pending.status = 2;
                    pending.curTsReceived = lastTsTime;
                    pending.curTsIndex = lastTsIndex;
                    pending.curTsSend = lastTsFirstSend;
                    pending.curTsBack = lastTsFirstBack;
                    pending.curTsLastBack = lastTsLastBack;
                    pending.curTsBitRate = lastTsBitRate;
                    pending.curTsDuration = lastTsDuration;
                    pending.curTsLength = lastTsLength;
                    if (!TextUtils.isEmpty(lastTsIp)) {
                        pending.cdnIp = lastTsIp;
                    }
                    if (!TextUtils.isEmpty(lastTsHeader)) {
                        pending.curTsHeader = lastTsHeader;
                    }
                    if (!TextUtils.isEmpty(lastTsUrl)) {
                        pending.curTsUrl = lastTsUrl;
                    }
                    if (!TextUtils.isEmpty(lastTs302Ip)) {
                        pending.curTs302Ip = lastTs302Ip;
                    }
                    if (!TextUtils.isEmpty(this.lastTsHeaderExtra)) {
                        pending.curTs302Url = this.lastTsHeaderExtra;
                    }
                    pending.proxyFlag = proxyFlag;
                    pending.proxyType = proxyType;
                    reportImpairment(pending);
                }
            }
            pendingImpairments.clear();
        }
        if (proxyType == 1) {
            cdnTsCount++;
        } else if (proxyType == 2) {
            p2pTsCount++;
        } else {
            otherTsCount++;
        }
        // The first segment of the play fills m3u8FirstTs and the next fills m3u8SecondTs;
        // download cost is last byte minus send.
        boolean hadFirst = m3u8FirstTs != null;
        if (m3u8FirstTs == null) {
            m3u8FirstTs = new TsInfo();
            m3u8FirstTs.downloadCost = tsLastBack - tsFirstSend;
            m3u8FirstTs.duration = tsDuration;
            m3u8FirstTs.ip = tsIp;
            m3u8FirstTs.index = tsIndex;
            m3u8FirstTs.size = tsLength;
            SLog.e(TAG, "M3U8 Begin : " + m3u8Begin + " first ts : " + m3u8FirstTs + " second ts : " + m3u8SecondTs);
        }
        if (hadFirst && m3u8SecondTs == null) {
            m3u8SecondTs = new TsInfo();
            m3u8SecondTs.downloadCost = tsLastBack - tsFirstSend;
            m3u8SecondTs.duration = tsDuration;
            m3u8SecondTs.ip = tsIp;
            m3u8SecondTs.index = tsIndex;
            m3u8SecondTs.size = tsLength;
            SLog.e(TAG, "M3U8 Begin : " + m3u8Begin + " first ts : " + m3u8FirstTs + " second ts : " + m3u8SecondTs);
        }
        // Same-IP segments update the last run entry and an IP change appends one; needs IP,
        // header and URL.
        if (!TextUtils.isEmpty(tsIp) && !TextUtils.isEmpty(tsHeader) && !TextUtils.isEmpty(tsUrl)) {
            if (tsInfos.size() == 0) {
                TsInfo info = new TsInfo();
                info.index = tsIndex;
                info.ip = tsIp;
                info.header = tsHeader;
                info.url = tsUrl;
                tsInfos.add(info);
            } else {
                TsInfo info = tsInfos.get(tsInfos.size() - 1);
                if (info != null && tsIp.equals(info.ip)) {
                    info.index = tsIndex;
                    info.header = tsHeader;
                    info.url = tsUrl;
                } else {
                    TsInfo newInfo = new TsInfo();
                    newInfo.index = tsIndex;
                    newInfo.ip = tsIp;
                    newInfo.header = tsHeader;
                    newInfo.url = tsUrl;
                    tsInfos.add(newInfo);
                }
            }
        }
    }

    /**
     * Decodes a digit string: 1 p2p, 2 k, 3 cdn, 4 m3u8, 5 ups, 6 shuttle, 7 pcdn. Anything else,
     * including an empty string, non-digits or overflow, gives 'def'.
     */
    private String getIsCdn(String cdn) {
        String result = "def";
        int cdnType;
        if (TextUtils.isDigitsOnly(cdn)) {
            try {
                cdnType = Integer.valueOf(cdn);
            } catch (Exception e) {
                e.printStackTrace();
                cdnType = 0;
            }
        } else {
            cdnType = 0;
        }
        switch (cdnType) {
            case 1:
                result = "p2p";
                break;
            case 2:
                result = "k";
                break;
            case 3:
                result = "cdn";
                break;
            case 4:
                result = "m3u8";
                break;
            case 5:
                result = "ups";
                break;
            case 6:
                result = "shuttle";
                break;
            case 7:
                result = "pcdn";
                break;
            default:
                break;
        }
        return result;
    }

    private boolean isNetworkErrorCode(int code) {
        return code == 701 || code == -1003 || code == -1017 || code == 30020;
    }

    private boolean isProxyErrorCode(int code) {
        return code == 30020 || code == -11 || code == 31901 || code == 31902;
    }

    private boolean isM3u8ErrorCode(int code) {
        return code == 34900 || code == 34901 || code == 34902 || code == 34903;
    }

    private boolean isUpsErrorCode(int code) {
        return code == 11070;
    }

    /**
     * Classifies by errorCode / 10000000: 10 and 11 give the delivery source except for m3u8 sub
     * codes, 12 conf, 20 ups, 21 p2p, 22 sdk, 23 hl, 24 dxva; other prefixes keep the delivery
     * source. E.g. 100000300 with sub 34901 gives m3u8.
     */
    private String getErrorSource(int errorCode, int subCode) {
        String errorSource = UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
        switch (errorCode / 10000000) {
            case 10:
                {
                    if (errorCode == 100000300 && isProxyErrorCode(subCode)) {
                        errorSource = UtPublicInfo.getInstance().isPcdn ? "pcdn"
                                : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
                        break;
                    }
                    if (errorCode == 100000300 && isM3u8ErrorCode(subCode)) {
                        errorSource = "m3u8";
                        break;
                    }
                    if (errorCode == 100000300 && isUpsErrorCode(subCode)) {
                        errorSource = UtPublicInfo.getInstance().isPcdn ? "pcdn"
                                : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
                        break;
                    }
                    // Sub code / 1000 in 31..34: 34 gives m3u8, and the others keep the delivery
                    // source.
                    int subSubCode = subCode / 1000;
                    if (subSubCode >= 31 && subSubCode <= 34) {
                        if (34 == subSubCode) {
                            errorSource = "m3u8";
                            break;
                        }
                        if (31 == subSubCode) {
                            errorSource = UtPublicInfo.getInstance().isPcdn ? "pcdn"
                                    : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
                        }
                        break;
                    }
                    errorSource = UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
                    break;
                }
            case 11:
                errorSource = isNetworkErrorCode(subCode)
                        ? UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn"
                        : UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn";
                break;
            case 12:
                errorSource = "conf";
                break;
            case 20:
                errorSource = "ups";
                break;
            case 21:
                errorSource = "p2p";
                break;
            case 22:
                errorSource = "sdk";
                break;
            case 23:
                errorSource = "hl";
                break;
            case 24:
                errorSource = "dxva";
                break;
            default:
                break;
        }
        return errorSource;
    }

    /**
     * Player buffering opens a stall only with UI events off, after the begin report and first
     * frame, and not while seeking, switching definition or playing an ad. The work runs on
     * vpmthread with times captured now.
     */
    public void onBufferingStart(int position) {
        if (!impairmentUiEvent) {
            int player = getPlayerCoreType();
            if (SLog.isEnable()) {
                SLog.d(TAG,
                        "onPlayerEventBufferingStart isSendVVBegin = " + isSendVVBegin + " isSysFirstFrameForImpl = " + sysFirstFrameForImpl
                        + " isSeeking = " + seeking + " isChangeDefinition = " + changingDefinition + " player=" + player
                        + " isPrivateFirstFrameForImpl=" + privateFirstFrameForImpl + " isAdStart=" + adStatus);
            }
            // Core 0 needs the system first frame; other cores need the private first frame.
            if (isSendVVBegin && (player != 0 || sysFirstFrameForImpl) && (player == 0 || privateFirstFrameForImpl) && !seeking && !changingDefinition && !adStatus) {
                long timeStampA = SystemClock.elapsedRealtime();
                long timeStampB = System.currentTimeMillis();
                vpmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VpmLogManager.this.onImpairmentStartImpl(position, 0, timeStampA, timeStampB);
                    }
                });
            }
        }
    }

    /**
     * On vpmthread, sets mediaStarted so the next buffering start may open a stall, then closes
     * the open one as a player event (0).
     */
    public void onBufferingEnd(int position) {
        if (!impairmentUiEvent) {
            long timeStampA = SystemClock.elapsedRealtime();
            long timeStampB = System.currentTimeMillis();
            vpmHandler.post(new Runnable() {
                @Override
                public void run() {
                    VpmLogManager.this.mediaStarted = true;
                    if (VpmLogManager.this.impairmentThemis) {
                        VpmLogManager.this.onImpairmentEndImpl(position, 0, timeStampA, timeStampB);
                    } else if (SLog.isEnable()) {
                        SLog.d(TAG, "onPlayerEventBufferingEnd: no loading start event");
                    }
                }
            });
        }
    }

    /**
     * Marks the open stall as shown by the UI even in player-event mode, where the check modes use
     * this flag. Opens a stall itself only in UI-event mode (from 1).
     */
    public void onImpairmentStart(int position) {
        ImpairmentInfo current = impairment;
        if (current != null) {
            current.uiLoading = true;
        }
        if (impairmentUiEvent) {
            int player = getPlayerCoreType();
            if (SLog.isEnable()) {
                SLog.d(TAG,
                        "onImpairmentStart isSendVVBegin = " + isSendVVBegin + " isSysFirstFrameForImpl = " + sysFirstFrameForImpl + " isSeeking = "
                        + seeking + " isChangeDefinition = " + changingDefinition + " player=" + player + " isPrivateFirstFrameForImpl=" + privateFirstFrameForImpl
                        + " isAdStart=" + adStatus);
            }
            if (isSendVVBegin && (player != 0 || sysFirstFrameForImpl) && (player == 0 || privateFirstFrameForImpl) && !seeking && !changingDefinition && !adStatus) {
                long timeStampA = SystemClock.elapsedRealtime();
                long timeStampB = System.currentTimeMillis();
                vpmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        VpmLogManager.this.onImpairmentStartImpl(position, 1, timeStampA, timeStampB);
                    }
                });
            }
        }
    }

    /**
     * In check mode 2 for the current core, the UI end clears the confirmation, so a stall the UI
     * stopped showing before the player event closed it is dropped.
     */
    public void onImpairmentEnd(int position) {
        int player = getPlayerCoreType();
        if (player == 0 && checkUiLoadingMode == 2 || player != 0 && checkUiPlayerMode == 2) {
            ImpairmentInfo current = impairment;
            if (current != null) {
                current.uiLoading = false;
            }
        }
        if (impairmentUiEvent) {
            long timeStampA = SystemClock.elapsedRealtime();
            long timeStampB = System.currentTimeMillis();
            vpmHandler.post(new Runnable() {
                @Override
                public void run() {
                    VpmLogManager.this.mediaStarted = true;
                    if (VpmLogManager.this.impairmentThemis) {
                        VpmLogManager.this.onImpairmentEndImpl(position, 1, timeStampA, timeStampB);
                    } else if (SLog.isEnable()) {
                        SLog.d(TAG, "onImpairmentEnd: no loading start event");
                    }
                }
            });
        }
    }

    public boolean isImpairmentActive() {
        return impairmentThemis;
    }

    /**
     * Runs on vpmthread. Measures time since tune, seek end, definition end and language switch,
     * asks the proxy about the segment being downloaded, then discards the stall when enough is
     * buffered or opens a new ImpairmentInfo seeded from the latest segment.
     */
    private void onImpairmentStartImpl(int videoPos, int epFrom, long timeStampA, long timeStampB) {
        long durationAfterTune = timeStampA - videoPrepareStartTime;
        long durationAfterSeek = timeStampA - seekEndTime;
        long durationAfterChangeDefinition = timeStampA - changeDefinitionEndTime;
        long durationAfterSwitchLanguage = timeStampA - switchLanguageTime;
        int player = getPlayerCoreType();
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    "onImpairmentStartImpl isSendVVBegin = " + isSendVVBegin + " isSysFirstFrameForImpl = " + sysFirstFrameForImpl + " isSeeking = "
                    + seeking + " isChangeDefinition = " + changingDefinition + " from=" + epFrom + " position=" + videoPos + " time1=" + durationAfterTune
                    + " time2=" + durationAfterSeek + " time3=" + durationAfterChangeDefinition + " time4=" + durationAfterSwitchLanguage
                    + " impairment=" + impairment + " receive702=" + mediaStarted
                    + " isPrivateFirstFrameForImpl=" + privateFirstFrameForImpl + " player=" + player + " isAdStart=" + adStatus);
        }
        // Same gates as the callers, plus either a stall is already open (it is replaced) or media
        // started since the last stall.
        if (isSendVVBegin && (player != 0 || sysFirstFrameForImpl) && (player == 0 || privateFirstFrameForImpl) && !changingDefinition && !seeking && !adStatus
                && (impairment != null || mediaStarted)) {
            // Cleared even when the stall is then discarded, so the next start waits for a
            // buffering or UI end.
            mediaStarted = false;
            int orderFromThemis = -1;
            int currentBufferDuration = Integer.MIN_VALUE;
            long bufferSize = -2147483648L;
            JSONObject info = null;
            // A proxy failure or null answer leaves this block, skips the buffer check and opens
            // the stall without proxy data.
            query: {
                try {
                    JSONObject params = new JSONObject();
                    params.put("m3u8", playUrl);
                    params.put("curDownTsInfo", timeStampB);
                    info = (JSONObject) PlayerProxyClient.getPlayerProxyClient().getProxyProperty(params);
                    if (info == null) {
                        break query;
                    }
                } catch (Throwable t) {
                    break query;
                }
                try {
                    supportTsInfo = true;
                    long reqPos = info.optLong("requirepos", -1L);
                    orderFromThemis = info.optInt("require", -1);
                    int currentTsIndex = info.optInt("download", -1);
                    if (SLog.isEnable()) {
                        SLog.d(TAG,
                                new StringBuilder().append("requirepos=").append(reqPos).append("; videopos=")
                                .append(videoPos).append("; to discard=").append(impairmentDiscardThreshold).append("; require=").append(orderFromThemis)
                                .append("/").append(currentTsIndex).toString());
                    }
                    // Buffer ahead is the proxy's required position minus the video position; e.g.
                    // 12000 - 4000 = 8000 stays below the default threshold of 800000.
                    currentBufferDuration = (int) (reqPos - videoPos);
                    bufferSize = info.optLong("shuttle_buffer", -1L);
                    // enough data is buffered ahead of the playing position, so this is no real impairment
                    if (reqPos - videoPos >= impairmentDiscardThreshold) {
                        return;
                    }
                } catch (Throwable t) {}
            }
            // Set before taking the lock; end handlers test it before reading impairment.
            impairmentThemis = true;
            synchronized (VpmLogManager.class) {
                ImpairmentInfo oldImpairment = impairment;
                impairment = new ImpairmentInfo();
                impairment.offsetFromVvStart = timeStampA - playTimeBase;
                impairment.videoPosition = videoPos;
                impairment.startTime = timeStampB;
                impairment.realStart = timeStampA;
                impairment.status = 1;
                impairment.prevTsReceived = lastTsTime;
                impairment.prevTsIndex = lastTsIndex;
                impairment.prevTsSend = lastTsFirstSend;
                impairment.prevTsBack = lastTsFirstBack;
                impairment.prevTsLastBack = lastTsLastBack;
                impairment.prevTsBitRate = lastTsBitRate;
                impairment.prevTsDuration = lastTsDuration;
                impairment.prevTsLength = lastTsLength;
                impairment.prevTsIp = lastTsIp;
                impairment.prevTsHeader = lastTsHeader;
                impairment.prevTsUrl = lastTsUrl;
                impairment.prevTs302Ip = lastTs302Ip;
                impairment.prevTsHeaderExtra = lastTsHeaderExtra;
                impairment.startTimeVV = durationAfterTune;
                impairment.timeAfterSeek = durationAfterSeek;
                impairment.timeAfterTune = durationAfterChangeDefinition;
                impairment.timeAfterLanguage = durationAfterSwitchLanguage;
                impairment.currentBufferDuration = currentBufferDuration;
                impairment.shuttleBuffer = bufferSize;
                // sinceLast is the smaller of the monotonic and wall-clock gaps since the last
                // stall ended; e.g. 30000 against 29800 gives 29800.
                if (lastImpairment != null) {
                    impairment.sinceLast = timeStampA - lastImpairment.realEnd;
                    long sinceLastWall = timeStampB - lastImpairment.endTime;
                    if (impairment.sinceLast > sinceLastWall) {
                        impairment.sinceLast = sinceLastWall;
                    }
                }
                try {
                    if (info != null) {
                        impairment.curTsIndex = orderFromThemis;
                        impairment.curTsLength = info.optInt("length", 0);
                        String cdnIp = info.optString("cdnip", "");
                        if (!TextUtils.isEmpty(cdnIp)) {
                            impairment.cdnIp = cdnIp;
                        }
                        String header = info.optString("header", "");
                        if (!TextUtils.isEmpty(header)) {
                            impairment.curTsHeader = header;
                        }
                        String url = info.optString("url", "");
                        if (!TextUtils.isEmpty(url)) {
                            impairment.curTsUrl = url;
                        }
                        String ip302 = info.optString("302ip", "");
                        if (!TextUtils.isEmpty(ip302)) {
                            impairment.curTs302Ip = ip302;
                        }
                        String host302Ip = info.optString("302hostip", "");
                        if (!TextUtils.isEmpty(host302Ip)) {
                            impairment.curTs302HostIp = host302Ip;
                        }
                        impairment.httpDnsIp = info.optString("httpdnsip", "");
                        impairment.firstCdnIp = info.optString("firstcdnip", "");
                        impairment.firstCdnNode = info.optInt("firstcdnnode", -1);
                        impairment.pp2pTime = info.optLong("pp2ptime", 0L);
                        impairment.hasTsError = info.optInt("hastserror", 0);
                        String url302 = info.optString("302url", "");
                        if (!TextUtils.isEmpty(url302)) {
                            impairment.curTs302Url = url302;
                        }
                        impairment.proxyFlag = false;
                        // Proxy data marks the stall as proxy type 2, reported as proxy info '4';
                        // no proxy answer gives flag true and type 0.
                        impairment.proxyType = 2;
                        impairment.whenSharing = info.optBoolean("isupload", false);
                        int downloadTime = info.optInt("duration", 0);
                        if (downloadTime < 0) {
                            downloadTime = 0;
                        }
                        // The proxy's duration is stored times 1000 and gives the bitrate as
                        // length*8000/duration; e.g. 250000 bytes in 1000 give 2000000.
                        impairment.curTsDuration = downloadTime * 1000;
                        if (downloadTime > 0) {
                            impairment.curTsBitRate = impairment.curTsLength * 8000L / downloadTime;
                        }
                        impairment.netSpeed = info.optLong("real_time_speed");
                        impairment.avgNetSpeed = info.optLong("avg_speed");
                    } else {
                        impairment.proxyFlag = true;
                        impairment.proxyType = 0;
                    }
                } catch (Throwable t) {}
                // A user action already tagged on the replaced stall carries over.
                if (oldImpairment != null && oldImpairment.userAction != 0) {
                    impairment.userAction = oldImpairment.userAction;
                }
            }
        }
    }

    /**
     * Closes the open stall. epFrom 2 (VV end) and 3 (error) are kept as endFrom; others become 0.
     * Drops the stall when a UI check is on and the UI never showed loading. Otherwise updates
     * counters, fills missing segment data from the proxy, and reports the stall or parks it.
     */
    private void onImpairmentEndImpl(int videoPos, int epFrom, long timeStampA, long timeStampB) {
        int player = getPlayerCoreType();
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    "onImpairmentEndImpl isSendVVBegin = " + isSendVVBegin + " isImpairmentStart = " + impairmentThemis
                    + " isSysFirstFrameForImpl = " + sysFirstFrameForImpl + " isSeeking = " + seeking + " isChangeDefinition = " + changingDefinition + " from="
                    + epFrom + "; video position=" + videoPos + " impairment=" + impairment + " player=" + player + " check=" + checkUiLoadingMode + "/" + checkUiPlayerMode);
        }
        if (impairmentThemis) {
            int endFrom = 0;
            if (epFrom == 2) {
                endFrom = 2;
            } else if (epFrom == 3) {
                endFrom = 3;
            }
            ImpairmentInfo finished;
            synchronized (VpmLogManager.class) {
                if (impairment == null) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onImpairmentEndImpl: no impairment event");
                    }
                    impairmentThemis = false;
                    return;
                }
                if (!impairmentUiEvent && (player == 0 && checkUiLoadingMode > 0 || player != 0 && checkUiPlayerMode > 0) && !impairment.uiLoading) {
                    impairment = null;
                    impairmentThemis = false;
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onImpairmentEndImpl: no ui loading event");
                    }
                    return;
                }
                impairment.endTime = timeStampB;
                impairment.realEnd = timeStampA;
                // Duration is the smaller of the wall-clock and monotonic spans; e.g. wall 1600
                // and monotonic 1500 give 1500.
                impairment.duration = impairment.endTime - impairment.startTime;
                long realDuration = impairment.realEnd - impairment.realStart;
                if (impairment.duration > realDuration) {
                    impairment.duration = realDuration;
                }
                // Every closed stall counts toward the totals; only stalls over 100 ms count
                // toward im_frequency and im_duration and set degree to 100, and those over
                // impairmentThreshold also toward the long count.
                impairmentCountTotal++;
                impairmentDurationTotal = (int) (impairmentDurationTotal + impairment.duration);
                if (impairment.duration > 100L) {
                    if (impairment.duration > impairmentThreshold) {
                        longImpairmentCount++;
                    }
                    impairmentCount++;
                    impairmentDuration = (int) (impairmentDuration + impairment.duration);
                    updateVideoStatistic("degree", 100.0);
                }
                impairment.impairmentOrderReal = impairmentCountTotal;
                impairment.impairmentOrder = impairmentCount;
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onImpairmentEnd duration=" + impairment.duration + "; real time duration=" + realDuration);
                }
                // A non-zero endFrom already on the stall is kept.
                if (impairment.endFrom == 0) {
                    impairment.endFrom = endFrom;
                }
                // With a known segment index but no segment data yet, asks the proxy for that
                // segment and fills only the fields still empty.
                if (impairment.curTsIndex > 0 && impairment.status == 1) {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("m3u8", playUrl);
                        params.put("tsInfoOfIndex", impairment.curTsIndex);
                        JSONObject info = (JSONObject) PlayerProxyClient.getPlayerProxyClient()
                                .getProxyProperty(params);
                        if (info != null) {
                            impairment.status = 2;
                            long duration = info.optLong("duration", -1L);
                            long tsBack = info.optLong("time");
                            int tsSize = info.optInt("length");
                            String cdnIp = info.optString("ip");
                            String header = info.optString("header");
                            String url = info.optString("url");
                            String ip302 = info.optString("302ip");
                            String ip302Host = info.optString("302hostip");
                            String ipHttpDns = info.optString("httpdnsip");
                            String ipFirstCdn = info.optString("firstcdnip");
                            int firstCdnNode = info.optInt("firstcdnnode", -1);
                            long pp2p = info.optLong("pp2ptime", 0L);
                            int hasTsError = info.optInt("hastserror", 0);
                            String url302 = info.optString("302url");
                            if (SLog.isEnable()) {
                                SLog.d(TAG,
                                        new StringBuilder().append("onImpairmentEndImpl ts(").append(impairment.curTsIndex)
                                        .append(") info=").append(info.toString(4)).toString());
                            }
                            impairment.curTsDuration = duration;
                            if (tsBack > 0L) {
                                // The send time is estimated as the end wall time minus the
                                // proxy's 'time' value.
                                impairment.curTsSend = timeStampB - tsBack;
                                impairment.curTsLastBack = timeStampB;
                            }
                            impairment.curTsLength = tsSize;
                            if (TextUtils.isEmpty(impairment.cdnIp)) {
                                impairment.cdnIp = cdnIp;
                            }
                            if (TextUtils.isEmpty(impairment.curTsHeader)) {
                                impairment.curTsHeader = header;
                            }
                            if (TextUtils.isEmpty(impairment.curTsUrl)) {
                                impairment.curTsUrl = url;
                            }
                            if (TextUtils.isEmpty(impairment.curTs302Ip)) {
                                impairment.curTs302Ip = ip302;
                            }
                            if (TextUtils.isEmpty(impairment.curTs302HostIp)) {
                                impairment.curTs302HostIp = ip302Host;
                            }
                            if (TextUtils.isEmpty(impairment.httpDnsIp)) {
                                impairment.httpDnsIp = ipHttpDns;
                            }
                            // The first CDN IP falls back to the 302 IP, then the CDN IP, then the
                            // HTTP DNS IP.
                            if (TextUtils.isEmpty(impairment.firstCdnIp)) {
                                impairment.firstCdnIp = ipFirstCdn;
                                if (TextUtils.isEmpty(impairment.firstCdnIp)) {
                                    impairment.firstCdnIp = impairment.curTs302Ip;
                                }
                                if (TextUtils.isEmpty(impairment.firstCdnIp)) {
                                    impairment.firstCdnIp = impairment.cdnIp;
                                }
                                if (TextUtils.isEmpty(impairment.firstCdnIp)) {
                                    impairment.firstCdnIp = impairment.httpDnsIp;
                                }
                            }
                            if (impairment.firstCdnNode == -1) {
                                impairment.firstCdnNode = firstCdnNode;
                            }
                            if (impairment.pp2pTime == 0L) {
                                impairment.pp2pTime = pp2p;
                            }
                            if (impairment.hasTsError == 0) {
                                impairment.hasTsError = hasTsError;
                            }
                            if (TextUtils.isEmpty(impairment.curTs302Url)) {
                                impairment.curTs302Url = url302;
                            }
                        } else if (!TextUtils.isEmpty(impairment.curTsUrl)) {
                            impairment.status = 2;
                        }
                    } catch (Throwable t) {}
                }
                updateVideoStatistic("im_frequency", (double) impairmentCount);
                updateVideoStatistic("im_duration", (double) impairmentDuration);
                // Still missing segment data and ended by an ordinary event: parked. VV-end and
                // error ends are reported at once.
                if (impairment.status != 2 && impairment.endFrom <= 0) {
                    pendingImpairments.add(impairment);
                    finished = null;
                } else {
                    finished = impairment;
                }
                impairment = null;
            }
            if (finished != null) {
                reportImpairment(finished);
            }
            // A parked stall leaves lastImpairment null, so the next stall gets no sinceLast.
            lastImpairment = finished;
            impairmentThemis = false;
        }
    }

    /**
     * Reports parked stalls that ended but never got segment data, as they are, then empties the
     * list.
     */
    private void flushPendingImpairments() {
        synchronized (VpmLogManager.class) {
            for (int i = 0; i < pendingImpairments.size(); i++) {
                ImpairmentInfo pending = pendingImpairments.get(i);
                if (pending != null && pending.status == 1 && pending.endTime != 0L) {
                    pending.status = 2;
                    reportImpairment(pending);
                }
            }
            pendingImpairments.clear();
            return;
        }
    }

    long parseIpToLong(String ip) {
        long result;
        if (TextUtils.isEmpty(ip)) {
            result = -2L;
        } else if ("-1".equals(ip)) {
            result = -1L;
        } else {
            String[] items = ip.split("\\.");
            if (items != null && items.length == 4) {
                try {
                    long part1 = Long.parseLong(items[0]);
                    long part2 = Long.parseLong(items[1]);
                    long part3 = Long.parseLong(items[2]);
                    long part4 = Long.parseLong(items[3]);
                    if (part1 >= 0L && part2 >= 0L && part3 >= 0L && part4 >= 0L && part1 <= 255L
                            && part2 <= 255L && part3 <= 255L && part4 <= 255L) {
                        return part4 + ((part1 << 24) + (part2 << 16) + (part3 << 8));
                    }
                } catch (Throwable t) {}
            }
            result = -3L;
        }
        return result;
    }

    /**
     * Builds two monitor records from the stall: dimensions from video info and play state,
     * numbers from the stall. It then feeds the stall to tsAnalyzer and commits through
     * AppMonitorWrapper when monitorType is 1.
     */
    private void reportImpairment(ImpairmentInfo impairment) {
        if (vpmData != null) {
            VideoInfo videoInfo = vpmData.getVideoInfo();
            com.alibaba.motu.videoplayermonitor.model.c motuMediaBase;
            if (videoInfo != null) {
                motuMediaBase = new com.alibaba.motu.videoplayermonitor.model.c();
                motuMediaBase.j = videoInfo.getVideoFormat();
                motuMediaBase.i = toMediaType(videoInfo.getMediaType());
                motuMediaBase.k = videoInfo.getSourceIdentity();
                motuMediaBase.l = videoInfo.getPlayCore();
                Map propertyMap = new HashMap<>();
                String playWay;
                if (playParams == null) {
                    playWay = null;
                } else {
                    playWay = playParams.get("playWay");
                }
                propertyMap.put("playWay", TextUtils.isEmpty(playWay) ? "net" : playWay);
                if (impairment == null) {
                    impairment = new ImpairmentInfo();
                }
                propertyMap.put("videoType", String.valueOf(UtPublicInfo.getInstance().videoType));
                propertyMap.put("decodingType", String.valueOf(getDecodingType()));
                int live;
                if (!UtPublicInfo.getInstance().isLive && !isLive()) {
                    live = 0;
                } else {
                    live = 1;
                }
                if (TextUtils.isEmpty(vid)) {
                    if (live != 0) {
                        propertyMap.put("vid", UtPublicInfo.getInstance().liveVideoId);
                    } else {
                        propertyMap.put("vid", "");
                    }
                } else {
                    propertyMap.put("vid", vid);
                }
                if (live != 0) {
                    propertyMap.put("showId", UtPublicInfo.getInstance().liveShowId);
                } else {
                    propertyMap.put("showId", UtPublicInfo.getInstance().showId);
                }
                propertyMap.put("isRtmpe", getRtmpeType());
                propertyMap.put("isVip", isVip ? "1" : "0");
                if (TextUtils.isEmpty(playUrl)) {
                    propertyMap.put("playUrl", "");
                    propertyMap.put("URL", "");
                } else {
                    propertyMap.put("playUrl", playUrl);
                    propertyMap.put("URL", playUrl);
                }
                propertyMap.put("fileFormat", "1");
                MotuVideoCode videoCode = toVideoCode(videoInfo.getVideoCode());
                propertyMap.put("videoCode", String.valueOf(videoCode != null ? videoCode.getValue() : 5));
                propertyMap.put("cdnIP", impairment.cdnIp);
                // Current IP preference: first CDN IP when reportFirstIp allows, then the 302 IP,
                // then the CDN IP.
                if (reportFirstIp && !TextUtils.isEmpty(impairment.firstCdnIp)) {
                    propertyMap.put("impairmentCurTsIp", impairment.firstCdnIp);
                } else if (!TextUtils.isEmpty(impairment.curTs302Ip)) {
                    propertyMap.put("impairmentCurTsIp", impairment.curTs302Ip);
                } else {
                    propertyMap.put("impairmentCurTsIp", impairment.cdnIp);
                }
                if (!TextUtils.isEmpty(impairment.prevTs302Ip)) {
                    propertyMap.put("impairmentPrevTsIp", impairment.prevTs302Ip);
                } else {
                    propertyMap.put("impairmentPrevTsIp", impairment.prevTsIp);
                }
                propertyMap.put("impairmentCurTsHeader", impairment.curTsHeader);
                propertyMap.put("impairmentCurTsUrl", impairment.curTsUrl);
                propertyMap.put("impairmentCurTs302Url", impairment.curTs302Url);
                // Proxy type 1 gives '2' and type 2 gives '4', also counting cache use for stalls
                // over 100 ms with a non-negative endFrom; no proxy but segment info and a
                // duration gives '3'; else '0'.
                String proxyInfo = "0";
                if (impairment.proxyType > 0) {
                    proxyInfo = impairment.proxyType == 1 ? "2" : "4";
                    if (impairment.endTime - impairment.startTime > 100L && impairment.endFrom >= 0) {
                        impairmentUseTsCache++;
                    }
                } else if (supportTsInfo && impairment.duration > 0L) {
                    proxyInfo = "3";
                }
                propertyMap.put("impairmentTsProxyInfo", proxyInfo);
                if (videoInfo instanceof VideoInfoReader) {
                    propertyMap.put("vvSource", ((VideoInfoReader) videoInfo).getVvSource());
                } else {
                    propertyMap.put("vvSource", "" + vvSourceType);
                }
                propertyMap.put("isCDN",
                        UtPublicInfo.getInstance().isPcdn ? "pcdn" : UtPublicInfo.getInstance().isP2p ? "shuttle" : "cdn");
                propertyMap.put("psid", playSceneId == null ? "-1" : playSceneId);
                // endFrom 2 gives 'tune' for action 3 and 'quit' otherwise, 3 'blocked' and 4
                // 'shiftdown'; else action 4 gives seek, 5 shiftdown, 7 pause, 12 shiftlang, and
                // the default is 'waiting'.
                String userAction = "waiting";
                if (impairment != null) {
                    if (impairment.endFrom == 2) {
                        userAction = impairment.userAction == 3 ? "tune" : "quit";
                    } else if (impairment.endFrom == 3) {
                        userAction = "blocked";
                    } else if (impairment.endFrom == 4) {
                        userAction = "shiftdown";
                    } else if (impairment.userAction == 4) {
                        userAction = "seek";
                    } else if (impairment.userAction == 5) {
                        userAction = "shiftdown";
                    } else if (impairment.userAction == 7) {
                        userAction = "pause";
                    } else if (impairment.userAction == 12) {
                        userAction = "shiftlang";
                    }
                }
                propertyMap.put("userAction", userAction);
                propertyMap.put("ccode", getCcode());
                if (!TextUtils.isEmpty(impairment.httpDnsIp)) {
                    propertyMap.put("httpDnsVal", impairment.httpDnsIp);
                }
                propertyMap.put("OrangeSession", orangeVersion);
                propertyMap.put("streamType", VideoQualityUtils.getFormatCode());
                propertyMap.put("shiftCDN", impairment.firstCdnIp);
                propertyMap.put("loadingState", impairment.curTs302Ip);
                propertyMap.put("netStatus", impairment.curTs302HostIp);
                // Extra dimensions from setImpairmentInfo4Master are added for PCDN plays only.
                if (UtPublicInfo.getInstance().isPcdn && impairmentDims != null && impairmentDims.size() > 0) {
                    propertyMap.putAll(impairmentDims);
                }
                motuMediaBase.m = propertyMap;
            } else {
                motuMediaBase = null;
            }
            VpmBase vpmBase = vpmData.getVpmBase();
            int impairmentOrder = impairmentCount;
            int impairmentOrderReal = impairmentCountTotal;
            com.alibaba.motu.videoplayermonitor.b.a info;
            ImpairmentInfo analyzed;
            if (vpmBase == null && impairment == null) {
                info = null;
                analyzed = impairment;
            } else {
                info = new com.alibaba.motu.videoplayermonitor.b.a();
                // A closed stall reports duration and sinceLast, or endFrom and duration when
                // endFrom is negative; without an end time the values come from vpmBase.
                if (impairment != null && impairment.endTime > 0L) {
                    info.a = impairment.endFrom < 0 ? (double) impairment.endFrom : impairment.duration;
                    info.b = impairment.endFrom < 0 ? (double) impairment.duration : impairment.sinceLast;
                } else {
                    info.a = vpmBase.getImDuration();
                    info.b = vpmBase.getImInterval();
                }
                HashMap<String, Double> valueMap = new HashMap<>();
                // Stored order numbers are used for stalls that got segment data while segment
                // info is supported; otherwise the current counters.
                if (supportTsInfo && impairment != null && impairment.status == 2) {
                    valueMap.put("impairmentOrder", (double) impairment.impairmentOrder);
                    valueMap.put("impairmentOrderReal", (double) impairment.impairmentOrderReal);
                    impairmentOrder = impairment.impairmentOrder;
                    impairmentOrderReal = impairment.impairmentOrderReal;
                } else {
                    valueMap.put("impairmentOrder", (double) impairmentCount);
                    valueMap.put("impairmentOrderReal", (double) impairmentCountTotal);
                }
                if (impairment == null) {
                    impairment = new ImpairmentInfo();
                }
                valueMap.put("impairmentStartTimeVV", (double) impairment.startTimeVV);
                valueMap.put("impairmentVideoPosition", (double) impairment.videoPosition);
                valueMap.put("impairmentStartTime", (double) impairment.startTime);
                valueMap.put("impairmentEndTime", (double) impairment.endTime);
                valueMap.put("impairmentCurTsReceived", (double) impairment.curTsReceived);
                valueMap.put("impairmentCurTsIndex", (double) impairment.curTsIndex);
                valueMap.put("impairmentCurTsSend", (double) impairment.curTsSend);
                valueMap.put("impairmentCurTsBack", (double) impairment.curTsBack);
                valueMap.put("impairmentCurTsLastBack", (double) impairment.curTsLastBack);
                valueMap.put("impairmentCurTsBitRate", (double) impairment.curTsBitRate);
                valueMap.put("impairmentCurTsDuration", (double) impairment.curTsDuration);
                valueMap.put("impairmentCurTsLength", (double) impairment.curTsLength);
                valueMap.put("impairmentPrevTsReceived", (double) impairment.prevTsReceived);
                valueMap.put("impairmentPrevTsIndex", (double) impairment.prevTsIndex);
                valueMap.put("impairmentPrevTsSend", (double) impairment.prevTsSend);
                valueMap.put("impairmentPrevTsBack", (double) impairment.prevTsBack);
                valueMap.put("impairmentPrevTsLastBack", (double) impairment.prevTsLastBack);
                valueMap.put("impairmentPrevTsBitRate", (double) impairment.prevTsBitRate);
                valueMap.put("impairmentPrevTsDuration", (double) impairment.prevTsDuration);
                valueMap.put("impairmentPrevTsLength", (double) impairment.prevTsLength);
                valueMap.put("impairmentEndFrom", (double) (impairment != null && impairment.endFrom >= 0 ? impairment.endFrom : 0));
                valueMap.put("shuttleLimitSpeed", (double) (shuttleLimitSpeed ? 1 : 0));
                valueMap.put("isEnableTargetBufferAdaptive", (double) (shuttleLimitSpeed ? 1 : 0));
                valueMap.put("impairmentWhenSharing", (double) (impairment.whenSharing ? 1 : 0));
                valueMap.put("durationAfterTune", (double) impairment.timeAfterTune);
                valueMap.put("durationAfterSeek", (double) impairment.timeAfterSeek);
                valueMap.put("impairmentAfterSwitch", (double) impairment.timeAfterTune);
                valueMap.put("durationAfterLanguage", (double) impairment.timeAfterLanguage);
                valueMap.put("currentBufferDuration", (double) impairment.currentBufferDuration);
                valueMap.put("impairmentCurTs302Ip", (double) parseIpToLong(impairment.curTs302Ip));
                valueMap.put("impairmentPrevTs302Ip", (double) parseIpToLong(impairment.prevTs302Ip));
                valueMap.put("impairmentShuttleBuffer", (double) impairment.shuttleBuffer);
                valueMap.put("netSpeed", (double) impairment.netSpeed);
                valueMap.put("avgNetSpeed", (double) impairment.avgNetSpeed);
                valueMap.put("isUseLocalDns", TextUtils.isEmpty(impairment.httpDnsIp) ? 1.0 : 0.0);
                // feedType prefers the proxy's first CDN node and otherwise parses the header.
                int feedType = impairment.firstCdnNode;
                if (feedType == -1 && !TextUtils.isEmpty(impairment.curTsHeader)) {
                    // scan the header for the number following ".cn" (up to 10 tries)
                    int end = 0;
                    String header = impairment.curTsHeader;
                    int tries = 0;
                    while (true) {
                        end = header.indexOf(".cn", end);
                        if (end <= 0 || ++tries >= 10) {
                            break;
                        }
                        int st = header.indexOf("[", end + 3);
                        int start = end + 3;
                        try {
                            // The number between '.cn' and the next '['; a parse failure moves
                            // past this '.cn' and tries the next one.
                            feedType = Integer.parseInt(header.substring(start, st));
                            break;
                        } catch (Throwable t) {
                            end += 3;
                        }
                    }
                }
                valueMap.put("feedType", (double) feedType);
                valueMap.put("netSpeedConfiged", (double) impairment.pp2pTime);
                valueMap.put("networkBPS", (double) impairment.hasTsError);
                info.c = valueMap;
                analyzed = impairment;
            }
            // Only stalls over 100 ms reach the analyzer, and a true answer clears the IP run
            // list.
            if (info != null && info.a > 100.0 && tsAnalyzer != null && supportTsInfo
                    && tsAnalyzer.onImpairmentStatistic(tsInfos, analyzed, impairmentOrder, impairmentOrderReal, "2.1.0.82.70")) {
                tsInfos.clear();
            }
            if (info != null && info.a > 100.0) {
                VpmCheckUtils.reportCaton(UtPublicInfo.getInstance().psid);
            }
            // Extra values from setImpairmentInfo4Master are merged into the committed values.
            if (info != null && impairmentVals != null && impairmentVals.size() > 0) {
                info.a().putAll(impairmentVals);
            }
            if (SLog.isEnable()) {
                SLog.d(TAG, "impairmentStatistic: imDuration = " + info.a + " imInterval = " + info.b);
            }
            if (debugLogEnabled && motuMediaBase != null && info != null && SLog.isEnable()) {
                SLog.d(TAG, "impairmentStatistic MotuMediaBase :  " + motuMediaBase.c().toString());
                SLog.d(TAG, "impairmentStatistic ImpairmentStatisticsInfo : " + info.a().toString());
            }
            if (AppMonitorWrapper.monitorType == 1) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "MotuVideoPlayerMonitor impairmentStatistic");
                }
                AppMonitorWrapper.commitImpairmentStatistic(motuMediaBase, info);
            }
        }
    }

    /**
     * Values without a matching enum entry map to VOD.
     */
    private MotuMediaType toMediaType(int mediaType) {
        MotuMediaType result = MotuMediaType.VOD;
        MotuMediaType[] types = MotuMediaType.values();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getValue() == mediaType) {
                result = types[i];
                break;
            }
        }
        return result;
    }

    /**
     * Player codec detection wins over the stored code; codes without a matching entry map to
     * OTHER.
     */
    private MotuVideoCode toVideoCode(int videoCode) {
        MotuVideoCode code = detectH26xCode();
        if (code == null) {
            code = MotuVideoCode.OTHER;
            MotuVideoCode[] codes = MotuVideoCode.values();
            for (int i = 0; i < codes.length; i++) {
                if (codes[i].getValue() == videoCode) {
                    return codes[i];
                }
            }
            return code;
        }
        return code;
    }

    /**
     * An empty vid clears both the id and the name.
     */
    public void setVideoInfo(String vid, String videoName) {
        if (TextUtils.isEmpty(vid)) {
            this.vid = "";
        } else {
            this.vid = vid;
        }
        if (TextUtils.isEmpty(vid)) {
            this.videoName = "";
        } else {
            this.videoName = videoName;
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "video id = " + this.vid + " video name = " + this.videoName);
        }
    }

    public void setPlayMethod(String playMethod) {
        this.playMethod = playMethod;
    }

    /**
     * Caches the URL's ccode, which getCcode prefers over OTTPlayer's.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        if (!TextUtils.isEmpty(this.playUrl)) {
            ccodeFromUrl = SceneUtil.findParam(this.playUrl, "ccode=", "&", true);
        } else {
            ccodeFromUrl = "";
        }
    }

    private String getCcode() {
        return !TextUtils.isEmpty(ccodeFromUrl) ? ccodeFromUrl : OTTPlayer.getInstance().getCcode();
    }

    /**
     * Also creates the scene if no scene exists under that id.
     */
    public void setPlaySceneId(String playSceneId) {
        this.playSceneId = playSceneId;
        addPlayScene(playSceneId);
    }

    /**
     * Debug builds only; a new timer replaces the old one.
     */
    public void startSplitTimer() {
        if (debugLogEnabled) {
            splitTimer = new PerfTracker(TAG, "vpm");
        }
    }

    public void splitTime(String name) {
        if (debugLogEnabled && splitTimer != null) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "splitTime name = " + name);
            }
            splitTimer.split(name);
        }
    }

    /**
     * Finishes the current timer and starts a new one, so splits restart from this point.
     */
    private void resetSplitTimer() {
        if (debugLogEnabled && splitTimer != null) {
            splitTimer.finish();
            startSplitTimer();
        }
    }

    /**
     * Also restarts vvStartTime, so totalVv is measured from the moment the source is set.
     */
    public void setVvSourceType(int vvSourceType) {
        this.vvSourceType = vvSourceType;
        vvStartTime = SystemClock.elapsedRealtime();
        if (SLog.isEnable()) {
            SLog.d(TAG, "setVVSourceType type = " + vvSourceType);
        }
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
        if (SLog.isEnable()) {
            SLog.d(TAG, "setVip isVip = " + isVip);
        }
    }

    /**
     * Delegates the scene commit to VpmReporter.
     */
    public void commitMonitorData(PlaySummaryInfo dims, PlaySummaryInfo values) {
        VpmReporter.commitPlayScene(dims, values);
    }

    /**
     * Reads under `this`, matching the check-then-put in addPlayScene.
     */
    public PlayScene getPlayScene(String psid) {
        synchronized (this) {
            return playScenes.get(psid);
        }
    }

    public void setVideoTrail(int videoTrail) {
        this.videoTrail = videoTrail;
    }

    public void setVvEndTime(int vvEndTime) {
        this.vvEndTime = vvEndTime;
    }

    public void setStopPlayType(int stopPlayType) {
        this.stopPlayType = stopPlayType;
    }

    /**
     * Ignored without a psid or a scene for it.
     */
    public void setPlaySceneStep(String psid, int step) {
        if (!TextUtils.isEmpty(psid)) {
            PlayScene playScene = getPlayScene(psid);
            if (playScene != null) {
                playScene.step = step;
            }
        }
    }

    public void setPlaySceneLevel(String psid, int level) {
        if (!TextUtils.isEmpty(psid)) {
            PlayScene playScene = getPlayScene(psid);
            if (playScene != null) {
                playScene.level = level;
            }
        }
    }

    public void setPlaySceneMode(String psid, int mode) {
        if (!TextUtils.isEmpty(psid)) {
            PlayScene playScene = getPlayScene(psid);
            if (playScene != null) {
                playScene.mode = mode;
            }
        }
    }

    /**
     * Targets the current scene id only.
     */
    public void setPlaySceneType(int type) {
        if (!TextUtils.isEmpty(playSceneId)) {
            PlayScene playScene = getPlayScene(playSceneId);
            if (playScene != null) {
                playScene.type = type;
            }
        }
    }

    public void updateShuttlePlayScene(String key, String value) {
        updateShuttlePlayScene(playSceneId, key, value);
    }

    /**
     * Ignored without a psid, a scene or a shuttle sub-scene.
     */
    public void updateShuttlePlayScene(String psid, String key, String value) {
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    new StringBuilder().append("updateShuttlePlayScene() called with: psid = [").append(psid)
                    .append("] key = [").append(key == null ? "null" : key).append("], value = [")
                    .append(value == null ? "null" : value).append("]").toString());
        }
        if (!TextUtils.isEmpty(psid)) {
            PlayScene playScene = getPlayScene(psid);
            if (playScene != null) {
                ShuttleScene shuttleScene = playScene.getShuttleScene();
                if (shuttleScene != null) {
                    shuttleScene.put(key, value);
                }
            }
        }
    }

    public void updatePreloadPlaySceneValue(String key, String value) {
        updatePreloadPlaySceneValue(playSceneId, key, value);
    }

    /**
     * Ignored without a psid, a scene or a preload sub-scene.
     */
    public void updatePreloadPlaySceneValue(String psid, String key, String value) {
        if (SLog.isEnable()) {
            SLog.d(TAG,
                    new StringBuilder().append("updatePreloadPlaySceneValue() called with: psid = [").append(psid)
                    .append("] key = [").append(key == null ? "null" : key).append("], value = [")
                    .append(value == null ? "null" : value).append("]").toString());
        }
        if (!TextUtils.isEmpty(psid)) {
            PlayScene playScene = getPlayScene(psid);
            if (playScene != null) {
                PreloadScene preloadScene = playScene.getPreloadScene();
                if (preloadScene != null) {
                    preloadScene.put(key, value);
                }
            }
        }
    }

    public String getPsid() {
        return playSceneId;
    }

    public void setMovieType(int movieType) {
        this.movieType = movieType;
    }

    /**
     * Returns the text after 'Via:' up to the first newline, or else up to the first ':'; with no
     * Via header the TS proxy's value is used. E.g. 'Via: a b\nX: y' gives ' a b'. Exceptions give
     * an empty string.
     */
    public String parseVia(String header) {
        String via = "";
        try {
            if (!TextUtils.isEmpty(header) && header.contains("Via:")) {
                via = header.substring(header.indexOf("Via:") + "Via:".length());
                if (!TextUtils.isEmpty(via) && via.contains("\n")) {
                    via = via.substring(0, via.indexOf("\n"));
                } else if (!TextUtils.isEmpty(via) && via.contains(":")) {
                    via = via.substring(0, via.indexOf(":"));
                }
            } else {
                via = TsProxyManager.getTsProxyVia();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(via) ? "" : via;
    }

    /**
     * 0 for the system player, 2 for Soft, 1 for any other Ali type.
     */
    public int getPlayerCoreType() {
        AliPlayerType playerType = AbilityManager.getInstance().getAliPlayerType();
        return playerType == AliPlayerType.AliPlayerType_Android ? 0 : playerType == AliPlayerType.AliPlayerType_Soft ? 2 : 1;
    }

    /**
     * 0 for the system player, 1 for Soft, 2 for the others; Soft and the others swap codes
     * compared with getPlayerCoreType.
     */
    public int getDecodingType() {
        AliPlayerType playerType = AbilityManager.getInstance().getAliPlayerType();
        return playerType == AliPlayerType.AliPlayerType_Android ? 0 : playerType == AliPlayerType.AliPlayerType_Soft ? 1 : 2;
    }

    /**
     * Checked in order: streamProtocol 2 gives '2', 4 gives '3', an rtmp URL gives '1', 8 gives
     * '4', else '0'.
     */
    private String getRtmpeType() {
        String result = "0";
        if (UtPublicInfo.getInstance().streamProtocol == 2) {
            result = "2";
        } else if (UtPublicInfo.getInstance().streamProtocol == 4) {
            result = "3";
        } else if (playUrl != null && playUrl.startsWith("rtmp")) {
            result = "1";
        } else if (UtPublicInfo.getInstance().streamProtocol == 8) {
            result = "4";
        }
        return result;
    }

    /**
     * Segment bits per ms of play, computed in long math then divided by 1000.0; e.g. 1000000
     * bytes over 8000 ms gives 1000.0. -1 when no play time was counted.
     */
    private double getAverageSpeed() {
        return playDuration != 0 ? videoFrameBytes * 8L * 1000L / playDuration / 1000.0 : -1.0;
    }

    /**
     * Creates the map on first use; the entries last until the next end report clears them.
     */
    public void updateKernelData(HashMap<String, String> data) {
        if (kernelData == null) {
            kernelData = new HashMap<>();
        }
        if (debugLogEnabled) {
            SLog.d(TAG, "updateKernelData kernelData : " + kernelData);
        }
        if (kernelData != null && data != null) {
            kernelData.putAll(data);
        }
    }

    /**
     * Same as updateKernelData for the play-level map; kernel values win when the two are merged.
     */
    public void updatePlayVpmData(HashMap<String, String> data) {
        if (playVpmData == null) {
            playVpmData = new HashMap<>();
        }
        if (debugLogEnabled) {
            SLog.d(TAG, "updatePlayVpmData playVpmData : " + playVpmData);
        }
        if (playVpmData != null && data != null) {
            playVpmData.putAll(data);
        }
    }

    public String getStateTag() {
        return stateTag;
    }

    public void setStateTag(String stateTag) {
        this.stateTag = stateTag;
    }

    public int getLongImpairmentCount() {
        return longImpairmentCount;
    }

    public void setHlsInfo(String hlsInfo) {
        this.hlsInfo = hlsInfo;
    }

    /**
     * Commits a change record built only from the given maps, without opening or closing a tracked
     * change.
     */
    public void sendOneChange(Map dims, Map values) {
        if (debugLogEnabled) {
            SLog.d(TAG, "sendOneChange dim : " + dims + " ,val : " + values);
        }
        DefinitionChange change = new DefinitionChange("");
        VpmDimensions info = change.getInfo();
        DefinitionChangeStatistics statistics = change.getStatistics();
        info.extraDimensions = dims;
        statistics.values = values;
        VpmReporter.commitOneChange(info, statistics);
    }

    /**
     * Stored as given and kept across plays, since resetPlayState only nulls them.
     */
    public void setImpairmentInfo4Master(Map impairmentDims, Map impairmentVals) {
        if (debugLogEnabled) {
            SLog.d(TAG, "setImpairmentInfo4Master dim : " + impairmentDims + " ,val : " + impairmentVals);
        }
        this.impairmentDims = impairmentDims;
        this.impairmentVals = impairmentVals;
    }

    /**
     * Reads each statistic from its JSON object, 0 when the key is missing.
     */
    private class StatisticsReader extends JsonInfoBase implements StatisticsSource {
        public StatisticsReader() throws Exception {}

        @Override
        public double getFrameRate() {
            return getJson().optDouble("frame_rate", 0.0);
        }

        @Override
        public double getBitRate() {
            return getJson().optDouble("bit_rate", 0.0);
        }

        @Override
        public double getAkFrameSize() {
            return getJson().optDouble("ak_frame_size", 0.0);
        }

        @Override
        public double getImFrequency() {
            return getJson().optDouble("im_frequency", 0.0);
        }

        @Override
        public double getImDuration() {
            return getJson().optDouble("im_duration", 0.0);
        }

        @Override
        public double getDegree() {
            return getJson().optDouble("degree", 0.0);
        }

        @Override
        public double getAdPlayDurationValue() {
            return getJson().optDouble("ad_play_duration", 0.0);
        }

        @Override
        public double getVideoPlayDuration() {
            return getJson().optDouble("video_play_duration", 0.0);
        }

        @Override
        public double getBLatency() {
            return getJson().optDouble("b_latency", 0.0);
        }

        @Override
        public double getFfDuration() {
            return getJson().optDouble("ff_duration", 0.0);
        }

        @Override
        public double getDuration() {
            return getJson().optDouble("duration", 0.0);
        }

        @Override
        public double getAdUrt() {
            return getJson().optDouble("ad_urt", 0.0);
        }

        @Override
        public double getAdPrepare() {
            return getJson().optDouble("ad_prepare", 0.0);
        }

        @Override
        public double getUrlReqTime() {
            return getJson().optDouble("url_req_time", 0.0);
        }

        @Override
        public double getPlayerPrepare() {
            return getJson().optDouble("player_prepare", 0.0);
        }

        @Override
        public double getSeekDurationValue() {
            return getJson().optDouble("seek_duration", 0.0);
        }

        @Override
        public double getSeekCount() {
            return getJson().optDouble("seek_count", 0.0);
        }

        @Override
        public double getCdnUrlReqd() {
            return getJson().optDouble("cdn_url_reqd", 0.0);
        }

        @Override
        public double getCacheSize() {
            return getJson().optDouble("cache_size", 0.0);
        }
    }

    /**
     * Reads video info keys with defaults: v_code 5, ad_type and play_type '-1', play_way 'net',
     * protocol 'HTTP', isCDN '0'.
     */
    private class VideoInfoReader extends JsonInfoBase implements VideoInfo {
        public VideoInfoReader() throws Exception {}

        @Override
        public int getVideoWidth() {
            return getJson().optInt("v_width", 0);
        }

        @Override
        public int getVideoHeight() {
            return getJson().optInt("v_height", 0);
        }

        @Override
        public int getVideoCode() {
            return getJson().optInt("v_code", 5);
        }

        @Override
        public double getScreenSize() {
            return getJson().optDouble("screen_size", 0.0);
        }

        @Override
        public String getAdType() {
            return getJson().optString("ad_type", "-1");
        }

        @Override
        public String getPlayType() {
            return getJson().optString("play_type", "-1");
        }

        @Override
        public String getPlayWay() {
            return getJson().optString("play_way", "net");
        }

        @Override
        public String getProtocol() {
            return getJson().optString("v_protocol", "HTTP");
        }

        @Override
        public String getIsCdn() {
            return getJson().optString("isCDN", "0");
        }

        @Override
        public int getMediaType() {
            return getJson().optInt("media_type", 0);
        }

        @Override
        public String getVideoFormat() {
            // Falls back to the saved v_format, then '-1'.
            Object value = getJson().opt("v_format");
            String result;
            if (value != null) {
                result = value.toString();
                if (result != null) {
                    return result;
                }
            }
            if (VpmLogManager.this.savedVideoFormat != null) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "getVideoFormat result -1, using saved value=" + VpmLogManager.this.savedVideoFormat);
                }
                result = VpmLogManager.this.savedVideoFormat;
            } else {
                result = "-1";
            }
            return result;
        }

        @Override
        public String getSourceIdentity() {
            return getJson().optString("source_identity", "-1");
        }

        @Override
        public String getPlayCore() {
            return getJson().optString("play_core", "" + VpmLogManager.this.getPlayerCoreType());
        }

        @Override
        public String getPreloadInfo() {
            String result = getJson().optString("preloadinfo", "-1");
            // Appends '|' and stateTag, e.g. '1|-'.
            return !TextUtils.isEmpty(result) ? result + "|" + VpmLogManager.this.stateTag : result;
        }

        @Override
        public String getVvSource() {
            String result = getJson().optString("vvSource", "0");
            // A stored '-1' reads as '0', matching onVVBegin's default.
            return "-1".equals(result) ? "0" : result;
        }

        @Override
        public String getTraceTime() {
            return getJson().optString("traceTime", "-1");
        }
    }

    /**
     * Adapts video info and an error into the getters reportImpairmentEvent reads; a null side
     * yields fixed defaults.
     */
    private class PlayErrorInfo implements PlayErrorSource {
        PlayerInfo info;
        ErrorInfo error;

        PlayErrorInfo(PlayerInfo info, ErrorInfo error) {
            this.info = info;
            this.error = error;
        }

        @Override
        public int getPlayerCoreValue() {
            return info == null ? 0 : info.getMediaType();
        }

        @Override
        public String getVideoFormatValue() {
            return info == null ? "-1" : info.getVideoFormat();
        }

        @Override
        public String getSourceValue() {
            return info == null ? "-1" : info.getSourceIdentity();
        }

        @Override
        public String getPlayCoreValue() {
            return info == null ? "" + VpmLogManager.this.getPlayerCoreType() : info.getPlayCore();
        }

        @Override
        public String getErrorCode() {
            return error == null ? "" : error.getErrorCode();
        }

        @Override
        public String getErrorMessage() {
            return error == null ? "" : error.getErrorSubCode();
        }

        @Override
        public String getErrorDescription() {
            return error == null ? "" : error.getErrorDescription();
        }
    }

    /**
     * Returning true makes reportImpairment clear the IP run list.
     */
    public interface TsAnalyzer {
        boolean onImpairmentStatistic(ArrayList<TsInfo> tsInfos, ImpairmentInfo impairment, int impOrder, int impOrderReal, String sdkVersion);
    }

    /**
     * One segment: index, IP, header and URL for IP runs, plus size, duration and download cost
     * for the first two segments.
     */
    public class TsInfo {
        public int index = 0;
        public String ip = "";
        public String header = "";
        public String url = "";
        public long size = 0L;
        public long duration = 0L;
        public long downloadCost = 0L;

        @Override
        public String toString() {
            return "TsInfo mIndex : " + index + " duration : " + duration + " downloadCost : " + downloadCost + " size : " + size;
        }
    }

    /**
     * Playlist download summary; m3u8Begin is filled outside this class.
     */
    public static class M3u8Info {
        public int count = 0;
        public long size = 0L;
        public long downloadCost = 0L;

        @Override
        public String toString() {
            return "M3U8 Begin : " + count + " downloadCost : " + downloadCost + " size : " + size;
        }
    }

    /**
     * One stall. status 1 waits for segment data and 2 has it. startTime/endTime are wall clock
     * and realStart/realEnd monotonic; endFrom 2 is VV end, 3 error; userAction 3 or 6 at end, 4
     * seek, 5 definition, 7 pause, 12 language.
     */
    public class ImpairmentInfo {
        public long offsetFromVvStart = 0L;
        public int videoPosition = 0;
        public long duration = 0L;
        public long startTime = 0L;
        public long endTime = 0L;
        public long realStart = 0L;
        public long realEnd = 0L;
        public int status = 0;
        public long curTsReceived = 0L;
        /**
         * -1 until a segment index is known; the proxy lookup at stall end needs a positive index.
         */
        public int curTsIndex = -1;
        public long curTsSend = 0L;
        public long curTsBack = 0L;
        public long curTsLastBack = 0L;
        public long curTsBitRate = 0L;
        public long curTsDuration = 0L;
        public long curTsLength = 0L;
        public String cdnIp = "";
        public String curTsHeader = "";
        public String curTsUrl = "";
        public String curTs302Ip = "";
        public String curTs302HostIp = "";
        public String curTs302Url = "";
        public String httpDnsIp = "";
        public String firstCdnIp = "";
        public int firstCdnNode = -1;
        public long pp2pTime = 0L;
        public int hasTsError = 0;
        public boolean proxyFlag = false;
        public int proxyType = 0;
        public long prevTsReceived = 0L;
        public int prevTsIndex = 0;
        public long prevTsSend = 0L;
        public long prevTsBack = 0L;
        public long prevTsLastBack = 0L;
        public long prevTsBitRate = 0L;
        public long prevTsDuration = 0L;
        public long prevTsLength = 0L;
        public String prevTsIp = "";
        public String prevTsHeader = "";
        public String prevTsUrl = "";
        public String prevTs302Ip = "";
        public String prevTsHeaderExtra = "";
        public int impairmentOrder = 0;
        public int impairmentOrderReal = 0;
        public long sinceLast = 0L;
        public int endFrom = 0;
        public int userAction = 0;
        public boolean whenSharing = false;
        public long startTimeVV = 0L;
        public long timeAfterSeek = 0L;
        public long timeAfterTune = 0L;
        public long timeAfterLanguage = 0L;
        /**
         * Minimum-value sentinels mean the proxy gave no buffer data.
         */
        public int currentBufferDuration = Integer.MIN_VALUE;
        public long shuttleBuffer = -2147483648L;
        public long netSpeed = 0L;
        public long avgNetSpeed = 0L;
        /**
         * Set by onImpairmentStart; with a check mode active, a stall closed without it is
         * dropped.
         */
        public boolean uiLoading = false;

        @Override
        public String toString() {
            return "[uiloading=" + uiLoading + "]";
        }
    }
}
