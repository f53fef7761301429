/*
 * A service that initialises an ACCS client once per process, on a pool thread, and only in
 * processes other than the app's main process. initStatus coordinates the runs: -1 means not
 * started or failed, so a later start retries; 0 means running or stopped for good; 1 means done.
 * initAccs chooses an app key from the package name, and domains from the platform type and
 * P2pConfig.accsMode. It then builds an AccsClientConfig and calls ACCSClient.init.
 */
package com.calbetra.p2p;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.utl.ALog;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.ThreadPool;

public class BackgroundAccsInitService extends Service {
    /**
     * The field is volatile so that the unlocked fast path in startInitOnce sees the writes made
     * on the pool thread.
     */
    private static volatile int initStatus = -1;
    /**
     * Both properties are read once when the class loads. Only the exact value "1" enables them.
     */
    private static boolean debugYingshiConfig
        = "1".equals(Util.getProperty("debug.yingshi.config"));
    private static boolean debugNetLog
        = "1".equals(Util.getProperty("debug.log.net"));

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startInitOnce();
        // START_NOT_STICKY means Android does not restart the service on its own after the process
        // is killed.
        return START_NOT_STICKY;
    }

    private void startInitOnce() {
        // Only the caller that changes the status from -1 to 0 under the class lock submits the
        // task. Every other caller returns at once.
        if (initStatus != -1) {
            return;
        }
        synchronized (BackgroundAccsInitService.class) {
            if (initStatus != -1) {
                return;
            }
            initStatus = 0;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initAccs();
            }
        });
    }

    private void initAccs() {
        Logger2.info("BgAccsInitService", "initAccs");
        // The main process returns here without resetting the status. It stays 0, so later starts
        // in that process do nothing.
        if (Util.isMainProcess(getApplicationContext())) {
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug("BgAccsInitService", "initAccs: skip due to main process");
            }
            return;
        }
        // With debug config on and debug.accs.bg set to anything but "1" (the default is "1"), the
        // method resets to -1 so a later start can retry.
        if (debugYingshiConfig && !"1".equals(Util.getProperty("debug.accs.bg","1"))) {
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug("BgAccsInitService", "initAccs: skip due to bg process");
            }
            initStatus = -1;
            return;
        }
        String deviceId = DeviceIdentity.getDeviceId(getApplicationContext());

        String commonCode = "";
        if (Util.useUuidCode()) {
            // The auto code is either the literal "uuid" or a code built from the device id.
            commonCode = "uuid";
        } else {
            commonCode = Util.buildCommonCode(deviceId);
        }

        // Assigns commonCode to the static field c of a before the client is initialised.
        com.taobao.accs.client.a.c = commonCode;
        if (DebugLog.isDebugEnabled()) {
            Logger2.debug("BgAccsInitService", "initAccs: commonCode: " + commonCode);
        }
        if (debugYingshiConfig && debugNetLog) {
            ALog.isUseTlog = false;
        }
        String accsAppKey;
        String packageName = getPackageName();
        if ("com.evvidor.tv".equals(packageName)) {
            accsAppKey = "YOUR_ACCS_APP_KEY_1";
        } else if ("com.yunos.tv.yingshi.boutique".equals(packageName)) {
            accsAppKey = "YOUR_ACCS_APP_KEY_2";
        } else if ("com.youku.taitan.tv".equals(packageName)) {
            accsAppKey = "YOUR_ACCS_APP_KEY_3";
        } else if ("com.wasukumiao.tv".equals(packageName)) {
            accsAppKey = "YOUR_ACCS_APP_KEY_4";
        } else {
            if (DebugLog.isErrorEnabled()) {
                Logger2.error("BgAccsInitService", "error start private p2p: no accs tag");
            }
            return;
        }

        String inappDomain = null;
        String channelDomain = null;
        String tag = "default";
        try {
            ACCSManager.setAppkey(getApplicationContext(), accsAppKey, 0);
            ACCSClient.setEnvironment(getApplicationContext(), 0);
            // Platform type 7 chooses the second pair of default domains.
            if (Util.getPlatformType() == 7) {
                inappDomain="acs.partner-b.example";
                channelDomain="accscdn.partner-b.example";
            } else {
                inappDomain="acs.partner-a.example";
                channelDomain="accscdn.partner-a.example";
            }
            // Mode 1 uses tag "youku", a fixed in-app domain and no channel host. Mode 2 uses tag
            // "p2p" and hosts from P2pConfig, with the Cn variants on platform 7. Any other mode
            // keeps tag "default" and the platform defaults.
            if (P2pConfig.accsMode == 1) {
                tag = "youku";
                inappDomain = "msgacs.video.example";
                channelDomain = null;
            } else if (P2pConfig.accsMode == 2) {
                tag = "p2p";
                if (Util.getPlatformType() == 7) {
                    inappDomain = P2pConfig.inappHostCn;
                    channelDomain = P2pConfig.channelHostCn;
                } else {
                    inappDomain = P2pConfig.inappHost;
                    channelDomain = P2pConfig.channelHost;
                }
            }
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug("BgAccsInitService", "initAccs: inappDomain=" + inappDomain + " channelDomain=" + channelDomain);
            }
            AccsClientConfig config = new AccsClientConfig.Builder()
                    .setConfigEnv(0)
                    .setAutoCode(commonCode)
                    .setAppKey(accsAppKey)
                    .setInappHost(inappDomain)
                    .setChannelHost(channelDomain)
                    .setTag(tag)
                    .setDisableChannel(false).build();
            ACCSClient.init(getApplicationContext(), config);
            // The status becomes 1 only if the untagged getAccsClient call returns a client after
            // init. Otherwise -1 allows a retry.
            initStatus = (ACCSClient.getAccsClient() != null) ? 1 : -1;
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug("BgAccsInitService", "initAccs, done, status=" + initStatus);
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, resets the status to -1 so the next start tries
            // again.
            initStatus = -1;
            if (DebugLog.isErrorEnabled()) {
                Logger2.error("BgAccsInitService", "error initAccs: " + Log.getStackTraceString(e));
            }
        }
    }
}
