/*
 * Coordinates peer-to-peer loading of video segments for one playback or provider session, talking
 * to a shared signalling connector and to one IceAgent per remote device. startLoad resets state,
 * caches segment urls, derives the file id and lookup keys, and optionally sends a lookup. Lookup
 * responses and relayed peer lists become priority-ordered candidates that are turned into
 * connectors, while incoming offers create connectors on the providing side. getTsData then picks
 * one best peer or several peers under the read side of peerLock, and stopLoad reports, resets and
 * detaches from the signal connector. Connector cleanup and relayed messages run later on
 * P2pScheduler, and one-shot statistics events go through report and commitEvent to P2PEnvMgr.
 */
package com.calbetra.p2p;

import com.calbetra.m3u8Proxy.IP2p;
import com.yunos.tv.common.log.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the segment source for the proxy, as the listener for per-peer events from every
 * IceAgent it creates (each gets this instance), and as a signalling listener that is added in
 * startLoad and removed in stopLoad.
 */
public class PeerConnectorMgr implements IP2p, PeerDataListener, SignalConnector.SignalListener {
    /**
     * Runs cleanPeerConnectorList on the scheduler thread with async set to true; timestamp is the
     * posting time, so the clean can log how long the task waited in the queue.
     */
    class CleanupTask extends AsyncTask2 {
        private long timestamp = 0;
        private boolean forceClean = false;

        public CleanupTask(long timestamp, boolean forceClean) {
            this.timestamp = timestamp;
            this.forceClean = forceClean;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.cleanPeerConnectorList(true, this.timestamp, this.forceClean);
        }
    }

    /**
     * Forwards a message relayed by one peer to another connected peer off the calling thread;
     * onTransMsg posts it only when distributeType is above zero.
     */
    class SendTransTask extends AsyncTask2 {
        private String appName = null;
        private String deviceId = null;
        private byte[] data = null;

        public SendTransTask(byte[] data, String deviceId, String appName) {
            this.data = data;
            this.deviceId = deviceId;
            this.appName = appName;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.sendToPeer(this.data, this.deviceId, this.appName);
        }
    }

    /**
     * Feeds bytes received from a peer into the signal parser with isFirst false, so a relayed
     * lookup list skips the fileId check and its agent_id and agent_app fields are read.
     */
    class SendDataTask extends AsyncTask2 {
        private byte[] data = null;

        public SendDataTask(byte[] data) {
            this.data = data;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.parseSignal(this.data, false);
        }
    }

    /**
     * Links a segment index to its url and to the key produced by Util.getTsKey; the key is
     * compared byte for byte in getLocalTsData and sent to connected peers in broadcastFinishedTs.
     */
    class TsCacheEntry {
        public byte[] key = null;
        public int index = 0;
        public String url = null;

        public TsCacheEntry(int index, String url, byte[] key) {
            this.index = index;
            this.url = url;
            this.key = key;
        }
    }

    /**
     * Counts constructed managers; it is read only by the constructor log line.
     */
    private static volatile int instanceCount = 0;
    /**
     * These four counters are static, so all instances add to the same totals; the take methods
     * read them and clear them on request.
     */
    private static int lookupRequestCount = 0;
    private static int lookupInfoCount = 0;
    private static int lookupResultCount = 0;
    private static int rejectedOfferCount = 0;
    private String appType = "0";
    private boolean live = false;
    /**
     * With live false, true makes this a playing instance that ignores offers, and false a
     * providing instance that ignores answers and lookup responses.
     */
    private boolean needLookup = false;
    private String vid = null;
    private String vidDef = null;
    /**
     * Tracks whether the last file-info message was a publish (true) or an unpublish (false),
     * while published records whether the application asked to publish; offers are refused unless
     * published is true.
     */
    private boolean publishing = false;
    private long startTime = 0;
    private String localDeviceId = "-1";
    private String localIp = null;
    private String videoUrl = "";
    private String fileId = "";
    private String networkType = "0";
    /**
     * Index of the segment last requested in getTsData or the start index of the load; it is sent
     * as ts_index in every lookup.
     */
    private int tsIndex = 0;
    private int tsCount = 0;
    /**
     * Keys sent as match_file_list in lookups; publishList holds the keys announced by publish and
     * unpublish, and its last entry becomes file_id.
     */
    private List<String> tsUrlList = new ArrayList();
    private List<String> publishList = new ArrayList();
    /**
     * Bounded list of device ids whose connection failed, oldest first; lookups send it as
     * fail_connect_list and a forced clean empties it.
     */
    private LinkedList<String> failedDeviceList = new LinkedList();
    private HashMap<String, String> extraParams = null;
    private TsRequest currentTsRequest = null;
    private SignalConnector signalConnector = null;
    private long lastCleanTime = 0;
    private long lastLookupTime = 0;
    private long lastAutoPublishTime = 0;
    private long lastDistributeTime = 0;
    /**
     * Number of lookups sent by checkAndTryLookupDevice since the last reset; it drives the lookup
     * back-off and the maxLookupCount limits, and reports carry it as l_r_cnt.
     */
    private int lookupRetryCount = 0;
    /**
     * Incremented by every sendToSignal call, so the req_id written by fillCommonFields is the
     * number of signal messages attempted before the current one.
     */
    private int requestId = 0;
    private String drmType = null;
    /**
     * Each pending flag arms one event that is reported at most once per load;
     * processVideoFileInfo sets them all, the matching report method clears its own, and
     * resetState clears them all.
     */
    private boolean pendingLookupReport = false;
    private boolean pendingReceiveOffer = false;
    private boolean pendingFindDev = false;
    private boolean pendingFindConnected = false;
    private boolean pendingRemoteReady = false;
    private boolean pendingFirstSend = false;
    private boolean pendingDistributeReport = false;
    private boolean pendingDataStats = false;
    private IUploadCallback uploadCallback = null;
    private MultiPeerTsLoader multiTsLoader = null;
    /**
     * Candidates from lookup responses, ordered by ascending priority and capped at 60; every
     * access is synchronized on the list itself.
     */
    private ArrayList<NatCheckConfig> candidateDevices = null;
    /**
     * Guards peerConnectors: iteration takes the read lock and additions or removals take the
     * write lock.
     */
    private final ReentrantReadWriteLock peerLock = new ReentrantReadWriteLock();
    /**
     * Keyed by the decimal text of a segment index; every access is synchronized on the map, which
     * resetState clears at the start and end of each load.
     */
    private HashMap<String, TsCacheEntry> cacheEntries = null;
    private LocalTsDataSource localTsData = null;
    private boolean startFlag = false;
    private boolean published = false;
    /**
     * Connectors for every remote device known to this session, connected or not.
     */
    private ArrayList<IceAgent> peerConnectors = new ArrayList();
    /**
     * Number of peers that passed judgeTs in the last multi-peer request; maybeConnectPeers
     * compares it with minValidPeerCount.
     */
    private int validPeerCount = 0;
    /**
     * Cached sizes reported as peer_count and connected_count; they are refreshed by several
     * methods and not recounted in report.
     */
    private int peerListSize = 0;
    private int connectedPeerCount = 0;
    private int offerCount = 0;
    private boolean lookupSent = false;
    /**
     * Bytes read from and sent to connectors that were already removed, so data_statistics still
     * covers them; resetState zeroes both.
     */
    private long retiredReadSize = 0;
    private long retiredSendSize = 0;

    public PeerConnectorMgr() {
        // Preparation may find the environment not ready and leave the signal connector null;
        // startLoad prepares again.
        this.candidateDevices = new ArrayList();
        this.cacheEntries = new HashMap();
        this.localTsData = new LocalTsDataSource();
        instanceCount++;
        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, create peerConnectorMgr:" + instanceCount);
        checkAndPrepare();
    }

    /**
     * Delegates entirely to the shared environment's readiness.
     */
    public boolean isP2pEnabled() {
        return P2PEnvMgr.getInstance().isEnvReady();
    }

    @Override
    public void setUploadCallback(IUploadCallback callback) {
        this.uploadCallback = callback;
        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, setUploadCallback.");
    }

