/*
 * Starts and stops the P2P component through AliPlayerFactory and clears its cache. init stores
 * the parameters and context. start launches the component once, schedules a non-forced cache
 * clear ten seconds later and registers a "pcdnmsg" EventBus listener that requests forced clears.
 * clearCache admits one clear at a time. doClearCache decides from a system property or cloud
 * config, calls j.b, and may then delete files under the external cache directory and report a
 * "clearPcdnCache2" event.
 */
package com.yunos.tv.player.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelronex.pcdn.j;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class PcdnManager {

    /**
     * Process-wide gate for clearCache: 0 means idle, 1 means a clear is running.
     */
    private static AtomicInteger clearRunning = new AtomicInteger(0);

    private static class InstanceHolder {
        private static final PcdnManager instance = new PcdnManager();
    }

    public static final PcdnManager getInstance() {
        return InstanceHolder.instance;
    }

    private boolean started;
    private com.youku.aliplayer.p2p.model.AliPlayerP2pParam p2pConfig;
    private Context context;
    private AliPlayerP2p aliPlayerP2p;

    private PcdnManager() {
    }

    public void init(com.youku.aliplayer.p2p.model.AliPlayerP2pParam p2pParam, Context context) {
        this.p2pConfig = p2pParam;
        this.context = context;
        this.started = false;
    }

    public void start() {
        if (SLog.isEnable()) {
            SLog.d("AliPlayerP2PManager", "pcdn start() called");
        }

        // Repeated starts return here, so the launch and the scheduled clear happen once per
        // start-stop cycle.
        if (started) {
            if (SLog.isEnable()) {
                SLog.d("AliPlayerP2PManager", "pcdn already start");
            }
            return;
        }
        try {
            // Without a prior init, context is null, and start does nothing and leaves started
            // false.
            if (context != null) {
                aliPlayerP2p = AliPlayerFactory.startAliPlayerP2p(context,
                        p2pConfig);
                // Set only after startAliPlayerP2p returns. If it throws, started stays false and
                // a later start tries again.
                started = true;
                TaskExecutor.schedule(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                clearCache(false);
                                return null;
                            }
                        }, 10, TimeUnit.SECONDS);
                registerMsgReceiver();
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("AliPlayerP2PManager", "pcdn start: error", e);
            }
        }
    }

    public void stop() {
        if (SLog.isEnable()) {
            SLog.d("AliPlayerP2PManager", "pcdn stop() called");
        }

        if (!started) {
            if (SLog.isEnable()) {
                SLog.d("AliPlayerP2PManager", "pcdn already stop");
            }
            return;
        }
        try {
            // If stopping throws, started stays true, so stop can be called again.
            AliPlayerFactory.stopAliPlayerP2p();
            started = false;
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("AliPlayerP2PManager", "pcdn stop: error", e);
            }
        }
    }

    public void setP2pEnabled(boolean p2pEnabled) {
        // Before a successful start there is no component, and the call is ignored.
        if (aliPlayerP2p != null) {
            aliPlayerP2p.setEnabled(p2pEnabled);
        }
    }

    /**
     * Static, and built at most once while registration succeeds, so repeated start-stop cycles do
     * not register the listener twice.
     */
    private static EventListener receiver;

    private void registerMsgReceiver() {
        if (receiver == null) {
            receiver = new EventListener() {

                @Override
                public void onReceive(Object obj) {
                    try {
                        JSONObject data = null;
                        // Accepts a JSONObject or a JSON string; any other payload is ignored.
                        if (obj instanceof JSONObject) {
                            data = (JSONObject) obj;
                        } else if (obj instanceof String) {
                            data = new JSONObject((String) obj);
                        } else
                            return;
                        // optString turns a boolean into its text, so both
                        // {"clear_pcdn_cache":"true"} and {"clear_pcdn_cache":true} trigger a
                        // forced clear; "TRUE" does not. The clear runs on TaskExecutor rather
                        // than inside this callback.
                        if(data.has("clear_pcdn_cache") && "true".equals(data.optString("clear_pcdn_cache"))) {
                            TaskExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    clearCache(true);
                                }
                            });
                        }
                    } catch (Throwable ez) {
                        SLog.e("AliPlayerP2PManager", "invalid pcdn msg=" + obj, ez);
                    }
                }
            };
            try {
                EventBus.getInstance().register("pcdnmsg",
                        receiver);
            } catch (Throwable e) {
                SLog.e("AliPlayerP2PManager", "error register", e);
                // Clearing the field lets the next start attempt registration again.
                receiver = null;
            }
        }
    }

    public static void clearCache(boolean force) {
        // A call that arrives while another clear runs returns at once, without clearing or
        // queueing, so its force flag is lost.
        if (clearRunning.compareAndSet(0, 1)) {
            doClearCache(force);
            clearRunning.set(0);
        }
    }

    private static void doClearCache(boolean force) {
        // The system property wins whenever it is non-empty. Only when it is empty is the cloud
        // device value read, defaulting to "false".
        String debugMode = SystemProUtils.getSystemProperties("debug.pcdn.cache.clear");
        if (TextUtils.isEmpty(debugMode)) {
            debugMode = CloudPlayerConfig.getInstance().getDeviceSpecificValue("ottsdk_pcdn_clear_cache", "false");
        }
        // "true" clears non-forced, and "force" clears forced. Any other value clears only when
        // force was passed: an empty property, config "false" and force false together do nothing.
        if ("true".equals(debugMode) || "force".equals(debugMode) || force) {
            if ("force".equals(debugMode)) {
                force = true;
            }
            try {
               // A return of 0 ends a non-forced clear here. A non-zero return, a thrown error or
               // a forced clear goes on to the directory deletion below.
               int ret = j.b("vod", "clean-cache=1");
               if (ret == 0) {
                   if (SLog.isEnable()) {
                       SLog.i("AliPlayerP2PManager", "PcdnManager: clear pcdn cache");
                   }
                   if(!force) {
                       return;
                   }
               }
            } catch (Throwable e) {
            }
            if (SLog.isEnable()) {
                SLog.i("AliPlayerP2PManager", "try clear pcdn cache");
            }

            Context context = OTTPlayer.getInstance().appContext;
            if(context != null) {
                File basePath = context.getExternalCacheDir();
                if (basePath != null) {
                    // deleteRecursively empties this directory but leaves the directory itself in
                    // place.
                    File cacheDir = new File(basePath, "20000002");
                    deleteRecursively(cacheDir);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("fileSize", cacheDir.exists() ? ("" + cacheDir.length()) : "0");
                    properties.put("peerId", P2pManager.getInstance().get(AliPlayerP2p.VideoType.VOD.getValue(), "peer-id", ""));
                    try {
                        // A failure here is logged and only the p2pVersion entry is left out; the
                        // event is still reported.
                        properties.put("p2pVersion", AliPlayerFactory.getAliPlayerP2pLive().getVersion());
                    } catch (Exception ex) {
                        SLog.e("AliPlayerP2PManager", "tryClearPcdnCache2,getP2pVersion" + ex);
                    }
                    OttUtManager.getInstance().reportEvent("clearPcdnCache2", properties);
                }
            }

        }
    }

    private static void deleteRecursively(final File file) {
        try {
            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            File[] sub = file.listFiles();
            if (sub == null || sub.length <= 0) {
                return;
            }
            // Depth-first: each subdirectory is emptied before its own delete, since File.delete
            // removes only empty directories. The boolean result of delete is ignored, so any
            // entry that cannot be deleted simply remains.
            for (int i = 0; i < sub.length; i++) {
                final File cur = sub[i];
                if (cur.isDirectory()) {
                    deleteRecursively(cur);
                }
                cur.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
