/*
 * Wraps one native player core behind the MediaPlayerCore interface, guarding every lifecycle call
 * with the integer `state` field and turning the core's prepared, completion, error, info and
 * extended-info callbacks into this interface's listeners. Before any source reaches the core,
 * applyHeaderParams fills the caller's header map with cloud-config values, a memory-based buffer
 * bonus and host-to-IP DNS entries. Preloading follows one of two paths. A non-system core
 * preloads directly; with the Android core type, a second wrapper gets its source and prepareAsync
 * from a task posted to the main looper, for example after completion or release. The `state`,
 * `switched`, preload fields and static failure counters are shared by caller threads, core
 * callbacks and main-handler tasks, and only `state` writes are synchronized.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.PlayerProxyPlugin;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.DomainResolver;
import com.yunos.tv.player.dns.HttpDns;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.PcdnManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.presenter.PlayerInjecter;
import com.yunos.tv.player.p2p.P2pUrlHelper;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.PlayAbnormalMonitor;
import com.yunos.tv.player.ut.vpm.PlayStageTools;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * Registers itself as the core's listener through attachListeners, so core callbacks land in
 * onPrepared, onCompletion, onError and onInfo below, which update `state` before calling the
 * listener set by the caller.
 */
public class AliPlayerWrapper implements
        AliPlayer.OnCompletionListener,
        AliPlayer.OnErrorListener,
        AliPlayer.OnInfoListener,
        AliPlayer.OnPreparedListener,
        MediaPlayerCore
{

    /**
     * Read once when the class loads, so debug logging that depends on it does not follow later
     * changes to the OTTPlayer debug flag.
     */
    private static boolean debugEnabled = OTTPlayer.getInstance().isDebug();

    /**
     * Built by prepareNextDataSourceTask and set back to null in that task's finally block, so
     * each built task can run at most once. A post that finds it null only logs.
     */
    private Runnable nextDataSourceTask;//next播放器延时setDataSource任务
    // 在主线程执行next播放器的setDataSource
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Extra value and payload from the last info 306 seen by the preload extended-info listener.
     * They are replayed once to the regular listener installed later.
     */
    private int infoExtra;
    private InfoExtend infoExtend;
    // -1:出错 0:空闲 1:已设置数据源 2:准备中 3:已准备 4:播放中 5:暂停 6:播放完成 7:已停止 8:已重置
    int state = 0;
    /**
     * Kept only when the configured core type is Android (see setNextPlayer). onNextFailure sets
     * it back to null after a failed preload.
     */
    AliPlayerWrapper nextPlayer = null;
    /**
     * Both constructors copy this reference into currentPlayer. recycle later sets this field to
     * null but leaves currentPlayer, while release clears currentPlayer only for the Android core
     * type.
     */
    AliPlayer aliPlayer = null; // 用于添加Listener
    AliPlayer currentPlayer = null;// 播放的时候使用的播放器
    /**
     * Set true only after the core accepts a source in setDataSource, and cleared by stop, reset,
     * release and recycle. preloadDataSource does nothing unless it is true.
     */
    boolean dataSourceSet = false;
    /**
     * Inputs for the next player's delayed setDataSource. preloadDataSource and
     * preLoadWithLocalUrl store them; the next-data-source task reads them and sets them back to
     * null.
     */
    private Uri preloadUri;
    private Map<String, String> preloadHeaders;
    private Context preloadContext;
    /**
     * Source of the current psid in preparePlayer and preloadDataSource. stop resets it to "", so
     * the next request is never treated as the same media.
     */
    String currentUrl = ""; // 当前播放的URL
    PlayerInjecter playerInjecter = null;
    private PreparedListener preparedListener;
    private CompletionListener completionListener;
    /**
     * Set by release(true) and cleared by setDataSource and setNextPlayer. getActivePlayer uses it
     * to return the next wrapper's core instead of this one.
     */
    private boolean switched = false;// 是否已切换至下一个播放内核
    private ErrorListener errorListener;
    private InfoListener infoListener;
    /**
     * Held weakly, so registering a preload listener does not keep its owner alive. The regular
     * extended-info listener sets it to null after the cached info is replayed.
     */
    private WeakReference<InfoExtendListener> preloadInfoExtendListener;
    private Map<String, String> firstFrameInfo;
    /**
     * Static, so the limit and the count apply to all wrappers together. preloadDataSource uses
     * the next player only while nextFailureCount is below 2, and a successful next prepare sets
     * the count back to 0.
     */
    private static int maxNextFailures = 2;
    private static int nextFailureCount = 0;
    /**
     * Stops the posted task from running setDataSource twice for one preload. onNextFailure and
     * each new preloadDataSource set it back to false.
     */
    private boolean nextStarted = false;
    private boolean suspended = false; // 挂起时不派发完成回调，也不读取进度和时长
    /**
     * Recomputed from the headers on every setDataSource, preparePlayer and switchDataSource call.
     * applyHeaderParams uses it to pick the start-buffer key, and stop uses it to skip the
     * abnormal-summary report.
     */
    private boolean adPlaying = false;
    /**
     * Reuses an already created core when one is passed in. Any other MediaPlayerCore is stopped,
     * reset, released and recycled, and a new core of the requested type is created, falling back
     * to the Android type. The wrapper starts in state 0 with a fresh injecter for drmType.
     */
    public AliPlayerWrapper(Context context,final Object player, int drmType, AliPlayerType aliPlayerType) {

        // 如果传入的播放器已经init，直接使用
        if (player instanceof AliPlayer) {
            aliPlayer = (AliPlayer) player;
        } else if (player instanceof MediaPlayerCore) {
            // The four teardown calls share one try block, so an exception from one skips the
            // rest. The exception is swallowed and construction continues with a new core.
            try {
                ((MediaPlayerCore) player).stop();
                ((MediaPlayerCore) player).reset();
                ((MediaPlayerCore) player).release();
                ((MediaPlayerCore) player).recycle();
            } catch (Throwable e) {
            }

        }
        if (aliPlayer == null) {
            // A null type means the default type from AbilityManager. The chosen type is then
            // recorded as the user's type before creation is attempted.
            if (aliPlayerType == null)
                aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
            AbilityManager.getInstance().setUserPlayerType(aliPlayerType);

              if (debugEnabled && DebugConfig.isDebugStackTrace()) {
                if (SLog.isEnable()){
                    SLog.d("DnaPlayer", "<==========debugStackTrace========> createAliPlayer type=" + aliPlayerType + " loadSo=" + SoLoadManager.getInstance().aliDnaEnabled + " path = " + SLog.getStackTraceString(new Exception()));
                }
            } else {
                  if (SLog.isEnable()){
                      SLog.d("DnaPlayer", "createAliPlayer type=" + aliPlayerType + " loadSo=" + SoLoadManager.getInstance().aliDnaEnabled);
                  }
            }
            aliPlayer = createPlayer(context, aliPlayerType);
            // createPlayer already retries the Android type internally. This is one more attempt
            // for the case where the Core type still produced no player.
            if (aliPlayerType == AliPlayerType.AliPlayerType_Core && aliPlayer == null) {
                  if (SLog.isEnable()){
                      SLog.i("DnaPlayer", " create private player failed");
                  }
                aliPlayer = createPlayer(context, AliPlayerType.AliPlayerType_Android);
            }
        }
        currentPlayer = aliPlayer;
        // The codec-type query is used only for logging. Any failure, including a null core when
        // both creation attempts failed, is caught and logged as a warning.
        try {
            OutputParameterParcel outputParameterParcel = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_SOURCE_CODEC_TYPE);
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", " current parameterParcel: " + outputParameterParcel);
              }
        } catch (Throwable throwable) {
              if (SLog.isEnable()){
                  SLog.w("DnaPlayer", "DnaPlayer: ", throwable);
              }
        }
        synchronized (this) {
            state = 0;
        }
        // Runs after state is reset to 0, so the injecter is bound to whichever core was finally
        // adopted or created.
        resetPlayerInjecter(drmType);
    }

    /**
     * Lightweight constructor. It adopts the object only if it is a core player and otherwise
     * leaves both core references null. It installs no listeners and no injecter, so
     * resetPlayerInjecter must be called before anything relies on playerInjecter.
     */
    public AliPlayerWrapper(Object player) {
        aliPlayer = player instanceof AliPlayer ? (AliPlayer) player : null;
        currentPlayer = aliPlayer;
        synchronized (this) {
            state = 0;
        }
    }

    /**
     * Called from setDataSource on every new source, because stop, release and recycle detach
     * these listeners through removeListeners. Buffering, size, seek and extended-info listeners
     * are not restored here and must be set again by the caller.
     */
    void attachListeners() {
        if (aliPlayer != null) {
            aliPlayer.setOnPreparedListener(this);
            aliPlayer.setOnCompletionListener(this);
            aliPlayer.setOnErrorListener(this);
            aliPlayer.setOnInfoListener(this);
        }
    }

    /**
     * Chains a preload player only when the configured core type is Android; for any other type
     * the link is dropped. Its prepared listener sets the shared failure count back to 0. Its
     * error listener increments the count and, through onNextFailure, releases the next player and
     * sets the reference to null.
     */
    public void setNextPlayer(AliPlayerWrapper nextPlayer) {
        boolean usePrepareNext = (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android);
        if (usePrepareNext) {
            this.nextPlayer = nextPlayer;
            if (this.nextPlayer != null) {
                  if (SLog.isEnable()){
                      SLog.d("DnaPlayer", "NextPlayer get mNextState : " + this.nextPlayer.state);
                  }
                this.nextPlayer.setOnPreparedListener(new PreparedListener() {
                    @Override
                    public void onPrepared(Object mp) {
                        nextFailureCount = 0;
                          if (AliPlayerWrapper.this.nextPlayer != null && SLog.isEnable()) {
                              SLog.d("DnaPlayer", "NextPlayer onPrepared mNextState : " + AliPlayerWrapper.this.nextPlayer.state);
                          }
                    }
                });
                this.nextPlayer.setOnErrorListener(new ErrorListener() {
                    @Override
                    public boolean onError(ErrorInfo errorInfo) {
                        nextFailureCount++;
                        onNextFailure();
                        // Returning false reports the error as not handled to the next wrapper;
                        // the counting above has already happened.
                        return false;
                    }
                });
            }
            // A newly attached next player has not yet been switched to, so getActivePlayer goes
            // back to this wrapper's own core.
            switched = false;
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "FirstPlayer is : " + AliPlayerWrapper.this.aliPlayer);
              }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "NextPlayer is : " + (this.nextPlayer == null ? "null" : this.nextPlayer.getCurrentPlayer()));
              }
        } else { //针对阿里core,不用prepareNext
            this.nextPlayer = null;
        }
    }

    /**
     * Undoes the old injection before creating a new injecter, so at most one injecter is bound to
     * this wrapper's core at a time.
     */
    public void resetPlayerInjecter(int drmType) {
        if (playerInjecter != null) {
            playerInjecter.unInject();
            playerInjecter = null;
        }
        playerInjecter = new PlayerInjecter(aliPlayer, drmType);
    }

    /**
     * Creates a core through the factory. Its callback copies P2P state into UtPublicInfo and the
     * VPM log, and records the core's P2P error code. Any creation failure for the requested type
     * returns null from the try block; a failed Core type then gets one Android-type attempt.
     */
    private AliPlayer createPlayer(Context context, AliPlayerType aliPlayerType) {
        // 创建AliPlayer
        AliPlayer alipayer = null;

        try {
            alipayer = AliPlayerFactory.createAliPlayer(context, aliPlayerType, new AliPlayerCallback() {
                @Override
                public void onP2PInfo(String version, String ip, boolean enable) {
                    if (SLog.isEnable()) {
                        SLog.d("DnaPlayer", "onP2PInfo:p2pVersion=" + version + " cdnUrl=" + ip + " isP2p=" + enable);
                    }
                    // Runs when the core reports P2P info. When P2P is enabled it also writes "7"
                    // under the VPM "isCDN" video parameter.
                    UtPublicInfo.getInstance().isP2p = enable;
                    UtPublicInfo.getInstance().p2pVersion = version;
                    if (enable)
                        VpmLogManager.getInstance().putVideoParam("isCDN", "7");

                    int code = 0;
                    // Reads the wrapper's aliPlayer field as it is when the callback fires, not
                    // the local being created. The error code is therefore skipped while the field
                    // is still null, for example during construction.
                    if (aliPlayer != null) {
                        code = aliPlayer.getP2pErrorCode();
                        VpmLogManager.getInstance().p2pCode = code;
                    }
                    SLog.d("DnaPlayer", "onP2PInfo:p2pVersion=" + version + " cdnUrl=" + ip + " ispcdn=" + enable + " ,p2pCode" + code + " ,mAliPlayer:" + aliPlayer);
                }
            }, SoLoadManager.getInstance().aliDnaEnabled);
        } catch (Throwable ignored) {
        }
        // This fallback is outside the try block, so an exception here propagates to the
        // constructor. Its callback does not record the P2P error code.
        if (alipayer == null && aliPlayerType == AliPlayerType.AliPlayerType_Core) {
            SLog.e("DnaPlayer", "create private player failed, try system player");
            // 创建系统播放器
            alipayer = AliPlayerFactory.createAliPlayer(context, AliPlayerType.AliPlayerType_Android, new AliPlayerCallback() {
                @Override
                public void onP2PInfo(String version, String ip, boolean enable) {
                    if (SLog.isEnable()) {
                        SLog.d("DnaPlayer", "onP2PInfo:p2pVersion=" + version + " cdnUrl=" + ip + " isP2p=" + enable);
                    }
                    UtPublicInfo.getInstance().isP2p = enable;
                    UtPublicInfo.getInstance().p2pVersion = version;
                    if (enable)
                        VpmLogManager.getInstance().putVideoParam("isCDN", "7");
                }
            }, SoLoadManager.getInstance().aliDnaEnabled);
        }

        return alipayer;
    }

    /**
     * True for states 2 through 7 (preparing, prepared, playing, paused, completed, stopped).
     * False for error, idle, source-set and reset, and when there is no core. preparePlayer uses
     * it to avoid preparing over a running session.
     */
    public boolean isActive() {
        return aliPlayer != null && state != -1
                && state != 0 && state != 1 && state != 8;
    }

    public AliPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    @Override
    public Object getPlayerCore() {
        return getCurrentPlayer();
    }

    /**
     * After release(true) has set `switched` and a next wrapper exists, returns that wrapper's
     * current core. Otherwise returns this wrapper's currentPlayer, which may already be null
     * after an Android-type release.
     */
    public AliPlayer getActivePlayer() {
        AliPlayer res = null;
        if (switched && nextPlayer != null) {
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "getNextPlayerCore() called next isSwitched = " + switched);
              }
            res = nextPlayer.getCurrentPlayer();
        } else {
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "getNextPlayerCore() called this isSwitched = " + switched);
              }
            res = currentPlayer;
        }

        return res;
    }

    @Override
    public Object getRecyclablePlayerCore() {
        return getActivePlayer();
    }

    /**
     * Forwarded directly with no state check; does nothing when the core has been recycled.
     */
    @Override
    public void setDisplay(SurfaceHolder sh) {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", " setDisplay() called with: sh = [" + sh + "]");
          }
        if (aliPlayer != null) {
            aliPlayer.setDisplay(sh);
        }

    }

    @Override
    public void setSurface(Surface surface) {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", " setSurface() called with: surface = [" + surface + "]");
          }
        if (aliPlayer != null) {
            aliPlayer.setSurface(surface);
        }

    }

    /**
     * Accepts a source only in idle (0) or reset (8) state; in any other state it returns without
     * throwing. It installs listeners, updates P2P, writes config values into the caller's header
     * map, hands the source to the core and moves to state 1. Exceptions from the core's
     * setDataSource propagate and leave state, currentUrl and dataSourceSet unchanged.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "setDataSource() called aliplayer [" + (aliPlayer == null ? "null" : aliPlayer) + "]");
          }
        
        // Computed before the null checks, so even a rejected call updates the ad flag that
        // applyHeaderParams and stop read.
        adPlaying = SceneUtil.isAdPlaying(headers);

        if (aliPlayer != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
            String url = uri != null ? uri.toString() : "";
            try {
                // For a local proxy URL, the core type's enum ordinal and the URL are sent to the
                // proxy client before the state check, so this happens even when the state check
                // rejects the call. Any failure is ignored.
                if (url.contains("127.0.0.1")) {
                    int kernelType = aliPlayer.getAliPlayerType().ordinal();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("m3u8", url);
                    jsonObject.put("player_type", kernelType);
                    PlayerProxyClient.getPlayerProxyClient().getProxyProperty(jsonObject);
                }
            } catch (Throwable throwable) {
            }

            synchronized (this) {
                if (state == 0 || state == 8) {
                    // OK
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "setDataSource invalid state " + state);
                      }
                    return;
                }
            }
            // Runs only after the state check passes, so a rejected call leaves the first-frame
            // data and the listeners of the current session untouched.
            VpmLogManager.getInstance().resetFirstFrameForImpl();
            attachListeners();
            updateP2pState(uri);
            // Mutates the caller's map in place. A non-null headers map must accept put and
            // remove, or the exception propagates before the core sees the source.
            applyHeaderParams(headers, uri);
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "setDataSource: start " + headers);
              }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "setDataSource: player " + aliPlayer);
              }
            PlayTimeLog.logEvent("real setDataSource!");
            VpmLogManager.getInstance().onSetDataSourceEnd();
            aliPlayer.setDataSource(context, uri, headers);
            currentUrl = url;
            // When the source equals the last preload URI (ignoring case), the VPM state tag is
            // set to "-8", but only if no other tag has been set yet (empty or "-").
            if (preloadUri != null && currentUrl.equalsIgnoreCase(preloadUri.toString())) {
                try {
                    String stateTag = VpmLogManager.getInstance().getStateTag();
                    if (TextUtils.isEmpty(stateTag) || "-".equals(stateTag)) {
                        VpmLogManager.getInstance().setStateTag("-8");
                    }
                } catch (Throwable t) {
                }
            }
            // These assignments run only after the core accepted the source. `switched` is cleared
            // so getActivePlayer goes back to this core.
            dataSourceSet = true;
            switched = false;
            synchronized (this) {
                state = 1;
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "setDataSource: end");
              }
            if (DebugConfig.DEBUG && SLog.isEnable()) {
                SLog.d("DnaPlayer", "setDataSource: uri=" + uri);
            }
        } else {
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "setDataSource() failed , null object");
              }
        }
    }

    /**
     * Turns P2P off for a URL whose host is a literal internal IP address and on for every other
     * non-null URI. A null URI leaves the manager's current setting unchanged.
     */
    private void updateP2pState(Uri uri) {
        //判断是否是ip+本地ip 设置P2p false
        if (uri != null) {
            if (SceneUtil.isUrlWithIp(uri.toString())
                    && SceneUtil.internalIp(uri.getHost())) {
                PcdnManager.getInstance().setP2pEnabled(false);
                if (debugEnabled) {
                    SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(false)");
                }
            } else {
                PcdnManager.getInstance().setP2pEnabled(true);
                if (debugEnabled) {
                    SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(true)");
                }
            }
        }
    }
    /**
     * -2 means not read yet; readMemoryLevel replaces it once with -1 (unknown) or a level from 0
     * to 4.
     */
    private static int memoryLevel = -2;
    /**
     * Reads MemTotal from /proc/meminfo once per process, using a double check around the class
     * lock, and buckets it. For example, "MemTotal: 2048000 kB" becomes "MEMTOTAL: 2048000 KB"
     * after upper-casing, the text after the 9-character prefix parses to 2048000, and since that
     * is above 1536*1024 = 1572864 the level is 4.
     */
    private static int readMemoryLevel() {
        if (memoryLevel != -2) {
            return memoryLevel;
        }
        synchronized (AliPlayerWrapper.class) {
            if (memoryLevel != -2) {
                return memoryLevel;
            }

            int size = -1;
            try {
                File meminfo = new File("/proc/meminfo");
                FileInputStream fi = new FileInputStream(meminfo);
                BufferedReader br = new BufferedReader(new InputStreamReader(fi));
                String line = null;
                while ((line = br.readLine()) != null) {
                    String upperLine = line.toUpperCase();
                    if (upperLine.startsWith("MEMTOTAL:")) {
                        String sizeStr = upperLine.substring(9).trim();
                        // Only a value ending in "KB" counts; upper-casing above makes the usual
                        // "kB" match. A MemTotal line without that suffix is skipped and the loop
                        // keeps reading.
                        if (sizeStr.endsWith("KB")) {
                            String number = sizeStr.substring(0, sizeStr.length() - 2).trim();
                            try {
                                size = Integer.parseInt(number);
                            } catch (Throwable e) {
                            }
                            break;
                        }
                    }
                }
                br.close();
                fi.close();
                if (SLog.isEnable()) {
                    SLog.d("DnaPlayer", "system memory size=" + size + " KB");
                }
            } catch (Throwable e) {
                SLog.e("DnaPlayer", "fail to read system memory size", e);
            }
            // Thresholds in KB: up to 524288 gives level 0, up to 786432 gives 1, up to 1048576
            // gives 2, up to 1572864 gives 3, and anything larger gives 4. A missing or unparsable
            // size gives -1, which applyHeaderParams treats as no memory bonus.
            if (size <= 0) {
                memoryLevel = -1;
            } else if (size <= 512 * 1024) {
                memoryLevel = 0;
            } else if (size <= 768 * 1024) {
                memoryLevel = 1;
            } else if (size <= 1024 * 1024) {
                memoryLevel = 2;
            } else if (size <= 1536 * 1024) {
                memoryLevel = 3;
            } else {
                memoryLevel = 4;
            }
            return memoryLevel;
        }
    }

    /**
     * 根据当前的播放地址和配置, 设置阿里播放器的header参数.
     */

    private void applyHeaderParams(Map<String, String> headers, Uri uri) {

        // Does nothing for a null map. Every step below writes into the caller's map, so the same
        // map later reaches the core with config values, buffer sizes and DNS hints filled in.
        if (headers != null) {
            CloudPlayerConfig orange = CloudPlayerConfig.getInstance();
            if (uri != null && orange.isEnableIntValue("datasource_uri_params", 0)){//orange下发开关
                headers.put("uri", uri.toString());
            }
            // When "source drm Type" holds a DRM scheme name, the second key parameter becomes "1"
            // if MediaDrmWrapper reports level "L1" and "3" for any other level.
            boolean isLevel1 = MediaDrmWrapper.isDrmSchemeName(headers != null ? headers.get("source drm Type") : "");
            if (isLevel1) {
                headers.put("source drm key param2", "L1".equals(MediaDrmWrapper.getDrmLevel()) ? "1" : "3");
            }

            // Cloud-config switches become "1" or "0" headers. The defaults here are off, on and
            // off for the three keys, in order.
            boolean valOmxMaxValue = orange.isEnableIntValue(PlayerHeaders.decoder_omx_set_max_value.getOrangeKey(), 0);
            headers.put(PlayerHeaders.decoder_omx_set_max_value.getPlayerHeaderKey(), String.valueOf(valOmxMaxValue ? 1 : 0));

            boolean valQuickAVFind = orange.isEnableIntValue(PlayerHeaders.datasource_quick_avformat_find.getOrangeKey(), 1);
            headers.put(PlayerHeaders.datasource_quick_avformat_find.getPlayerHeaderKey(), String.valueOf(valQuickAVFind ? 1 : 0));

            boolean valOmxQuickInit = orange.isEnableIntValue(PlayerHeaders.omx_quick_init.getOrangeKey(), 0);
            headers.put(PlayerHeaders.omx_quick_init.getPlayerHeaderKey(), String.valueOf(valOmxQuickInit ? 1 : 0));

            // A start time of "0" or any negative value such as "-1" or "-500" is removed, so the
            // core starts from its own default position.
            String time = headers.get("datasource_start_time_ms");
            if (!TextUtils.isEmpty(time) && (time.equals("0") || "-1".equals(time) || time.startsWith("-"))) {
                headers.remove("datasource_start_time_ms");
            }

            // Android 7.0及以上默认关闭irdeto校验
            int defaultIrdeto = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 0 : 1;
            // The root-check header defaults to off on API 24 (Android 7.0) and later and to on
            // below that, unless cloud config overrides it.
            headers.put("irdeto_root_check", CloudPlayerConfig.getInstance().isEnableIntValue("irdeto_root_check", defaultIrdeto) ? "1" : "0");
            // 低机型配置
            headers.put(PlayerHeaders.datasource_low_type_machine_config.getPlayerHeaderKey(), orange.getConfigValue(PlayerHeaders.datasource_low_type_machine_config.getOrangeKey(), "65535"));
            headers.put(PlayerHeaders.chiengmai_config.getPlayerHeaderKey(), orange.getConfigValue(PlayerHeaders.chiengmai_config.getOrangeKey(), "0,5000,2,10,10,30"));
            // buffer的低机型配置
            int bufferDef = orange.getConfigIntValue(PlayerHeaders.datasource_low_type_buffer_config.getOrangeKey(), 1);
            // The configured integer serves both as the enable check's default and as the value
            // sent. If the switch reads as disabled, "0" is sent instead.
            int lowTypeBuffer = orange.isEnableIntValue(PlayerHeaders.datasource_low_type_buffer_config.getOrangeKey(), bufferDef) ? bufferDef : 0;
            headers.put(PlayerHeaders.datasource_low_type_buffer_config.getPlayerHeaderKey(), String.valueOf(lowTypeBuffer));
            // drop frame 配置
            headers.put(PlayerHeaders.decoder_drop_frame_config.getPlayerHeaderKey(), orange.getConfigValue(PlayerHeaders.decoder_drop_frame_config.getOrangeKey(), "0"));
            headers.put(PlayerHeaders.aliplayer_config.getPlayerHeaderKey(), orange.getConfigValue(PlayerHeaders.aliplayer_config.getOrangeKey(), "0"));
            // audio_packet size配置
            headers.put(PlayerHeaders.source_audio_capacity.getPlayerHeaderKey(), orange.getConfigValue(PlayerHeaders.source_audio_capacity.getOrangeKey(), "256"));

            // Both timeouts are clamped to at least their built-in defaults. For example, with a
            // default of 8000 and a configured 5000, "8000" is sent.
            int defaultValue = (int) PlayerHeaders.datasource_playlist_timeout_ms.getDefaultValue();
            int plResult = orange.getConfigIntValue(PlayerHeaders.datasource_playlist_timeout_ms.getOrangeKey(), defaultValue);
            if (plResult < defaultValue) {
                plResult = defaultValue;
            }
            headers.put(PlayerHeaders.datasource_playlist_timeout_ms.getPlayerHeaderKey(), String.valueOf(plResult));

            defaultValue = (int) PlayerHeaders.datasource_segment_timeout_ms.getDefaultValue();
            int sResult = orange.getConfigIntValue(PlayerHeaders.datasource_segment_timeout_ms.getOrangeKey(), defaultValue);
            if (sResult < defaultValue) {
                sResult = defaultValue;
            }
            headers.put(PlayerHeaders.datasource_segment_timeout_ms.getPlayerHeaderKey(), String.valueOf(sResult));

            String values = orange.getConfigValue(PlayerHeaders.datasource_playlist_connect_timeout_array_ms.getOrangeKey(), (String) PlayerHeaders.datasource_playlist_connect_timeout_array_ms.getDefaultValue());
            // The four connect/read timeout arrays are copied only when non-empty, so an empty
            // config value leaves any header the caller provided.
            if (values != null && !TextUtils.isEmpty(values))
                headers.put(PlayerHeaders.datasource_playlist_connect_timeout_array_ms.getPlayerHeaderKey(), values);

            values = orange.getConfigValue(PlayerHeaders.datasource_playlist_read_timeout_array_ms.getOrangeKey(), (String) PlayerHeaders.datasource_playlist_read_timeout_array_ms.getDefaultValue());
            if (values != null && !TextUtils.isEmpty(values))
                headers.put(PlayerHeaders.datasource_playlist_read_timeout_array_ms.getPlayerHeaderKey(), values);

            values = orange.getConfigValue(PlayerHeaders.datasource_segment_connect_timeout_array_ms.getOrangeKey(), (String) PlayerHeaders.datasource_segment_connect_timeout_array_ms.getDefaultValue());
            if (values != null && !TextUtils.isEmpty(values))
                headers.put(PlayerHeaders.datasource_segment_connect_timeout_array_ms.getPlayerHeaderKey(), values);

            values = orange.getConfigValue(PlayerHeaders.datasource_segment_read_timeout_array_ms.getOrangeKey(), (String) PlayerHeaders.datasource_segment_read_timeout_array_ms.getDefaultValue());
            if (values != null && !TextUtils.isEmpty(values))
                headers.put(PlayerHeaders.datasource_segment_read_timeout_array_ms.getPlayerHeaderKey(), values);

            defaultValue = (int) PlayerHeaders.datasource_network_detect_timeout_ms.getDefaultValue();
            int networkResult = CloudPlayerConfig.getInstance().getConfigIntValue(PlayerHeaders.datasource_network_detect_timeout_ms.getOrangeKey(), defaultValue);
            // A non-positive network-detect timeout is not sent at all.
            if (networkResult > 0)
                headers.put(PlayerHeaders.datasource_network_detect_timeout_ms.getPlayerHeaderKey(), String.valueOf(networkResult));

            // bufferHighMs starts from config or the default and may be replaced below by a
            // per-definition value. bufferHighBytes is the upper bound for the byte limit derived
            // from it.
            int defaultBufferHighBytes = (int) PlayerHeaders.datasource_buffer_high_bytes.getDefaultValue();
            int bufferHighBytes = CloudPlayerConfig.getInstance().getConfigIntValue(PlayerHeaders.datasource_buffer_high_bytes.getOrangeKey(), defaultBufferHighBytes);
            int defaultBufferHighMs = (int) PlayerHeaders.datasource_buffer_high_ms.getDefaultValue();
            int bufferHighMs = CloudPlayerConfig.getInstance().getConfigIntValue(PlayerHeaders.datasource_buffer_high_ms.getOrangeKey(), defaultBufferHighMs);
            String bufferHighMsResult = null;
            // The definition index defaults to 2 when the "definition" header is missing or not
            // all digits, and also when parsing throws, which leaves def unchanged.
            int def = 2;
            // 根据清晰度配置读取buffer_speed
            String strDef = headers.get("definition");
            if (!TextUtils.isEmpty(strDef) && TextUtils.isDigitsOnly(strDef)) {
                try {
                    def = Integer.valueOf(strDef);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            String orangeKey = PlayerHeaders.datasource_buffer_high_ms.getOrangeKey();
            String playType = headers.get("play_type");
            if (def >= 0) {

                // The config key is the buffer key plus "_vod" or "_live", holding a ';'-separated
                // list indexed by definition. For example "10000;15000;20000" with def 2 gives
                // "20000"; a def past the end of the list gives no value.
                final String defListKey = orangeKey + (VideoPlaybackInfo.isPlayVod(playType) ? "_vod" : "_live");
                String rawVal = CloudPlayerConfig.getInstance().getConfigValue(defListKey, "");
                if (!TextUtils.isEmpty(rawVal)) { // 防御判断
                    String[] defList = rawVal.split(";");
                    if (defList != null && def < defList.length) {
                        bufferHighMsResult = defList[def];
                    }
                }
            }
            // Any play type that is not VOD is marked as a live source for PCDN.
            if (!VideoPlaybackInfo.isPlayVod(playType)) {
                headers.put(PlayerHeaders.pcdn_source_type.getPlayerHeaderKey(), "live");
            }

            // The memory level selects an extra amount from the "_mem" list. For example
            // "0;0;1000;2000;3000" at level 4 adds 3000; an unknown level (-1), a short list or a
            // non-numeric entry adds 0.
            int mem = readMemoryLevel();
            int memKb = 0;
            if (mem >= 0) {
                String key = orangeKey + "_mem";
                String rawVal = CloudPlayerConfig.getInstance().getConfigValue(key, "");
                if (!TextUtils.isEmpty(rawVal)) {
                    String[] defList = rawVal.split(";");
                    if (defList != null && mem < defList.length) {
                        try {
                            memKb = Integer.parseInt(defList[mem]);
                        } catch (Throwable e) {
                        }
                    }
                }
            }

            // A numeric per-definition value wins. The byte limit is whole seconds of that
            // duration times 1 MiB, capped by bufferHighBytes. For example 20000 + 3000 = 23000 ms
            // gives 23 * 1048576 = 24117248 bytes, unless the cap is lower.
            if (!TextUtils.isEmpty(bufferHighMsResult) && TextUtils.isDigitsOnly(bufferHighMsResult)) {
                try {
                    bufferHighMs = Integer.valueOf(bufferHighMsResult);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                bufferHighMs += memKb;
                headers.put(PlayerHeaders.datasource_buffer_high_ms.getPlayerHeaderKey(), String.valueOf(bufferHighMs));
                headers.put(PlayerHeaders.datasource_buffer_high_bytes.getPlayerHeaderKey(), String.valueOf(Math.min(( (bufferHighMs / 1000) * 1024 * 1024), bufferHighBytes)));
            } else {
                bufferHighMs += memKb;
                if (bufferHighMs < 0){
                    bufferHighMs = defaultBufferHighMs;
                }
                headers.put(PlayerHeaders.datasource_buffer_high_ms.getPlayerHeaderKey(), String.valueOf(bufferHighMs));
                headers.put(PlayerHeaders.datasource_buffer_high_bytes.getPlayerHeaderKey(), String.valueOf(Math.min((((bufferHighMs / 1000) * 1024 * 1024)), bufferHighBytes)));
            }

            // 广告与正片使用不同的起播buffer配置
            boolean diffHeader = CloudPlayerConfig.getInstance().isEnableIntValue("ottsdk_ad_header_diff", 1);
            SLog.d("DnaPlayer", "isAdPlaying : " + adPlaying + " openAdDiffHeader : " + diffHeader);
            PlayerHeaders startBufKey;
            // Ads get their own start-buffer key only when the "ottsdk_ad_header_diff" switch is
            // on, which is its default; otherwise ads share the main-content key.
            if (adPlaying && diffHeader){
                 startBufKey = PlayerHeaders.datasource_start_ad_buffer_high_ms;
            } else {
                startBufKey = PlayerHeaders.datasource_start_buffer_high_ms;
            }
            String startBufferSpeed = CloudPlayerConfig.getInstance().getStartBufferSpeed(startBufKey.getOrangeKey());
            headers.put(startBufKey.getPlayerHeaderKey(), startBufferSpeed);

            PlayerHeaders seekBuf = PlayerHeaders.datasource_seek_buffer_high_ms;
            headers.put(seekBuf.getPlayerHeaderKey(), CloudPlayerConfig.getInstance().getSeekBufferSpeed(seekBuf.getOrangeKey()));


            // The buffer-end range is picked per definition from a ';'-separated list in the same
            // way as the buffer duration. It is then accepted only if it splits into exactly three
            // comma-separated parts, for example "a,b,c"; anything else becomes null.
            String defValue = (String) PlayerHeaders.datasource_bufferend_range_ms.getDefaultValue();
            final PlayerHeaders bufferendRangeMs = PlayerHeaders.datasource_bufferend_range_ms;
            String rawResult = null;
            if (def >= 0) {

                final String defListKey = bufferendRangeMs.getOrangeKey() + (VideoPlaybackInfo.isPlayVod(playType) ? "_vod" : "_live");
                String rawVal = CloudPlayerConfig.getInstance().getConfigValue(defListKey, defValue);
                if (!TextUtils.isEmpty(rawVal)) { // 防御判断
                    String[] defList = rawVal.split(";");
                    if (defList != null && def < defList.length) {
                        rawResult = defList[def];
                    }
                }
            }
            if (rawResult != null) { //防御校验String是否正常
                String[] ff = rawResult.split(",");
                if (ff == null || ff.length != 3) {
                    rawResult = null;
                }
            }
            if (SLog.isEnable()) {
                SLog.d("DnaPlayer",
                        "correctHeaderParams getPacketBufferEndRange dnaVideo.isPlayVod=" + VideoPlaybackInfo.isPlayVod(playType) + "; def=" + (def) + "; bufferEndRangeForLive=" + rawResult);
            }
            // Without a valid per-definition range, the global config value is checked for three
            // parts and the built-in default is written otherwise. If that global value is empty,
            // no range header is written.
            String bufferEndRange = null;
            if (!TextUtils.isEmpty(rawResult)) {
                bufferEndRange = rawResult;
                headers.put(PlayerHeaders.datasource_bufferend_range_ms.getPlayerHeaderKey(), bufferEndRange);
            } else {
                bufferEndRange = CloudPlayerConfig.getInstance().getConfigValue(PlayerHeaders.datasource_bufferend_range_ms.getOrangeKey(), defValue);
                if(!TextUtils.isEmpty(bufferEndRange)){
                    try{
                        String[] ff = bufferEndRange.split(",");
                        if (ff == null || ff.length != 3){
                            headers.put(PlayerHeaders.datasource_bufferend_range_ms.getPlayerHeaderKey(), defValue);
                        }else{
                            headers.put(PlayerHeaders.datasource_bufferend_range_ms.getPlayerHeaderKey(), bufferEndRange);
                        }
                    }catch (Throwable t){
                        headers.put(PlayerHeaders.datasource_bufferend_range_ms.getPlayerHeaderKey(), defValue);
                        t.printStackTrace();
                    }
                }
            }
            headers.put(PlayerHeaders.datasource_playlist_load_timeout_ms.getPlayerHeaderKey(), CloudPlayerConfig.getInstance().getConfigValue(PlayerHeaders.datasource_playlist_load_timeout_ms.getOrangeKey(), (String) PlayerHeaders.datasource_playlist_load_timeout_ms.getDefaultValue()));
            if (uri != null) {
                // The stream type comes from the URI's "type" query parameter, falling back to the
                // "stream_type" header. A value starting with "cmaf" sets "fmp4_in_hls" to "1";
                // any other value, or none, sets it to "0".
                try { //根据码流类型决定是否使用fmp4
                    String stream_type = null;
                    if (uri != null){
                        stream_type = uri.getQueryParameter("type");
                    }
                    if (TextUtils.isEmpty(stream_type)){
                        stream_type = headers.get("stream_type");
                    }
                    if (!TextUtils.isEmpty(stream_type) && stream_type.startsWith("cmaf")){
                        headers.put("fmp4_in_hls","1");//1代表使用fmp4
                    }else {
                        headers.put("fmp4_in_hls","0");//0代表不使用fmp4
                    }

                    String host = null;
                    if(uri!=null){
                        host = uri.getHost();
                    }
                    // getPort returns -1 when the URI has no explicit port, which fails the 8191
                    // check. A loopback host on port 8191 or higher drops the backup URL unless
                    // the setting reads "false"; debug builds can supply that setting through a
                    // system property that overrides the device config.
                    int port=uri.getPort();

                    if("127.0.0.1".equals(host) && port>=8191){
                        String force = "";
                        if(OTTPlayer.getInstance().isDebug()){
                            force = SystemProUtils.getSystemProperties("debug.proxy.disable.dna.backup");
                        }
                        if(!"false".equals(TextUtils.isEmpty(force) ? CloudPlayerConfig.getInstance().getDeviceSpecificValue(
                                "shuttle_disable_dna_use_backup", "true") : force)
                                && headers.containsKey("datasource_url_second")){
                            headers.remove("datasource_url_second");
                            if(SLog.isEnable()) SLog.d("DnaPlayer", "disable dna player using backup url");
                        }

                    }

                    // Loopback sources normally skip the domain-to-IP steps below. Turning on
                    // "yingshi_play_local_convert_to_ip" lets them go through the conversion too.
                    boolean isLocalhost = host != null && host.contains("127.0.0.1");

                    if (CloudPlayerConfig.getInstance().isEnableIntValue("yingshi_play_local_convert_to_ip",0))
                    {
                        isLocalhost = false;
                    }
                    // The conversion is on by default ("1"); an empty value or "0" turns it off
                    // for both the playlist and the segment DNS hints.
                    String results = CloudPlayerConfig.getInstance().getConfigValue("yingshi_play_domain_convert_to_ip" , "1");
                    if (isLocalhost || TextUtils.isEmpty(results) || "0".equals(results)) { //使用域名走后续流程
                        if (SLog.isEnable()) SLog.d("DnaPlayer", "correctHeaderParams not convert m3u8 domain to Ip");
                    } else {
                        if (SLog.isEnable()) SLog.i("DnaPlayer", "correctHeaderParams play domain get domain: " + uri.getHost());
                        // Builds comma-separated "host:80:ip" entries. The playlist host's own
                        // resolved IP comes first when it resolved. Then, when getAlternateIps
                        // returns an array, two entries for the playlist host and one for the
                        // segment host follow, giving for example
                        // "host:80:<ip1>,host:80:<ip2>,host:80:<ip3>,<segment host>:80:<ip4>".
                        String m3u8Ip = getIpFromDomain(uri.getHost());
                        StringBuffer resultNs = new StringBuffer();
                        boolean flag = false;
                        if (!TextUtils.isEmpty(m3u8Ip) && !"null".equalsIgnoreCase(m3u8Ip)) { //传入当前m3u8域名的ip
                            flag = true;
                            resultNs.append(uri.getHost() + ":80:" + m3u8Ip);
                        }
                        String[] mast = getAlternateIps(uri.getHost());
                        if (mast != null) { //传入备用master ip和分片域名ip
                            if (flag) {
                                resultNs.append(",");
                            }
                            resultNs.append(uri.getHost() + ":80:" + mast[0]);
                            resultNs.append(",").append(uri.getHost() + ":80:" + mast[1]);
                            resultNs.append(",").append("segment.partner-one.example:80:" + mast[2]);
                        }
                        String m3u8IpResult = resultNs.toString();
                        if (!TextUtils.isEmpty(m3u8IpResult)) {
                            headers.put(PlayerHeaders.datasource_playlist_dns_resolve.getPlayerHeaderKey(), m3u8IpResult);
                        }
                        if (SLog.isEnable())
                            SLog.d("DnaPlayer", "correctHeaderParams getIpFromDomainName m3u8Ip:" + resultNs.toString());
                    }

                    //模仿m3u8获取ip，cdn切换时将分片域名和前一个cdn域名转化为ip，由内核去替换master中的域名
                    if (isLocalhost || TextUtils.isEmpty(results) || "0".equals(results)) { //使用域名走后续流程
                        if (SLog.isEnable()) SLog.d("DnaPlayer", "correctHeaderParams not convert cdn domain to Ip");
                    } else {
                        if (SLog.isEnable()) SLog.i("DnaPlayer", "correctHeaderParams last cdn get domain: " + VpmLogManager.lastHost);
                        KeyBuilder result = KeyBuilder.create();
                        String lastCdnIp = getIpFromDomain(VpmLogManager.lastHost); //传入上一次cdn的ip用于切换dns
                        boolean hasEntry = false;
                        if (!("segment.partner-one.example".equals(VpmLogManager.lastHost))) {
                            String segmentIp = getIpFromDomain("segment.partner-one.example"); //传入分片域名ip
                            if (!TextUtils.isEmpty(segmentIp) && !"null".equalsIgnoreCase(segmentIp)) {
                                result.append("segment.partner-one.example").append(":80:").append(segmentIp);
                                hasEntry = true;
                            }
                        }
                        if (!TextUtils.isEmpty(lastCdnIp) && !"null".equalsIgnoreCase(lastCdnIp)) {
                            if (hasEntry) {
                                result.append(",");
                            }
                            result.append(VpmLogManager.lastHost + ":80:" + lastCdnIp);
                        }
                        PlayerHeaders headerKey = PlayerHeaders.datasource_segment_dns_resolve;
                        String cdnIp = result.toString();
                        headers.put(headerKey.getPlayerHeaderKey(), cdnIp);
                        if (SLog.isEnable()) SLog.i("DnaPlayer", "correctHeaderParams ts resolve ip: " + cdnIp);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取备用ip，当前域名不是playlist域名时返回空
     */
    private String[] getAlternateIps(String host) {
        // Returns null unless the host equals the resolved vendor playlist domain and the license
        // is 1 or 7. In that case it returns three entries: the license-specific playlist host's
        // IP, the vendor playlist host's IP and the segment host's IP. Any entry may be null when
        // resolution fails.
        String[] alterBackups = null;
        if (TextUtils.isEmpty(host)) {
            return alterBackups;
        }
        if (!(host.equals(DomainResolver.resolve("playlist.vendor.example")))) {
            SLog.e("DnaPlayer", "getAlternateIpFromDomainName not pl domain ,do nothing");
            return alterBackups;
        }
        String orginH = OTTPlayer.getInstance().getLicense() == 1 ? "playlist.partner-one.example" : OTTPlayer.getInstance().getLicense() == 7 ? "playlist.partner-two.example" : null;
        if (orginH != null) {
            alterBackups = new String[3];
            if (SLog.isEnable()) SLog.i("DnaPlayer", "new Domain get domain: " + orginH);
            alterBackups[0] = getIpFromDomain(orginH);
            alterBackups[1] = getIpFromDomain("playlist.vendor.example");
            alterBackups[2] = getIpFromDomain("segment.partner-one.example");
            SLog.e("DnaPlayer", "getAlternateIpFromDomainName get domain alterIpArray:" + alterBackups[0] + "ip2:" + alterBackups[1]+" ip3: "+alterBackups[2]);
        } else {
            SLog.e("DnaPlayer", "getAlternateIpFromDomainName neither partner-two licence nor partner-one license");
        }
        return alterBackups;
    }

    // 通过HttpDns解析域名对应的ip
    private String getIpFromDomain(String host) {
        // Resolves through the default OkHttp client's Dns when that Dns is an HttpDns, and
        // otherwise through OTTPlayer's HTTP interceptor. Returns null for an empty host or when
        // neither resolver exists.
        if (SLog.isEnable()) SLog.d("DnaPlayer", "getIpFromDomainName domainname:" + host);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        OkHttpClient httpClient = HttpRequestManager.getDefaultClient();
        Dns client = httpClient != null ? httpClient.dns() : null;
        HttpDns resovler = (client instanceof HttpDns) ? (HttpDns) client : null;
        if (resovler == null) {
            // 都为空的情况下防止null pointer
            resovler = OTTPlayer.getInstance().getHttpInterceptor();
        }
        String ip = null;
        if (resovler != null) {
            ip = resovler.resolveIp(host);
        }
        return ip;
    }

    /**
     * Builds the task only once until it runs. The task works only for the Android core type, only
     * when not already started, and only when the next player and all three preload inputs are
     * present. It then sets the next player's source, starts its prepare and logs success. The
     * finally block clears the inputs and the task even on early return, so one post uses up the
     * task.
     */
    private void prepareNextDataSourceTask() {
        if (nextDataSourceTask == null) {
            nextDataSourceTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean usePrepareNext = (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android);
                        if (!usePrepareNext) {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource is not SystemPlayer ");
                              }
                            return;
                        } else {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource is SystemPlayer ");
                              }
                        }
                        if (nextStarted) {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource is already start ");
                              }
                            return;
                        } else {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource is start ");
                              }
                        }
                        if (nextPlayer == null || preloadContext == null
                                || preloadUri == null || preloadHeaders == null) {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource info is null");
                              }
                            return;
                        } else {
                              if (SLog.isEnable()){
                                  SLog.d("DnaPlayer", "run setNextPlayerDataSource info is not null ");
                              }
                        }
                        // Set before the calls below, so a second post arriving while this one
                        // runs takes the "already start" branch instead of setting the source
                        // twice.
                        nextStarted = true;

                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", "NextPlayer setDataSource: start " + Thread.currentThread().getId());
                          }
                        nextPlayer.setDataSource(preloadContext, preloadUri, preloadHeaders);
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", "NextPlayer setDataSource: end");
                          }
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", "prepareAsync: start mNextState : " + nextPlayer.state);
                          }
                        nextPlayer.prepareAsync();
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", "prepareAsync: end mNextState : " + nextPlayer.state);
                          }
                        // A successful handoff sets the shared preload failure count back to 0.
                        // Any exception instead goes to onNextFailure, which releases the next
                        // player and increments that count.
                        MediaPreloader.preloadCount = 0;
                        VpmLogManager.getInstance().putVideoParam("player_multi_succ", "1");
                        int decodingType = VpmLogManager.getInstance().getDecodingType();
                        VpmLogManager.getInstance().putVideoParam("decoding_type", String.valueOf(decodingType));
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        onNextFailure();
                    } finally {
                        preloadHeaders = null;
                        preloadUri = null;
                        preloadContext = null;
                        nextDataSourceTask = null;
                    }
                }
            };
        }
    }

    /**
     * Reads nextDataSourceTask when the posted runnable runs, not when it is posted, so a task
     * built or cleared in between is what counts.
     */
    private void postNextDataSourceTask() {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (nextDataSourceTask != null) {
                        nextDataSourceTask.run();
                    } else {
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", "setNextPlayerDataSource mNextDataSourceTask is null ");
                          }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Gives the next player to MediaPreloader for release and drops the reference, so later
     * preloads go through the other branches. The static nextFailureCount is not changed here;
     * each caller increments it.
     */
    private void onNextFailure() {
        nextStarted = false;
        MediaPreloader.releasePlayer(nextPlayer);
        nextPlayer = null;
        MediaPreloader.preloadCount++;
        VpmLogManager.getInstance().putVideoParam("player_multi_succ", "0");
        int decodingType = VpmLogManager.getInstance().getDecodingType();
        VpmLogManager.getInstance().putVideoParam("decoding_type", String.valueOf(decodingType));
    }

    /**
     * Prepares a new source unless the wrapper is already active without a "switch_data_source"
     * header, the psid is unchanged and non-empty, or the URL is null. Non-system cores need
     * "preload_data_can" set to "true" and then either switch the source or set it and prepare.
     * The system core sets and prepares, then posts the next-player task unless DRM is required
     * and supported.
     */
    public void preparePlayer(Context context, Uri uri, Map<String, String> headers) {
        PlayStageTools.onPlayStart();
        adPlaying = SceneUtil.isAdPlaying(headers);
        String url = uri != null ? uri.toString() : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The psid comes from the "psid=" parameter and falls back to HttpNetTool parsing. The
        // current URL is parsed the same way, so both sides of the comparison below use the same
        // rule.
        String psid = !TextUtils.isEmpty(url) ? SceneUtil.findParam(url, "psid=", "&", true) : "";
        if (TextUtils.isEmpty(psid)) {
            psid = HttpNetTool.Companion.parsePsid(url);
        }
        // 当前播放媒资的psid
        String curUrlPsid = TextUtils.isEmpty(currentUrl) ? "" : SceneUtil.findParam(currentUrl, "psid=", "&", true);
        if (TextUtils.isEmpty(curUrlPsid)) {
            curUrlPsid = HttpNetTool.Companion.parsePsid(currentUrl);
        }
        String switchDataSource = (headers != null ? headers.get("switch_data_source") : null);
        boolean isSwitchDataSource = (!TextUtils.isEmpty(switchDataSource)) && "true".equals(switchDataSource); // headers中的开关默认为false

        Log.e("DnaPlayer", "switchDataSource " + switchDataSource + " condition : " + ((!(isActive() && !isSwitchDataSource))
                && (TextUtils.isEmpty(curUrlPsid) || !curUrlPsid.equals(psid)) && url != null));

        // For example, with current psid "abc" and new psid "abc" nothing is prepared, even when
        // the wrapper is idle. With a new psid "def", an idle wrapper prepares; an active one
        // prepares only when "switch_data_source" is "true".
        if ((isActive() && !isSwitchDataSource)
                || (!TextUtils.isEmpty(curUrlPsid) && curUrlPsid.equals(psid))
                || url == null) {
            // 正在播放或者播放的媒资文件没有变化或者传入的url为null，均不做重新准备
        } else {
            if (SLog.isEnable()){
                SLog.d("DnaPlayer", "preparePlayer: start headers=" + headers);
            }
            if (!TextUtils.isEmpty(psid)) {
                VpmLogManager.getInstance().addPlayScene(psid);
            }

            boolean ableToPreload = headers != null ? "true".equals(headers.get("preload_data_can")) : false;
            // The video type is read from "play_type", falling back to "video_type". A non-numeric
            // value is ignored and the default 1 is kept.
            int videoType = 1; // 默认类型为1
            if (headers != null) {
                try {
                    String typeStr = headers.get("play_type");
                    if (typeStr == null || typeStr.length() == 0) {
                        typeStr = headers.get("video_type");
                    }
                    if (typeStr != null && typeStr.length() > 0) {
                        videoType = Integer.parseInt(typeStr);
                    }
                } catch (Throwable e) {
                    // ignore
                }
            }
            boolean systemPlayer = (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android);
            MediaDrmWrapper.DrmSupport dnaDrm = MediaDrmWrapper.resolveDrmSupport(headers, systemPlayer,
                    VideoPlaybackInfo.isPlayVod(headers != null ? headers.get("play_type") : null));
            boolean useProxy = false;
            if (url != null && url.startsWith("http://127.0.0.1")) {
                useProxy = true;
                  if (SLog.isEnable()){
                      SLog.i("DnaPlayer", "preparePlayer isAd " + adPlaying + " for player use changed url: " + url);
                  }
            } else {
                  if (SLog.isEnable()){
                      SLog.i("DnaPlayer", "preparePlayer isAd " + adPlaying + " for player use not changed url: " + (url == null ? "null" : url));
                  }
            }
            if (SLog.isEnable()) {
                SLog.i("DnaPlayer", "preparePlayer isDrmUseShuttle " + (dnaDrm != null ? dnaDrm.needsDrm : false)
                        + " !systemPlayer : " + !systemPlayer
                        + " mAliPlayer != null : " + (aliPlayer != null)
                        + " isPlayerCanPreload : " + ableToPreload);
            }
            boolean switchPrepare;
            if (systemPlayer) {
                switchPrepare = false;
            } else {
                switchPrepare = true;
            }
            try {
                if (switchPrepare) {
                    if (aliPlayer != null && ableToPreload) {
                        if (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported) {
                            // For a local proxy URL with DRM, and when cloud config turns on
                            // private-DRM decryption in the proxy for this video type, the headers
                            // are rewritten to DRM type "1" and both key headers are removed.
                            if (useProxy && headers != null) {
                                CloudPlayerConfig config = CloudPlayerConfig.getInstance();
                                if (config.isPrivateDrmDecryptProxy(videoType, 0)) {
                                    headers.put("source drm Type", String.valueOf(1));
                                    headers.remove("source drm key");
                                    headers.remove("source widevine drm key");
                                }
                            }

                            if (isSwitchDataSource) {
                                switchDataSource(context, uri, headers);
                            } else {
                                setDataSource(context, uri, headers);
                                prepareAsync();
                            }
                            if (!TextUtils.isEmpty(psid)) {
                            }
                        } else {
                            if (isSwitchDataSource) {
                                switchDataSource(context, uri, headers);
                            } else {
                                setDataSource(context, uri, headers);
                                prepareAsync();
                            }
                            if (!TextUtils.isEmpty(psid)) {
                            }
                        }
                    }
                } else {
                    if (aliPlayer != null && ableToPreload) {
                        setDataSource(context, uri, headers);
                        prepareAsync();
                        // With the system core, the next player is queued only for sources that do
                        // not need supported DRM.
                        if (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported) {
                            if (!TextUtils.isEmpty(psid)) {
                            }
                        } else {
                            postNextDataSourceTask();
                            if (!TextUtils.isEmpty(psid)) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SLog.isEnable()){
                SLog.d("DnaPlayer", "preparePlayer: end");
            }
        }
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", "preparePlayer: uri=" + uri);
        }
    }

    /**
     * Preloads the next media while the current one plays. It runs only after a source has been
     * set, only for a different psid and only for a non-null URL. PCDN sources go to
     * preLoadWithLocalUrl. Other sources may be rerouted through the local player proxy, and then
     * the core preloads directly, a next-player task is queued, or the inputs are only stored. A
     * skipped call records scene step 2 for a non-empty psid.
     */
    @Override
    public void preloadDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        Log.e("DnaPlayer", "preLoadDataSource start ");

        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", "preloadDataSource() called with: context = [" + context + "], mNextCorePlayer = [" + (nextPlayer == null ? "null" : nextPlayer.getCurrentPlayer()) + "]");
        }

        String psid = "";
        boolean use2G = false;

        if (headers != null) {
            psid = headers.get("video_psid");
            use2G = "2".equals(headers.get("play_type"));
            if (psid == null)
                psid = "";
        }
        boolean isAdPlaying= SceneUtil.isAdPlaying(headers);
        AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
        boolean pcdn = P2pUrlHelper.isUsePCDN(uri,isAdPlaying , aliPlayerType , use2G);
        // P2P is turned off only for a literal internal-IP URL that is not using PCDN; every other
        // case, including a null URI, turns it on.
        if (uri != null && SceneUtil.isUrlWithIp(uri) && SceneUtil.internalIp(uri.getHost()) && !pcdn) {
            PcdnManager.getInstance().setP2pEnabled(false);
            if (debugEnabled) {
                SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(false)");
            }
        } else {
            PcdnManager.getInstance().setP2pEnabled(true);
            if (debugEnabled) {
                SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(true)");
            }
        }
        final String url = uri != null ? uri.toString() : null;

        if (TextUtils.isEmpty(psid) && !TextUtils.isEmpty(url)) {
            psid = SceneUtil.findParam(url, "psid=", "&", true);
        }

        String curUrlPsid = TextUtils.isEmpty(currentUrl) ? "" : SceneUtil.findParam(currentUrl, "psid=", "&", true);
        // 已设置数据源且媒资文件变化时才做预加载
        if (dataSourceSet && (TextUtils.isEmpty(curUrlPsid) || !curUrlPsid.equals(psid)) && url != null) {

            if (debugEnabled && SLog.isEnable()) {
                SLog.d("DnaPlayer", "preLoadDataSource: start headers=" + headers);
            }
            if (!TextUtils.isEmpty(psid)) {
                VpmLogManager.getInstance().addPlayScene(psid);
            }
            // Header values are filled in before any branch, so the proxy copy and both preload
            // paths receive the completed headers.
            applyHeaderParams(headers, uri);
            if (pcdn) {
                preLoadWithLocalUrl(context, uri, headers, psid, isAdPlaying);
            } else {
                int videoType = 1; // 默认类型为1
                if (headers != null) {
                    try {
                        String typeStr = headers.get("play_type");
                        if (typeStr == null || typeStr.length() == 0) {
                            typeStr = headers.get("video_type");
                        }
                        if (typeStr != null && typeStr.length() > 0) {
                            videoType = Integer.parseInt(typeStr);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
                boolean ableToPreload = headers != null ? "true".equals(headers.get("preload_data_can")) : false;
                boolean enableProxy;
                boolean enableSystemProxy;
                if (isAdPlaying) {
                    enableProxy = CloudPlayerConfig.getInstance().isDnaPlayerAdTsProxy(videoType, 0);
                    enableSystemProxy = CloudPlayerConfig.getInstance().isSystemPlayerAdTsProxy(videoType, 0);
                } else {
                    enableProxy = CloudPlayerConfig.getInstance().isDnaPlayerTsProxy(videoType, 0);
                    enableSystemProxy = CloudPlayerConfig.getInstance().isSystemPlayerTsProxy(videoType, 0);
                }
                boolean useProxy = headers != null ? "true".equals(headers.get("video_from_use_ts_proxy")) : false;//默认false
                final boolean aliDnaPlayer = (aliPlayerType == AliPlayerType.AliPlayerType_Core || aliPlayerType == AliPlayerType.AliPlayerType_Soft);
                final boolean systemPlayer = (aliPlayerType == AliPlayerType.AliPlayerType_Android);
                final boolean privateCore = (aliDnaPlayer && enableProxy);
                boolean remoteUrlPermissionsOk = SceneUtil.isRemoteCanUseShuttle(url);
                MediaDrmWrapper.DrmSupport dnaDrm = MediaDrmWrapper.resolveDrmSupport(headers, systemPlayer,
                        VideoPlaybackInfo.isPlayVod(headers != null ? headers.get("play_type") : null));
                boolean masterm3u8UseTsProxy = true;
                if (aliDnaPlayer && headers != null &&
                        (headers.containsKey("datasource_ups_master_m3u8_proto") && !TextUtils.isEmpty(headers.get("datasource_ups_master_m3u8_proto"))
                                || headers.containsKey("datasource_m3u8_proto") && !TextUtils.isEmpty(headers.get("datasource_m3u8_proto")))) {
                    masterm3u8UseTsProxy = false;
                }
                Log.e("DnaPlayer", "preLoadDataSource preLoadDataSource masterm3u8UseTsProxy = " + (masterm3u8UseTsProxy));
                String tempUrl = null;
                // The player proxy is used either when DRM is required and supported, or when all
                // of these hold: the "video_from_use_ts_proxy" header is "true", the proxy is
                // enabled for this core type, the remote URL may use it, no master-m3u8 protocol
                // header is set for the Core or Soft type, and DRM is not supported.
                boolean usePlayerProxy = (useProxy && (privateCore || systemPlayer && enableSystemProxy)
                        && remoteUrlPermissionsOk
                        && masterm3u8UseTsProxy
                        && (dnaDrm == null || !dnaDrm.supported))
                        || (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported);
                if (usePlayerProxy) {
                    // A start time of "0" is removed from the caller's headers. The proxy copy
                    // always gets the start-time key, either as the original value or as "" when
                    // none was given.
                    String seekTo = headers != null ? headers.get("datasource_start_time_ms") : "0";
                    if (!TextUtils.isEmpty(seekTo) && seekTo.equals("0")) {
                        headers.remove("datasource_start_time_ms");
                    }
                    Log.e("DnaPlayer", "preLoadDataSource preLoadDataSource seekTo = " + seekTo);
                    ConcurrentHashMap<String, String> cacheHeader = new ConcurrentHashMap<>();
                    if (headers != null) {
                        cacheHeader.putAll(headers);
                    }
                    cacheHeader.remove("datasource_start_time_ms");
                    cacheHeader.put("datasource_start_time_ms", TextUtils.isEmpty(seekTo) ? "" : seekTo);

                    // The proxy copy defaults the DRM type to "1" and carries each key header only
                    // when it is non-empty.
                    String drmType = headers != null ? headers.get("source drm Type") : null;
                    if (!TextUtils.isEmpty(drmType)) {
                        cacheHeader.put("source drm Type", drmType);
                    } else {
                        cacheHeader.put("source drm Type", String.valueOf(1));
                    }

                    String drmKey = headers != null ? headers.get("source drm key") : null;
                    if (!TextUtils.isEmpty(drmKey)) {
                        cacheHeader.put("source drm key", drmKey);
                    } else {
                        cacheHeader.remove("source drm key");
                    }

                    String widDrmKey = headers != null ? headers.get("source widevine drm key") : null;
                    if (!TextUtils.isEmpty(widDrmKey)) {
                        cacheHeader.put("source widevine drm key", widDrmKey);
                    } else {
                        cacheHeader.remove("source widevine drm key");
                    }

                    String smallVideoCTag = headers != null ? headers.get("card_video_type") : "";
                    if (headers != null && ProxyConst.isSmallVideoClip(smallVideoCTag)) {
                        cacheHeader.put("card_video_type", smallVideoCTag);
                        String thirdVid = headers.get("clip_id");
                        if (!TextUtils.isEmpty(thirdVid)) {
                            cacheHeader.put("clip_id", thirdVid);
                        }

                        String videoer = headers.get("clip_definition");
                        if (!TextUtils.isEmpty(videoer)) {
                            cacheHeader.put("clip_definition", videoer);
                        }

                        String videoSource = headers.get("clip_from");
                        if (!TextUtils.isEmpty(videoSource)) {
                            cacheHeader.put("clip_from", videoSource);
                        }
                    }

                    // With the Core or Soft type and its native library loaded, the proxy's
                    // decryption is disabled by type: types "4" and "2" follow their cloud-config
                    // switches, while type "8" and DRM scheme names are always disabled. The
                    // proxy's loading cache is also turned off. Every other case sends "false" for
                    // both flags.
                    if (aliDnaPlayer && SoLoadManager.getInstance().aliDnaEnabled) {
                        String dnaDrmType = cacheHeader != null ? cacheHeader.get("source drm Type") : "";
                        String chinaDrm = String.valueOf(4); // 中国标准
                        String privateDrm = String.valueOf(2); // 私有DRM
                        String widDrm = String.valueOf(8); // widevine drm
                        if (chinaDrm.equals(dnaDrmType)) {
                            cacheHeader.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecryptProxy(videoType, 0)));
                        } else if (privateDrm.equals(dnaDrmType)) {
                            cacheHeader.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecryptProxy(videoType, 0)));
                        } else if (widDrm.equals(dnaDrmType) || MediaDrmWrapper.isDrmSchemeName(dnaDrmType)) {
                            cacheHeader.put("shuttle_disable_drm_decrypt", "true");
                        }
                        cacheHeader.put("shuttle_disable_loading_cache", "true");
                    } else {
                        cacheHeader.put("shuttle_disable_loading_cache", "false");
                        cacheHeader.put("shuttle_disable_drm_decrypt", "false");
                    }

                    PlayTimeLog.logEvent("getLocalURL");
                    // The returned URL replaces the URI only when it points at the local proxy;
                    // any other result, including null, keeps the original URI.
                    String localUrl = PlayerProxyClient.getPlayerProxyClient().startPreload(url, cacheHeader, true);

                    tempUrl = localUrl;
                }
                if (tempUrl != null && tempUrl.startsWith("http://127.0.0.1")) {
                    uri = Uri.parse(tempUrl);
                    if (SLog.isEnable()) {
                        SLog.i("DnaPlayer", "preLoadDataSource isAd " + isAdPlaying + " for player use changed url: " + tempUrl);
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.i("DnaPlayer", "preLoadDataSource isAd " + isAdPlaying + " for player use not changed url: " + (tempUrl == null ? "null" : tempUrl));
                    }
                }
                // These are the inputs the next-data-source task reads. nextStarted is set back to
                // false so a task built for this preload can run.
                preloadUri = uri;
                preloadHeaders = headers;
                preloadContext = context;
                nextStarted = false;
                Log.e("DnaPlayer", "preLoadDataSource isDrm " + (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported));
                // A non-system core preloads directly and records step 1, or records step 2 when
                // DRM is required and supported. A chained next player below the failure limit
                // gets its task built and posted unless DRM applies. Otherwise the task is only
                // built, and release(true) or onCompletion posts it later.
                if (!systemPlayer && aliPlayer != null && ableToPreload) {
                    if (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported) {
                        if (!TextUtils.isEmpty(psid)) {
                            VpmLogManager.getInstance().setPlaySceneStep(psid, 2);
                        }
                    } else {
                        PlayTimeLog.logEvent("mAliPlayer preLoadDataSource");
                        aliPlayer.preLoadDataSource(context, uri, headers);
                        if (!TextUtils.isEmpty(psid)) {
                            VpmLogManager.getInstance().putVideoParam("player_multi_succ", "1");
                            int decodingType = VpmLogManager.getInstance().getDecodingType();
                            VpmLogManager.getInstance().putVideoParam("decoding_type", String.valueOf(decodingType));
                            VpmLogManager.getInstance().setPlaySceneStep(psid, 1);
                        }
                    }
                } else if (nextPlayer != null && ableToPreload && nextFailureCount < maxNextFailures) {
                    prepareNextDataSourceTask();
                    if (dnaDrm != null && dnaDrm.needsDrm && dnaDrm.supported) {
                        if (!TextUtils.isEmpty(psid)) {
                            VpmLogManager.getInstance().setPlaySceneStep(psid, 2);
                        }
                    } else {
                        postNextDataSourceTask();
                        if (!TextUtils.isEmpty(psid)) {
                            VpmLogManager.getInstance().putVideoParam("player_multi_succ", "1");
                            int decodingType = VpmLogManager.getInstance().getDecodingType();
                            VpmLogManager.getInstance().putVideoParam("decoding_type", String.valueOf(decodingType));
                            VpmLogManager.getInstance().setPlaySceneStep(psid, 1);
                        }
                    }
                } else {
                    prepareNextDataSourceTask();
                    if (!TextUtils.isEmpty(psid)) {
                        VpmLogManager.getInstance().setPlaySceneStep(psid, 2);
                    }
                }
                if (SLog.isEnable()){
                    SLog.d("DnaPlayer", "preLoadDataSource: end");
                }
            }
        } else if (!TextUtils.isEmpty(psid)) {
            VpmLogManager.getInstance().setPlaySceneStep(psid, 2);
        }
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", "preLoadDataSource: uri=" + uri);
        }
    }

    /**
     * Asks P2pUrlHelper for a local proxy URL and uses it only when it starts with the loopback
     * proxy prefix. It stores the preload inputs and, when "preload_data_can" is "true", has the
     * core preload directly whatever the core type is. Unlike preloadDataSource, it does not set
     * nextStarted back to false.
     */
    private void preLoadWithLocalUrl(Context context, Uri uri, Map<String, String> headers, String psid, boolean isAdPlaying) throws Exception {
        boolean prepareData;
        if (headers != null) {
            prepareData = "true".equals(headers.get("preload_data_can"));
        } else {
            prepareData = false;
        }

        String url = null;
        PlayTimeLog.logEvent("getLocalURL");
        Uri data = P2pUrlHelper.getP2pUrl(uri, headers);
        if (data != null && data.toString().startsWith("http://127.0.0.1")) { //获取到有效的proxyurl
            url = data.toString();
            uri = data;
            if (SLog.isEnable()) {
                SLog.i("DnaPlayer", "preLoadDataSource isAd " + isAdPlaying + " for player use changed url: " + url);
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i("DnaPlayer", "preLoadDataSource isAd " + isAdPlaying + " for player use not changed url: " + (data != null ? data.toString() : "null"));
            }
        }
        preloadUri = uri;
        preloadHeaders = headers;
        preloadContext = context;
        if (aliPlayer != null && prepareData) {
            PlayTimeLog.logEvent("mAliPlayer preLoadDataSource");
            aliPlayer.preLoadDataSource(context, uri, headers);
            if (!TextUtils.isEmpty(psid)) {
                VpmLogManager.getInstance().putVideoParam("player_multi_succ", "1");
                int decodingType = VpmLogManager.getInstance().getDecodingType();
                VpmLogManager.getInstance().putVideoParam("decoding_type", String.valueOf(decodingType));
                VpmLogManager.getInstance().setPlaySceneStep(psid, 1);
            }
        }
        if (SLog.isEnable()) {
            SLog.d("DnaPlayer", "preLoadDataSource: end");
        }
    }

    /**
     * For the Android core type the proxy client's preload is cancelled, with null as the target;
     * other types cancel inside the core. Does nothing once the core has been recycled.
     */
    @Override
    public void cancelPreloadDataSource() {
        if (aliPlayer != null) {
            if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                if (SLog.isEnable()) {
                    SLog.d("DnaPlayer", "PlayerProxyClient cancelPreloadDataSource() called");
                }
                PlayerProxyClient.getPlayerProxyClient().cancelPreload(null);
            } else {
                if (SLog.isEnable()) {
                    SLog.d("DnaPlayer", "cancelPreloadDataSource() called");
                }
                aliPlayer.cancelPreLoadDataSource();
            }
        }
    }

    /**
     * release() always asks for a switch, so after a successful release getActivePlayer points at
     * the next wrapper and the queued next-player task is posted.
     */
    @Override
    public void release() {
        release(true);
    }

    /**
     * Listeners are detached before the state check, so a call in the wrong state still stops
     * callbacks. The core is released only from stopped (7), reset (8) or error (-1); callers must
     * stop or reset first. The core type is read before release so it can decide whether
     * currentPlayer is cleared.
     */
    void release(boolean switchCore) {
        if (aliPlayer != null) {
            AliPlayerType playerCoreType = null;
            playerCoreType = aliPlayer.getAliPlayerType();
            removeListeners();
            synchronized (this) {
                if (state != 7 && state != 8 && state != -1) {
                    if (SLog.isEnable()){
                        SLog.w("DnaPlayer", "release invalid state " + state);
                    }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "release: start");
              }
            try {
                if (playerInjecter != null) {
                    playerInjecter.unInject();
                    playerInjecter = null;
                }
                aliPlayer.release();
                // Only the Android core type loses its currentPlayer reference on release; other
                // types keep it, and getPlayerType still reports them.
                if (playerCoreType == AliPlayerType.AliPlayerType_Android) {
                    currentPlayer = null;
                }
                  if (SLog.isEnable()){
                      SLog.d("DnaPlayer", "release player : " + aliPlayer);
                  }
            } catch (Throwable t) {
                SLog.e("DnaPlayer", "release error", t);
            }
            dataSourceSet = false;
            synchronized (this) {
                state = 0;
            }
            // With switchCore, `switched` is set even when no next player exists. In that case
            // getActivePlayer still falls back to currentPlayer.
            if (switchCore) {
                switched = true;
                if (nextPlayer != null) {
                    if (SLog.isEnable()){
                        SLog.d("DnaPlayer", "player changed : " + nextPlayer.aliPlayer);
                    }
                    if (SLog.isEnable()){
                        SLog.d("DnaPlayer", "mNextState is : " + nextPlayer.state);
                    }
                    postNextDataSourceTask();
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "release: end isSwitched : " + switched);
              }
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", " setAudioStreamType() called with: type = [" + streamtype + "]");
          }
        if (aliPlayer != null) {
            aliPlayer.setAudioStreamType(streamtype);
        }
    }

    /**
     * Throws NullPointerException when there is no core. In prepared (3) or playing (4) it calls
     * onPrepared again synchronously while holding the lock and then returns, because only state 1
     * goes on. State 2 is set before the core call so that onPrepared, which accepts 2 or 3,
     * passes even if the core answers at once.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        if (aliPlayer == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            if (state == 3 || state == 4) {
                // 已准备好时直接回调onPrepared
                if (SLog.isEnable()){
                    SLog.w("DnaPlayer", "prepareAsync state " + state);
                }
                PreparedListener l = preparedListener;
                if (l != null) {
                    if (SLog.isEnable()){
                        SLog.d("DnaPlayer", "onPrepared() called");
                    }
                    l.onPrepared(this);
                } else {
                    if (SLog.isEnable()){
                        SLog.i("DnaPlayer", "onPrepared() mOnPreparedListener==null");
                    }
                }
            }
            if (state != 1) {
                  if (SLog.isEnable()){
                      SLog.w("DnaPlayer", "prepareAsync invalid state " + state);
                  }
                return;
            }
        }
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "prepareAsync: start AliPlayer = " + aliPlayer);
          }
        synchronized (this) {
            state = 2;
        }
        PlayEventLogger.onStageStart("prepare");
        aliPlayer.prepareAsync();

          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "prepareAsync: end");
          }
    }

    /**
     * Returns 0 outside prepared, playing, paused or completed, and when the core is missing,
     * instead of asking the core.
     */
    @Override
    public int getVideoWidth() {
        int vw = 0;
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 3 || state == 4
                        || state == 5 || state == 6) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "getVideoWidth invalid state " + state);
                      }
                    return vw;
                }
            }
            vw = aliPlayer.getVideoWidth();
        }
        return vw;
    }

    @Override
    public int getVideoHeight() {
        int vh = 0;
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 3 || state == 4
                        || state == 5 || state == 6) {
                    // OK
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "getVideoHeight invalid state " + state);
                      }
                    return vh;
                }
            }
            vh = aliPlayer.getVideoHeight();
        }
        return vh;
    }

    /**
     * Reports not playing while suspended, and when the core throws.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (!suspended && aliPlayer != null) {
            try {
                playing = aliPlayer.isPlaying();
                if (debugEnabled && SLog.isEnable()) {
                    SLog.d("DnaPlayer", " isPlaying() = " + playing);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return playing;
    }

    /**
     * No state check is made here, unlike getDuration. It returns 0 while suspended or without a
     * core, which also affects the buffering positions logged in onInfo and the proxy callback.
     */
    @Override
    public int getCurrentPosition() {
        int time = 0;
        if (aliPlayer != null && !suspended) {
            time = aliPlayer.getCurrentPosition();
            if (OTTPlayer.getInstance().isDebug()){
                SLog.d("DnaPlayer", " getCurrentPosition() called getCurrentPosition()=" + time);
            }
        }

        return time;
    }

    /**
     * Returns 0 while suspended, without a core, or outside states 3 to 6.
     */
    @Override
    public int getDuration() {
        int duration = 0;
        if (aliPlayer != null && !suspended) {
            synchronized (this) {
                if (state == 3 || state == 4
                        || state == 5 || state == 6) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "getDuration invalid state " + state);
                      }
                    return duration;
                }
            }
            duration = aliPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Accepted only in the stopped state (7), so callers must call stop first; every other state,
     * including 8, returns after logging. A failing core reset is logged, and the state still
     * becomes 8 with dataSourceSet cleared.
     */
    @Override
    public void reset() {
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", " reset() called AliPlayer = " + aliPlayer);
        }
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 7) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "reset invalid state " + state);
                      }
                    return;
                }
                if (state == 8) {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "reset invalid state " + state);
                      }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "reset: start");
              }
            try {
                aliPlayer.reset();
            } catch (Throwable t) {
                SLog.e("DnaPlayer", "reset error", t);
            }
            dataSourceSet = false;
            synchronized (this) {
                state = 8;
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "reset: end");
              }
        }
    }

    /**
     * Starts from prepared (3) or paused (5) only. Exceptions from the core's start propagate
     * before the state moves to 4.
     */
    @Override
    public void start() throws IllegalStateException {
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", " start() called AliPlayer = " + aliPlayer);
        }
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 3 || state == 5) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "start invalid state " + state);
                      }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "start: start");
              }
            aliPlayer.start();
            synchronized (this) {
                state = 4;
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "start: end");
              }
        }
    }

    /**
     * Pauses from playing or prepared only. A core exception is printed and the state still
     * becomes 5.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", " pause() called AliPlayer = " + aliPlayer);
        }
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 4 || state == 3) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "pause invalid state " + state);
                      }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "pause: start");
              }
            try {
                aliPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (this) {
                state = 5;
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "pause: end");
              }
        }
    }

    /**
     * The URL and first-frame info are cleared and listeners detached before the state check, so
     * even a rejected stop in state 0, 7 or 8 ends the previous session's psid matching. Otherwise
     * the injecter is undone, the core is stopped when relevant, and the state becomes 7 even if
     * that step throws.
     */
    @Override
    public void stop() throws IllegalStateException {
        if (debugEnabled && SLog.isEnable()) {
            SLog.d("DnaPlayer", " stop() called AliPlayer = " + aliPlayer);
        }

        // Captured before currentUrl is cleared, so the abnormal-summary monitor below still gets
        // the URL that was playing.
        String stoppedUrl = currentUrl;
        // 清空当前url，防止再次播放时取到旧的psid
        currentUrl = "";
        firstFrameInfo = null;
        if (aliPlayer != null) {
            removeListeners();
            synchronized (this) {
                if (state == 0 || state == 7 || state == 8) {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "stop invalid state " + state);
                      }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "stop: start");
              }
            try {
                if (playerInjecter != null) {
                    playerInjecter.unInject();
                    playerInjecter = null;
                }

                // The core is stopped only while it reports playing or the wrapper is completed,
                // paused or in error. From source-set, preparing or prepared the core's stop is
                // not called, yet the wrapper still moves to 7.
                if (aliPlayer.isPlaying() || state == 6 || state == 5
                        || state == -1) {
                    VpmLogManager.getInstance().setVvEndTime(getCurrentPosition());
                    // The abnormal summary is recorded only for non-ad content whose VV has begun
                    // and not ended, and only for a non-system core. Its value and dimension maps
                    // go into a new monitor.
                    if (!adPlaying && VpmLogManager.getInstance().isSendVVBegin() &&
                            !VpmLogManager.getInstance().isVvEnded() && getPlayerType() != MediaPlayer.Type.SYSTEM_PLAYER) {
                        try {
                            if (debugEnabled) {
                                SLog.d("DnaPlayer", "updatePlayAbnormalSummaryMonitor() called obj : " + aliPlayer);
                            }
                            PlayAbnormalSummary playAbnormalSummary = aliPlayer.getPlayAbnormalSummary();
                            if (playAbnormalSummary != null) {
                                PlayAbnormalMonitor abnormalMonitor = new PlayAbnormalMonitor(stoppedUrl);
                                abnormalMonitor.getDetail().values = playAbnormalSummary.getValMap();
                                abnormalMonitor.getInfo().extras = playAbnormalSummary.getDimMap();

                                VpmLogManager.getInstance().setPlayAbnormalSummary(abnormalMonitor);
                            }
                        } catch (AliPlayerException e) {
                            e.printStackTrace();
                        }
                    }
                    aliPlayer.stop();
                }
            } catch (Throwable t) {
                SLog.e("DnaPlayer", "stop error", t);
            }
            dataSourceSet = false;
            synchronized (this) {
                state = 7;
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "stop: end mCurrentState : " + state);
              }
        }
    }

    /**
     * Reports readiness only as having a core; the lifecycle state is not checked.
     */
    @Override
    public boolean isReady() {
        return aliPlayer != null;
    }

    @Override
    public void setOnPreparedListener(PreparedListener l) {
        preparedListener = l;
          if (debugEnabled && SLog.isEnable()){
              SLog.d("DnaPlayer", "setOnPreparedListener() called with: listener = [" + l + "] this is " + this);
          }
    }

    @Override
    public void setOnCompletionListener(CompletionListener l) {
        completionListener = l;
    }

    /**
     * Installed on the core directly with a wrapper that passes this wrapper instead of the core.
     * removeListeners clears it on stop, release and recycle, and attachListeners does not restore
     * it.
     */
    @Override
    public void setOnBufferingUpdateListener(BufferingUpdateListener l) {
        if (aliPlayer != null) {
            if (l == null)
                aliPlayer.setOnBufferingUpdateListener(null);
            else
                aliPlayer.setOnBufferingUpdateListener(new AliPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(AliPlayer aliPlayer, int percent) {
                        l.onBufferingUpdate(AliPlayerWrapper.this, percent);
                    }
                });
        }
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        if (aliPlayer != null) {
            if (l == null) {
                aliPlayer.setOnVideoSizeChangedListener(null);
            } else {
                aliPlayer.setOnVideoSizeChangedListener(new AliPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(AliPlayer mp, int width, int height) {
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", " onVideoSizeChanged() called with: mp = [" + mp + "], width = [" + width + "], height = [" + height + "]");
                          }
                        l.onVideoSizeChanged(AliPlayerWrapper.this, width, height);
                    }
                });
            }
        }
    }

    @Override
    public void setOnRenderStartListener(OnRenderStartListener l) {

    }

    @Override
    public void setOnErrorListener(ErrorListener l) {
        this.errorListener = l;
    }

    @Override
    public void setOnInfoListener(InfoListener l) {
        infoListener = l;
        if (debugEnabled && DebugConfig.isDebugStackTrace()){
            SLog.e("DnaPlayer", "<==========debugStackTrace========> path ： " + SLog.getStackTraceString(new Exception(" mOnInfoListener is : " + (l == null ? "null" : " not null"))));
        }

    }

    /**
     * Stores the listener weakly and installs the preload-mode extended-info listener by passing
     * null to setOnInfoExtendListener. A null listener, or a missing core, changes nothing.
     */
    public void setPreloadInfoExtendListener(InfoExtendListener l) {
        if (aliPlayer != null) {
            if (l != null){
                preloadInfoExtendListener = new WeakReference<>(l);
                setOnInfoExtendListener((InfoExtendListener) null);
            }
        }
    }

    public Map<String, String> getFirstFrameInfo() {
        return firstFrameInfo;
    }

    /**
     * A null listener installs the preload-mode listener when a weak preload listener exists, and
     * clears the core listener otherwise. A non-null listener first replays the cached info 306
     * once and drops the preload reference. Both forms clear `suspended` on info 1100, send info
     * 360 to updateVpmData and send info 306 to updateFirstFrameInfo.
     */
    @Override
    public void setOnInfoExtendListener(InfoExtendListener l) {
        if (aliPlayer != null) {
            if (debugEnabled){
                SLog.d("DnaPlayer", "setOnInfoExtendListener " + l + " mPreloadInfoExtendListener : " + preloadInfoExtendListener);
            }
            if (l == null){
                if (preloadInfoExtendListener != null) {
                    aliPlayer.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                        @Override
                        public boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object obj) {
                            if (what == 1100) {
                                suspended = false;
                                Log.e("DnaPlayer", "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                            }
                            if (what == 360) {
                                updateVpmData(obj);
                            } else if (306 == what) {
                                updateFirstFrameInfo(obj);
                                // Only the preload-mode listener caches the 306 extra and payload.
                                // The regular listener replays them once on its first event of any
                                // kind.
                                infoExtra = extra;
                                if (obj instanceof InfoExtend) {
                                    infoExtend = (InfoExtend) obj;
                                }
                            }
                            // The weak reference may already be cleared; then the event is only
                            // logged and false is returned.
                            InfoExtendListener lis = preloadInfoExtendListener != null ? preloadInfoExtendListener.get() : null;
                            boolean ret = false;
                            if (lis != null) {
                                if (debugEnabled){
                                    SLog.i("DnaPlayer", "fakeM3u8 onInfoExtend preload what : " + what + " extra : " + extra + " obj : " + obj + " lis ：" + lis);
                                } else {
                                    SLog.i("DnaPlayer", "fakeM3u8 onInfoExtend preload what : " + what + " extra : " + extra);
                                }
                                ret = lis.onInfoExtend(AliPlayerWrapper.this, what, extra, obj);
                            }
                            return ret;
                        }
                    });
                }else {
                    aliPlayer.setOnInfoExtendListener(null);
                }
            } else {
                aliPlayer.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                    @Override
                    public boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object obj) {
                        // The replay needs both the cached payload and a still-set preload
                        // reference, and clears both afterwards, so the 306 info reaches the new
                        // listener at most once.
                        if (infoExtend != null && preloadInfoExtendListener != null) {
                            l.onInfoExtend(AliPlayerWrapper.this, 306, infoExtra, infoExtend);
                            infoExtend = null;
                            preloadInfoExtendListener = null;
                        }
                        if (what == 1100) {
                            suspended = false;
                            Log.e("DnaPlayer", "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                        }
                        if (what == 360) {
                            updateVpmData(obj);
                        } else if (306 == what) {
                            updateFirstFrameInfo(obj);
                        }
                        if (debugEnabled){
                            SLog.i("DnaPlayer", "fakeM3u8 onInfoExtend what : " + what + " extra : " + extra + " obj : " + obj + " lis ：" + String.valueOf(l));
                        } else {
                            SLog.i("DnaPlayer", "fakeM3u8 onInfoExtend what : " + what + " extra : " + extra);
                        }
                        return l.onInfoExtend(AliPlayerWrapper.this, what, extra, obj);
                    }
                });
            }
        }
    }

    /**
     * Takes the VPM map from an InfoExtend payload, or uses a HashMap payload as it is. When the
     * map has a "prepare", "firstframe" or "omxInit" key it also updates the first-frame info. The
     * map, even null, is always passed to VpmLogManager.updateKernelData.
     */
    private void updateVpmData(Object obj) {
        HashMap vpmMap = null;
        try {
            if (obj instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) obj;
                if (infoExtend != null) {
                    vpmMap = infoExtend.getVPMMap();
                }

            } else if (obj instanceof HashMap) {
                vpmMap = (HashMap) obj;
            }
            if (vpmMap != null && (vpmMap.containsKey("prepare") || vpmMap.containsKey("firstframe") || vpmMap.containsKey("omxInit"))) {
                updateFirstFrameInfo(vpmMap);
            }
            VpmLogManager.getInstance().updateKernelData(vpmMap);
            if (debugEnabled) {
                if (vpmMap != null) {
                    SLog.d("DnaPlayer", "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = " + vpmMap);
                } else {
                    SLog.d("DnaPlayer", "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = null");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Takes the first-frame map from an InfoExtend, or uses a HashMap payload as it is. Any other
     * payload stores null in firstFrameInfo and passes null to VpmLogManager.
     */
    private void updateFirstFrameInfo(Object obj) {
        HashMap extend = null;
        try {
            if (obj instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) obj;
                if (infoExtend != null) {
                    extend = infoExtend.getFirstframeMap();
                }
            } else if (obj instanceof HashMap) {
                extend = (HashMap) obj;
            }
            VpmLogManager.getInstance().updatePlayVpmData(extend);
            firstFrameInfo = extend;
            if (debugEnabled) {
                if (extend != null) {
                    SLog.d("DnaPlayer", "updateFirstFrameInfo fakeM3u8 TYPE_MSG_VPM mPlayTimeInfo = " + extend);
                } else {
                    SLog.d("DnaPlayer", "updateFirstFrameInfo fakeM3u8 TYPE_MSG_VPM mPlayTimeInfo = null");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public Object getParameter(int what) {
        return getParameterParcel(what);
    }

    /**
     * Queries only the Core type; other types, a missing core and any failure return null.
     */
    public OutputParameterParcel getParameterParcel(int what) {
        OutputParameterParcel outputParameterParcel = null;
        if (aliPlayer != null) {
            try {
                if (aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    outputParameterParcel = aliPlayer.getParameter(what);
                }
            } catch (Throwable throwable) {
                // ignore
            }

        }
        return outputParameterParcel;
    }

    /**
     * Returns the current video bitrate from the Core type, or -1 when the type differs, the
     * parcel is null or the query throws.
     */
    @Override
    public long getNetSpeed() {
        long bitrate = -1;
        if (aliPlayer != null) {
            try {
                if (aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel outputParameterParcel = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_SOURCE_BITRATE);
                    if (outputParameterParcel != null)
                        bitrate = outputParameterParcel.getVideoCurBitrate();
                }
            } catch (Throwable throwable) {
                // ignore
            }

        }
        return bitrate;
    }

    /**
     * Returns the URL the Core type is currently fetching, or null for other types and on failure.
     */
    @Override
    public String getCurrentPlayUrl() {
        String videoUrl = null;
        if (aliPlayer != null) {
            try {
                if (aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel outputParameterParcel = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_NETSOURCE_URL);
                    if (outputParameterParcel != null)
                        videoUrl = outputParameterParcel.getVideoUrl();
                }
            } catch (Throwable throwable) {
                // ignore
            }

        }
        return videoUrl;
    }

    /**
     * Returns the Core type's response header for the current URL, or null otherwise.
     */
    @Override
    public String getServerInfo() {
        String header = null;
        if (aliPlayer != null) {
            try {
                if (aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel outputParameterParcel = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_NETSOURCE_URL_RESPHEADER);
                    if (outputParameterParcel != null)
                        header = outputParameterParcel.getUrlResponseHeader();
                }
            } catch (Throwable throwable) {
                // ignore
            }

        }
        return header;
    }

    /**
     * Empty values are rejected, and only the Core type receives parameters; core exceptions count
     * as false.
     */
    @Override
    public boolean setParameter(int what, String value) {
        boolean ret = false;
        if (aliPlayer != null && !TextUtils.isEmpty(value) && aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
            try {
                ret = aliPlayer.setParameter(what, value);
            } catch (Exception ignore) {
            }
        }
        return ret;
    }

    @Override
    public void setOnSeekCompleteListener(SeekCompleteListener l) {
        if (aliPlayer != null) {
            if (l == null) {
                aliPlayer.setOnSeekCompleteListener(null);
            } else {
                aliPlayer.setOnSeekCompleteListener(new AliPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(AliPlayer aliPlayer) {
                          if (SLog.isEnable()){
                              SLog.d("DnaPlayer", " onSeekComplete() called with: aliPlayer = [" + aliPlayer + "]");
                          }
                        l.onSeekComplete();
                    }
                });
            }
        }
    }

    /**
     * Seeks only in prepared, playing, paused or completed state. The state is left unchanged, and
     * exceptions from the core's seekTo propagate.
     */
    @Override
    public void seekTo(int msec) {
        if ((OTTPlayer.getInstance().isDebug()) && DebugConfig.isDebugStackTrace()){
            SLog.d("DnaPlayer", "seekTo() called with: sec = [" + msec + "], mAliPlayer=" + aliPlayer + "path : " + SLog.getStackTraceString(new NullPointerException()));
        }
        if (aliPlayer != null) {
            synchronized (this) {
                if (state == 3 || state == 4
                        || state == 5 || state == 6) {
                } else {
                      if (SLog.isEnable()){
                          SLog.w("DnaPlayer", "seekTo invalid state " + state);
                      }
                    return;
                }
            }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "seekTo: start sec=" + msec);
              }
            aliPlayer.seekTo(msec);
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "seekTo: end");
              }
        }
    }

    /**
     * Maps codec type 2 to "h265" and every other value to "h264". Unlike the other parameter
     * getters it does not check the core type; any failure also yields "h264".
     */
    @Override
    public String getCodecInfo() {
        String codecType = "h264";
        if (aliPlayer != null) {
            try {
                OutputParameterParcel outputParameterParcel = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_SOURCE_CODEC_TYPE);
                if (outputParameterParcel != null) {
                    int type = outputParameterParcel.getSourceCodecType();
                    if (type == 1) {
                        codecType = "h264";
                    } else if (type == 2) {
                        codecType = "h265";
                    } else {
                        codecType = "h264";
                    }
                }
            } catch (Throwable throwable) {
                // ignore ;
            }
        }

        return codecType;
    }

    /**
     * True means the core accepted the speed without throwing, not that the speed is in effect.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean ret = false;
        if (aliPlayer != null){
            try{
                aliPlayer.setPlaySpeed(speed);
                ret = true;
            }catch (Throwable ignore){

            }
        }
        return ret;
    }

    @Override
    public boolean isSupportSpeed() {
        boolean ret = false;
        if (aliPlayer != null){
            ret = aliPlayer.isSupportSetPlaySpeed();
            if (SLog.isEnable()){
                SLog.i("DnaPlayer", " support speed: " + ret);
            }
        }
        return ret;
    }

    @Override
    public boolean isHoldEnabled() {
        boolean ret = false;
        if (aliPlayer != null){
            ret = aliPlayer.isEnableHold();
        }
        if (debugEnabled && SLog.isEnable()){
            SLog.d("DnaPlayer", "isEnableHold " + ret);
        }
        return ret;
    }

    /**
     * The hold calls go straight to the core with no state check. Exceptions from hold and
     * cancelHold propagate.
     */
    @Override
    public void hold() throws Exception {
        if (aliPlayer != null){
            aliPlayer.hold();
        }
        if (debugEnabled && SLog.isEnable()){
            SLog.d("DnaPlayer", "hold ");
        }
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        if (aliPlayer != null){
            aliPlayer.cancelHold();
            if (debugEnabled && SLog.isEnable()){
                SLog.d("DnaPlayer", "cancelHold ");
            }
        }

    }

    /**
     * Resuming a hold calls the core's general resume.
     */
    @Override
    public void resumeHold() throws AliPlayerException{
        if (aliPlayer != null){
            aliPlayer.resume();
            if (debugEnabled && SLog.isEnable()){
                SLog.d("DnaPlayer", "resume ");
            }
        }
    }

    /**
     * Detaches listeners, recycles the core and sets aliPlayer to null, so afterwards every method
     * that checks aliPlayer becomes a no-op. currentPlayer is not cleared. It also clears the
     * static VpmLogManager.lastHost used for segment DNS hints. State returns to 0 only when a
     * core was present.
     */
    @Override
    public void recycle() {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "recycle mAliPlayer=" + aliPlayer);
          }
        removeListeners();
        if (aliPlayer != null) {
            if (SLog.isEnable() && DebugConfig.isDebugStackTrace()){
                SLog.d("DnaPlayer", "recycle mAliPlayer=" + aliPlayer, new Throwable());
            }
            try {
                aliPlayer.recycle();
            } catch (Throwable t) {
                SLog.e("DnaPlayer", "recycle error", t);
            }
            aliPlayer = null;
            dataSourceSet = false;
            VpmLogManager.lastHost = null;
            synchronized (this) {
                state = 0;
            }
        }
    }

    /**
     * Changes the source of a running core without any state check or state change. It removes the
     * "video_sw_decoder" header, applies the same header processing as setDataSource and updates
     * currentUrl. Core exceptions propagate before currentUrl changes.
     */
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "switchDataSource() called aliplayer [" + (aliPlayer == null ? "null" : aliPlayer) + "]");
          }
        adPlaying = SceneUtil.isAdPlaying(headers);
        if (aliPlayer != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
            boolean urlIpAddress = false;
            if (SceneUtil.isUrlWithIp(uri) && SceneUtil.internalIp(uri.getHost())) {
                urlIpAddress = true;
            }

            // Uses the Uri form of the IP check, and updateP2pState below then applies the string
            // form. The second call's result is the one left in effect.
            if (urlIpAddress) {
                PcdnManager.getInstance().setP2pEnabled(false);
                if (debugEnabled) {
                    SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(false)");
                }
            } else {
                PcdnManager.getInstance().setP2pEnabled(true);
                if (debugEnabled) {
                    SLog.e("DnaPlayer", "AliPlayerP2PManager.getInstance().enableP2p(true)");
                }
            }
            if (headers != null) {
                headers.remove("video_sw_decoder");
            }
            updateP2pState(uri);
            applyHeaderParams(headers, uri);
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "switchDataSource: start " + headers);
              }
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "switchDataSource: player " + aliPlayer);
              }
            aliPlayer.switchDataSource(context, uri, headers);
            currentUrl = uri != null ? uri.toString() : "";
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "switchDataSource: end");
              }
            if (debugEnabled && SLog.isEnable()){
                SLog.d("DnaPlayer", "switchDataSource  parse : " + (uri == null ? "null" : uri) + " headers : " + (headers == null ? "null" : headers));
            }
        } else {
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "switchDataSource() failed , null object");
              }
        }
    }

    /**
     * With P2P active, the URI is replaced by a local P2P proxy URL when one is available. Headers
     * get no processing, and currentUrl is not updated.
     */
    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, AliPlayerException {
        if (aliPlayer != null){
            if (UtPublicInfo.getInstance().isP2p) {
                Uri data= P2pUrlHelper.getP2pUrl(uri, headers);
                if (data != null && data.toString().startsWith("http://127.0.0.1")) {
                    uri = data;
                }
            }
            aliPlayer.changeDataSource(context, uri, headers);
            if (debugEnabled && SLog.isEnable()){
                SLog.d("DnaPlayer", "changeDataSource  parse : " + (uri == null ? "null" : uri) + " headers : " + (headers == null ? "null" : headers));
            }
        }
    }

    @Override
    public boolean isSupportSwitchDataSource() {
        boolean ret = false;
        if (aliPlayer != null){
            ret = aliPlayer.isSupprotChangeDataSource();
        }
        if (debugEnabled && SLog.isEnable()){
            SLog.d("DnaPlayer", "isSupportChangeDataSource " + ret);
        }
        return ret;
    }

    /**
     * No core-type check; a null parcel causes an exception that is caught, and the method returns
     * null.
     */
    public String getTsUrlResponseHeader() {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "getTsUrlResponseHeader() called");
          }
        String header = null;
        if (aliPlayer != null) {
            try {
                header = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_NETSOURCE_URL_RESPHEADER).getUrlResponseHeader();
            } catch (Throwable t) {
                  if (SLog.isEnable()){
                      SLog.w("DnaPlayer", "getTsUrlResponseHeader: ", t);
                  }
            }
        }
        return header;
    }

    @Override
    public String getTsUrl() {
          if (SLog.isEnable()){
              SLog.d("DnaPlayer", "getTsUrl() called");
          }
        String tsUrl = null;
        if (aliPlayer != null) {
            try {
                tsUrl = aliPlayer.getParameter(AliPlayer.KEY_PARAMETER_NETSOURCE_URL).getVideoUrl();
            } catch (Throwable t) {
                  if (SLog.isEnable()){
                      SLog.w("DnaPlayer", "getTsUrl: ", t);
                  }
            }
        }
        return tsUrl;
    }

    /**
     * Maps currentPlayer's type to the public player type, so after an Android-type release or
     * with no core it reports NONE.
     */
    @Override
    public MediaPlayer.Type getPlayerType() {
        AliPlayerType aliPlayerType = null;
        if (currentPlayer != null){
            aliPlayerType = currentPlayer.getAliPlayerType();
        }
        return aliPlayerType == AliPlayerType.AliPlayerType_Android ? MediaPlayer.Type.SYSTEM_PLAYER
                : aliPlayerType == AliPlayerType.AliPlayerType_Soft ? MediaPlayer.Type.SOFT_PLAYER
                : aliPlayerType == AliPlayerType.AliPlayerType_Core ? MediaPlayer.Type.DNA_PLAYER : MediaPlayer.Type.NONE;
    }

    /**
     * Accepted while preparing (2) or when already prepared (3), then the state becomes 3. Stage
     * logs are closed, the listener is notified and a weakly held callback is registered with the
     * player proxy under currentUrl, which is "" after stop.
     */
    @Override
    public void onPrepared(AliPlayer mp) {
        synchronized (this) {
            if (state == 2 || state == 3) {
            } else {
                  if (SLog.isEnable()){
                      SLog.w("DnaPlayer", "onPrepared invalid state " + state);
                  }
                return;
            }
            state = 3;
        }
        PlayStageTools.onPreparedOK();
        PlayEventLogger.onStageEnd("prepare");
        PlayTimeLog.logEvent("playerCore onPrepared");

        PreparedListener l;
        l = preparedListener;
        if (l != null) {
              if (SLog.isEnable()){
                  SLog.d("DnaPlayer", "onPrepared() called");
              }
            l.onPrepared(this);
        } else {
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "onPrepared() mOnPreparedListener==null");
              }
        }

        if (currentUrl != null) {
            PlayerProxyClient.getPlayerProxyClient().setInfoCallback(currentUrl, new WeakPlayerInfoCallback(this));
        }
    }

    /**
     * Moves to completed unconditionally and posts the queued next-player task so the following
     * item can get its source. While suspended, the caller's completion listener is skipped.
     */
    @Override
    public void onCompletion(AliPlayer mp) {
        synchronized (this) {
            state = 6;
        }
        VpmLogManager.getInstance().setStopPlayType(2);//完成
        postNextDataSourceTask();
        // 挂起时，不派发回调
        if (!suspended) {
            CompletionListener l = completionListener;
            if (l != null) {
                  if (SLog.isEnable()){
                      SLog.d("DnaPlayer", "onCompletion() called");
                  }
                l.onCompletion(this);
            } else {
                  if (SLog.isEnable()){
                      SLog.i("DnaPlayer", "onCompletion() OnCompletionListener==null");
                  }
            }
        }
    }

    /**
     * Always moves to the error state (-1). Error codes below -100000 that arrive after the next
     * player's task has started are counted as next-player failures. Returns true only when a
     * listener received the wrapped error.
     */
    @Override
    public boolean onError(AliPlayer mp, int what, int extra) {
        SLog.e("DnaPlayer", "onError() called what=" + what + " extra=" + extra);

        synchronized (this) {
            state = -1;
        }
        if (nextStarted && what < -100000) {
            onNextFailure();
            nextFailureCount++;
        }

        boolean ret = false;
        ErrorListener l;
        l = errorListener;
        if (l != null) {
            l.onError(ErrorInfoFactory.createErrorInfoWithCodes(
                    MediaType.FROM_YOUKU,
                    ErrorType.DNA_PLAYER_ERROR,
                    what,
                    extra));
            ret = true;
        } else {
            SLog.e("DnaPlayer", "onError() mOnErrorListener==null");
        }
        return ret;
    }

    @Override
    public boolean onInfo(AliPlayer mp, int what, int extra) {
          if (debugEnabled && SLog.isEnable()){
              SLog.i("DnaPlayer", "onInfo() called what=" + what + " extra=" + extra + " core = " + aliPlayer);
          }
        // Buffering start and end are logged to VPM only while the injecter reports no success.
        // For non-Android types only a start with extra 0 counts; the Android type, or an unknown
        // type, counts every start.
        if (what == OTTPlayer.bufferingStartCode) {
            AliPlayerType type = null;
            if (currentPlayer != null){
                type = currentPlayer.getAliPlayerType();
            }
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "buffering start, extra=" + extra + ", type=" + type);
              }
            if (!PlayerInjecter.isSuccess()) {
                int pos = getCurrentPosition();
                if (type != null && type != AliPlayerType.AliPlayerType_Android && extra == 0) {
                    VpmLogManager.getInstance().onBufferingStart(pos);
                } else if (type == null || type == AliPlayerType.AliPlayerType_Android) {
                    VpmLogManager.getInstance().onBufferingStart(pos);
                }
            }
        } else if (what == OTTPlayer.bufferingEndCode) {
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "buffering end");
              }
            if (!PlayerInjecter.isSuccess()) {
                int pos = getCurrentPosition();
                VpmLogManager.getInstance().onBufferingEnd(pos);
            }
        }

        // Returns true whenever a listener exists, so the core treats the info as handled.
        boolean ret = false;
        if (infoListener != null) {
            if (infoListener != null) {
                infoListener.onInfo(this, what, extra);
            }
            ret = true;
        } else {
              if (SLog.isEnable()){
                  SLog.i("DnaPlayer", "onInfo() mOnInfoListener==null");
              }
        }
        return ret;
    }

    public int getState() {
        return state;
    }

    /**
     * Clears eight core listeners, including ones attachListeners never installs, so buffering,
     * size, seek, extended-info and timed-text listeners must be registered again after stop,
     * release or recycle.
     */
    private void removeListeners() {
        if (aliPlayer != null) {
            aliPlayer.setOnBufferingUpdateListener(null);
            aliPlayer.setOnCompletionListener(null);
            aliPlayer.setOnErrorListener(null);
            aliPlayer.setOnInfoListener(null);
            aliPlayer.setOnInfoExtendListener(null);
            aliPlayer.setOnSeekCompleteListener(null);
            aliPlayer.setOnTimedTextListener(null);
            aliPlayer.setOnVideoSizeChangedListener(null);
        }
    }

    /**
     * The extended-info listeners also clear this flag on info 1100. While set, completion
     * callbacks, isPlaying, position and duration are suppressed.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void setVolume(float volume) {
        if (aliPlayer != null){
            if (SLog.isEnable()){
                SLog.i("DnaPlayer", " set volume: " + volume);
            }
            aliPlayer.setVolume(volume);
        }
    }


    /**
     * Gives the player proxy position and state without keeping the wrapper alive. After the
     * wrapper is collected it reports position -1 and state 1.
     */
    private static class WeakPlayerInfoCallback implements PlayerProxyPlugin.PlayerInfoCallback {

        WeakReference<AliPlayerWrapper> playerRef;

        public WeakPlayerInfoCallback(AliPlayerWrapper player){
            playerRef = new WeakReference<AliPlayerWrapper>(player);
        }

        @Override
        public int getPosition() {
            final AliPlayerWrapper player = playerRef.get();

            return player != null ? player.getCurrentPosition() : -1;
        }

        /**
         * Returns 2 while VPM reports seeking, 3 while playing, and 1 in every other case.
         */
        @Override
        public int getState() {
            final AliPlayerWrapper player = playerRef != null ? playerRef.get() : null;
            if (player != null ){
                if (VpmLogManager.getInstance().isSeeking()) {
                    return 2;
                }
                if (player.isPlaying()) {
                    return 3;
                }
            }
            return 1;
        }
    }

    /**
     * Returns null after recycle, unlike getCurrentPlayer, which keeps the last core.
     */
    public AliPlayer getAliPlayer() {
        return aliPlayer;
    }
}
