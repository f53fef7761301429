/*
 * Sets up the ACCS long-connection clients the app uses. initAccs builds the main client under the
 * tag held in the static accsTag, binds MyIAppReceiver and the logged-in user, registers for push,
 * and hooks two EventBus channels: one sends data through that client, the other uploads log
 * files. initYoukuAccs builds a second client under ACCS_YOUKU_TAG and routes byte arrays posted
 * on "player_accs" to it. initP2pAccs can build a third client tagged "p2p". All three derive the
 * auth code the same way, and only initAccs sets heartbeatEnabled, so the other two methods pass
 * false unless initAccs ran first on the same instance.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd.dau;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.b_2;

import com.ta.utdid2.device.UTDevice;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsClientConfig;
import com.taobao.accs.AccsException;
import com.taobao.accs.IAppReceiver;
import com.taobao.accs.a_2;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.h;
import com.taobao.agoo.i;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.channel.AuthCodeEncoder;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.common.event.EventBus;
import com.yunos.tv.common.event.EventListener;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ObjectCache;
import com.yunos.tv.util.SystemPropertyUtil;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.AccsUtReporter;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.device.AccsDeviceIdProvider;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.accs.AccsDataListener;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.accs.OttAccsMessageListener;

import java.util.HashMap;
import java.util.Map;

import org.android.agoo.common.Config;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyVersion;

public class ACCSInitJob {
    public final static String TAG = "ACCSInitJob";
    private Context appContext;
    public final static int SERVER_ONLINE = 0;
    public final static int SERVER_PRE = 1;

    public final static String YOUKU_MSG_ONLINE = "push-online.example";
    public final static String YOUKU_MSG_PRE = "push-pre.example";
    public final static String ACCS_YOUKU_SERVER_ID = "accs-youku-scheduler";
    public final static String POWER_SERVER_ID = "powermsg-youku";
    public final static String MONITOR_SERVER_ID = "pmmonitor-youku";
    public final static String PLAYER_ACCS_SERVICE_ID = "accs-youku-scheduler";

    public final static String ACCS_YOUKU_TAG = "youku";

    //Vip 接收服务的id
    public final static String VIP_SERVER_ID = "VIPDynamicPushService";
    /**
     * Set by initAccs and read by MyIAppReceiver.onBindApp; when null, bind results are only
     * reported through AccsUtReporter and not delivered to a caller.
     */
    private AccsBindCallback bindCallback;
    /**
     * Assigned only in initAccs, from config key "accs.enable.heartbeat", and reused by the Youku
     * and p2p builders; it stays false until initAccs reaches that read.
     */
    private boolean heartbeatEnabled =false;
    /**
     * Static and shared with SendDataReceiver and the bind retry, which look the main client up by
     * this tag; initAccs overwrites the initial "yingshi" with "default" before building, so
     * lookups after that use "default".
     */
    private static String accsTag = "yingshi";
    /**
     * Holds the main client; onBindApp publishes it to ObjectCache on a 200 bind. It stays null if
     * initAccs fails before the client lookup.
     */
    private static a_2 accsClient = null;

    public ACCSInitJob(Context appContext) {
        this.appContext = appContext;
    }

    public void initAccs(AccsBindCallback callback) {
        if (Logger2.isLoggable(Log.DEBUG)) Logger2.debug(TAG, "initAccs:");
        Config.a(appContext, false);
        bindCallback = callback;

        //get authCode
        String channelId = ChannelIdResolver.getChannelId(appContext.getApplicationContext());
        // Custom account configuration wins; otherwise the channel id is encoded. The same choice
        // is repeated in initYoukuAccs and initP2pAccs, so all three clients carry the same code,
        // and a change here should be made in all three places.
        String commonCode = "";
        if (AccountManager.getInstance().isCustomConfig()) {
            commonCode = AccountManager.customCommonCode;
        } else {
            commonCode = AuthCodeEncoder.encode(channelId);
        }

        // The same commonCode is also handed to the builder through setAutoCode further down.
        com.taobao.accs.client.a.c = commonCode;

        try {
            AccsDeviceIdProvider deviceIdProvider = new AccsDeviceIdProvider();
            // The provider is installed before the UTDID report below, which reads it back through
            // the same static field; if construction throws first, that field may still be null
            // and the report is skipped.
            com.taobao.accs.utl.b.c = deviceIdProvider;
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "initAccs, accsDeviceID: "
                        + deviceIdProvider.a(appContext.getApplicationContext())
                        + ", UTDID: " + UTDevice.getUtdid(appContext.getApplicationContext())
                        + ", commonCode: " + commonCode);
            }
        } catch (final Throwable t) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.warn(TAG, "initAccs init utdid error", t);
        }

        //上报utdid信息;
        if ((null != appContext) && (null != com.taobao.accs.utl.b.c)) {
            String appUtdid = UTDevice.getUtdid(appContext);
            String accsUtdid = com.taobao.accs.utl.b.c.a(appContext);
            if (null == appUtdid) {
                appUtdid = "-1";
            }
            if (null == accsUtdid) {
                accsUtdid = "-1";
            }
            AccsUtReporter.reportAccsUtdidEvent(appUtdid, accsUtdid);
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "reportAccsUtdidInfo, appUtdid:" + appUtdid + ", accsUtdid:" + accsUtdid);
            }
        }

        // Library logging follows netLogEnabled; the tlog route is turned off only when debug and
        // net logging are both on, and the last call receives the inverse of debugEnabled.
        ALog.setPrintLog(BusinessConfig.netLogEnabled);
        if (BusinessConfig.debugEnabled && BusinessConfig.netLogEnabled) {
            ALog.isUseTlog = false;
        }
        anet.channel.n.a.a(BusinessConfig.netLogEnabled);
        anet.channel.n.a.b(!BusinessConfig.debugEnabled);

        try {
            // Read before anything else in this block, so the flag is set even if the client setup
            // below throws.
            this.heartbeatEnabled = ConfigManager.getInstance().getBoolean("accs.enable.heartbeat", false);
            AppConfig appConfig = AppConfig.getInstance();
            // Without an AppConfig instance the client, user binding, push registration, EventBus
            // hooks and SpdyAgent setup are all skipped, with nothing logged.
            if (appConfig != null) {
                ACCSManager.setAppkey(appContext.getApplicationContext(), appConfig.getAppId(), 0);
                a_2.a(appContext, 0);

                String inappDomain = null;
                String channelDomain = null;
                // License type 7 selects one pair of hosts; every other value, including unknown
                // types, selects the other pair.
                if(AccountManager.getInstance().getLicenseType() == 7){
                    inappDomain = "inapp.partner-a.example";
                    channelDomain = "channel.partner-a.example";
                }else{
                    inappDomain = "inapp.partner-b.example";
                    channelDomain = "channel.partner-b.example";
                }

                if (Logger2.isLoggable(Log.DEBUG))
                    Logger2.debug(TAG, "initAccs: inappDomain=" + inappDomain + " channelDomain=" + channelDomain);

                // Reassigned before the build so the config tag, the lookup just below, and the
                // later lookups by SendDataReceiver and the bind retry all name the same client.
                accsTag = "default";
                AccsClientConfig config = new AccsClientConfig.Builder()
                        .setConfigEnv(0)
                        .setAutoCode(commonCode)
                        .setAppKey(appConfig.getAppId())
                        .setInappHost(inappDomain)
                        .setChannelHost(channelDomain)
                        .setTag(accsTag)
                        .setDisableChannel(false)
                        .setAccsHeartbeatEnable(heartbeatEnabled)
                        .build();
                b_2.a(false);
                a_2.a(appContext.getApplicationContext(), config);
                accsClient = a_2.a(accsTag);

                // Binding with the ttid starts the MyIAppReceiver flow; its onBindApp retries
                // failed binds and reports the final result to bindCallback.
                accsClient.a(appConfig.getTtid(), new MyIAppReceiver());
                accsClient.a("tvdesktop", new OttAccsMessageListener());

                String userId = LoginManager.instance().getYoukuID();
                // A user is bound only when the login id is non-empty; for a logged-out user the
                // client stays bound to the app alone.
                if (!TextUtils.isEmpty(userId)) {
                    accsClient.b(userId);
                }
                Log.d(TAG, "AgooMessage, initAccs, userId = " + userId);


                i.a("com.youku.message.service.MessageService");
                // Both callbacks only log and report the device token or the error; registration
                // failure does not affect the client or bindCallback.
                i.a(appContext.getApplicationContext(), accsTag, appConfig.getAppId(), null, appConfig.getTtid(), new h() {
                    @Override
                    public void a(String deviceToken) {
                        Log.d(TAG, "AgooMessage, TaobaoRegister.register sucess, s = " + deviceToken);
                        AccsUtReporter.reportAgooRegisterSuccess(deviceToken);
                    }

                    @Override
                    public void a(String errorCode, String errorMessage) {
                        Log.d(TAG, "AgooMessage, TaobaoRegister.register onFailure s = " + errorCode + ", s1 = " + errorMessage);
                        AccsUtReporter.reportAgooRegisterFail(errorCode, errorMessage);
                    }
                });

                // Caught on its own so a failure here does not skip the EventBus hooks and
                // SpdyAgent setup that follow.
                try {
                    MiPushRegistar.register(BusinessConfig.getAppContext(), "YOUR_MIPUSH_APP_ID","YOUR_MIPUSH_APP_KEY");
                } catch (Exception e){
                    e.printStackTrace();
                }

                if (Logger2.isLoggable(Log.DEBUG)) {
                    Logger2.debug(TAG, "AgooMessage, initAccs done, ttid: " + appConfig.getTtid());
                }
                // Registered only after the client exists. SendDataReceiver still looks the client
                // up on each event, and TlogUploadReceiver does not use it.
                EventBus.getInstance().register("com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.ACCSInitJob.accsSendData", new SendDataReceiver());
                EventBus.getInstance().register("com.yunos.tv.yingshi.boutique.bundle.inavAd.dau.ACCSInitJob.accsErrorReport", new TlogUploadReceiver());

                SpdyAgent.getInstance(appContext.getApplicationContext(), SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
                SpdyAgent.enableDebug = false;
            }
        } catch (Throwable e) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.warn(TAG, "AgooMessage, initAccs", e);
            }
        }
    }

    /**
     * Inner, not static, so it can reach the outer bindCallback; one instance is reused for every
     * bind retry, which keeps mBindCount across attempts.
     */
    public class MyIAppReceiver implements IAppReceiver {
        private final String TAG = ACCSInitJob.TAG + ".AppReceiver";
        /**
         * Counts retries after non-200 bind codes and is reset to zero on a 200.
         */
        private int mBindCount = 0;
        /**
         * Maps ACCS service ids to service class names for getService and getAllServices; an
         * unknown id yields null.
         */
        private final Map<String, String> SERVICES = new HashMap<String, String>() {
            {
                put("accs", "com.taobao.taobao.CallbackService");
                put("accs-console", "com.taobao.taobao.CallbackService");
                put("agooSend", "org.android.agoo.accs.AgooService");
                put("agooAck", "org.android.agoo.accs.AgooService");
                put("agooTokenReport", "org.android.agoo.accs.AgooService");
                put("orange", "com.taobao.orange.accssupport.OrangeAccsService");
            }
        };

        @Override
        public void onData(String userId, String dataId, byte[] data) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.debug(TAG, "onData: " + userId + " dataId: " + dataId);
            // Only the user and data ids are reported; the payload bytes are not read.
            Map<String, String> arg = new HashMap();
            arg.put("user_id", userId);
            arg.put("data_id", dataId);
            AccsUtReporter.reportAgooEvent("accs_on_data", arg);
        }

        @Override
        public void onBindApp(int code) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.debug(TAG, "onBindApp: " + code);

            // Trace: failures with mBindCount 0, 1 and 2 each retry and raise it to 3; the fourth
            // failure passes the code to bindCallback and reports it. A callback therefore sees a
            // failure only after three retries.
            if (code != 200) {
                if (mBindCount < 3) {
                    try {
                        AppConfig appConfig = AppConfig.getInstance();
                        // With no AppConfig the method returns before the cached client is cleared
                        // below.
                        if (appConfig == null) {
                            return;
                        }
                        if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "retry bindApp");
                        // Rebinds with this same receiver instance under the current accsTag.
                        a_2.a(accsTag).a(appConfig.getTtid(), this);
                        mBindCount++;
                    } catch (Exception e) {
                        if (Logger2.isLoggable(Log.DEBUG)) Logger2.warn(TAG, "bindApp", e);
                    }
                } else {
                    if (bindCallback != null) {
                        bindCallback.onResult(code, null);
                    }
                    AccsUtReporter.reportAccsBindAppFail("" + code);
                }
                // Every non-200 code clears the cached client, including codes that lead to a
                // retry.
                ObjectCache.putWeak("master_accs_client_instance", null);
            } else {
                // On success the client is published under "master_accs_client_instance", and the
                // count is reset so a later failure gets three fresh retries.
                ObjectCache.putWeak("master_accs_client_instance", accsClient);
                mBindCount = 0;
                if (bindCallback != null) {
                    bindCallback.onResult(code, null);
                }
                AccsUtReporter.reportAccsBindAppSuccess();
            }
        }

        @Override
        public void onUnbindApp(int code) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "onUnbindApp: " + code);
            // This and the remaining event callbacks change no state: each reports its numeric
            // code as a string under "error_code" with its own event name.
            Map arg = new HashMap();
            arg.put("error_code", code + "");
            AccsUtReporter.reportAgooEvent("accs_on_unbind_app", arg);
        }

        @Override
        public void onBindUser(String userId, int code) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "onBindUser: " + code);
            Map arg = new HashMap();
            arg.put("error_code", code + "");
            AccsUtReporter.reportAgooEvent("accs_on_bind_user", arg);
        }

        @Override
        public void onUnbindUser(int code) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "onUnbindUser: " + code);
            Map arg = new HashMap();
            arg.put("error_code", code + "");
            AccsUtReporter.reportAgooEvent("accs_on_unbind_user", arg);
        }

        @Override
        public void onSendData(String dataId, int code) {
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "onSendData: " + code);
            Map arg = new HashMap();
            arg.put("error_code", code + "");
            AccsUtReporter.reportAgooEvent("accs_on_send_data", arg);
        }

        @Override
        public String getService(String serviceId) {
            // Returns null for any service id not in the map.
            return SERVICES.get(serviceId);
        }

        @Override
        public Map<String, String> getAllServices() {
            return SERVICES;
        }
    }

    /**
     * Static and stateless, unlike MyIAppReceiver. Its service map is empty, so getService returns
     * null for every id.
     */
    private static class AccsYoukuCallback implements IAppReceiver {
        private static final Map<String, String> YOUKU_SERVICES = new HashMap<String, String>() {
            {
            }
        };

        @Override
        public void onData(String dataId, String data, byte[] extra) {
        }

        @Override
        public void onBindApp(int code) {
            // Only a 200 code announces readiness on "player_accs_reciever"; failures are logged
            // at most and never retried here.
            if (code == 200) {
                EventBus.getInstance().dispatch("player_accs_reciever", new Boolean(true));
            }
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(ACCSInitJob.TAG, "Accs-Youku onBindApp result: " + code);
        }

        @Override
        public void onUnbindApp(int code) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.info(ACCSInitJob.TAG, "Accs-Youku onUnbindApp result: " + code);
        }

        @Override
        public void onBindUser(String userId, int code) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.info(ACCSInitJob.TAG, "Accs-Youku onBindUser result: " + code + " userId: " + userId);
        }

        @Override
        public void onUnbindUser(int code) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.info(ACCSInitJob.TAG, "Accs-Youku onUnbindUser result: " + code);
        }

        @Override
        public void onSendData(String dataId, int code) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.info(ACCSInitJob.TAG, "Accs-Youku onSendData dataId: " + dataId + ",errorCode==" + code);
        }

        @Override
        public String getService(String serviceId) {
            if (BusinessConfig.debugEnabled && Logger2.isLoggable(Log.DEBUG))
                Logger2.info(ACCSInitJob.TAG, "Accs-Youku getService serviceId: " + serviceId);
            return YOUKU_SERVICES.get(serviceId);
        }

        @Override
        public Map<String, String> getAllServices() {
            return YOUKU_SERVICES;
        }
    }

    /**
     * youku与powermsg通信
     */
    public void initYoukuAccs() {
        try {
            // Server type comes from a system property and defaults to 0.
            int serverType = SystemPropertyUtil.getInt("debug.yingshi.server_type", 0);
            // Custom account configuration replaces the default app key, mirroring how commonCode
            // is chosen below.
            String appKey = "YOUR_ACCS_APP_KEY";
            if (AccountManager.getInstance().isCustomConfig()) {
                appKey = AccountManager.getInstance().getCustomAppKey();
            }

            String channelId = ChannelIdResolver.getChannelId(BusinessConfig.getAppContext());
            String commonCode = "";
            if (AccountManager.getInstance().isCustomConfig()) {
                commonCode = AccountManager.customCommonCode;
            } else {
                commonCode = AuthCodeEncoder.encode(channelId);
            }
            if(Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "commonCode is " + commonCode);

            String inappyokuDomain = YOUKU_MSG_ONLINE;
            String channelDomain = null;
            DeviceInfo.getEnv();

            // Trace: 0 keeps the online host, 1 picks the pre host, and any other value falls
            // through and also keeps the online host.
            switch (serverType) {
                case SERVER_ONLINE:
                    break;
                case SERVER_PRE:
                    inappyokuDomain = YOUKU_MSG_PRE;
                    break;
            }

            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.debug(TAG, "initAccs: inappyokuDomain=" + inappyokuDomain + ", channelDomain=" + channelDomain);

            // The channel host stays null and the channel is disabled, so only the in-app host is
            // configured, with pub key 11 for both hosts.
            AccsClientConfig config = new AccsClientConfig.Builder()
                    .setConfigEnv(0)
                    .setAutoCode(commonCode)
                    .setAppKey(appKey)
                    .setInappHost(inappyokuDomain)
                    .setInappPubKey(11)
                    .setChannelHost(channelDomain)
                    .setChannelPubKey(11)
                    .setTag(ACCS_YOUKU_TAG)
                    .setDisableChannel(true)
                    .setAccsHeartbeatEnable(heartbeatEnabled).build();
            a_2.a(BusinessConfig.getAppContext(), config);
            // Binds with the separate Youku ttid and AccsYoukuCallback, so bind results for this
            // client never reach bindCallback or the retry logic.
            a_2.a(ACCS_YOUKU_TAG).a(BusinessConfig.getYkTtid(), new AccsYoukuCallback());
            a_2.a(ACCS_YOUKU_TAG).c(POWER_SERVER_ID);

            // A single listener instance is registered for four service ids.
            AccsDataListener accsListener = new AccsDataListener();
            a_2.a(ACCS_YOUKU_TAG).a(POWER_SERVER_ID, accsListener);
            a_2.a(ACCS_YOUKU_TAG).a(MONITOR_SERVER_ID, accsListener);
            a_2.a(ACCS_YOUKU_TAG).a(ACCS_YOUKU_SERVER_ID, accsListener);
            a_2.a(ACCS_YOUKU_TAG).a(VIP_SERVER_ID, accsListener);

            SpdyAgent.getInstance(appContext.getApplicationContext(), SpdyVersion.SPDY3, SpdySessionKind.NONE_SESSION);
            SpdyAgent.enableDebug = false;
        } catch (Exception e) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.error(TAG, "youku bind acss error: ");
        }

        // Runs even when the setup above failed; sendPlayerData then catches whatever the send
        // throws.
        registerPlayerListener();
    }

    private static void registerPlayerListener() {
        EventBus.getInstance().register("player_accs", new EventListener() {
            @Override
            public void onReceive(Object data) {
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, " current msge" + data + ",isAccsBindApp==");
                // Any payload other than a byte array, including null, is ignored.
                if (null != data && data instanceof byte[]) {
                    sendPlayerData((byte[]) data);
                }
            }
        });
    }

    private static void sendPlayerData(byte[] requestData) {
        // The service id PLAYER_ACCS_SERVICE_ID has the same value as ACCS_YOUKU_SERVER_ID; the
        // other constructor arguments are null.
        ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, PLAYER_ACCS_SERVICE_ID, requestData, null);
        try {
            // Goes through the ACCS_YOUKU_TAG client, not the main one; the returned string is
            // only logged.
            String result = a_2.a(ACCS_YOUKU_TAG).a(request);
            if (Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, " send acc data: " + result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * initialize the p2p accs.
     */
    public void initP2pAccs(){

            // Only value 2 enables the p2p client; the default 0 and every other value make the
            // method do nothing.
            int p2pServerType = ConfigManager.getInstance().getInt("p2p_accs_server_type", 0);
            if(Logger2.isLoggable(Log.DEBUG)) Logger2.info(TAG, "checkInitP2pACCS: " + p2pServerType);
            if(p2pServerType == 2) {
                AppConfig appConfig = AppConfig.getInstance();
                if (appConfig != null) {
                    String channelId = ChannelIdResolver.getChannelId(appContext.getApplicationContext());
                    String commonCode = "";
                    if (AccountManager.getInstance().isCustomConfig()) {
                        commonCode = AccountManager.customCommonCode;
                    } else {
                        commonCode = AuthCodeEncoder.encode(channelId);
                    }

                    String inappDomain = null;
                    String channelDomain = null;
                    // Domains come from ConfigManager keys chosen by license type, falling back to
                    // fixed defaults when a key is absent.
                    if(AccountManager.getInstance().getLicenseType() == 7){
                        inappDomain = ConfigManager.getInstance().getString("p2p_cibn_inapp_domain", "p2p-inapp.partner-a.example");
                        channelDomain = ConfigManager.getInstance().getString("p2p_cibn_channel_domain", "p2p-channel.partner-a.example");
                    }else{
                        inappDomain = ConfigManager.getInstance().getString("p2p_wasu_inapp_domain", "p2p-inapp.partner-b.example");
                        channelDomain = ConfigManager.getInstance().getString("p2p_wasu_channel_domain", "p2p-channel.partner-b.example");
                    }

                    if (Logger2.isLoggable(Log.DEBUG))
                        Logger2.debug(TAG, "begin init P2pAccs: inappDomain=" + inappDomain + " channelDomain=" + channelDomain );
                    AccsClientConfig config = null;
                    try {
                        // Tagged "p2p"; no receiver or user is bound here, so bind results for
                        // this client are not observed by this class.
                        config = new AccsClientConfig.Builder()
                                .setConfigEnv(0)
                                .setAutoCode(commonCode)
                                .setAppKey(appConfig.getAppId())
                                .setInappHost(inappDomain)
                                .setChannelHost(channelDomain)
                                .setTag("p2p")
                                .setDisableChannel(false)
                                .setAccsHeartbeatEnable(heartbeatEnabled)
                                .build();
                        a_2.a(appContext.getApplicationContext(), config);
                    } catch (final Throwable t) {
                        if (Logger2.isLoggable(Log.DEBUG)) Logger2.warn(TAG, "initAccs, failed", t);
                    }
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug(TAG, "end init P2pAccs.");
                    }
                }

            }

    }

    public class SendDataReceiver extends EventListener {
        @Override
        public void onReceive(Object data) {
            // Expects an Object[] whose first element is a service id String and whose second is
            // the byte[] payload; non-arrays and arrays shorter than two are dropped.
            if (data instanceof Object[]) {
                Object[] params = (Object[]) data;
                if (params.length >= 2) {
                    try {
                        // Looked up by the current accsTag on every event, so data sent before
                        // initAccs builds the client is dropped.
                        if(a_2.a(accsTag) != null) {
                            // Elements are cast without checks. Only AccsException is caught, so a
                            // cast failure is not handled here.
                            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, (String) params[0],
                                    (byte[]) params[1], "0");
                            a_2.a(accsTag).a(request);
                        }
                    } catch (AccsException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Expects an Object[] of at least String, String, Map for uploadWithFilePrefix. Every outcome
     * is reported on "com.calbetra.p2p.P2PEnvMgr.uploadTlogFileResult" as four strings: success
     * flag, type, code and message.
     */
    public class TlogUploadReceiver extends EventListener {
        @Override
        public void onReceive(Object data) {
            try {
                if (data instanceof Object[]) {
                    Object[] params = (Object[]) data;
                    // Non-array data, arrays shorter than three and exceptions thrown while
                    // starting the upload produce no result event; only the two listener callbacks
                    // dispatch one.
                    if (params.length >= 3) {
                        new LogFileUploadManager(appContext).uploadWithFilePrefix((String) params[0], (String) params[1], (Map) params[2], new FileUploadListener() {
                            @Override
                            public void onSucessed(String type, String result) {
                                // Success always reports "true" with "0" in the other three slots;
                                // the type and result strings are not passed on.
                                Object[] resultArray = {"true", "0", "0", "0"};
                                EventBus.getInstance().dispatch("com.calbetra.p2p.P2PEnvMgr.uploadTlogFileResult", resultArray);
                                Log.i(TAG, "uploadWithFilePrefix success!");
                            }

                            @Override
                            public void onError(String type, String code, String msg) {
                                // Null fields become "0", so every failure event carries four
                                // non-null strings, for example {"false", "0", code, msg} when
                                // type is null.
                                if (type == null) {
                                    type = "0";
                                }

                                if (code == null) {
                                    code = "0";
                                }

                                if (msg == null) {
                                    msg = "0";
                                }

                                Object[] result = {"false", type, code, msg};
                                EventBus.getInstance().dispatch("com.calbetra.p2p.P2PEnvMgr.uploadTlogFileResult", result);
                                Log.i(TAG, "uploadWithFilePrefix failure!" + code + " msg:" + msg);
                            }
                        });
                    }
                }
            } catch (Throwable t) {
                String exceptionMsg = t.toString();
                if (Logger2.isLoggable(Log.DEBUG)) Logger2.debug(TAG, "P2PEnvMgr uploadTlog exception:" + exceptionMsg);
            }
        }
    }
}
