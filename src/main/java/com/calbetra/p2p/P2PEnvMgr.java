/*
 * Keeps one process-wide peer-to-peer environment. Callers poll start until the signal connector
 * reports ready and a location lookup has succeeded; only then does it build the WebRTC factory,
 * register the connector and schedule a NAT type check. Remote settings passed to setConfigs go
 * into static P2pConfig fields, where several can be overridden by system properties, and they
 * decide which STUN server createPeerConnection uses. Location fields feed the matching keys, the
 * statistic lookups and the event maps that commitEvent hands to the monitor callback. Only
 * getInstance and start are synchronized methods, and the location key list is also locked while
 * it is rebuilt.
 */
package com.calbetra.p2p;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.c_2;
import com.calbetra.m3u8Proxy.IP2p;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.HttpDnsFactory;
import com.youku.webrtc.Logging;
import com.youku.webrtc.MediaConstraints;
import com.youku.webrtc.PeerConnection;
import com.youku.webrtc.PeerConnectionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PEnvMgr {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static P2PEnvMgr instance = null;
    private Context context;
    private PeerConnectionFactory peerConnectionFactory = null;
    private List<PeerConnection.IceServer> iceServers;
    private MediaConstraints mediaConstraints;
    /**
     * Cached copy of the IceAgent peer total. It changes only when getTotalPeerCount runs, so
     * commitEvent and the total_peer stat report the value from the last such call.
     */
    private int totalPeerCount = 0;
    private int validNodeCount = 0;
    private P2PNatTypeChecker natTypeChecker;
    /**
     * Time of the last location lookup made by start, used to space retries more than 2000 ms
     * apart. Starting at 0 means the first call always qualifies.
     */
    private long lastInfoRequestTime = 0;
    /**
     * Set after the first reportStart, so the first start call sends a start event even when it
     * fails on a null key or an old platform.
     */
    private boolean statInitialized = false;
    /**
     * Latched from signalConnector.isReady; once true, start stops polling the connector.
     */
    private boolean accsReady = false;
    /**
     * Set only by updateLocationInfo after a full parse; start keeps retrying the lookup while it
     * is false.
     */
    private boolean infoReady = false;
    /**
     * Set by start once full initialization has run; later start calls return 0 straight away, and
     * setConfigs applies the keep-alive only when it is true.
     */
    private boolean envReady = false;
    private IP2p.IMonitorCallback monitorCallback;
    private IP2p.IAppInfoCallback appInfoCallback;
    private SignalConnector signalConnector = null;
    /**
     * Static, so the resolver fetched once by getIpByHostName is reused on every later call.
     */
    private static c_2 httpDnsService = null;
    /**
     * One of the stunIpList entries, picked at random when the factory is built, or
     * P2pConfig.stunHost if none was picked. createPeerConnection falls back to it, and events
     * report it as r_stun_ip.
     */
    private String randomStunHost;
    /**
     * When createPeerConnection last ran a lookup; lookups are spaced by
     * P2pConfig.httpDnsReqDuration.
     */
    private long lastHttpDnsTime = 0;
    /**
     * Set by updateStunInfo when the remote map holds a host for this ttid. From then on
     * createPeerConnection uses P2pConfig.stunHost directly and skips lookups.
     */
    private boolean stunHostUpdated = false;
    /**
     * Debug property read in loadDebugProperties. When it is not PROPERTY_NONE it overrides
     * P2pConfig.enableMultiIos, both at factory init and at the end of every setConfigs call.
     */
    private Util.PropertyBoolValue multiIoProperty = Util.PropertyBoolValue.PROPERTY_NONE;

    //-- location information
    private String appType = "0";
    /**
     * Set by the first start call that reaches connector creation; the key passed to later calls
     * is ignored.
     */
    private String appKey = "";
    /**
     * The location fields below stay null until updateLocationInfo parses a complete location
     * record.
     */
    private String ispName = null;
    private String ispId = null;
    private String areaId = null;
    private String regionId = null;
    private String cityId = null;
    private String areaName = null;
    private String regionName = null;
    private String cityName = null;
    private String netType = null;
    /**
     * Array from the p2p_url_param_array config, passed to Util.buildUrl. It stays null until a
     * valid array arrives, and a malformed one keeps the previous value.
     */
    private JSONArray urlParamArray = null;
    /**
     * Replaced by start according to the app key, then resolved into stunHostIp.
     */
    private String stunHostName = "nat-probe.primary.example";
    /**
     * Last resolved IP for stunHostName. Only non-null lookup results overwrite it, so it keeps
     * the last good answer.
     */
    private String stunHostIp = null;

    //-- app info
    private String ttid = null;
    private String ykPid = null;
    private String networkState = null;
    /**
     * Chosen in setConfigs from P2pConfig.accsServerType. It is copied into signalServerName only
     * when start first creates the connector, so changes made after that do not reach the existing
     * connector.
     */
    private String accsServerName = "default";
    private String signalServerName = "default";
    private String appVersion = null;
    /**
     * Stored as given by setNatType; commitEvent and appendStatFields include it whenever it is
     * non-null.
     */
    private String natType = "0";

    //-- client ip
    private String deviceId = "-1";
    /**
     * Taken from the realIp field of the location record, or from its ip field when realIp is
     * absent.
     */
    private String clientIp = "0.0.0.0";
    /**
     * Ordered from most to least specific by updateLocationInfo, or holding the single entry all
     * when the debug match-all setting is on; getMatchedKeys matches against it.
     */
    private List<String> locationKeys = null;

    /**
     * Fixed pool of four STUN addresses filled by the constructor. initPeerConnectionFactory and
     * createRandomPeerConnection read it, and the random index in initPeerConnectionFactory
     * assumes exactly four entries.
     */
    private ArrayList<String> stunIpList = null;


    private P2PEnvMgr() {
        envReady = false;
        locationKeys = new ArrayList<String>();

        stunIpList = new ArrayList<String>();
        stunIpList.add("203.0.113.10");
        stunIpList.add("203.0.113.11");
        stunIpList.add("203.0.113.12");
        stunIpList.add("203.0.113.13");
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static synchronized P2PEnvMgr getInstance() {
        if (instance == null) {
            synchronized (P2PEnvMgr.class) {
                if (instance == null) {
                    instance = new P2PEnvMgr();
                }
            }
        }
        return instance;
    }

    public void setMonitorCallback(IP2p.IMonitorCallback callback) {
        monitorCallback = callback;
    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {
        appInfoCallback = callback;
    }

    /**
     * Returns null when no app info callback has been set.
     */
    public HashMap<String , String> getAppInfo() {
        if (appInfoCallback != null) {
            return appInfoCallback.getAppInfo();
        }

        return null;
    }

    /**
     * Returns -1 while not ready (a null key included), -2 on platforms below Jelly Bean, and 0
     * once the environment is ready. Each call moves readiness forward a step, so callers must
     * call again until they get 0. Example: on the first call the location lookup runs but the
     * connector is not ready, so it returns -1; a later call, once both are ready, builds the
     * factory and returns 0.
     */
    public synchronized int start(Context ctx, String key) {
        this.context = ctx;

        int resultVal = -1;
        // Here startFailed only means skip the setup block; the already-ready case below reuses it
        // while reporting success.
        boolean startFailed = false;
        if (key == null) {
            startFailed = true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            startFailed = true;
            resultVal = -2;
        }

        // Only the first call sends this event, carrying the result known so far: -1, or -2 on an
        // old platform.
        if (!statInitialized) {
            reportStart(true, false, resultVal);
            statInitialized = true;
        }

        // Already started, so return 0 but skip the setup block.
        if (envReady) {
            resultVal = 0;
            startFailed = true;
        }

        if (!startFailed) {
            //-- init signal connector
            if (null == signalConnector) {
                appKey = key;
                // The app type and the signal server name are fixed at this moment and stay fixed
                // for the life of the connector.
                appType = Util.getAppType(appKey);
                signalServerName = accsServerName;
                signalConnector = new AccsSignalConnector(signalServerName);
            }

            if (!infoReady) {
                long timeNow = System.currentTimeMillis();
                // Example: after a lookup at time t, a call at t+1500 ms skips it and a call at
                // t+2500 ms tries again.
                if (timeNow - lastInfoRequestTime > 2000) {
                    updateLocationInfo();
                    lastInfoRequestTime = timeNow;
                }
            }

            if (!accsReady) {
                accsReady = signalConnector.isReady();
            }

            // envReady is set only after every step here has run. ttid is loaded before
            // setAppInfoAndStun, and the device id is read before the connector registers.
            if (accsReady && infoReady) {
                Util.initContext(context);
                appVersion = Util.getAppVersion(context);
                getTtid();
                setAppInfoAndStun();

                resultVal = 0;
                // Refreshed here even though updateLocationInfo already set it, so that
                // registration and later events use the current value.
                deviceId = Util.getDeviceId(context);
                signalConnector.register(context);
                initPeerConnectionFactory();
                natTypeChecker = new P2PNatTypeChecker();
                startNatTypeCheck();
                envReady = true;
                if(DebugLog.isInfoEnabled()) {
                    Logger2.info(Util.TAG, "P2PEnvMgr, app version:" + appVersion);
                }
            }
            // Sends the second start event, but only on the call that completes setup in this
            // block. Calls that were already ready skipped this block above.
            if (envReady) {
                reportStart(false, true, resultVal);
            }
        }

        return resultVal;
    }
    /**
     * Picks the STUN host name from the app key and resolves it once. A failed lookup leaves
     * stunHostIp null, and createPeerConnection then falls back to other hosts.
     */
    private void setAppInfoAndStun(){
        // One fixed key selects the secondary host name; every other key selects the primary one.
        if(appKey.equals("YOUR_APP_KEY")){
            stunHostName = "nat-probe.secondary.example";
        }else{
            stunHostName = "nat-probe.primary.example";
        }
        try {
            stunHostIp = getIpByHostName(stunHostName);
            if (DebugLog.isInfoEnabled()) {
                Logger2.info(Util.TAG, "P2PEnvMgr, initHttpDNS result ip:" + stunHostIp);
            }
        }catch (Exception e ){
            if(DebugLog.isErrorEnabled()){
                Logger2.error(Util.TAG, "P2PEnvMgr, initHttpDNS Exception:" + e.getMessage());
            }
        }
    }
    /**
     * Builds a start_p2p event from whichever location fields are already known, and commitEvent
     * adds the common fields and sends it. The accs argument is what gets written as env_ready,
     * while accs_ready and info_ready come from the fields.
     */
    private void reportStart(boolean start, boolean accs, int resultVal) {
        HashMap<String, String> tmpParam = new HashMap<String, String>();
        if (ispName != null) {
            tmpParam.put("isp_name", ispName);
        }

        if (areaId != null) {
            tmpParam.put("area_id", areaId);
        }

        if (areaName != null) {
            tmpParam.put("area_name", areaName);
        }

        if (regionName != null) {
            tmpParam.put("region_name", regionName);
        }

        if (cityName != null) {
            tmpParam.put("city_name", cityName);
        }

        if(randomStunHost != null){
            tmpParam.put("r_stun_ip", randomStunHost);
        }

        // Keeps a non-null device_id for the map that commitEvent fills.
        if (deviceId == null)
        {
            deviceId = "-1";
        }

        tmpParam.put("event_type", "start_p2p");
        tmpParam.put("accs_ready", String.valueOf(accsReady));
        tmpParam.put("info_ready", String.valueOf(infoReady));
        tmpParam.put("env_ready", String.valueOf(accs));
        tmpParam.put("start_res", String.valueOf(resultVal));

        if(context != null){
            String  utdid_result = anet.channel.n.q.a(context);
            // The utdid_id field is added only when this call returns non-null.
            if(utdid_result != null){
                tmpParam.put("utdid_id", utdid_result);
            }
        }

        commitEvent(tmpParam, true);

        // Refreshed after the event is sent. Each start event therefore carries the net type from
        // the previous report, and the first event carries none.
        netType = Util.getNetType();

        if (DebugLog.isInfoEnabled()) {
            Logger2.info(Util.TAG, "P2PEnvMgr, start, 20191209_10, device_id:" + deviceId + ", accsReady:"
                    + accsReady + ", infoReady:" + infoReady + ", ttid:" + ttid);
        }
    }

    /**
     * Does nothing until the factory exists. setConfigs calls it only once envReady is true.
     */
    public void configStunKeepAliveTime(int interval) {
        if (peerConnectionFactory != null) {
            peerConnectionFactory.configStunKeepAliveTime(interval);
            if (DebugLog.isInfoEnabled()) {
                Logger2.info(Util.TAG, "P2PEnvMgr configStunKeepAliveTime:" + interval);
            }
        }
    }

    public String getSignalServerName() {
        return signalServerName;
    }

    public String getAppType() {
        return appType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setNatType(String t) {
        natType = t;
    }

    public String getNatType() {
        return natType;
    }

    public SignalConnector getSignalConnector() {
        return signalConnector;
    }

    /**
     * Gets the resolver from HttpDnsFactory with the current context on first use and keeps it in
     * the static field. Returns null when no resolver is available, when the lookup yields
     * nothing, or when anything throws; callers treat null as a cue to fall back.
     */
    public String getIpByHostName(String host) {
        String ip = null;
        try {
            if (httpDnsService == null) {
                httpDnsService = HttpDnsFactory.getHttpDnsService(context);
            }
            if (httpDnsService != null) {
                ip = httpDnsService.a(host);
            }
        }catch (Exception e){
            if (DebugLog.isErrorEnabled()){
                Logger2.error(Util.TAG, "P2PEnvMgr, getIPByHostName Exception:" + e.getMessage());
            }
        }

        if (DebugLog.isInfoEnabled()) {
            Logger2.info(Util.TAG, "P2PEnvMgr getIPByHostName:" + ip);
        }

        return ip;
    }

    /**
     * Returns null until start has built the factory. When P2pConfig.configIceServers is 1 or
     * more, it builds a single STUN URL from the first usable host in this order: the per-ttid
     * host, then in mode 2 a fresh or cached lookup of stunHostName, then randomStunHost, then
     * P2pConfig.stunHost. Mode 0 uses the fixed iceServers list built at factory init.
     */
    public PeerConnection createPeerConnection (IceAgent agent) {
        PeerConnection conn = null;

        if (peerConnectionFactory != null) {
            long timeNow;
            List<PeerConnection.IceServer> curServerList;
            // Used only in the debug log: 0 means no special source, 3 the per-ttid host, 4 the
            // lookup path.
            int logMode = 0;
            if (P2pConfig.configIceServers >= 1) {
                String usedHost = null;
                // A host configured for this ttid takes precedence over lookups.
                if(stunHostUpdated) {
                    usedHost = P2pConfig.stunHost;
                    logMode = 3;
                }else {
                    if (P2pConfig.configIceServers == 2) {
                        // refresh the stun host ip via http dns at most once per configured duration
                        timeNow = System.currentTimeMillis();
                        // Example: with the default 600000 ms, calls at t and t+300000 share one
                        // lookup, and a call at t+700000 runs a new one. A null result keeps the
                        // previous stunHostIp.
                        if (timeNow - lastHttpDnsTime > P2pConfig.httpDnsReqDuration) {
                            lastHttpDnsTime = timeNow;
                            usedHost = getIpByHostName(stunHostName);
                            if (usedHost != null)
                                stunHostIp = usedHost;
                            if (P2pConfig.moreUserTrack == 1){
                                // Reports the raw lookup result, which may be null, next to the
                                // cached IP and the random host.
                                reportStunIpInfo(usedHost, stunHostIp, randomStunHost);
                            }
                        }
                        // Between lookups, or after a failed one, the last good IP is used; it may
                        // still be null.
                        if (usedHost == null) {
                            usedHost = stunHostIp;
                        }
                        logMode = 4;
                    }
                }
                // Null or empty hosts fall through to randomStunHost and then to the configured
                // host. For example, configIceServers 1 without a per-ttid host goes straight to
                // these fallbacks, because only mode 2 runs lookups.
                if (TextUtils.isEmpty(usedHost)) {
                    usedHost = randomStunHost;
                }

                if (TextUtils.isEmpty(usedHost)) {
                    usedHost = P2pConfig.stunHost;
                }

                curServerList = new ArrayList<PeerConnection.IceServer>();
                // Produces a URL of the form stun:host:port from the chosen host and the
                // configured port.
                String tmpUrl2 = "stun:" + usedHost + ":" + P2pConfig.stunPort;
                curServerList.add(new PeerConnection.IceServer(tmpUrl2));
            } else {
                curServerList = iceServers;
            }

            // Create peer connection.
            PeerConnection.RTCConfiguration rtcConfig =
                    new PeerConnection.RTCConfiguration(curServerList);
            // TCP candidates are disabled only when the config asks for it; setConfigs defaults
            // this setting to 1.
            if (P2pConfig.disableTcpCandidates == 1) {
                rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            }

            if (DebugLog.isDebugEnabled()) {
                Logger2.debug(Util.TAG, "P2PEnvMgr createPeerConnection stunHostMode:" + logMode + ", RandomStunHost:" + randomStunHost);
            }
            // The agent is passed to the factory and then bound to the resulting connection,
            // together with the shared constraints.
            conn = peerConnectionFactory.createPeerConnection(rtcConfig, mediaConstraints, agent);
            agent.bindPeerConnection(conn, mediaConstraints);
        }
        return conn;
    }

    /**
     * Uses two neighbouring stunIpList entries as STUN servers, starting at a random index and
     * wrapping to 0. For example, with four entries and start index 3, the pair is entries 3 and
     * 0. It needs a built factory and at least two entries, otherwise it returns null. Unlike
     * createPeerConnection, it always disables TCP candidates.
     */
    public PeerConnection createRandomPeerConnection (IceAgent agent) {
        PeerConnection conn = null;
        int listSize = stunIpList.size();

        if (peerConnectionFactory != null && listSize > 1) {
            // Seeding with the clock means two calls in the same millisecond pick the same pair.
            Random rand = new Random(System.currentTimeMillis());
            int startIndex = rand.nextInt(listSize);
            if (startIndex < 0 || startIndex >= listSize) {
                startIndex = 0;
            }
            int nextIndex = startIndex + 1;
            if (nextIndex >= listSize) {
                nextIndex = 0;
            }

            String host1 = stunIpList.get(startIndex);
            String host2 = stunIpList.get(nextIndex);

            List<PeerConnection.IceServer> curServerList = new ArrayList<PeerConnection.IceServer>();
            String tmpUrl1 = "stun:" + host1 + ":" + P2pConfig.stunPort;
            String tmpUrl2 = "stun:" + host2 + ":" + P2pConfig.stunPort;

            curServerList.add(new PeerConnection.IceServer(tmpUrl1));
            curServerList.add(new PeerConnection.IceServer(tmpUrl2));

            // Create peer connection.
            PeerConnection.RTCConfiguration rtcConfig =
                    new PeerConnection.RTCConfiguration(curServerList);
            rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            conn = peerConnectionFactory.createPeerConnection(rtcConfig, mediaConstraints, agent);
            agent.bindPeerConnection(conn, mediaConstraints);
        }

        return conn;
    }

    private void reportStunIpInfo(String httpDnsIp, String lastStunIp, String defaultIp) {
        HashMap<String, String> tmpParam = new HashMap<String, String>();
        if (httpDnsIp == null) {
            httpDnsIp = "0.0.0.0";
        }
        if (httpDnsIp != null) {
            tmpParam.put("http_dns_stun_ip", httpDnsIp);
        }
        if (lastStunIp != null) {
            tmpParam.put("last_get_ip", lastStunIp);
        }
        if (defaultIp != null) {
            tmpParam.put("r_stun_ip", defaultIp);
        }
        tmpParam.put("event_type", "stun_ip_info");
        commitEvent(tmpParam, true);
    }

    /**
     * Also refreshes the cached totalPeerCount that commitEvent and getStatByKey report.
     */
    public int getTotalPeerCount() {
        totalPeerCount = IceAgent.getTotalPeerCount();
        return totalPeerCount;
    }

    public void setValidNodeCount(int cnt) {
        validNodeCount = cnt;
    }

    /**
     * Delegates to Util.buildUrl with the configured parameter array, which is null until
     * setConfigs supplies a valid one.
     */
    public String buildUrl(String url, boolean isLive, boolean isShnHD, HashMap<String, String> tmpParam) {
        return Util.buildUrl(url, urlParamArray, isLive, isShnHD, tmpParam);
    }

    public List<String> getMatchedKeys(String _locatonKeystr) {
        return Util.getMatchedKeys(_locatonKeystr , locationKeys);
    }

    /**
     * Does its work only once. It picks randomStunHost, applies the debug properties and
     * initializes the WebRTC globals. It then builds the factory with network monitoring off, a
     * 300000 ms STUN keep-alive, empty constraints, and a default server list that points at
     * P2pConfig.stunHost.
     */
    private void initPeerConnectionFactory() {
        if (peerConnectionFactory == null) {
            Random rand = new Random(System.currentTimeMillis());
            // The range 0 to 3 matches the four constructor entries; if the index does not fit the
            // list, randomStunHost falls back to the configured host.
            int valueIndex = rand.nextInt(4);
            if (valueIndex >= 0 && valueIndex < stunIpList.size()) {
                randomStunHost = stunIpList.get(valueIndex);
            }
            if (randomStunHost == null) {
                randomStunHost = P2pConfig.stunHost;
            }
            //-- init peer cache buffer manager
            PeerCacheBufferManager.getInstance();

            // Runs after a location lookup has succeeded. A match-all debug setting therefore
            // replaces the keys just built, and because start stops looking up once infoReady is
            // set, that replacement stays.
            loadDebugProperties();

            //-- init peer connection module
            PeerConnectionFactory.initializeAndroidGlobals(context, false);

            // Create PeerConnectionFactory.
            PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
            // A mask of 0 excludes no network type.
            options.networkIgnoreMask = 0;
            options.disableNetworkMonitor = true;
            peerConnectionFactory = new PeerConnectionFactory(options);

            // Initial keep-alive of 300000 ms. A setConfigs call made after start replaces it with
            // P2pConfig.stunRequestDuration.
            int keepAliveTime = 300000;
            peerConnectionFactory.configStunKeepAliveTime(keepAliveTime);

            mediaConstraints = new MediaConstraints();

            iceServers = new ArrayList<PeerConnection.IceServer>();
            // Default list used in mode 0. It is built from the host and port configured at this
            // moment, so later config changes leave it as it is.
            String tmpUrl = "stun:" + P2pConfig.stunHost + ":" + P2pConfig.stunPort;
            iceServers.add(new PeerConnection.IceServer(tmpUrl));

            if (DebugLog.isInfoEnabled()) {
                Logger2.info(Util.TAG, "P2PEnvMgr, initPeerConnectionEnv, default host:" + P2pConfig.stunHost + ", randomHost:" + randomStunHost);
            }
        }
    }

    /**
     * Does nothing until start has created the checker.
     */
    public void startNatTypeCheck() {
        if (natTypeChecker != null) {
            natTypeChecker.scheduleCheck();
        }
    }

    /**
     * A true multi-io property sets enableMultiIos to 1, any other set value sets it to 0, and an
     * unset property leaves it alone.
     */
    private void loadDebugProperties() {
        multiIoProperty = Util.getPropertyBool("debug.proxy.pp2p.multiio");
        if (multiIoProperty != Util.PropertyBoolValue.PROPERTY_NONE) {
            if (multiIoProperty == Util.PropertyBoolValue.PROPERTY_TRUE) {
                P2pConfig.enableMultiIos = 1;
            } else {
                P2pConfig.enableMultiIos = 0;
            }
        }

        if (Util.isWebrtcLogEnabled()) {
            Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);
        }

        if (Util.isMatchAllLocations()) {
            locationKeys.clear();
            locationKeys.add("all");
        }
    }

    /**
     * Copies remote settings into static P2pConfig fields and does nothing for a null map. String
     * values are taken only when present, and the domains only when non-empty. Numeric values go
     * through Util.getConfigInt or getConfigLong with the given fallbacks and are assigned on
     * every call. Debug system properties then override several of them.
     */
    public void setConfigs(HashMap<String, String> tmpParam) {
        if (tmpParam != null) {
            //-- common p2p configs
            String valueStr = null;
            valueStr = tmpParam.get("p2p_config_id");
            if (valueStr != null) {
                P2pConfig.configId = valueStr;
            }

            valueStr = tmpParam.get("p2p_stun_port");
            if (valueStr != null) {
                P2pConfig.stunPort = valueStr;
            }

            valueStr = tmpParam.get("p2p_stun_host");
            if (valueStr != null) {
                P2pConfig.stunHost = valueStr;
            }

            // A malformed array is logged and the previous array is kept.
            valueStr = tmpParam.get("p2p_url_param_array");
            if (valueStr != null) {
                try {
                    urlParamArray = new JSONArray(valueStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Handled after p2p_stun_host, so a host found for this ttid replaces the one just
            // set.
            valueStr = tmpParam.get("p2p_stun_info_map");
            if (valueStr != null) {
                updateStunInfo(valueStr);
            }

            valueStr = tmpParam.get("p2p_wasu_inapp_domain");
            if (!TextUtils.isEmpty(valueStr)) {
                P2pConfig.primaryInappDomain = valueStr;
            }

            valueStr = tmpParam.get("p2p_wasu_channel_domain");
            if (!TextUtils.isEmpty(valueStr)) {
                P2pConfig.primaryChannelDomain = valueStr;
            }

            valueStr = tmpParam.get("p2p_cibn_inapp_domain");
            if (!TextUtils.isEmpty(valueStr)) {
                P2pConfig.secondaryInappDomain = valueStr;
            }

            valueStr = tmpParam.get("p2p_cibn_channel_domain");
            if (!TextUtils.isEmpty(valueStr)) {
                P2pConfig.secondaryChannelDomain = valueStr;
            }

            P2pConfig.pcAppPriority = Util.getConfigLong(tmpParam, "p2p_pc_app_priority", 0L);
            P2pConfig.mobileAppPriority = Util.getConfigLong(tmpParam, "p2p_mobile_app_priority", 0xffffffffL);
            P2pConfig.wifiPriority = Util.getConfigLong(tmpParam, "p2p_wifi_priority", 0xffffL);
            P2pConfig.wifi5gPriority = Util.getConfigLong(tmpParam, "p2p_wifi_5g_priority", 0L);
            P2pConfig.accsServerType = Util.getConfigInt(tmpParam, "p2p_accs_server_type", 0);
            P2pConfig.useSecondStunHost = Util.getConfigInt(tmpParam, "p2p_use_second_stun_host", 0);
            // Milliseconds between lookups in createPeerConnection; the fallback is ten minutes.
            P2pConfig.httpDnsReqDuration = Util.getConfigInt(tmpParam, "p2p_httpdns_req_duration", 10*60*1000);
            P2pConfig.addMoreAppInfo = Util.getConfigInt(tmpParam, "p2p_add_more_app_info", 1);
            // Chooses the STUN source in createPeerConnection. 0 uses the fixed list, 2 adds
            // periodic lookups, and any other value of 1 or more uses one chosen host without
            // lookups.
            P2pConfig.configIceServers = Util.getConfigInt(tmpParam, "p2p_config_ice_servers", 2);
            P2pConfig.maxConnectFailSize = Util.getConfigInt(tmpParam, "p2p_max_connect_fail_size", 100);
            P2pConfig.punchDelayTime = Util.getConfigInt(tmpParam, "p2p_punch_delay_time", 1000);
            P2pConfig.mergePunchMessage = Util.getConfigInt(tmpParam, "p2p_merge_punch_message", 1);
            P2pConfig.checkPeerDuration = Util.getConfigInt(tmpParam, "p2p_check_peer_duration", 20 * 1000);
            P2pConfig.peerProtectDuration = Util.getConfigInt(tmpParam, "p2p_peer_protect_duration", 20 * 1000);
            P2pConfig.livePublishDuration = Util.getConfigInt(tmpParam, "p2p_live_publish_duration", 600 * 1000);
            P2pConfig.uploadGoodDevice = Util.getConfigInt(tmpParam, "p2p_upload_good_device", 0);
            P2pConfig.stunRequestDuration = Util.getConfigInt(tmpParam, "p2p_stun_request_duration", 60 * 60 * 1000);
            P2pConfig.getTsSizeTimeout = Util.getConfigInt(tmpParam, "p2p_get_ts_size_timeout", 0);
            P2pConfig.alwaysReqStart = Util.getConfigInt(tmpParam, "p2p_always_req_start", 1);
            P2pConfig.judgeCacheIndex = Util.getConfigInt(tmpParam, "p2p_judge_cache_index", 2);
            P2pConfig.useConfirmIndex = Util.getConfigInt(tmpParam, "p2p_use_confirm_index", 1);
            //-- distribute
            P2pConfig.distributeDuration = Util.getConfigInt(tmpParam, "p2p_distribute_duration", 60);
            P2pConfig.enableDistributed = Util.getConfigInt(tmpParam, "p2p_enable_distributed", 0);

            P2pConfig.disableMobileDev = Util.getConfigInt(tmpParam, "p2p_disable_mobile_dev", 0);
            P2pConfig.disablePcDev = Util.getConfigInt(tmpParam, "p2p_disable_pc_dev", 0);
            P2pConfig.maxTryConnectCount = Util.getConfigInt(tmpParam, "p2p_max_try_connect_count", 20);
            P2pConfig.useVodVipFlag = Util.getConfigInt(tmpParam, "p2p_use_vod_vip_flag", 0);
            P2pConfig.useLiveVipFlag = Util.getConfigInt(tmpParam, "p2p_use_live_vip_flag", 0);

            //data_block_size
            P2pConfig.dataBlockSize = Util.getConfigInt(tmpParam, "p2p_data_block_size", 16 * 1024);
            P2pConfig.moreUserTrack = Util.getConfigInt(tmpParam, "p2p_more_user_track", 1);
            P2pConfig.maxLowSpeedCount = Util.getConfigInt(tmpParam, "p2p_max_low_speed_count", 3);
            P2pConfig.minPeerCount = Util.getConfigInt(tmpParam, "p2p_min_peer_count", 2);
            P2pConfig.liveMinPeerCount = Util.getConfigInt(tmpParam, "live_p2p_min_peer_count", 2);
            P2pConfig.keepAliveTimeout = Util.getConfigInt(tmpParam, "p2p_keep_alive_timeout", 60);
            P2pConfig.maxRetryLookupCount = Util.getConfigInt(tmpParam, "p2p_max_retry_lookup_count", 60);
            P2pConfig.peerDiscardMode = Util.getConfigInt(tmpParam, "p2p_peer_discard_mode", 2);
            P2pConfig.compressCandidate = Util.getConfigInt(tmpParam, "p2p_compress_candicate", 2);
            P2pConfig.maxOnceSendedPieceCount = Util.getConfigInt(tmpParam, "p2p_max_once_sended_piece_count", 32);
            P2pConfig.retryLookupDuration = Util.getConfigInt(tmpParam, "p2p_retry_lookup_duration", 60);
            P2pConfig.peerCountTriggerUnpublish = Util.getConfigInt(tmpParam, "p2p_peer_count_trigger_unpublish", 1);
            P2pConfig.maxTotalPeerCount = Util.getConfigInt(tmpParam, "p2p_max_total_peer_count", 50);


            P2pConfig.maxPeerCount = Util.getConfigInt(tmpParam, "p2p_max_peer_count", 20);
            P2pConfig.maxConnectedPeerCount = Util.getConfigInt(tmpParam, "p2p_max_connected_peer_count", 20);
            //-- enable multi io flag
            P2pConfig.enableMultiIos = Util.getConfigInt(tmpParam, "p2p_enable_multi_ios", 0);
            P2pConfig.slowMultiIo = Util.getConfigInt(tmpParam, "p2p_slow_multi_io", 0);

            //-- check clean data
            P2pConfig.checkCleanData = Util.getConfigInt(tmpParam, "p2p_check_clean_data", 1);
            P2pConfig.getTsDataTimeout = Util.getConfigInt(tmpParam, "p2p_get_tsdata_timeout", 1000);

            //-- disable tcp candidates
            P2pConfig.disableTcpCandidates = Util.getConfigInt(tmpParam, "p2p_disable_tcp_candidates", 1);

            //-- process_accs_async
            P2pConfig.processAccsAsync = Util.getConfigInt(tmpParam, "p2p_process_accs_async", 1);

            //-- p2p_check_nat_type
            P2pConfig.checkNatType = Util.getConfigInt(tmpParam, "p2p_check_nat_type", 1);

            //-- p2p_judge_slow_peer
            P2pConfig.judgeSlowPeer = Util.getConfigInt(tmpParam, "p2p_judge_slow_peer", 1);

            //-- accs signal server
            if (P2pConfig.accsServerType == 0) {
                accsServerName = "default";
            } else if (P2pConfig.accsServerType == 1) {
                accsServerName = "youku";
            } else if(P2pConfig.accsServerType == 2) {
                accsServerName = "p2p";
            }

            // Applies the debug override again, because the config assignment above would
            // otherwise undo it.
            if (multiIoProperty != Util.PropertyBoolValue.PROPERTY_NONE) {
                if (multiIoProperty == Util.PropertyBoolValue.PROPERTY_TRUE) {
                    P2pConfig.enableMultiIos = 1;
                } else {
                    P2pConfig.enableMultiIos = 0;
                }
            }

            // Before start has completed, the factory later uses its own 300000 ms instead, and
            // this value is not applied again.
            if (envReady) {
                configStunKeepAliveTime(P2pConfig.stunRequestDuration);
            }

            P2pConfig.dynamicNetworkSwitch = Util.getConfigInt(tmpParam, "p2p_dynamic_network_switch", 3);
            // A non-empty property replaces the config value. A non-numeric one throws
            // NumberFormatException out of setConfigs, so the remaining settings are not applied.
            String tmpSetval = Util.getSystemProperty("debug.dynamic.network.switch");
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                P2pConfig.dynamicNetworkSwitch = Integer.parseInt(tmpSetval.trim());
            }

            P2pConfig.cardFrame = Util.getConfigInt(tmpParam, "ott_pp2p_card_frame", 1);
            tmpSetval = Util.getSystemProperty("debug.pp2p.card.frame");
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                P2pConfig.cardFrame = Integer.parseInt(tmpSetval.trim());
            }

            P2pConfig.addFrameBuf = Util.getConfigInt(tmpParam, "ott_pp2p_add_framebuf", 1);
            tmpSetval = Util.getSystemProperty("debug.pp2p.add.framebuf");
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                P2pConfig.addFrameBuf = Integer.parseInt(tmpSetval.trim());
            }

            // Reads the property first, otherwise the config, with 250,250 as the fallback. The
            // first two comma-separated numbers set the first and second confirm times, and a part
            // that fails to parse leaves its field unchanged. For example, 300 sets only the first
            // time.
            tmpSetval = Util.getSystemProperty("debug.pp2p.confirm.piece");
            if (tmpSetval == null || tmpSetval.length() == 0) {
                tmpSetval = Util.getConfigString(tmpParam, "p2p_confirm_piece_time", "250,250");
            }
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                String[]tmpSet = tmpSetval.split(",");
                if (tmpSet.length > 0) {
                    try {
                        P2pConfig.firstConfirmPieceTime = Integer.parseInt(tmpSet[0]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tmpSet.length > 1) {
                    try {
                        P2pConfig.secondConfirmPieceTime = Integer.parseInt(tmpSet[1]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug(Util.TAG, "P2PEnvMgr, tmpval:" + tmpSetval + "/" + P2pConfig.firstConfirmPieceTime + "," + P2pConfig.secondConfirmPieceTime);
            }

            tmpSetval = Util.getSystemProperty("debug.pp2p.peer.ucount");
            if (tmpSetval == null || tmpSetval.length() == 0) {
                // Same pattern with 3,6 as the fallback: the first number sets firstPeerUseCount
                // and the second sets secondPeerUseCount.
                tmpSetval = Util.getConfigString(tmpParam, "p2p_peer_use_count", "3,6");
            }
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                String[]tmpSet = tmpSetval.split(",");
                if (tmpSet.length > 0) {
                    try {
                        P2pConfig.firstPeerUseCount = Integer.parseInt(tmpSet[0]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tmpSet.length > 1) {
                    try {
                        P2pConfig.secondPeerUseCount = Integer.parseInt(tmpSet[1]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            P2pConfig.multiIoMinPeer = Util.getConfigInt(tmpParam, "p2p_multiio_min_peer", 2);
            P2pConfig.multiMaxRetryCount = Util.getConfigInt(tmpParam, "p2p_multi_max_retry_count", 100);
            P2pConfig.multiIoLookupDuration = Util.getConfigInt(tmpParam, "p2p_multiio_lookup_duration", 20*1000);

            // Only this property can override the three values. For example, 4,50,30000 sets the
            // minimum peer count to 4, the retry count to 50 and the lookup duration to 30000.
            tmpSetval = Util.getSystemProperty("debug.multiio.duration.count");
            if (tmpSetval != null && tmpSetval.trim().length() > 0) {
                String[]tmpSet = tmpSetval.split(",");
                if (tmpSet.length > 0) {
                    try {
                        P2pConfig.multiIoMinPeer = Integer.parseInt(tmpSet[0]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tmpSet.length > 1) {
                    try {
                        P2pConfig.multiMaxRetryCount = Integer.parseInt(tmpSet[1]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (tmpSet.length > 2) {
                    try {
                        P2pConfig.multiIoLookupDuration = Integer.parseInt(tmpSet[2]);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // remove lowpeer count
            P2pConfig.removeLowPeerCount = Util.getConfigInt(tmpParam, "p2p_remove_lowpeer_count", 1);

            P2pConfig.singleIoLiveNew = Util.getConfigInt(tmpParam, "p2p_singleio_live_new", 1);

            // Reads the property first, otherwise the config string with false as the fallback.
            // Only the text true, in any letter case, sets 1; anything else sets 0.
            tmpSetval = Util.getSystemProperty("debug.proxy.rm.equal.sign");
            if (TextUtils.isEmpty(tmpSetval)) {
                tmpSetval = Util.getConfigString(tmpParam, "sysplayer.debug.proxy.remove.equal.sign", "false");
            }

            if (!TextUtils.isEmpty(tmpSetval)) {
                if (tmpSetval.equalsIgnoreCase("true")) {
                    P2pConfig.removeEqualSign = 1;
                } else {
                    P2pConfig.removeEqualSign = 0;
                }
            }

            if (DebugLog.isDebugEnabled()) {
                Logger2.debug(Util.TAG, "P2PEnvMgr, setConfigs:" + tmpParam.toString());
                Logger2.debug(Util.TAG, "P2PEnvMgr, host:" + P2pConfig.stunHost + ":" + P2pConfig.stunPort);
            }
        }
    }

    /**
     * Uses this device's ttid, loaded from preferences if needed, as a key into the JSON map; a
     * non-empty host or port there replaces the configured one. A missing key or invalid JSON
     * changes nothing, and a missing host or port field throws inside the try, so nothing is
     * applied. Example: ttid t1 with map {t1:{host:h,port:p}} sets host h and port p and marks the
     * host as updated.
     */
    private void updateStunInfo(String jsonStr) {
        getTtid();
        if (!TextUtils.isEmpty(ttid)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                if (obj.has(ttid)) {
                    JSONObject tmpObj = obj.getJSONObject(ttid);
                    if (tmpObj != null) {
                        String stunHost = tmpObj.getString("host");
                        String stunPort = tmpObj.getString("port");
                        if (!TextUtils.isEmpty(stunHost)) {
                            P2pConfig.stunHost = stunHost;
                            stunHostUpdated = true;
                        }
                        if (!TextUtils.isEmpty(stunPort)) {
                            P2pConfig.stunPort = stunPort;
                        }

                        if (DebugLog.isInfoEnabled()) {
                            Logger2.info(Util.TAG, "P2PEnvMgr, updateStunInfo stunHost:" + stunHost + ", stunPort:" + stunPort);
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or unknown key. heart_ut builds a counter string, which also
     * refreshes totalPeerCount. The name and id keys return current fields, which are null until
     * location info is known, and total_peer returns the cached count.
     */
    public String getStatByKey(String key) {
        String val = null;
        if (key != null) {
            if (key.equals("heart_ut")) {
                val = generateHeartUtString();
            } else if (key.equals("area_id")) {
                val = areaId;
            } else if (key.equals("region_id")) {
                val = regionId;
            } else if (key.equals("city_id")) {
                val = cityId;
            }

            if (key.equals("area_name")) {
                val = areaName;
            } else if (key.equals("region_name")) {
                val = regionName;
            } else if (key.equals("city_name")) {
                val = cityName;
            } else if (key.equals("total_peer")) {
                val = String.valueOf(totalPeerCount);
            } else if (key.equals("valid_node")) {
                val = String.valueOf(validNodeCount);
            }
        }

        return val;
    }

    /**
     * Joins the counters into comma-separated name:value pairs in a fixed order, for example
     * c_o_cnt:3,c_a_cnt:1 and so on. The t_peer_cnt pair goes through getTotalPeerCount, which
     * updates the cached total.
     */
    private String generateHeartUtString() {
        StringBuilder builder = new StringBuilder();
        builder.append("c_o_cnt:").append(IceAgent.getCreateOfferCount(true));
        builder.append(",").append("c_a_cnt:").append(IceAgent.getCreateAnswerCount(true));
        builder.append(",").append("r_a_cnt:").append(IceAgent.getRecvAnswerCount(true));
        builder.append(",").append("i_succ_cnt:").append(IceAgent.getIceSuccessCount(true));
        builder.append(",").append("p_succ_cnt:").append(IceAgent.getPunchSuccessCount(true));
        builder.append(",").append("r_data_cnt:").append(IceAgent.getRecvDataCount(true));
        builder.append(",").append("s_data_cnt:").append(IceAgent.getSendDataCount(true));
        builder.append(",").append("d_o_cnt:").append(PeerConnectorMgr.takeRejectedOfferCount(true));
        builder.append(",").append("l_cnt:").append(PeerConnectorMgr.takeLookupRequestCount(true));
        builder.append(",").append("l_res_cnt:").append(PeerConnectorMgr.takeLookupInfoCount(true));
        builder.append(",").append("l_res_dev_cnt:").append(PeerConnectorMgr.takeLookupResultCount(true));
        builder.append(",").append("t_peer_cnt:").append(getTotalPeerCount());
        builder.append(",").append("i_peer_cnt:").append(IceAgent.getIcePeerCount());
        builder.append(",").append("p_peer_cnt:").append(IceAgent.getPunchPeerCount());

        String heartUtStr = builder.toString();
        if (DebugLog.isInfoEnabled()) {
            Logger2.info(Util.TAG, "P2PEnvMgr, generateHeartUtString:" + heartUtStr);
        }

        return heartUtStr;
    }

    /**
     * Handles four names and ignores any other name or null input. A positive numeric
     * network_state turns multi-io on when slowMultiIo is 1 but never turns it off, and a
     * non-numeric state is logged and still stored. A non-numeric switch value throws
     * NumberFormatException to the caller.
     */
    public void updateConfigValue(String name, String val) {
        if (name != null && val != null) {
            if (name.equals("network_state")) {
                networkState = val;
                if (networkState != null && networkState.length() > 0) {
                    try {
                        if (Integer.parseInt(networkState) > 0 && P2pConfig.slowMultiIo == 1) {
                            P2pConfig.enableMultiIos = 1;
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(name.equals("ttid")) {
                ttid = val;
            } else if(name.equals("yk_pid")) {
                ykPid = val;
            } else if (name.equals("p2p_dynamic_network_switch")) {
                if (val != null && val.trim().length() > 0) {
                    P2pConfig.dynamicNetworkSwitch = Integer.parseInt(val.trim());
                    Logger2.debug(Util.TAG, "P2PEnvMgr, update p2p_dynamic_network_switch = " + P2pConfig.dynamicNetworkSwitch);
                }
            }
        }
    }

    /**
     * Returns the stored ttid, and loads it from the default shared preferences only while it is
     * empty. An empty stored preference leaves ttid unchanged, so the result can be null or empty.
     */
    public String getTtid() {
        String ttidStr = "";

        if (TextUtils.isEmpty(ttid)) {
            try {
                // Reading the preferences needs the context; any failure is logged and treated as
                // no value.
                ttidStr = PreferenceManager.getDefaultSharedPreferences(context).getString("ttid", "");
            }catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(ttidStr)) {
                ttid = ttidStr;
            }
        }

        if (DebugLog.isDebugEnabled()) {
            Logger2.debug(Util.TAG, "P2PEnvMgr, update ttid:" + ttid);
        }

        return ttid;
    }

    //-- location info
    private void updateLocationInfo() {
        // Parses the location JSON. area, region and city are optional, but isp, countryId,
        // areaId, regionId, cityId, ispId and ip must all be present, otherwise getString throws.
        // The catch then logs the error and infoReady stays false, so start retries later. On such
        // a failed parse only deviceId and the names can change.
        String _region = AppBootstrap.getInstance().getLocationInfo();
        try {
            if (!TextUtils.isEmpty(_region)) {
                JSONObject _regioninfo = new JSONObject(_region);
                if (_regioninfo != null) {
                    deviceId = Util.getDeviceId(context);

                    if (_regioninfo.has("area")) {
                        areaName = _regioninfo.getString("area");
                    }

                    if (_regioninfo.has("region")) {
                        regionName = _regioninfo.getString("region");
                    }

                    if (_regioninfo.has("city")) {
                        cityName = _regioninfo.getString("city");
                    }

                    String ispName = _regioninfo.getString("isp");
                    // The value is not kept, but reading it makes a missing countryId fail the
                    // whole parse.
                    _regioninfo.getString("countryId");
                    String areaID = _regioninfo.getString("areaId");
                    String regionID = _regioninfo.getString("regionId");
                    String cityID = _regioninfo.getString("cityId");
                    String ispID = _regioninfo.getString("ispId");
                    String ip_address = _regioninfo.getString("ip");
                    String realIp = null;
                    // realIp is optional and falls back to the ip value.
                    if (_regioninfo.has("realIp")) {
                        realIp = _regioninfo.getString("realIp");
                    } else {
                        realIp = ip_address;
                    }


                    // Missing values become the text null, so the concatenated keys below always
                    // contain something.
                    if (ispName == null) {
                        ispName = "null";
                    }

                    if (areaID == null) {
                        areaID = "null";
                    }

                    if (regionID == null) {
                        regionID = "null";
                    }

                    if (cityID == null) {
                        cityID = "null";
                    }

                    if (ispID == null) {
                        ispID = "null";
                    }
                    if (ip_address == null) {
                        ip_address = "0.0.0.0";
                    }

                    if (realIp == null) {
                        realIp = "0.0.0.0";
                    }

                    // keys from the most specific location to the least specific one
                    synchronized (locationKeys) {
                        locationKeys.clear();
                        // Example: ispId a1, areaId b2, cityId c3 and ip x give the keys a1b2c3x,
                        // a1b2c3, a1b2 and a1, in that order.
                        String locationKey = ispID + areaID + cityID + ip_address;
                        String lastKey = ispID + areaID + cityID;
                        String areaKey = ispID + areaID;
                        locationKeys.add(locationKey);
                        locationKeys.add(lastKey);
                        locationKeys.add(areaKey);
                        locationKeys.add(ispID);
                        // An ispId that is not the text null and passes isPlainIspId adds one more
                        // key: the fixed prefix followed by areaId.
                        if (!ispID.equals("null") && isPlainIspId(ispID)) {
                            String longKey = "100017" + areaID;
                            locationKeys.add(longKey);
                        }
                    }

                    // The fields are assigned only after parsing and key building succeed, so a
                    // failed parse leaves the earlier ids in place.
                    infoReady = true;
                    this.ispName = ispName;
                    this.ispId = ispID;
                    this.areaId = areaID;
                    this.regionId = regionID;
                    this.cityId = cityID;
                    this.clientIp = realIp;
                    if (DebugLog.isInfoEnabled()) {
                        Logger2.info(Util.TAG, "PeerConnectorMgr, locationInfo:" + _regioninfo.toString());
                    }
                }
            }
        } catch (Throwable e2) {
            if (DebugLog.isErrorEnabled()) {
                Logger2.debug(Util.TAG, "error get location info", e2);
            }
        }
    }

    public boolean isEnvReady() {
        return envReady;
    }

    /**
     * Returns false only for three fixed ids and true for every other id.
     */
    private boolean isPlainIspId(String ispId) {
        if (ispId.equals("100017") || ispId.equals("100025") || ispId.equals("100026")) {
            return false;
        }
        return true;
    }

    /**
     * Adds device, version, config and location fields to the caller's map, changing it in place.
     * The map goes to the monitor callback only when flag is true and a callback is set. t_p_cnt
     * is the cached total, not a fresh count.
     */
    public void commitEvent(HashMap<String, String> tmpParam, boolean flag) {
        tmpParam.put("device_id", deviceId);
        tmpParam.put("p2p_v", "10576");
        tmpParam.put("sub_v", "0");
        if (P2pConfig.configId != null) {
            tmpParam.put("config_id", P2pConfig.configId);
        }

        if (netType != null) {
            tmpParam.put("l_net_type", netType);
        }

        if (appType != null) {
            tmpParam.put("app_t", appType);
        }

        if (ispId != null) {
            tmpParam.put("isp_id", ispId);
        }

        if (regionId != null) {
            tmpParam.put("region_id", regionId);
        }

        if (cityId != null) {
            tmpParam.put("city_id", cityId);
        }

        if (natType != null) {
            tmpParam.put("nat_type", natType);
        }

        tmpParam.put("t_p_cnt", String.valueOf(totalPeerCount));

        if (flag && monitorCallback != null) {
            monitorCallback.commit(tmpParam);
            if (DebugLog.isDebugEnabled()) {
                Logger2.debug(Util.TAG, "commitEvent:" + tmpParam.toString());
            }
        }
    }

    /**
     * Adds only the non-null fields. A JSON error is logged and stops the fields that remain.
     */
    public void appendStatFields(JSONObject reqObj) {
        try {
            if (ttid != null) {
                reqObj.put("ttid", ttid);
            }

            if (ykPid != null) {
                reqObj.put("yk_pid", ykPid);
            }

            if (ispId != null) {
                reqObj.put("isp_id", ispId);
            }

            if (areaId != null) {
                reqObj.put("area_id", areaId);
            }

            if (regionId != null) {
                reqObj.put("region_id", regionId);
            }

            if (cityId != null) {
                reqObj.put("city_id", cityId);
            }

            if (appVersion != null) {
                reqObj.put("app_ver", appVersion);
            }

            if (networkState != null) {
                reqObj.put("network_state", networkState);
            }

            if (natType != null) {
                reqObj.put("nat_type", natType);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