    @Override
    public void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live) {
        startLoad(videoUrl, tsUrls, videoStartTime, startTsIndex, startFlag, live, live, true, null);
    }

    @Override
    public void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live, boolean publishGivenKeys, boolean needLookup) {
        startLoad(videoUrl, tsUrls, videoStartTime, startTsIndex, startFlag, live, publishGivenKeys, needLookup, null);
    }

    @Override
    public void startLoad(String videoUrl, ArrayList<String> tsUrls, int videoStartTime, int startTsIndex, boolean startFlag, boolean live, boolean publishGivenKeys, boolean needLookup, HashMap<String, String> loadParams) {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, enter startLoad, need lookup:" + needLookup);
        }
        checkAndPrepare();
        this.needLookup = needLookup;
        this.startFlag = startFlag;
        this.videoUrl = videoUrl;
        this.live = live;
        this.published = false;
        this.extraParams = P2PEnvMgr.getInstance().getAppInfo();
        if (this.signalConnector != null) {
            this.signalConnector.addListener(this);
        }
        this.startTime = System.currentTimeMillis();
        // Runs with this.live already set to the new value, so only a live load unpublishes the
        // previous publishList here; any pending statistics of the previous load are reported with
        // from_inner true.
        resetState(true);
        // Live loads number the urls from startTsIndex, while non-live loads take the index from
        // each url's suffix.
        if (this.live) {
            cacheTsList(tsUrls, startTsIndex, live);
        } else {
            updateCacheTsList(tsUrls);
            if (needLookup) {
                this.tsCount = tsUrls.size();
            }
        }
        readDrmType(loadParams);
        // Computes fileId, vid and the key lists, and sends the first lookup when needLookup is
        // true.
        processVideoFileInfo(false, videoUrl, videoStartTime, startTsIndex, startFlag, live, publishGivenKeys, needLookup);
        this.networkType = Util.getNetworkType();
        HashMap event = new HashMap();
        event.put("discard_mode", String.valueOf(P2pConfig.discardMode));
        if (this.needLookup) {
            event.put("ts_count", String.valueOf(this.tsCount));
        }
        if (this.drmType != null) {
            event.put("drm_type", this.drmType);
        }
        // Reported after processVideoFileInfo so the event carries the new vid and vid_def.
        report("p2p_start_load", event);
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, leave startLoad:" + this.vid + ", need lookup:" + needLookup);
        }
        // Asked for on every load; what the check does is left to the environment.
        P2PEnvMgr.getInstance().startNatTypeCheck();
    }

    /**
     * A null map leaves drmType as it was, so it carries over from the previous load.
     */
    private void readDrmType(HashMap<String, String> hashMap) {
        if (hashMap != null) {
            this.drmType = hashMap.get("drm_type");
        }
    }

    @Override
    public void publish() {
        if (this.publishList.size() > 0) {
            publishFileInfo(this.publishList, null, null);
            this.published = true;
        }
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, publish.");
        }
    }

    @Override
    public void publish(List<HashMap<String, String>> files, HashMap<String, String> params) {
        if (this.publishList.size() > 0) {
            publishFileInfo(this.publishList, files, params);
            this.published = true;
        }
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, publish.");
        }
    }

    @Override
    public void unpublish() {
        if (this.publishList.size() > 0) {
            unpublishFileInfo(this.publishList);
            this.published = false;
        }
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, unpublish.");
        }
    }

    @Override
    public void updateLiveTsList(ArrayList<String> tsUrls, int startTsIndex) {
        if (tsUrls != null) {
            cacheTsList(tsUrls, startTsIndex, this.live);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, updateLiveTsList, startTsIndex:" + startTsIndex + ", count:" + tsUrls.size());
            }
        }
    }

    @Override
    public void updateCacheTsList(ArrayList<String> tsUrls) {
        synchronized (this.cacheEntries) {
            Iterator it = tsUrls.iterator();
            while (true) {
                if (it.hasNext()) {
                    String tsUrl = (String) it.next();
                    byte[] key = Util.getTsKey(tsUrl, this.live);
                    int lastIndexOf = tsUrl.lastIndexOf("_");
                    if (lastIndexOf >= 0) {
                        String substring = tsUrl.substring(lastIndexOf + 1);
                        try {
                            lastIndexOf = Integer.parseInt(substring);
                            this.cacheEntries.put(substring, new TsCacheEntry(lastIndexOf, tsUrl, key));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    break;
                }
            }
        }
        if (DebugLog.isVerboseEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, updateCacheTsList, startTsIndex:" + tsUrls.size());
        }
    }

    @Override
    public void seekTo(int tsIndex, int offset) {
    }

    @Override
    public void stopLoad() {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, enter stopLoad:" + this.vid + ", need lookup:" + this.needLookup);
        }
        this.published = false;
        HashMap hashMap = new HashMap();
        // e_r_r is the negation of pendingLookupReport, so it is true when the lookup response was
        // reported or no lookup was armed.
        hashMap.put("e_r_r", String.valueOf(this.pendingLookupReport ^ true));
        hashMap.put("e_lookup", String.valueOf(this.lookupSent));
        hashMap.put("discard_mode", String.valueOf(P2pConfig.discardMode));
        report("p2p_stop_load", hashMap);
        resetState(false);
        if (this.signalConnector != null) {
            this.signalConnector.removeListener(this);
        }
        PeerCacheBufferManager.getInstance().clearAll();
        // Cleared after the event so e_lookup reflects this session's lookups.
        this.lookupSent = false;
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, leave stopLoad:" + this.vid + ", need lookup:" + this.needLookup);
        }
    }

    @Override
    public void broadcastFinishedTs(ArrayList<Integer> tsIndexes) {
        if (tsIndexes == null || tsIndexes.size() <= 0) {
            return;
        }
        int size = tsIndexes.size();
        int firstIndex = tsIndexes.get(0).intValue();
        TsCacheEntry findCacheEntry = findCacheEntry(firstIndex);
        if (findCacheEntry != null) {
            try {
                if (this.peerLock.readLock().tryLock(P2pConfig.lockTimeoutMs, TimeUnit.MILLISECONDS)) {
                    try {
                        Iterator it = this.peerConnectors.iterator();
                        while (it.hasNext()) {
                            IceAgent iceAgent = (IceAgent) it.next();
                            if (iceAgent.isConnected()) {
                                iceAgent.notifyFinishedTs(findCacheEntry.key, findCacheEntry.index, size);
                            }
                        }
                    } finally {
                        this.peerLock.readLock().unlock();
                    }
                }
            } catch (Exception e2) {
                if (DebugLog.isErrorEnabled()) {
                    Logger2.error(Util.LOG_TAG, "PeerConnectorMgr, broadcastFinishedTs tryLock error.");
                }
            }
        } else if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, broadcastFinishedTs failed:" + firstIndex + ", tsCount:" + size);
        }
    }

    /**
     * Runs under the read lock held by getTsData. The request is shown to every connected peer
     * even when the chosen peer rejects the segment, and the peer is returned only when judgeTs
     * gives 0.
     */
    public IP2p.ITsData getTsDataFromBestPeer(int tsIndex, String tsUrl, int type) {
        IceAgent iceAgent = null;
        String deviceId = null;
        int judgeResult = -1;
        int validNodeCount = 0;
        int lowSpeedCount = 0;
        this.peerListSize = this.peerConnectors.size();
        IceAgent selectBestPeer = selectBestPeer(tsIndex);
        if (selectBestPeer != null) {
            this.currentTsRequest = new TsRequest(tsIndex, tsUrl, this.live);
            this.currentTsRequest.setType(type);
            notifyPeersOfTsRequest(this.currentTsRequest);
            judgeResult = selectBestPeer.judgeTs(tsIndex);
            lowSpeedCount = selectBestPeer.getLowSpeedCount();
            deviceId = selectBestPeer.getRemoteDeviceId();
            if (judgeResult == 0) {
                iceAgent = selectBestPeer;
            } else {
                iceAgent = null;
            }
        }
        // Runs on every request, with or without a usable peer, so lookups and republishing keep
        // their timers.
        maybeConnectPeers();
        if (deviceId != null) {
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsDataFromBestPeer, vid:" + this.vid + ", peerListSize:" + this.peerListSize + ", tsIndex:" + tsIndex + ", judgeResult:" + judgeResult + ", lowSpeedCount:" + lowSpeedCount + ", deviceId:" + deviceId + ", type = " + type);
            }
        } else if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsDataFromBestPeer, vid:" + this.vid + ", peerListSize:" + this.peerListSize + ", no valid peer, type = " + type);
        }
        P2PEnvMgr instance = P2PEnvMgr.getInstance();
        if (iceAgent != null) {
            validNodeCount = 1;
        }
        instance.setValidNodeCount(validNodeCount);
        return iceAgent;
    }

    /**
     * Runs under the read lock held by getTsData. Peers whose judgeTs is not 0 are dropped, and
     * the survivors either update the existing multi-peer loader or start a new one.
     */
    public IP2p.ITsData getTsFromPeers(int tsIndex, String tsUrl, int type) {
        this.peerListSize = this.peerConnectors.size();
        ArrayList<IceAgent> selectPeersForTs = selectPeersForTs(tsIndex);
        if (selectPeersForTs.size() > 0) {
            this.currentTsRequest = new TsRequest(tsIndex, tsUrl, this.live);
            this.currentTsRequest.setType(type);
            notifyPeersOfTsRequest(this.currentTsRequest);
            Iterator<IceAgent> it = selectPeersForTs.iterator();
            while (it.hasNext()) {
                if (it.next().judgeTs(tsIndex) != 0) {
                    it.remove();
                }
            }
        }
        if (selectPeersForTs.size() > 0) {
            if (this.multiTsLoader == null) {
                this.multiTsLoader = new MultiPeerTsLoader(selectPeersForTs, this, this.currentTsRequest);
            } else {
                this.multiTsLoader.update(selectPeersForTs, this.currentTsRequest);
            }
        } else {
            // Before the loader is dropped its bytes move to retiredReadSize so data_statistics
            // keeps them.
            if (this.multiTsLoader != null) {
                this.retiredReadSize += this.multiTsLoader.getReadSize();
            }
            this.multiTsLoader = null;
        }
        this.validPeerCount = selectPeersForTs.size();
        maybeConnectPeers();
        P2PEnvMgr.getInstance().setValidNodeCount(selectPeersForTs.size());
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsFiles, peerListSize:" + this.peerListSize + ", valid size:" + selectPeersForTs.size() + ", tsIndex:" + tsIndex + ", type = " + type);
        }
        // Returns null when no peer passed judgeTs.
        return this.multiTsLoader;
    }

    @Override
    public ITsData getTsData(int tsIndex, String tsUrl) {
        return getTsData(tsIndex, tsUrl, 0);
    }

    @Override
    public ITsData getTsData(int tsIndex, String tsUrl, int type) {
        ITsData iTsData = null;
        // Stored before locking so the next lookup sends this index even if no peer is found.
        this.tsIndex = tsIndex;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (this.peerLock.readLock().tryLock(P2pConfig.lockTimeoutMs, TimeUnit.MILLISECONDS)) {
                try {
                    // loadMode 0 reads from the single best peer, 1 splits the load across several peers
                    if (P2pConfig.loadMode == 0) {
                        iTsData = getTsDataFromBestPeer(tsIndex, tsUrl, type);
                    } else if (P2pConfig.loadMode == 1) {
                        iTsData = getTsFromPeers(tsIndex, tsUrl, type);
                    }
                    updatePeerActivity(currentTimeMillis);
                } finally {
                    this.peerLock.readLock().unlock();
                }
            }
        } catch (Exception e) {
            if (DebugLog.isErrorEnabled()) {
                Logger2.error(Util.LOG_TAG, "PeerConnectorMgr, getTsData tryLock error.");
            }
        }
        long costTime = System.currentTimeMillis() - currentTimeMillis;
        if (costTime > 10 && DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsData cost time:" + costTime);
        }
        scheduleCleanup(false);
        return iTsData;
    }

    /**
     * Only connected agents get the timestamp taken when getTsData started; callers hold the read
     * lock.
     */
    private void updatePeerActivity(long now) {
        this.peerListSize = this.peerConnectors.size();
        if (this.peerListSize > 0) {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                if (iceAgent.isConnected()) {
                    iceAgent.updateActivity(now);
                }
            }
        }
    }

    @Override
    public long getNextLookupTime() {
        if (P2pConfig.loadMode == 1) {
            return this.lastLookupTime + P2pConfig.multiLookupIntervalMs;
        }
        if (this.lookupRetryCount < 2) {
            return this.lastLookupTime + ((this.lookupRetryCount + 1) * 10000);
        }
        return this.lastLookupTime + (P2pConfig.lookupIntervalSec * 1000);
    }

    @Override
    public void startTest(String param) {
    }

    /**
     * When the environment is not ready every field keeps its current value, including a device id
     * of "-1" on a new instance.
     */
    private void checkAndPrepare() {
        if (isP2pEnabled()) {
            this.signalConnector = P2PEnvMgr.getInstance().getSignalConnector();
            this.appType = P2PEnvMgr.getInstance().getAppType();
            this.localIp = P2PEnvMgr.getInstance().getClientIp();
            this.localDeviceId = P2PEnvMgr.getInstance().getDeviceId();
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndPrepare, appType:" + this.appType + ", ip:" + this.localIp + ", id" + this.localDeviceId);
            }
        }
    }

    /**
     * Returns null unless more than one connector exists or when the JSON fails to build. Callers
     * hold the read lock. A receiver handles the message as a relayed lookup and skips the entry
     * carrying its own device id.
     */
    private byte[] buildLookupInfo() {
        byte[] message = null;
        if (this.peerConnectors.size() > 1) {
            try {
                JSONObject jSONObject = new JSONObject();
                JSONArray jSONArray = new JSONArray();
                Iterator it = this.peerConnectors.iterator();
                while (it.hasNext()) {
                    IceAgent iceAgent = (IceAgent) it.next();
                    if (iceAgent.isConnected()) {
                        JSONObject deviceInfo = iceAgent.getDeviceInfo();
                        if (deviceInfo != null) {
                            jSONArray.put(deviceInfo);
                        }
                    }
                }
                jSONObject.put("type", SignalDataTypeEnum.LOOKUP_INFO.ordinal());
                jSONObject.put("agent_id", this.localDeviceId);
                jSONObject.put("agent_app", this.appType);
                jSONObject.put("dev_info", jSONArray);
                message = jSONObject.toString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    /**
     * Type 1 asks peers for their lists while fewer than 4 connectors exist; type 2 pushes this
     * node's list when it has more than one. The timer restarts even when neither branch sends.
     */
    private void checkPeerSharing(long now) {
        if (now - this.lastDistributeTime > (P2pConfig.distributeIntervalSec * 1000)) {
            if (P2pConfig.distributeType == 1) {
                if (this.peerListSize < 4) {
                    requestPeerToAll();
                }
            } else if (P2pConfig.distributeType == 2 && this.peerListSize > 1) {
                sharePeersToAll();
            }
            this.lastDistributeTime = now;
        }
    }

    /**
     * Peers answer REQUEST_PEER through handleRequestPeer with their own list. The read lock here
     * can be taken while getTsData already holds it, since read locks are reentrant.
     */
    private void requestPeerToAll() {
        this.peerLock.readLock().lock();
        try {
            if (this.peerConnectors.size() > 0) {
                byte[] request = null;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", SignalDataTypeEnum.REQUEST_PEER.ordinal());
                    jSONObject.put("device_id", this.localDeviceId);
                    jSONObject.put("app", this.appType);
                    request = jSONObject.toString().getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (request != null) {
                    Iterator it = this.peerConnectors.iterator();
                    while (it.hasNext()) {
                        IceAgent iceAgent = (IceAgent) it.next();
                        if (iceAgent.isConnected()) {
                            iceAgent.sendData(request);
                        }
                    }
                    if (DebugLog.isVerboseEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, requestPeerToAll");
                    }
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Sends the same list to every connected peer; buildLookupInfo needs more than one connector.
     */
    private void sharePeersToAll() {
        this.peerLock.readLock().lock();
        try {
            byte[] buildLookupInfo = buildLookupInfo();
            if (buildLookupInfo != null) {
                Iterator it = this.peerConnectors.iterator();
                while (it.hasNext()) {
                    IceAgent iceAgent = (IceAgent) it.next();
                    if (iceAgent.isConnected()) {
                        iceAgent.sendData(buildLookupInfo);
                    }
                }
                if (DebugLog.isVerboseEnabled()) {
                    Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, sharePeersToAll");
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Chooses one of three lookup rules: in multi-peer mode with minValidPeerCount above zero,
     * live lookup mode 2 counts connected peers and other cases count valid peers; live lookup
     * mode 1 counts connected peers; the rest compare the whole list with minPeerCount. Each rule
     * is capped by its own maximum lookup count.
     */
    private void maybeConnectPeers() {
        long currentTimeMillis = System.currentTimeMillis();
        checkPeerSharing(currentTimeMillis);
        int minPeerCount = this.live ? P2pConfig.liveMinPeerCount : P2pConfig.minPeerCount;
        if (P2pConfig.loadMode == 1 && P2pConfig.minValidPeerCount > 0) {
            if (this.lookupRetryCount < P2pConfig.maxMultiLookupCount) {
                int connectedCount = getConnectedCount();
                if (this.live && P2pConfig.liveLookupMode == 2) {
                    if (connectedCount <= minPeerCount) {
                        checkAndTryLookupDevice(currentTimeMillis);
                    }
                } else if (this.validPeerCount < P2pConfig.minValidPeerCount) {
                    checkAndTryLookupDevice(currentTimeMillis);
                }
            }
        } else if (this.live && P2pConfig.liveLookupMode == 1) {
            if (getConnectedCount() <= minPeerCount && this.lookupRetryCount < P2pConfig.maxLookupCount) {
                checkAndTryLookupDevice(currentTimeMillis);
            }
        } else if (this.peerListSize < minPeerCount && this.lookupRetryCount < P2pConfig.maxLookupCount) {
            checkAndTryLookupDevice(currentTimeMillis);
        }
        // Live sessions with a threshold republish while connected peers stay below it. With
        // threshold 3, 2 connected and publishing false, publish runs at once; if publishing is
        // still true it waits for autoPublishIntervalMs. handlePeerMsg unpublishes once the
        // threshold is reached.
        if (this.live && P2pConfig.dynamicPublishThreshold > 0) {
            int connectedCount = getConnectedCount();
            if (this.published && this.publishList.size() > 0 && connectedCount < P2pConfig.dynamicPublishThreshold && (!this.publishing || currentTimeMillis - this.lastAutoPublishTime > P2pConfig.autoPublishIntervalMs)) {
                publishFileInfo(this.publishList, null, null);
                this.lastAutoPublishTime = currentTimeMillis;
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr,  publish dynamic network = " + P2pConfig.dynamicPublishThreshold);
                }
            }
        } else if (this.live && this.published && P2pConfig.autoPublishIntervalMs >= 60000 && currentTimeMillis - this.lastAutoPublishTime > P2pConfig.autoPublishIntervalMs) {
            if (this.publishList.size() > 0) {
                publishFileInfo(this.publishList, null, null);
            }
            this.lastAutoPublishTime = currentTimeMillis;
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, auto publish, duration:" + P2pConfig.autoPublishIntervalMs);
            }
        }
    }

    /**
     * The first connected good peer in list order wins. Otherwise the connected peer with the
     * highest calcScore is chosen, where a score of -10000 or less never wins, and null comes back
     * when no peer is connected.
     */
    private IceAgent selectBestPeer(int tsIndex) {
        IceAgent iceAgent = null;
        Iterator it = this.peerConnectors.iterator();
        while (it.hasNext()) {
            IceAgent peer = (IceAgent) it.next();
            if (peer.isConnected() && peer.isGoodPeer()) {
                iceAgent = peer;
                break;
            }
        }
        if (iceAgent == null && this.peerConnectors.size() > 0) {
            int bestScore = -10000;
            Iterator it2 = this.peerConnectors.iterator();
            while (it2.hasNext()) {
                IceAgent peer = (IceAgent) it2.next();
                if (peer.isConnected()) {
                    int score = peer.calcScore(tsIndex);
                    if (score > bestScore) {
                        iceAgent = peer;
                        bestScore = score;
                    }
                }
            }
        }
        return iceAgent;
    }

    /**
     * Stores each connected peer's score on the agent, builds a score-ordered list capped at
     * maxPeersPerTs, then moves good peers to the front. Callers hold the read lock.
     */
    public ArrayList<IceAgent> selectPeersForTs(int tsIndex) {
        ArrayList<IceAgent> result = new ArrayList();
        ArrayList<IceAgent> goodPeers = new ArrayList();
        for (IceAgent iceAgent : this.peerConnectors) {
            if (iceAgent.isConnected()) {
                iceAgent.score = iceAgent.calcScore(tsIndex);
                if (iceAgent.isGoodPeer()) {
                    goodPeers.add(iceAgent);
                }
            }
        }
        for (IceAgent iceAgent : this.peerConnectors) {
            if (iceAgent.isConnected()) {
                insertByLoad(result, iceAgent);
            }
        }
        for (IceAgent iceAgent : goodPeers) {
            if (iceAgent.isConnected()) {
                insertGoodPeer(result, iceAgent);
            }
        }
        return result;
    }

    /**
     * Keeps the list in descending score order with ties after existing entries. With a cap of 2
     * and scores [5,3], a 4 gives [5,4,3], which is trimmed to [5,4]; a 2 is not added because the
     * list is full.
     */
    private void insertByLoad(ArrayList<IceAgent> peers, IceAgent iceAgent) {
        if (peers.size() == 0) {
            peers.add(iceAgent);
            return;
        }
        int i = 0;
        int insertIndex = -1;
        Iterator it = peers.iterator();
        while (it.hasNext()) {
            if (iceAgent.score > ((IceAgent) it.next()).score) {
                insertIndex = i;
                break;
            }
            i++;
        }
        if (insertIndex >= 0) {
            peers.add(insertIndex, iceAgent);
        } else if (peers.size() < P2pConfig.maxPeersPerTs) {
            peers.add(iceAgent);
        }
        if (peers.size() > P2pConfig.maxPeersPerTs) {
            peers.remove(peers.size() - 1);
        }
    }

    /**
     * Puts the peer at the front and trims the last entry past maxPeersPerTs. With a cap of 2 and
     * list [A,B], good peer C gives [C,A,B], then [C,A]. When no different non-null remoteId is
     * found, C is added only if there is room.
     */
    private void insertGoodPeer(ArrayList<IceAgent> peers, IceAgent iceAgent) {
        if (peers.size() == 0) {
            peers.add(iceAgent);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer1 remoteDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
            return;
        }
        int i = 0;
        int insertIndex = -1;
        Iterator it = peers.iterator();
        while (it.hasNext()) {
            IceAgent other = (IceAgent) it.next();
            if (iceAgent.remoteId != null && other.remoteId != null && !iceAgent.remoteId.equals(other.remoteId)) {
                insertIndex = i;
                break;
            }
            i++;
        }
        if (insertIndex >= 0) {
            peers.add(0, iceAgent);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer2: removeDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
        } else if (peers.size() < P2pConfig.maxPeersPerTs) {
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer3: removeDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
            peers.add(0, iceAgent);
        }
        if (peers.size() > P2pConfig.maxPeersPerTs) {
            peers.remove(peers.size() - 1);
        }
    }

    /**
     * fromInner is passed to the data_statistics event as from_inner. startLoad passes true and
     * stopLoad passes false.
     */
    private void resetState(boolean fromInner) {
        // Emptying the cache first means getLocalTsData finds no entries for the old load.
        synchronized (this.cacheEntries) {
            this.cacheEntries.clear();
        }
        if (this.live) {
            unpublishFileInfo(this.publishList);
        }
        // Statistics are reported before the retired byte counters are zeroed below.
        if (this.pendingDataStats) {
            reportDataStats(fromInner);
        }
        this.tsCount = 0;
        this.offerCount = 0;
        this.lookupRetryCount = 0;
        this.peerListSize = 0;
        this.connectedPeerCount = 0;
        // The forced clean is only posted here, so the old connectors are removed later on the
        // scheduler thread.
        scheduleCleanup(true);
        clearCandidates();
        this.pendingLookupReport = false;
        this.pendingReceiveOffer = false;
        this.pendingFindDev = false;
        this.pendingFindConnected = false;
        this.pendingRemoteReady = false;
        this.pendingFirstSend = false;
        this.pendingDistributeReport = false;
        this.pendingDataStats = false;
        this.retiredReadSize = 0;
        this.retiredSendSize = 0;
    }

    /**
     * The first two retries need more than 10000 and 20000 ms since the last lookup. After that
     * single-peer mode waits lookupIntervalSec seconds, while multi-peer mode can also fire once
     * multiLookupIntervalMs has passed and its peer count is low. With retry 0 and 12000 ms
     * elapsed a lookup goes out.
     */
    private void checkAndTryLookupDevice(long now) {
        if (this.tsUrlList != null) {
            long elapsed = now - this.lastLookupTime;
            boolean doLookup = false;
            if (this.lookupRetryCount < 2) {
                if (elapsed > ((this.lookupRetryCount + 1) * 10000)) {
                    doLookup = true;
                }
            } else if (P2pConfig.loadMode == 0 && elapsed > (P2pConfig.lookupIntervalSec * 1000)) {
                doLookup = true;
            }
            if (P2pConfig.loadMode == 1) {
                if (this.live && P2pConfig.liveLookupMode == 2) {
                    if (getConnectedCount() <= P2pConfig.liveMinPeerCount && elapsed > P2pConfig.multiLookupIntervalMs) {
                        doLookup = true;
                    }
                } else if (this.validPeerCount < P2pConfig.minValidPeerCount && elapsed > P2pConfig.multiLookupIntervalMs && elapsed > P2pConfig.multiLookupIntervalMs) {
                    doLookup = true;
                }
            }
            if (doLookup) {
                lookupDeviceInfo(this.tsUrlList, this.fileId);
                // The time is taken after sending, and the retry count grows only when a lookup is
                // actually sent.
                this.lastLookupTime = System.currentTimeMillis();
                this.lookupRetryCount++;
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndTryLookupDevice:" + this.lookupRetryCount);
                }
            }
        }
    }

    /**
     * buildUrl fills vid and vid_def into the map. With no matched keys nothing else changes: the
     * old key lists stay, no lookup is sent and the pending events stay cleared, so this load
     * reports none of them.
     */
    private void processVideoFileInfo(boolean isSeek, String videoUrl, int videoStartTime, int startTsIndex, boolean startFlag, boolean live, boolean publishGivenKeys, boolean needLookup) {
        HashMap hashMap = new HashMap();
        this.fileId = P2PEnvMgr.getInstance().buildUrl(videoUrl, startFlag, live, hashMap);
        this.vid = (String) hashMap.get("vid");
        this.vidDef = (String) hashMap.get("vid_def");
        List<String> matchedKeys = P2PEnvMgr.getInstance().getMatchedKeys(this.fileId);
        if (matchedKeys.size() > 0) {
            this.tsUrlList.clear();
            this.publishList.clear();
            if (live) {
                for (String key : matchedKeys) {
                    this.tsUrlList.add(key);
                    this.publishList.add(key);
                }
            } else {
                // Non-live content looks up each key twice, as given and with "0" appended, and
                // publishes only one of the two. For example, key "k" gives tsUrlList [k, k0], and
                // publishList gets k when publishGivenKeys is true, else k0.
                for (String key : matchedKeys) {
                    String zeroKey = key + "0";
                    this.tsUrlList.add(key);
                    this.tsUrlList.add(zeroKey);
                    if (publishGivenKeys) {
                        this.publishList.add(key);
                    } else {
                        this.publishList.add(zeroKey);
                    }
                }
            }
            // Gives the first lookup the start index of the load.
            this.tsIndex = startTsIndex;
            long currentTimeMillis = System.currentTimeMillis();
            // Only the lookup_dev event needs lastLookupTime here; a load that skips the lookup
            // keeps the old value for the back-off.
            if (needLookup) {
                lookupDeviceInfo(this.tsUrlList, this.fileId);
                HashMap event = new HashMap();
                event.put("ts_index", String.valueOf(startTsIndex));
                event.put("video_start_time", String.valueOf(videoStartTime));
                event.put("is_seek", String.valueOf(isSeek));
                event.put("min_peer_count", String.valueOf(P2pConfig.minPeerCount));
                event.put("live_min_peer_count", String.valueOf(P2pConfig.liveMinPeerCount));
                event.put("discard_mode", String.valueOf(P2pConfig.discardMode));
                this.lastLookupTime = currentTimeMillis;
                report("lookup_dev", event);
            }
            // Resets the republish clock so periodic republishing waits a full interval from the
            // start of the load.
            this.lastAutoPublishTime = currentTimeMillis;
            this.pendingLookupReport = true;
            this.pendingReceiveOffer = true;
            this.pendingFindDev = true;
            this.pendingFindConnected = true;
            this.pendingRemoteReady = true;
            this.pendingFirstSend = true;
            this.pendingDataStats = true;
            this.pendingDistributeReport = true;
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processVideoFileInfo.");
            }
        }
    }

    /**
     * Empties the shared peer buffer cache on every new request before handing it to the connected
     * agents; callers hold the read lock.
     */
    private void notifyPeersOfTsRequest(TsRequest tsRequest) {
        PeerCacheBufferManager.getInstance().clearAll();
        Iterator it = this.peerConnectors.iterator();
        while (it.hasNext()) {
            IceAgent iceAgent = (IceAgent) it.next();
            if (iceAgent.isConnected()) {
                iceAgent.setTsRequest(tsRequest);
            }
        }
    }

    /**
     * Indices are assigned consecutively from index in list order. For example, index = 5 with three
     * urls fills keys "5", "6" and "7", replacing any entries already there.
     */
    private void cacheTsList(ArrayList<String> tsUrls, int index, boolean live) {
        byte[] key;
        TsCacheEntry tsCacheEntry;
        if (tsUrls != null) {
            synchronized (this.cacheEntries) {
                Iterator it = tsUrls.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String tsUrl = (String) it.next();
                    key = Util.getTsKey(tsUrl, live);
                    tsCacheEntry = new TsCacheEntry(index, tsUrl, key);
                    this.cacheEntries.put(String.valueOf(index), tsCacheEntry);
                    index++;
                }
            }
        }
    }

    /**
     * The flag is echoed by the server and compared with the current fileId in handleLookupInfo,
     * which drops responses for an earlier file. lookupRequestCount counts every message built
     * without a JSON error, even when it is not sent.
     */
    public void lookupDeviceInfo(List<String> fileNames, String flag) {
        try {
            this.lookupSent = true;
            JSONArray jSONArray = new JSONArray();
            for (String fileName : fileNames) {
                jSONArray.put(fileName);
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", SignalDataTypeEnum.LOOKUP_INFO.ordinal());
            fillCommonFields(jSONObject);
            jSONObject.put("ts_count", String.valueOf(this.tsCount));
            jSONObject.put("ts_index", String.valueOf(this.tsIndex));
            jSONObject.put("flag", flag);
            jSONObject.put("match_file_list", jSONArray);
            // Failed device ids go along so the server can return other devices; the list is
            // locked because the cleanup thread writes it.
            synchronized (this.failedDeviceList) {
                if (this.failedDeviceList.size() > 0) {
                    jSONArray = new JSONArray();
                    Iterator it = this.failedDeviceList.iterator();
                    while (it.hasNext()) {
                        jSONArray.put((String) it.next());
                    }
                    jSONObject.put("fail_connect_list", jSONArray);
                }
            }
            String message = jSONObject.toString();
            sendToSignal(message.getBytes());
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, lookupDeviceInfo:" + message);
            }
            lookupRequestCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * publishing turns true even when fileNames is empty and nothing is sent. file_id is always the
     * last entry of fileNames.
     */
    public void publishFileInfo(List<String> fileNames, List<HashMap<String, String>> storageInfos, HashMap<String, String> params) {
        this.publishing = true;
        if (fileNames != null && fileNames.size() > 0) {
            String fileId = fileNames.get(fileNames.size() - 1);
            try {
                JSONArray jSONArray = new JSONArray();
                for (String fileName : fileNames) {
                    jSONArray.put(fileName);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", SignalDataTypeEnum.PUBLISH_INFO.ordinal());
                fillCommonFields(jSONObject);
                if (P2pConfig.reportExtraInfo == 1) {
                    if (storageInfos != null) {
                        JSONArray storageArray = new JSONArray();
                        for (HashMap<String, String> storageInfo : storageInfos) {
                            storageArray.put(new JSONObject(storageInfo));
                        }
                        jSONObject.put("ts_storage", storageArray);
                    }
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (key.length() > 0) {
                                jSONObject.put(key, value);
                            }
                        }
                    }
                }
                jSONObject.put("file_id", fileId);
                jSONObject.put("file_list", jSONArray);
                String message = jSONObject.toString();
                sendToSignal(message.getBytes());
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, publishFileInfo:" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * publishing turns false before checking fileNames, even when nothing is sent.
     */
    public void unpublishFileInfo(List<String> fileNames) {
        this.publishing = false;
        if (fileNames != null && fileNames.size() > 0) {
            String fileId = fileNames.get(fileNames.size() - 1);
            try {
                JSONArray jSONArray = new JSONArray();
                for (String fileName : fileNames) {
                    jSONArray.put(fileName);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", SignalDataTypeEnum.UNPUBLISH_INFO.ordinal());
                fillCommonFields(jSONObject);
                jSONObject.put("file_id", fileId);
                jSONObject.put("file_list", jSONArray);
                String message = jSONObject.toString();
                sendToSignal(message.getBytes());
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, unpublishFileInfo:" + message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * extraParams are written first, so the fixed fields after them win on a name clash.
     * appendStatFields runs last and may add or replace fields. The first message from an instance
     * carries req_id "0".
     */
    private void fillCommonFields(JSONObject jSONObject) {
        try {
            if (P2pConfig.reportExtraInfo == 1 && this.extraParams != null) {
                for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.length() > 0) {
                        jSONObject.put(key, value);
                    }
                }
            }
            // The total peer count is included only when a global limit is configured.
            if (P2pConfig.maxTotalPeerCount > 0) {
                jSONObject.put("t_p_cnt", String.valueOf(P2PEnvMgr.getInstance().getTotalPeerCount()));
            }
            jSONObject.put("src_app", this.appType);
            if (this.localIp != null) {
                jSONObject.put("ip", this.localIp);
            }
            if (this.networkType != null) {
                jSONObject.put("network", this.networkType);
            }
            if (this.vid != null) {
                jSONObject.put("vid", this.vid);
            }
            if (this.vidDef != null) {
                jSONObject.put("vid_def", this.vidDef);
            }
            if (this.drmType != null) {
                jSONObject.put("drm_type", this.drmType);
            }
            String signalServerName = P2PEnvMgr.getInstance().getSignalServerName();
            if (signalServerName != null) {
                jSONObject.put("accs", signalServerName);
            }
            jSONObject.put("live", String.valueOf(this.live));
            jSONObject.put("req_id", String.valueOf(this.requestId));
            jSONObject.put("sdk_ver", "10576");
            jSONObject.put("sub_ver", "0");
            P2PEnvMgr.getInstance().appendStatFields(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The agent is registered with the environment before it joins the list. The write lock cannot
     * be taken by a thread that holds the read lock, so callers must not hold peerLock.
     */
    private IceAgent createPeerConnector(NatCheckConfig natCheckConfig) {
        IceAgent iceAgent = new IceAgent(natCheckConfig, this);
        iceAgent.setLive(this.live);
        P2PEnvMgr.getInstance().createPeerConnection(iceAgent);
        this.peerLock.writeLock().lock();
        try {
            this.peerConnectors.add(iceAgent);
            this.peerListSize = this.peerConnectors.size();
        } finally {
            this.peerLock.writeLock().unlock();
        }
        if (DebugLog.isVerboseEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, createPeerConnector vid:" + this.vid + ", need lookup:" + this.needLookup + ", remote_deviceid:" + natCheckConfig.remoteDeviceId + ", peerListSize:" + this.peerListSize);
        }
        return iceAgent;
    }

    @Override
    public void onConnected() {
        if (DebugLog.isVerboseEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector onConnected");
        }
    }

    @Override
    public void onDisconnected(int i) {
        if (DebugLog.isVerboseEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector onDisconnected");
        }
    }

    @Override
    public void onSignalError(boolean first, int code) {
        if (first) {
            HashMap hashMap = new HashMap();
            hashMap.put("event_type", "accs_error");
            hashMap.put("accs_code", String.valueOf(code));
            P2PEnvMgr.getInstance().commitEvent(hashMap, true);
        }
    }

    @Override
    public void onMessage(JSONObject jSONObject) {
        dispatchSignal(jSONObject, true);
    }

    /**
     * Answers a peer's REQUEST_PEER with this node's list, sent only to that peer and only when
     * more than one connector exists. findPeer takes the read lock again, which a read lock
     * allows.
     */
    private void handleRequestPeer(JSONObject jSONObject) {
        this.peerLock.readLock().lock();
        try {
            byte[] buildLookupInfo = buildLookupInfo();
            if (buildLookupInfo != null) {
                try {
                    String deviceId = jSONObject.getString("device_id");
                    String app = jSONObject.getString("app");
                    if (app != null && deviceId != null) {
                        IceAgent findPeer = findPeer(deviceId, app);
                        if (findPeer != null) {
                            findPeer.sendData(buildLookupInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Forwards the data string of a TRANS_MSG to the named connector, connected or not; an unknown
     * device drops it.
     */
    private void handleTransMsg(JSONObject jSONObject) {
        this.peerLock.readLock().lock();
        try {
            String deviceId = jSONObject.getString("device_id");
            String app = jSONObject.getString("app");
            String data = jSONObject.getString("data");
            if (app != null && deviceId != null) {
                IceAgent findPeer = findPeer(deviceId, app);
                if (findPeer != null) {
                    findPeer.sendData(data.getBytes());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Drops messages for another file id, then parses the inner data. Offers may create a
     * connector, non-live providers drop answers, and any other message reaches only an existing
     * connector, together with its session id. An inner message without device_id is only logged.
     */
    private void handlePeerMsg(JSONObject jSONObject, boolean isFirst) {
        try {
            if (jSONObject.has("file_id")) {
                String fileId = jSONObject.getString("file_id");
                if (!fileId.equals(this.fileId)) {
                    if (DebugLog.isDebugEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processPeerMsg, cur fileId:" + this.fileId + ", ignore response from:" + fileId);
                    }
                    return;
                }
            }
            String data = jSONObject.getString("data");
            JSONObject peerMessage = new JSONObject(data);
            if (peerMessage.has("device_id")) {
                String deviceId = peerMessage.getString("device_id");
                String signalType = peerMessage.getString("type");
                // The sender's app defaults to this node's app type when src_app is missing.
                String app = this.appType;
                if (jSONObject.has("src_app")) {
                    app = jSONObject.getString("src_app");
                }
                IceAgent findPeer = findPeer(deviceId, app);
                if (signalType.equalsIgnoreCase("offer")) {
                    // A non-live playing instance never serves, so it ignores offers without
                    // counting them as rejected.
                    if (!this.live && this.needLookup) {
                        if (DebugLog.isVerboseEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore offer, is playing instance.");
                        }
                        return;
                    }
                    if (!this.published) {
                        if (DebugLog.isDebugEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore offer.");
                        }
                        rejectedOfferCount++;
                        return;
                    }
                    // Only the first offer of a load can report receive_offer.
                    if (this.offerCount <= 0) {
                        reportReceiveOffer();
                    }
                    // Providing instances post a clean on offers; scheduleCleanup(false) still
                    // waits for cleanIntervalMs and needs at least one connector.
                    if (!this.needLookup) {
                        scheduleCleanup(false);
                    }
                    // Counted before the capacity checks, so refused offers also raise
                    // offer_count.
                    this.offerCount++;
                    boolean rejectOffer = false;
                    int peerCount = getPeerCount();
                    int connectedCount = getConnectedCount();
                    // With a threshold, live sessions refuse only while publishing: threshold 3
                    // with 3 connected and publishing true refuses and unpublishes, while the same
                    // count with publishing false accepts. Otherwise the fixed peer and connection
                    // limits apply.
                    if (this.live && P2pConfig.dynamicPublishThreshold > 0) {
                        if (connectedCount >= P2pConfig.dynamicPublishThreshold && this.publishing) {
                            rejectOffer = true;
                            unpublishFileInfo(this.publishList);
                            if (DebugLog.isDebugEnabled()) {
                                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr,  unpublish dynamic network switch = " + P2pConfig.dynamicPublishThreshold + ", bNeedRejectOffer = true");
                            }
                        }
                    } else if (peerCount >= P2pConfig.maxPeerCount || connectedCount >= P2pConfig.maxConnectedCount) {
                        rejectOffer = true;
                        if (this.publishing) {
                            unpublishFileInfo(this.publishList);
                        }
                    }
                    // The limit counts peers across all instances through the environment;
                    // unpublishing here is optional.
                    if (P2pConfig.maxTotalPeerCount > 0 && P2PEnvMgr.getInstance().getTotalPeerCount() >= P2pConfig.maxTotalPeerCount) {
                        rejectOffer = true;
                        if (this.publishing && P2pConfig.unpublishOnTotalLimit == 1) {
                            unpublishFileInfo(this.publishList);
                        }
                    }
                    if (rejectOffer) {
                        rejectedOfferCount++;
                        return;
                    }
                    if (P2pConfig.rejectAppCheck == 1 && Util.isRejectedApp(app)) {
                        rejectedOfferCount++;
                        return;
                    }
                    if (P2pConfig.blockAppCheck == 1 && Util.isBlockedApp(app)) {
                        rejectedOfferCount++;
                        return;
                    }
                    boolean needCreate;
                    // A live session keeps an existing connected agent and hands it the offer; a
                    // non-live session closes it and builds a new one. Unconnected agents are
                    // always replaced by a new one.
                    if (findPeer != null && findPeer.isConnected()) {
                        if (this.live) {
                            needCreate = false;
                        } else {
                            removePeerConnector(findPeer);
                            findPeer = null;
                            needCreate = true;
                            if (DebugLog.isDebugEnabled()) {
                                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, remove old peer:" + deviceId);
                            }
                        }
                    } else {
                        needCreate = true;
                    }
                    if (needCreate) {
                        String ipAddr = peerMessage.has("device_ip") ? peerMessage.getString("device_ip") : null;
                        String sdkVer = peerMessage.has("sdk_ver") ? peerMessage.getString("sdk_ver") : null;
                        NatCheckConfig natCheckConfig = new NatCheckConfig(this.fileId, this.appType, this.localDeviceId, this.localIp, app, deviceId, ipAddr, "1", isFirst);
                        natCheckConfig.sdkVer = sdkVer;
                        natCheckConfig.fromLookup = false;
                        // Offers relayed by a peer carry the relaying agent's id and app.
                        if (!isFirst) {
                            natCheckConfig.agentId = jSONObject.getString("agent_id");
                            natCheckConfig.agentApp = jSONObject.getString("agent_app");
                        }
                        findPeer = createPeerConnector(natCheckConfig);
                    }
                    if (DebugLog.isDebugEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector PEER_MSG, Receive Offer:" + deviceId + ", need create:" + needCreate);
                    }
                } else if (!this.live && !this.needLookup && signalType.equalsIgnoreCase("answer")) {
                    if (DebugLog.isVerboseEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore answer, is provider instance.");
                    }
                    return;
                }
                // A missing connector means the message is dropped; the offer path has normally
                // just created one.
                if (findPeer != null) {
                    if (jSONObject.has("session_id")) {
                        findPeer.setSessionId(jSONObject.getString("session_id"));
                    }
                    findPeer.handleSignal(peerMessage);
                }
            }
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector PEER_MSG:" + data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a lookup response or a peer-relayed list into connection attempts: entries are
     * filtered, queued by priority, and up to maxConnectPerLookup of them are connected. Server
     * responses report lookup and find events, relayed lists report the distribution event.
     */
    private void handleLookupInfo(JSONObject jSONObject, boolean isFirst) {
        // once devices of a response were parsed, candidates left over are dropped at the end
        boolean bNeedClear = false;
        try {
            if (!this.live && !this.needLookup) {
                if (DebugLog.isVerboseEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore lookup info, is provider instance.");
                }
                return;
            }
            // The fileId check applies only to responses from the signal server (isFirst true).
            // Lists relayed by peers are accepted without it.
            if (isFirst) {
                String flag = jSONObject.getString("flag");
                if (!flag.equals(this.fileId)) {
                    if (DebugLog.isVerboseEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processLookupInfo, cur fileId:" + this.fileId + ", ignore response from:" + flag);
                    }
                    return;
                }
            }
            lookupInfoCount++;
            String allInfo = jSONObject.toString();
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processLookupInfo all info:" + allInfo + ", vid:" + this.vid);
            }
            JSONArray jSONArray = jSONObject.getJSONArray("dev_info");
            int length = jSONArray.length();
            if (length > 0) {
                bNeedClear = true;
                lookupResultCount++;
                for (int i = 0; i < length; i++) {
                    JSONObject device = jSONArray.getJSONObject(i);
                    String deviceId = device.getString("deviceId");
                    // Entries naming this device are skipped, which covers relayed lists that
                    // contain the receiver itself.
                    if (deviceId != null && !deviceId.equals(this.localDeviceId)) {
                        String app = this.appType;
                        if (device.has("app")) {
                            app = device.getString("app");
                        }
                        String ip = null;
                        if (device.has("ip")) {
                            ip = device.getString("ip");
                        }
                        boolean accepted = true;
                        if (P2pConfig.rejectAppCheck == 1 && Util.isRejectedApp(app)) {
                            accepted = false;
                        }
                        if (P2pConfig.blockAppCheck == 1 && Util.isBlockedApp(app)) {
                            accepted = false;
                        }
                        // Only pending candidates are checked for duplicates; existing connectors
                        // are handled in checkAndConnect.
                        if (accepted && !isDuplicateDevice(app, deviceId)) {
                            String network = "0";
                            if (device.has("network")) {
                                network = device.getString("network");
                            }
                            String fileKey = device.has("fileKey") ? device.getString("fileKey") : null;
                            String sdkVer = device.has("sdkVer") ? device.getString("sdkVer") : null;
                            NatCheckConfig natCheckConfig = new NatCheckConfig(this.fileId, this.appType, this.localDeviceId, this.localIp, app, deviceId, ip, network, isFirst);
                            natCheckConfig.fileKey = fileKey;
                            natCheckConfig.sdkVer = sdkVer;
                            natCheckConfig.fromLookup = true;
                            if (!isFirst) {
                                natCheckConfig.agentId = jSONObject.getString("agent_id");
                                natCheckConfig.agentApp = jSONObject.getString("agent_app");
                            }
                            addCandidate(natCheckConfig);
                        }
                    }
                }
            }
            // Candidates are taken even when this response had no devices, so leftovers from
            // earlier responses can still be used.
            ArrayList<NatCheckConfig> peekCandidateDevices = peekCandidateDevices(P2pConfig.maxConnectPerLookup);
            if (peekCandidateDevices.size() > 0) {
                checkAndConnect(peekCandidateDevices);
            }
            // Refreshes peer_count before the events below read it.
            this.peerListSize = getPeerCount();
            if (isFirst) {
                reportLookupResponse();
                if (peekCandidateDevices.size() > 0) {
                    reportFindDev();
                }
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector REQUEST_INFO:" + this.fileId + ", device_count:" + peekCandidateDevices.size() + ", localId:" + this.localDeviceId);
                }
            } else {
                // total_count is the length of the relayed list, including entries that were
                // filtered out.
                reportDistributeDev(length);
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, receive distributed dev:" + length);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processLookupInfo parse json error:" + e.toString());
            }
        } finally {
            if (bNeedClear) {
                clearCandidates();
            }
        }
    }

    /**
     * Matching is left to NatCheckConfig.matches with the app and device id.
     */
    private boolean isDuplicateDevice(String app, String deviceId) {
        synchronized (this.candidateDevices) {
            Iterator it = this.candidateDevices.iterator();
            while (it.hasNext()) {
                if (((NatCheckConfig) it.next()).matches(app, deviceId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps ascending priority with ties after existing entries; once more than 60 are queued the
     * last entry, the highest value, is dropped. With priorities [1,3], a 2 gives [1,2,3].
     */
    private void addCandidate(NatCheckConfig natCheckConfig) {
        synchronized (this.candidateDevices) {
            if (this.candidateDevices.size() == 0) {
                this.candidateDevices.add(natCheckConfig);
                return;
            }
            int i = 0;
            int insertIndex = -1;
            Iterator it = this.candidateDevices.iterator();
            while (it.hasNext()) {
                if (natCheckConfig.priority < ((NatCheckConfig) it.next()).priority) {
                    insertIndex = i;
                    break;
                }
                i++;
            }
            if (insertIndex >= 0) {
                this.candidateDevices.add(insertIndex, natCheckConfig);
            } else {
                this.candidateDevices.add(natCheckConfig);
            }
            if (this.candidateDevices.size() > 60) {
                this.candidateDevices.remove(this.candidateDevices.size() - 1);
            }
        }
    }

    @Override
    public void stopRemoteCopy() {
        this.peerLock.readLock().lock();
        try {
            if (this.peerConnectors != null) {
                if (this.peerConnectors.size() > 0) {
                    Iterator it = this.peerConnectors.iterator();
                    while (it.hasNext()) {
                        ((IceAgent) it.next()).stopRemoteCopy();
                    }
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Removes and returns up to maxCount candidates from the head, so the lowest priority values
     * come first. A maxCount of 0 or less returns an empty list.
     */
    private ArrayList<NatCheckConfig> peekCandidateDevices(int maxCount) {
        int remaining = 0;
        ArrayList<NatCheckConfig> result = new ArrayList();
        synchronized (this.candidateDevices) {
            int size = this.candidateDevices.size();
            if (maxCount <= size) {
                size = maxCount;
            }
            remaining = size;
            while (remaining > 0) {
                if (this.candidateDevices.size() > 0) {
                    NatCheckConfig natCheckConfig = this.candidateDevices.get(0);
                    this.candidateDevices.remove(0);
                    result.add(natCheckConfig);
                    remaining--;
                } else {
                    break;
                }
            }
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, peekCandicateDevices:" + maxCount + ",result count:" + remaining);
            }
        }
        return result;
    }

    /**
     * Connected existing connectors are kept. For an unconnected one a new connector is created
     * and started first, and the old one is removed after the loop.
     */
    private void checkAndConnect(ArrayList<NatCheckConfig> configs) {
        if (configs.size() > 0) {
            ArrayList oldPeers = new ArrayList();
            Iterator it = configs.iterator();
            while (it.hasNext()) {
                NatCheckConfig natCheckConfig = (NatCheckConfig) it.next();
                IceAgent oldPeer = findPeer(natCheckConfig.remoteDeviceId, natCheckConfig.remoteApp);
                boolean needCreate = true;
                if (oldPeer != null && oldPeer.isConnected()) {
                    needCreate = false;
                }
                if (needCreate) {
                    if (oldPeer != null) {
                        oldPeers.add(oldPeer);
                        if (DebugLog.isDebugEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndConnect remove old connector:" + natCheckConfig.remoteDeviceId);
                        }
                    }
                    createPeerConnector(natCheckConfig).connect();
                }
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndConnect:" + natCheckConfig.remoteDeviceId + ", do create:" + needCreate);
                }
            }
            Iterator it2 = oldPeers.iterator();
            while (it2.hasNext()) {
                removePeerConnector((IceAgent) it2.next());
            }
        }
    }

    private void clearCandidates() {
        synchronized (this.candidateDevices) {
            this.candidateDevices.clear();
        }
    }

    /**
     * A forced clean is always posted. Otherwise it needs at least one connector and
     * cleanIntervalMs since the last clean, and since lastCleanTime changes only when a task runs,
     * several tasks can be queued first.
     */
    private void scheduleCleanup(boolean force) {
        long currentTimeMillis = System.currentTimeMillis();
        if (force || (this.peerListSize > 0 && currentTimeMillis - this.lastCleanTime > P2pConfig.cleanIntervalMs)) {
            P2pScheduler.getInstance().post(new CleanupTask(currentTimeMillis, force));
        }
    }

    /**
     * Every connector gets checkState, and the discards are collected under the read lock and
     * removed after it is released, because removal takes the write lock. The async flag only
     * appears in the log.
     */
    private void cleanPeerConnectorList(boolean async, long postTime, boolean forceClean) {
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<IceAgent> discarded = new ArrayList();
        this.peerLock.readLock().lock();
        try {
            if (this.peerConnectors.size() > 0) {
                for (IceAgent iceAgent : this.peerConnectors) {
                    iceAgent.checkState();
                    boolean discard = false;
                    // A forced clean discards every connector whatever its state. Otherwise the
                    // connector itself decides through needDiscard.
                    if (forceClean || iceAgent.needDiscard(currentTimeMillis)) {
                        discarded.add(iceAgent);
                        discard = true;
                    }
                    // Failed ids are kept as a bounded queue: with a limit of 3, [a,b,c] plus d
                    // becomes [b,c,d]. Ids already listed are not added again, and only looking-up
                    // instances record them.
                    if (P2pConfig.maxFailConnectCount > 0 && !forceClean && this.needLookup && iceAgent.isConnectFailed(currentTimeMillis)) {
                        String failedId = iceAgent.getFailedConnectId();
                        synchronized (this.failedDeviceList) {
                            if (failedId != null && !this.failedDeviceList.contains(failedId)) {
                                if (this.failedDeviceList.size() >= P2pConfig.maxFailConnectCount) {
                                    this.failedDeviceList.removeFirst();
                                }
                                this.failedDeviceList.add(failedId);
                            }
                        }
                    }
                    if (DebugLog.isDebugEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, remote device:" + iceAgent.getRemoteDeviceId() + ", is connected:" + iceAgent.isConnected() + ", need discard:" + discard);
                    }
                }
            }
            if (forceClean) {
                synchronized (this.failedDeviceList) {
                    this.failedDeviceList.clear();
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
        for (IceAgent iceAgent : discarded) {
            removePeerConnector(iceAgent);
        }
        int totalPeerCount = P2PEnvMgr.getInstance().getTotalPeerCount();
        long delayTime = currentTimeMillis - postTime;
        this.lastCleanTime = System.currentTimeMillis();
        long costTime = this.lastCleanTime - currentTimeMillis;
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, cleanPeerConnectorList, total peer count:" + totalPeerCount + ", delay time:" + delayTime + ", cost time:" + costTime + ", async:" + async);
        }
    }

    /**
     * Byte totals move to the retired counters only for agents below STATE_FAILED; reads count
     * only in single-peer mode because the multi-peer loader holds its own total. Close and
     * removal share the write lock.
     */
    private void removePeerConnector(IceAgent iceAgent) {
        if (iceAgent != null) {
            if (P2pConfig.loadMode == 0 && iceAgent.getState() < IceAgent.STATE_FAILED) {
                this.retiredReadSize += iceAgent.getReadSize();
            }
            if (iceAgent.getState() < IceAgent.STATE_FAILED) {
                this.retiredSendSize += iceAgent.getSendSize();
            }
            this.peerLock.writeLock().lock();
            try {
                iceAgent.close();
                this.peerConnectors.remove(iceAgent);
                this.peerListSize = this.peerConnectors.size();
            } finally {
                this.peerLock.writeLock().unlock();
            }
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, removePeerConnector, peerListSize:" + this.peerListSize);
            }
        }
    }

    /**
     * Returns the first connector matching both device id and app, connected or not.
     */
    private IceAgent findPeer(String remoteDeviceId, String remoteApp) {
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                String deviceId = iceAgent.getRemoteDeviceId();
                String app = iceAgent.getRemoteApp();
                if (deviceId.equals(remoteDeviceId) && app.equals(remoteApp)) {
                    return iceAgent;
                }
            }
            return null;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Like findPeer but skips unconnected connectors.
     */
    private IceAgent findConnectedPeer(String remoteDeviceId, String remoteApp) {
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                String deviceId = iceAgent.getRemoteDeviceId();
                String app = iceAgent.getRemoteApp();
                if (deviceId.equals(remoteDeviceId) && app.equals(remoteApp) && iceAgent.isConnected()) {
                    return iceAgent;
                }
            }
            return null;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Also refreshes the cached peerListSize used by report.
     */
    public int getPeerCount() {
        this.peerLock.readLock().lock();
        try {
            this.peerListSize = this.peerConnectors.size();
            return this.peerListSize;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Also refreshes connectedPeerCount, which report sends as connected_count.
     */
    public int getConnectedCount() {
        int count = 0;
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                if (((IceAgent) it.next()).isConnected()) {
                    count++;
                }
            }
            this.connectedPeerCount = count;
        } finally {
            this.peerLock.readLock().unlock();
        }
        return count;
    }

    /**
     * Messages for missing ids, missing apps or unconnected peers are dropped.
     */
    private void sendToPeer(byte[] data, String deviceId, String app) {
        if (deviceId != null && app != null) {
            IceAgent findConnectedPeer = findConnectedPeer(deviceId, app);
            if (findConnectedPeer != null) {
                findConnectedPeer.sendData(data);
            }
        }
    }

    /**
     * Types not listed here are ignored, as is a PEER_MSG without data.
     */
    private void dispatchSignal(JSONObject jSONObject, boolean isFirst) {
        try {
            int type = jSONObject.getInt("type");
            if (type == SignalDataTypeEnum.PEER_MSG.ordinal()) {
                if (jSONObject.has("data")) {
                    handlePeerMsg(jSONObject, isFirst);
                }
            } else if (type == SignalDataTypeEnum.TRANS_MSG.ordinal()) {
                handleTransMsg(jSONObject);
            } else if (type == SignalDataTypeEnum.LOOKUP_INFO.ordinal()) {
                handleLookupInfo(jSONObject, isFirst);
            } else if (type == SignalDataTypeEnum.TEST_MSG.ordinal()) {
                HashMap hashMap = new HashMap();
                hashMap.put("event_type", "test_msg");
                commitEvent(hashMap, true);
            } else if (type == SignalDataTypeEnum.REQUEST_PEER.ordinal()) {
                handleRequestPeer(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the bytes with the platform default charset before parsing.
     */
    private void parseSignal(byte[] data, boolean isFirst) {
        try {
            dispatchSignal(new JSONObject(new String(data)), isFirst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when all five fields are present, and without fillCommonFields, so the message
     * carries just these fields and the request counters.
     */
    private void uploadGoodDeviceInfo(PeerConnectorState peerConnectorState) {
        boolean complete = false;
        try {
            String srcApp = peerConnectorState.getSrcApp();
            String deviceId = peerConnectorState.getDeviceId();
            String ip = peerConnectorState.getIp();
            String network = peerConnectorState.getNetwork();
            String fileKey = peerConnectorState.getFileKey();
            if (!(srcApp == null || deviceId == null || ip == null || network == null || fileKey == null)) {
                complete = true;
            }
            if (complete) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", SignalDataTypeEnum.UPLOAD_GOOD_DEVICE.ordinal());
                jSONObject.put("live", String.valueOf(this.live));
                jSONObject.put("req_id", String.valueOf(this.requestId));
                jSONObject.put("sdk_ver", "10576");
                jSONObject.put("src_app", srcApp);
                jSONObject.put("device_id", deviceId);
                jSONObject.put("ip", ip);
                jSONObject.put("network", network);
                jSONObject.put("file_key", fileKey);
                sendToSignal(jSONObject.toString().getBytes());
            }
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, uploadGoodDeviceInfo:" + complete);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPeerConnectorState(PeerConnectorState peerConnectorState, boolean connected) {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, peerConnectorState:" + peerConnectorState.getDeviceId() + ", state:" + connected);
        }
        if (connected) {
            reportFindConnected();
        }
    }

    @Override
    public void onRemoteFileReady(PeerConnectorState peerConnectorState, int tsIndex) {
        reportRemoteReady();
    }

    @Override
    public void onGoodDevice(PeerConnectorState peerConnectorState) {
        if (P2pConfig.uploadGoodDevice == 1) {
            uploadGoodDeviceInfo(peerConnectorState);
        }
    }

    @Override
    public void onTransMsg(byte[] data, String deviceId, String app) {
        if (P2pConfig.distributeType > 0) {
            P2pScheduler.getInstance().post(new SendTransTask(data, deviceId, app));
        }
    }

    @Override
    public void onPeerSignal(byte[] data) {
        if (P2pConfig.distributeType > 0) {
            P2pScheduler.getInstance().post(new SendDataTask(data));
        }
    }

    @Override
    public void onFirstSendData() {
        reportFirstSend();
    }

    @Override
    public boolean sendToSignal(byte[] data) {
        boolean sent = false;
        if (this.signalConnector != null) {
            this.requestId++;
            sent = this.signalConnector.sendMessage(data);
        }
        return sent;
    }

    /**
     * Type 1 always returns the shared local source, whatever the index. Other types need a cache
     * entry whose key equals key byte for byte, plus an upload callback, or the result is null.
     */
    @Override
    public ITsData getLocalTsData(int tsIndex, byte[] key, String deviceId, int type) {
        ITsData iTsData = null;
        if (type == 1) {
            iTsData = this.localTsData;
        } else {
            TsCacheEntry findCacheEntry = findCacheEntry(tsIndex);
            if (!(this.uploadCallback == null || findCacheEntry == null)) {
                if (Arrays.equals(findCacheEntry.key, key)) {
                    iTsData = this.uploadCallback.getTsData(findCacheEntry.index, findCacheEntry.url, deviceId, type);
                }
            }
        }
        return iTsData;
    }

    /**
     * The lookup key is the decimal text of the index, so it matches entries stored by
     * cacheTsList.
     */
    public TsCacheEntry findCacheEntry(int tsIndex) {
        TsCacheEntry tsCacheEntry;
        synchronized (this.cacheEntries) {
            tsCacheEntry = this.cacheEntries.get(String.valueOf(tsIndex));
        }
        return tsCacheEntry;
    }

    @Override
    public void commitEvent(HashMap<String, String> event, boolean commit) {
        if (!(event == null || this.fileId == null)) {
            event.put("p2p_file_id", this.fileId);
        }
        if (event != null) {
            P2PEnvMgr.getInstance().commitEvent(event, commit);
        }
    }

    private void reportDistributeDev(int totalCount) {
        if (this.pendingDistributeReport) {
            HashMap hashMap = new HashMap();
            hashMap.put("total_count", String.valueOf(totalCount));
            report("receive_distribute_dev", hashMap);
            this.pendingDistributeReport = false;
        }
    }

    /**
     * Reports only the first server lookup response of a load.
     */
    private void reportLookupResponse() {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndNotifyLookupResponseEvent:" + this.pendingLookupReport);
        }
        if (this.pendingLookupReport) {
            HashMap hashMap = new HashMap();
            hashMap.put("distribute_type", String.valueOf(P2pConfig.distributeType));
            report("lookup_dev_response", hashMap);
            this.pendingLookupReport = false;
        }
    }

    /**
     * first_peer is true when no find_dev has been reported yet, which means the offer arrived
     * before lookups found any device.
     */
    private void reportReceiveOffer() {
        if (this.pendingReceiveOffer) {
            HashMap hashMap = new HashMap();
            hashMap.put("first_peer", String.valueOf(this.pendingFindDev));
            report("receive_offer", hashMap);
            this.pendingReceiveOffer = false;
        }
    }

    /**
     * first_peer is true when no offer has been reported yet in this load.
     */
    private void reportFindDev() {
        if (this.pendingFindDev) {
            HashMap hashMap = new HashMap();
            hashMap.put("first_peer", String.valueOf(this.pendingReceiveOffer));
            report("find_dev", hashMap);
            this.pendingFindDev = false;
        }
    }

    private void reportFindConnected() {
        if (this.pendingFindConnected) {
            report("find_connected_dev", null);
            this.pendingFindConnected = false;
        }
    }

    private void reportRemoteReady() {
        if (this.pendingRemoteReady) {
            report("remote_file_ready", null);
            this.pendingRemoteReady = false;
        }
    }

    private void reportFirstSend() {
        if (this.pendingFirstSend) {
            report("first_send_data", null);
            this.pendingFirstSend = false;
        }
    }

    /**
     * Adds the retired counters to the live connectors' totals; in multi-peer mode reads come from
     * the current loader instead of the agents.
     */
    private void reportDataStats(boolean fromInner) {
        if (this.pendingDataStats) {
            this.peerLock.readLock().lock();
            long readSize = this.retiredReadSize;
            long sendSize = this.retiredSendSize;
            try {
                if (P2pConfig.loadMode == 0) {
                    Iterator it = this.peerConnectors.iterator();
                    while (it.hasNext()) {
                        readSize += ((IceAgent) it.next()).getReadSize();
                    }
                } else if (P2pConfig.loadMode == 1 && this.multiTsLoader != null) {
                    readSize += this.multiTsLoader.getReadSize();
                }
                Iterator it2 = this.peerConnectors.iterator();
                while (it2.hasNext()) {
                    sendSize += ((IceAgent) it2.next()).getSendSize();
                }
            } finally {
                this.peerLock.readLock().unlock();
            }
            HashMap hashMap = new HashMap();
            hashMap.put("read_size", String.valueOf(readSize));
            hashMap.put("send_size", String.valueOf(sendSize));
            hashMap.put("from_inner", String.valueOf(fromInner));
            report("data_statistics", hashMap);
            this.pendingDataStats = false;
        }
    }

    /**
     * used_time is milliseconds since startLoad. The peer and connected counts are the cached
     * values from the last refresh and are not recounted here.
     */
    private void report(String eventType, HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap();
        }
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        if (this.vid != null) {
            params.put("p2p_vid", this.vid);
        }
        if (this.vidDef != null) {
            params.put("vid_def", this.vidDef);
        }
        params.put("need_lookup", String.valueOf(this.needLookup));
        params.put("event_type", eventType);
        params.put("used_time", String.valueOf(currentTimeMillis));
        params.put("peer_count", String.valueOf(this.peerListSize));
        params.put("connected_count", String.valueOf(this.connectedPeerCount));
        params.put("offer_count", String.valueOf(this.offerCount));
        params.put("is_live", String.valueOf(this.live));
        params.put("l_r_cnt", String.valueOf(this.lookupRetryCount));
        commitEvent(params, true);
    }

    /**
     * Returns the count shared by all instances and resets it only when reset is true.
     */
    public static int takeLookupRequestCount(boolean reset) {
        int count = lookupRequestCount;
        if (reset) {
            lookupRequestCount = 0;
        }
        return count;
    }

    /**
     * Counts lookup responses or relayed lists that passed the role and file id checks.
     */
    public static int takeLookupInfoCount(boolean reset) {
        int count = lookupInfoCount;
        if (reset) {
            lookupInfoCount = 0;
        }
        return count;
    }

    /**
     * Counts lookup messages whose device list was not empty.
     */
    public static int takeLookupResultCount(boolean reset) {
        int count = lookupResultCount;
        if (reset) {
            lookupResultCount = 0;
        }
        return count;
    }

    /**
     * Counts offers refused because this instance was unpublished, at capacity, or facing a
     * rejected or blocked app.
     */
    public static int takeRejectedOfferCount(boolean reset) {
        int count = rejectedOfferCount;
        if (reset) {
            rejectedOfferCount = 0;
        }
        return count;
    }
}
