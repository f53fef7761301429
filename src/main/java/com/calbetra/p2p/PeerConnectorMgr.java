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

public class PeerConnectorMgr implements IP2p, PeerDataListener, SignalConnector.SignalListener {
    /**
     * Posted by scheduleCleanup. It carries the posting time, so the delay before it ran can be
     * logged.
     */
    class CleanupTask extends AsyncTask2 {
        private long timestamp = 0;
        private boolean forceClean = false;

        public CleanupTask(long j, boolean z) {
            this.timestamp = j;
            this.forceClean = z;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.cleanPeerConnectorList(true, this.timestamp, this.forceClean);
        }
    }

    /**
     * Forwards a message to a connected peer from the scheduler thread.
     */
    class SendTransTask extends AsyncTask2 {
        private String appName = null;
        private String deviceId = null;
        private byte[] data = null;

        public SendTransTask(byte[] bArr, String str, String str2) {
            this.data = bArr;
            this.deviceId = str;
            this.appName = str2;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.sendToPeer(this.data, this.deviceId, this.appName);
        }
    }

    /**
     * Parses a peer-relayed signal on the scheduler thread.
     */
    class SendDataTask extends AsyncTask2 {
        private byte[] data = null;

        public SendDataTask(byte[] bArr) {
            this.data = bArr;
        }

        @Override
        public void run() {
            PeerConnectorMgr.this.parseSignal(this.data, false);
        }
    }

    class TsCacheEntry {
        public byte[] key = null;
        public int index = 0;
        public String url = null;

        public TsCacheEntry(int i, String str, byte[] bArr) {
            this.index = i;
            this.url = str;
            this.key = bArr;
        }
    }

    private static volatile int instanceCount = 0;
    private static int lookupRequestCount = 0;
    private static int lookupInfoCount = 0;
    private static int lookupResultCount = 0;
    private static int rejectedOfferCount = 0;
    private String appType = "0";
    private boolean live = false;
    private boolean needLookup = false;
    private String vid = null;
    private String vidDef = null;
    private boolean publishing = false;
    private long startTime = 0;
    private String localDeviceId = "-1";
    private String localIp = null;
    private String videoUrl = "";
    private String fileId = "";
    private String networkType = "0";
    private int tsIndex = 0;
    private int tsCount = 0;
    private List<String> tsUrlList = new ArrayList();
    private List<String> publishList = new ArrayList();
    private LinkedList<String> failedDeviceList = new LinkedList();
    private HashMap<String, String> extraParams = null;
    private TsRequest currentTsRequest = null;
    private SignalConnector signalConnector = null;
    private long lastCleanTime = 0;
    private long lastLookupTime = 0;
    private long lastAutoPublishTime = 0;
    private long lastDistributeTime = 0;
    private int lookupRetryCount = 0;
    private int requestId = 0;
    private String drmType = null;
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
    private ArrayList<NatCheckConfig> candidateDevices = null;
    private final ReentrantReadWriteLock peerLock = new ReentrantReadWriteLock();
    private HashMap<String, TsCacheEntry> cacheEntries = null;
    private LocalTsDataSource localTsData = null;
    private boolean startFlag = false;
    private boolean published = false;
    private ArrayList<IceAgent> peerConnectors = new ArrayList();
    private int validPeerCount = 0;
    private int peerListSize = 0;
    private int connectedPeerCount = 0;
    private int offerCount = 0;
    private boolean lookupSent = false;
    private long retiredReadSize = 0;
    private long retiredSendSize = 0;

    /**
     * If the environment is not ready, the connector and ids keep their defaults until startLoad
     * retries.
     */
    public PeerConnectorMgr() {
        this.candidateDevices = new ArrayList();
        this.cacheEntries = new HashMap();
        this.localTsData = new LocalTsDataSource();
        instanceCount++;
        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, create peerConnectorMgr:" + instanceCount);
        checkAndPrepare();
    }

    public boolean isP2pEnabled() {
        return P2PEnvMgr.getInstance().isEnvReady();
    }

    @Override
    public void setUploadCallback(IUploadCallback callback) {
        this.uploadCallback = callback;
        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, setUploadCallback.");
    }

    /**
     * The live flag is also passed as the third flag, and lookup is always on.
     */
    @Override
    public void startLoad(String str, ArrayList<String> arrayList, int i, int i2, boolean z, boolean z2) {
        startLoad(str, arrayList, i, i2, z, z2, z2, true, null);
    }

    @Override
    public void startLoad(String str, ArrayList<String> arrayList, int i, int i2, boolean z, boolean z2, boolean z3, boolean z4) {
        startLoad(str, arrayList, i, i2, z, z2, z3, z4, null);
    }

    @Override
    public void startLoad(String str, ArrayList<String> arrayList, int i, int i2, boolean z, boolean z2, boolean z3, boolean z4, HashMap<String, String> hashMap) {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, enter startLoad, need lookup:" + z4);
        }
        // Repeated here because the environment may not have been ready when the constructor ran.
        // Until it is, signalConnector stays null and nothing can be sent.
        checkAndPrepare();
        this.needLookup = z4;
        this.startFlag = z;
        this.videoUrl = str;
        this.live = z2;
        this.published = false;
        this.extraParams = P2PEnvMgr.getInstance().getAppInfo();
        if (this.signalConnector != null) {
            this.signalConnector.addListener(this);
        }
        this.startTime = System.currentTimeMillis();
        // Must come before the ts lists are cached. resetState clears cacheEntries and zeroes
        // tsCount, so calling it later would wipe what is stored below.
        resetState(true);
        if (this.live) {
            cacheTsList(arrayList, i2, z2);
        } else {
            updateCacheTsList(arrayList);
            if (z4) {
                // tsCount is set after resetState zeroed it and before processVideoFileInfo, so
                // the first lookup message carries the real count.
                this.tsCount = arrayList.size();
            }
        }
        readDrmType(hashMap);
        // Fills fileId, vid, tsUrlList and publishList, and may send the first lookup. Anything
        // that reads those fields must run after this call.
        processVideoFileInfo(false, str, i, i2, z, z2, z3, z4);
        this.networkType = Util.getNetworkType();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("discard_mode", String.valueOf(P2pConfig.discardMode));
        if (this.needLookup) {
            hashMap2.put("ts_count", String.valueOf(this.tsCount));
        }
        if (this.drmType != null) {
            hashMap2.put("drm_type", this.drmType);
        }
        report("p2p_start_load", hashMap2);
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, leave startLoad:" + this.vid + ", need lookup:" + z4);
        }
        P2PEnvMgr.getInstance().startNatTypeCheck();
    }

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
    public void publish(List<HashMap<String, String>> list, HashMap<String, String> hashMap) {
        if (this.publishList.size() > 0) {
            publishFileInfo(this.publishList, list, hashMap);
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
    public void updateLiveTsList(ArrayList<String> arrayList, int i) {
        if (arrayList != null) {
            cacheTsList(arrayList, i, this.live);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, updateLiveTsList, startTsIndex:" + i + ", count:" + arrayList.size());
            }
        }
    }

    /**
     * The cache key is the text after the last '_', and its number becomes the index. For example,
     * "seg_12" is stored under "12" with index 12. Names without '_' or with a non-numeric suffix
     * are skipped, and a repeated suffix replaces the earlier entry.
     */
    @Override
    public void updateCacheTsList(ArrayList<String> arrayList) {
        synchronized (this.cacheEntries) {
            Iterator it = arrayList.iterator();
            while (true) {
                if (it.hasNext()) {
                    String str = (String) it.next();
                    byte[] key = Util.getTsKey(str, this.live);
                    int lastIndexOf = str.lastIndexOf("_");
                    if (lastIndexOf >= 0) {
                        String substring = str.substring(lastIndexOf + 1);
                        try {
                            lastIndexOf = Integer.parseInt(substring);
                            this.cacheEntries.put(substring, new TsCacheEntry(lastIndexOf, str, key));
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
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, updateCacheTsList, startTsIndex:" + arrayList.size());
        }
    }

    @Override
    public void seekTo(int i, int i2) {
    }

    @Override
    public void stopLoad() {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, enter stopLoad:" + this.vid + ", need lookup:" + this.needLookup);
        }
        this.published = false;
        HashMap hashMap = new HashMap();
        // True when pendingLookupReport is false. That is the case after a lookup response was
        // reported, and also when processVideoFileInfo never armed the flag.
        hashMap.put("e_r_r", String.valueOf(this.pendingLookupReport ^ true));
        hashMap.put("e_lookup", String.valueOf(this.lookupSent));
        hashMap.put("discard_mode", String.valueOf(P2pConfig.discardMode));
        // Reported before resetState because report() reads counters that resetState zeroes, such
        // as offer_count and l_r_cnt.
        report("p2p_stop_load", hashMap);
        resetState(false);
        if (this.signalConnector != null) {
            this.signalConnector.removeListener(this);
        }
        PeerCacheBufferManager.getInstance().clearAll();
        this.lookupSent = false;
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, leave stopLoad:" + this.vid + ", need lookup:" + this.needLookup);
        }
    }

    /**
     * Only the first index of the list is announced, together with the list size. If the read lock
     * is not obtained within lockTimeoutMs, nothing is sent.
     */
    @Override
    public void broadcastFinishedTs(ArrayList<Integer> arrayList) {
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        int size = arrayList.size();
        int intValue = ((Integer) arrayList.get(0)).intValue();
        TsCacheEntry findCacheEntry = findCacheEntry(intValue);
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
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, broadcastFinishedTs failed:" + intValue + ", tsCount:" + size);
        }
    }

    /**
     * Runs under the read lock taken in getTsData. The request is pushed to all connected peers
     * before the chosen one is judged. The peer is returned only when judgeTs gives 0, otherwise
     * null.
     */
    public IP2p.ITsData getTsDataFromBestPeer(int i, String str, int i2) {
        IceAgent iceAgent = null;
        String str2 = null;
        int i3 = -1;
        int i4 = 0;
        int i5 = 0;
        this.peerListSize = this.peerConnectors.size();
        IceAgent selectBestPeer = selectBestPeer(i);
        if (selectBestPeer != null) {
            this.currentTsRequest = new TsRequest(i, str, this.live);
            this.currentTsRequest.setType(i2);
            notifyPeersOfTsRequest(this.currentTsRequest);
            i3 = selectBestPeer.judgeTs(i);
            i5 = selectBestPeer.getLowSpeedCount();
            str2 = selectBestPeer.getRemoteDeviceId();
            if (i3 == 0) {
                iceAgent = selectBestPeer;
            } else {
                iceAgent = null;
            }
        }
        maybeConnectPeers();
        if (str2 != null) {
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsDataFromBestPeer, vid:" + this.vid + ", peerListSize:" + this.peerListSize + ", tsIndex:" + i + ", judgeResult:" + i3 + ", lowSpeedCount:" + i5 + ", deviceId:" + str2 + ", type = " + i2);
            }
        } else if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsDataFromBestPeer, vid:" + this.vid + ", peerListSize:" + this.peerListSize + ", no valid peer, type = " + i2);
        }
        P2PEnvMgr instance = P2PEnvMgr.getInstance();
        if (iceAgent != null) {
            i4 = 1;
        }
        // The valid node count reported here is 0 or 1.
        instance.setValidNodeCount(i4);
        return iceAgent;
    }

    /**
     * Runs under the read lock taken in getTsData. Peers whose judgeTs is not 0 are dropped. An
     * existing loader is updated rather than rebuilt.
     */
    public IP2p.ITsData getTsFromPeers(int i, String str, int i2) {
        this.peerListSize = this.peerConnectors.size();
        ArrayList<IceAgent> selectPeersForTs = selectPeersForTs(i);
        if (selectPeersForTs.size() > 0) {
            this.currentTsRequest = new TsRequest(i, str, this.live);
            this.currentTsRequest.setType(i2);
            notifyPeersOfTsRequest(this.currentTsRequest);
            Iterator<IceAgent> it = selectPeersForTs.iterator();
            while (it.hasNext()) {
                if (it.next().judgeTs(i) != 0) {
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
            // Before the loader is discarded, its read bytes go to retiredReadSize so
            // data_statistics keeps them. The method then returns null.
            if (this.multiTsLoader != null) {
                this.retiredReadSize += this.multiTsLoader.getReadSize();
            }
            this.multiTsLoader = null;
        }
        this.validPeerCount = selectPeersForTs.size();
        maybeConnectPeers();
        P2PEnvMgr.getInstance().setValidNodeCount(selectPeersForTs.size());
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsFiles, peerListSize:" + this.peerListSize + ", valid size:" + selectPeersForTs.size() + ", tsIndex:" + i + ", type = " + i2);
        }
        return this.multiTsLoader;
    }

    @Override
    public ITsData getTsData(int i, String str) {
        return getTsData(i, str, 0);
    }

    /**
     * Waits up to lockTimeoutMs for the read lock. On timeout, or any exception including
     * interruption, it returns null without choosing a peer.
     */
    @Override
    public ITsData getTsData(int i, String str, int i2) {
        ITsData iTsData = null;
        this.tsIndex = i;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            if (this.peerLock.readLock().tryLock(P2pConfig.lockTimeoutMs, TimeUnit.MILLISECONDS)) {
                try {
                    // loadMode 0 reads from the single best peer, 1 splits the load across several peers
                    if (P2pConfig.loadMode == 0) {
                        iTsData = getTsDataFromBestPeer(i, str, i2);
                    } else if (P2pConfig.loadMode == 1) {
                        iTsData = getTsFromPeers(i, str, i2);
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
        long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
        if (currentTimeMillis2 > 10 && DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, getTsData cost time:" + currentTimeMillis2);
        }
        // Posted after the lock is released. It only fires when peers exist and cleanIntervalMs
        // has passed.
        scheduleCleanup(false);
        return iTsData;
    }

    private void updatePeerActivity(long j) {
        this.peerListSize = this.peerConnectors.size();
        if (this.peerListSize > 0) {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                if (iceAgent.isConnected()) {
                    iceAgent.updateActivity(j);
                }
            }
        }
    }

    /**
     * Mirrors the timing in checkAndTryLookupDevice. For example, with lastLookupTime T and one
     * retry done, the next lookup is due at T + 20000 in loadMode 0.
     */
    @Override
    public long getNextLookupTime() {
        if (P2pConfig.loadMode == 1) {
            return this.lastLookupTime + ((long) P2pConfig.multiLookupIntervalMs);
        }
        if (this.lookupRetryCount < 2) {
            return this.lastLookupTime + ((long) ((this.lookupRetryCount + 1) * 10000));
        }
        return this.lastLookupTime + ((long) (P2pConfig.lookupIntervalSec * 1000));
    }

    @Override
    public void startTest(String str) {
    }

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
     * Callers hold the read lock. This returns null with one connector or none, or when JSON
     * building fails. The device array may be empty when no connector is connected.
     */
    private byte[] buildLookupInfo() {
        byte[] bArr = null;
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
                bArr = jSONObject.toString().getBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bArr;
    }

    /**
     * Runs at most once per distributeIntervalSec. For example, 30 gives once per 30000 ms. Type 1
     * asks peers for more when fewer than 4 are known, and type 2 shares the peer list when more
     * than one is known.
     */
    private void checkPeerSharing(long j) {
        if (j - this.lastDistributeTime > ((long) (P2pConfig.distributeIntervalSec * 1000))) {
            if (P2pConfig.distributeType == 1) {
                if (this.peerListSize < 4) {
                    requestPeerToAll();
                }
            } else if (P2pConfig.distributeType == 2 && this.peerListSize > 1) {
                sharePeersToAll();
            }
            // Stamped whenever the interval has passed, even if neither branch sent anything.
            this.lastDistributeTime = j;
        }
    }

    /**
     * The JSON is built once and sent to every connected peer.
     */
    private void requestPeerToAll() {
        this.peerLock.readLock().lock();
        try {
            if (this.peerConnectors.size() > 0) {
                byte[] bArr = null;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("type", SignalDataTypeEnum.REQUEST_PEER.ordinal());
                    jSONObject.put("device_id", this.localDeviceId);
                    jSONObject.put("app", this.appType);
                    bArr = jSONObject.toString().getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bArr != null) {
                    Iterator it = this.peerConnectors.iterator();
                    while (it.hasNext()) {
                        IceAgent iceAgent = (IceAgent) it.next();
                        if (iceAgent.isConnected()) {
                            iceAgent.sendData(bArr);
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
     * Called on every ts request under the read lock. It drives peer sharing, further lookups and
     * republishing. Every lookup path is bounded by maxLookupCount or maxMultiLookupCount.
     */
    private void maybeConnectPeers() {
        long currentTimeMillis = System.currentTimeMillis();
        checkPeerSharing(currentTimeMillis);
        // Live content and VOD have separate minimum peer counts.
        int i = this.live ? P2pConfig.liveMinPeerCount : P2pConfig.minPeerCount;
        // In loadMode 1, lookups are driven by how many peers judged the ts valid. The exception
        // is live content with liveLookupMode 2, which uses the connected count.
        if (P2pConfig.loadMode == 1 && P2pConfig.minValidPeerCount > (byte) 0) {
            if (this.lookupRetryCount < P2pConfig.maxMultiLookupCount) {
                int connectedCount = getConnectedCount();
                if (this.live && P2pConfig.liveLookupMode == (byte) 2) {
                    if (connectedCount <= i) {
                        checkAndTryLookupDevice(currentTimeMillis);
                    }
                } else if (this.validPeerCount < P2pConfig.minValidPeerCount) {
                    checkAndTryLookupDevice(currentTimeMillis);
                }
            }
        } else if (this.live && P2pConfig.liveLookupMode == (byte) 1) {
            if (getConnectedCount() <= i && this.lookupRetryCount < P2pConfig.maxLookupCount) {
                checkAndTryLookupDevice(currentTimeMillis);
            }
        } else if (this.peerListSize < i && this.lookupRetryCount < P2pConfig.maxLookupCount) {
            checkAndTryLookupDevice(currentTimeMillis);
        }
        // Live content with a dynamic threshold republishes while fewer peers are connected than
        // the threshold. While still publishing, it only repeats after autoPublishIntervalMs.
        if (this.live && P2pConfig.dynamicPublishThreshold > 0) {
            int connectedCount2 = getConnectedCount();
            if (this.published && this.publishList.size() > 0 && connectedCount2 < P2pConfig.dynamicPublishThreshold && (!this.publishing || currentTimeMillis - this.lastAutoPublishTime > ((long) P2pConfig.autoPublishIntervalMs))) {
                publishFileInfo(this.publishList, null, null);
                this.lastAutoPublishTime = currentTimeMillis;
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr,  publish dynamic network = " + P2pConfig.dynamicPublishThreshold);
                }
            }
        } else if (this.live && this.published && P2pConfig.autoPublishIntervalMs >= 60000 && currentTimeMillis - this.lastAutoPublishTime > ((long) P2pConfig.autoPublishIntervalMs)) {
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
     * The first connected good peer in list order wins outright. Otherwise the connected peer with
     * the highest calcScore wins. On a tie the earlier one is kept, and a score of -10000 or lower
     * is never picked.
     */
    private IceAgent selectBestPeer(int i) {
        IceAgent iceAgent = null;
        Iterator it = this.peerConnectors.iterator();
        while (it.hasNext()) {
            IceAgent iceAgent2 = (IceAgent) it.next();
            if (iceAgent2.isConnected() && iceAgent2.isGoodPeer()) {
                iceAgent = iceAgent2;
                break;
            }
        }
        if (iceAgent == null && this.peerConnectors.size() > 0) {
            int i2 = -10000;
            Iterator it2 = this.peerConnectors.iterator();
            while (it2.hasNext()) {
                IceAgent iceAgent3 = (IceAgent) it2.next();
                if (iceAgent3.isConnected()) {
                    int score = iceAgent3.calcScore(i);
                    if (score > i2) {
                        iceAgent = iceAgent3;
                        i2 = score;
                    }
                }
            }
        }
        return iceAgent;
    }

    /**
     * Every connected peer gets a fresh score before insertion, because insertByLoad compares the
     * cached score fields. The result is ordered by score and capped at maxPeersPerTs, and good
     * peers are then put at the front.
     */
    public ArrayList<IceAgent> selectPeersForTs(int i) {
        ArrayList<IceAgent> arrayList = new ArrayList();
        ArrayList<IceAgent> arrayList2 = new ArrayList();
        for (IceAgent iceAgent : this.peerConnectors) {
            if (iceAgent.isConnected()) {
                iceAgent.score = iceAgent.calcScore(i);
                if (iceAgent.isGoodPeer()) {
                    arrayList2.add(iceAgent);
                }
            }
        }
        for (IceAgent iceAgent : this.peerConnectors) {
            if (iceAgent.isConnected()) {
                insertByLoad(arrayList, iceAgent);
            }
        }
        for (IceAgent iceAgent : arrayList2) {
            if (iceAgent.isConnected()) {
                insertGoodPeer(arrayList, iceAgent);
            }
        }
        return arrayList;
    }

    /**
     * Keeps the list in descending score order. A peer with the same score goes after the existing
     * ones. For example, with maxPeersPerTs 3 and scores [9, 5, 2], inserting 7 gives [9, 7, 5,
     * 2], then trimmed to [9, 7, 5]. Inserting 1 into a full list drops it.
     */
    private void insertByLoad(ArrayList<IceAgent> arrayList, IceAgent iceAgent) {
        if (arrayList.size() == 0) {
            arrayList.add(iceAgent);
            return;
        }
        int i = 0;
        int i2 = -1;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (iceAgent.score > ((IceAgent) it.next()).score) {
                i2 = i;
                break;
            }
            i++;
        }
        if (i2 >= 0) {
            arrayList.add(i2, iceAgent);
        } else if (arrayList.size() < P2pConfig.maxPeersPerTs) {
            arrayList.add(iceAgent);
        }
        // Trims back to maxPeersPerTs after a middle insertion pushed the list over the cap.
        if (arrayList.size() > P2pConfig.maxPeersPerTs) {
            arrayList.remove(arrayList.size() - 1);
        }
    }

    /**
     * A good peer always goes to index 0. This happens when the list holds an entry with a
     * different non-null remoteId, or when there is still room. The tail is then trimmed to
     * maxPeersPerTs.
     */
    private void insertGoodPeer(ArrayList<IceAgent> arrayList, IceAgent iceAgent) {
        if (arrayList.size() == 0) {
            arrayList.add(iceAgent);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer1 remoteDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
            return;
        }
        int i = 0;
        int i2 = -1;
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            IceAgent iceAgent2 = (IceAgent) it.next();
            if (iceAgent.remoteId != null && iceAgent2.remoteId != null && !iceAgent.remoteId.equals(iceAgent2.remoteId)) {
                i2 = i;
                break;
            }
            i++;
        }
        if (i2 >= 0) {
            arrayList.add(0, iceAgent);
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer2: removeDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
        } else if (arrayList.size() < P2pConfig.maxPeersPerTs) {
            if (DebugLog.isVerboseEnabled()) {
                Logger2.debug(Util.LOG_TAG, "PeerConnectorMgr, addGoodPeer3: removeDeviceId = " + iceAgent.remoteId + ", localDeviceID = " + iceAgent.localId);
            }
            arrayList.add(0, iceAgent);
        }
        if (arrayList.size() > P2pConfig.maxPeersPerTs) {
            arrayList.remove(arrayList.size() - 1);
        }
    }

    /**
     * z is passed to the data_statistics event as from_inner. startLoad passes true and stopLoad
     * passes false.
     */
    private void resetState(boolean z) {
        synchronized (this.cacheEntries) {
            this.cacheEntries.clear();
        }
        // Live content withdraws what it published before the lists are rebuilt.
        if (this.live) {
            unpublishFileInfo(this.publishList);
        }
        if (this.pendingDataStats) {
            reportDataStats(z);
        }
        this.tsCount = 0;
        this.offerCount = 0;
        this.lookupRetryCount = 0;
        this.peerListSize = 0;
        this.connectedPeerCount = 0;
        // Forced, so every connector of the previous load is closed on the scheduler thread.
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
     * Retry backoff. After 0 retries the wait is more than 10000 ms, after 1 retry more than 20000
     * ms. After that it is lookupIntervalSec * 1000 in loadMode 0. In loadMode 1 the
     * multiLookupIntervalMs rules below can also allow the lookup.
     */
    private void checkAndTryLookupDevice(long j) {
        if (this.tsUrlList != null) {
            long j2 = j - this.lastLookupTime;
            boolean z = false;
            if (this.lookupRetryCount < 2) {
                if (j2 > ((long) ((this.lookupRetryCount + 1) * 10000))) {
                    z = true;
                }
            } else if (P2pConfig.loadMode == 0 && j2 > ((long) (P2pConfig.lookupIntervalSec * 1000))) {
                z = true;
            }
            if (P2pConfig.loadMode == 1) {
                if (this.live && P2pConfig.liveLookupMode == (byte) 2) {
                    if (getConnectedCount() <= P2pConfig.liveMinPeerCount && j2 > ((long) P2pConfig.multiLookupIntervalMs)) {
                        z = true;
                    }
                } else if (this.validPeerCount < P2pConfig.minValidPeerCount && j2 > ((long) P2pConfig.multiLookupIntervalMs) && j2 > ((long) P2pConfig.multiLookupIntervalMs)) {
                    z = true;
                }
            }
            if (z) {
                lookupDeviceInfo(this.tsUrlList, this.fileId);
                // Stamped after sending, so the next interval counts from now. The initial lookup
                // in processVideoFileInfo stamps the time but does not raise lookupRetryCount.
                this.lastLookupTime = System.currentTimeMillis();
                this.lookupRetryCount++;
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndTryLookupDevice:" + this.lookupRetryCount);
                }
            }
        }
    }

    /**
     * Does nothing when no keys match the file id. tsUrlList and publishList then keep their
     * previous content, and the one-shot report flags stay off.
     */
    private void processVideoFileInfo(boolean z, String str, int i, int i2, boolean z2, boolean z3, boolean z4, boolean z5) {
        HashMap hashMap = new HashMap();
        this.fileId = P2PEnvMgr.getInstance().buildUrl(str, z2, z3, hashMap);
        this.vid = (String) hashMap.get("vid");
        this.vidDef = (String) hashMap.get("vid_def");
        List<String> matchedKeys = P2PEnvMgr.getInstance().getMatchedKeys(this.fileId);
        if (matchedKeys.size() > 0) {
            this.tsUrlList.clear();
            this.publishList.clear();
            if (z3) {
                for (String str2 : matchedKeys) {
                    this.tsUrlList.add(str2);
                    this.publishList.add(str2);
                }
            } else {
                // Non-live content looks up each key twice, as given and with "0" appended, and
                // publishes only one of the two. For example, key "k" gives tsUrlList [k, k0], and
                // publishList gets k when z4 is true, else k0.
                for (String str2 : matchedKeys) {
                    String str3 = str2 + "0";
                    this.tsUrlList.add(str2);
                    this.tsUrlList.add(str3);
                    if (z4) {
                        this.publishList.add(str2);
                    } else {
                        this.publishList.add(str3);
                    }
                }
            }
            this.tsIndex = i2;
            long currentTimeMillis = System.currentTimeMillis();
            // The initial lookup stamps lastLookupTime, so retry timing counts from here.
            if (z5) {
                lookupDeviceInfo(this.tsUrlList, this.fileId);
                HashMap hashMap2 = new HashMap();
                hashMap2.put("ts_index", String.valueOf(i2));
                hashMap2.put("video_start_time", String.valueOf(i));
                hashMap2.put("is_seek", String.valueOf(z));
                hashMap2.put("min_peer_count", String.valueOf(P2pConfig.minPeerCount));
                hashMap2.put("live_min_peer_count", String.valueOf(P2pConfig.liveMinPeerCount));
                hashMap2.put("discard_mode", String.valueOf(P2pConfig.discardMode));
                this.lastLookupTime = currentTimeMillis;
                report("lookup_dev", hashMap2);
            }
            // Arms every one-shot report, so each event fires at most once per load.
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
     * Indices are assigned consecutively from i in list order. For example, i = 5 with three urls
     * fills keys "5", "6" and "7", replacing any entries already there.
     */
    private void cacheTsList(ArrayList<String> arrayList, int i, boolean z) {
        byte[] key;
        TsCacheEntry tsCacheEntry;
        if (arrayList != null) {
            synchronized (this.cacheEntries) {
                Iterator it = arrayList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String str = (String) it.next();
                    key = Util.getTsKey(str, z);
                    tsCacheEntry = new TsCacheEntry(i, str, key);
                    this.cacheEntries.put(String.valueOf(i), tsCacheEntry);
                    i++;
                }
            }
        }
    }

    /**
     * lookupSent is set even if the message could not be sent. stopLoad reports it as e_lookup.
     */
    public void lookupDeviceInfo(List<String> list, String str) {
        try {
            this.lookupSent = true;
            JSONArray jSONArray = new JSONArray();
            for (String fileName : list) {
                jSONArray.put(fileName);
            }
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("type", SignalDataTypeEnum.LOOKUP_INFO.ordinal());
            fillCommonFields(jSONObject);
            jSONObject.put("ts_count", String.valueOf(this.tsCount));
            jSONObject.put("ts_index", String.valueOf(this.tsIndex));
            jSONObject.put("flag", str);
            jSONObject.put("match_file_list", jSONArray);
            // The fail list is only sent when non-empty.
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
            String jSONObject2 = jSONObject.toString();
            sendToSignal(jSONObject2.getBytes());
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, lookupDeviceInfo:" + jSONObject2);
            }
            lookupRequestCount++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * publishing turns true even when list is empty and nothing is sent. file_id is always the
     * last entry of the list.
     */
    public void publishFileInfo(List<String> list, List<HashMap<String, String>> list2, HashMap<String, String> hashMap) {
        this.publishing = true;
        if (list != null && list.size() > 0) {
            String str = (String) list.get(list.size() - 1);
            try {
                JSONArray jSONArray = new JSONArray();
                for (String fileName : list) {
                    jSONArray.put(fileName);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", SignalDataTypeEnum.PUBLISH_INFO.ordinal());
                fillCommonFields(jSONObject);
                // Caller-supplied fields are put after the common ones and can overwrite them.
                // file_id and file_list are put last, so they always keep their values.
                if (P2pConfig.reportExtraInfo == (byte) 1) {
                    if (list2 != null) {
                        JSONArray jSONArray2 = new JSONArray();
                        for (HashMap<String, String> storageInfo : list2) {
                            jSONArray2.put(new JSONObject(storageInfo));
                        }
                        jSONObject.put("ts_storage", jSONArray2);
                    }
                    if (hashMap != null) {
                        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                            String str2 = entry.getKey();
                            String str3 = entry.getValue();
                            if (str2.length() > 0) {
                                jSONObject.put(str2, str3);
                            }
                        }
                    }
                }
                jSONObject.put("file_id", str);
                jSONObject.put("file_list", jSONArray);
                String jSONObject3 = jSONObject.toString();
                sendToSignal(jSONObject3.getBytes());
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, publishFileInfo:" + jSONObject3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * publishing turns false before checking the list, even when nothing is sent.
     */
    public void unpublishFileInfo(List<String> list) {
        this.publishing = false;
        if (list != null && list.size() > 0) {
            String str = (String) list.get(list.size() - 1);
            try {
                JSONArray jSONArray = new JSONArray();
                for (String fileName : list) {
                    jSONArray.put(fileName);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("type", SignalDataTypeEnum.UNPUBLISH_INFO.ordinal());
                fillCommonFields(jSONObject);
                jSONObject.put("file_id", str);
                jSONObject.put("file_list", jSONArray);
                String jSONObject2 = jSONObject.toString();
                sendToSignal(jSONObject2.getBytes());
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, unpublishFileInfo:" + jSONObject2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * extraParams go in first, so the fixed fields below overwrite any key they share. Entries
     * with an empty key are skipped.
     */
    private void fillCommonFields(JSONObject jSONObject) {
        try {
            if (P2pConfig.reportExtraInfo == (byte) 1 && this.extraParams != null) {
                for (Map.Entry<String, String> entry : this.extraParams.entrySet()) {
                    String str = entry.getKey();
                    String str2 = entry.getValue();
                    if (str.length() > 0) {
                        jSONObject.put(str, str2);
                    }
                }
            }
            if (P2pConfig.maxTotalPeerCount > (byte) 0) {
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
            // Read before sendToSignal increments it, so req_id equals the number of earlier
            // sends.
            jSONObject.put("req_id", String.valueOf(this.requestId));
            jSONObject.put("sdk_ver", "10576");
            jSONObject.put("sub_ver", "0");
            P2PEnvMgr.getInstance().appendStatFields(jSONObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The peer connection is created before the connector is added to the list. Only the list
     * update is under the write lock.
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
    public void onSignalError(boolean z, int i) {
        if (z) {
            HashMap hashMap = new HashMap();
            hashMap.put("event_type", "accs_error");
            hashMap.put("accs_code", String.valueOf(i));
            P2PEnvMgr.getInstance().commitEvent(hashMap, true);
        }
    }

    @Override
    public void onMessage(JSONObject jSONObject) {
        dispatchSignal(jSONObject, true);
    }

    /**
     * Replies only to the requesting peer, and only when more than one connector exists.
     */
    private void handleRequestPeer(JSONObject jSONObject) {
        this.peerLock.readLock().lock();
        try {
            byte[] buildLookupInfo = buildLookupInfo();
            if (buildLookupInfo != null) {
                try {
                    String string = jSONObject.getString("device_id");
                    String string2 = jSONObject.getString("app");
                    if (string2 != null && string != null) {
                        IceAgent findPeer = findPeer(string, string2);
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
     * The data string is forwarded as raw bytes to the named peer, if one exists.
     */
    private void handleTransMsg(JSONObject jSONObject) {
        this.peerLock.readLock().lock();
        try {
            String str = jSONObject.getString("device_id");
            String string = jSONObject.getString("app");
            String data = jSONObject.getString("data");
            if (string != null && str != null) {
                IceAgent findPeer = findPeer(str, string);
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

    private void handlePeerMsg(JSONObject jSONObject, boolean isFirst) {
        try {
            if (jSONObject.has("file_id")) {
                String string = jSONObject.getString("file_id");
                // A message for a different file is dropped. A message without file_id is not
                // checked.
                if (!string.equals(this.fileId)) {
                    if (DebugLog.isDebugEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processPeerMsg, cur fileId:" + this.fileId + ", ignore response from:" + string);
                    }
                    return;
                }
            }
            String string2 = jSONObject.getString("data");
            JSONObject jSONObject2 = new JSONObject(string2);
            if (jSONObject2.has("device_id")) {
                String string3 = jSONObject2.getString("device_id");
                String string4 = jSONObject2.getString("type");
                String string5 = this.appType;
                if (jSONObject.has("src_app")) {
                    string5 = jSONObject.getString("src_app");
                }
                IceAgent findPeer = findPeer(string3, string5);
                if (string4.equalsIgnoreCase("offer")) {
                    // A non-live instance that looks up peers is the consumer side and never
                    // accepts offers.
                    if (!this.live && this.needLookup) {
                        if (DebugLog.isVerboseEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore offer, is playing instance.");
                        }
                        return;
                    }
                    // Offers are only taken while published. Each refusal adds to the shared
                    // rejected counter.
                    if (!this.published) {
                        if (DebugLog.isDebugEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore offer.");
                        }
                        rejectedOfferCount++;
                        return;
                    }
                    if (this.offerCount <= 0) {
                        reportReceiveOffer();
                    }
                    if (!this.needLookup) {
                        scheduleCleanup(false);
                    }
                    // Counted before the limit and app checks below, so offer_count includes
                    // offers that are refused afterwards.
                    this.offerCount++;
                    boolean z2 = false;
                    int peerCount = getPeerCount();
                    int connectedCount = getConnectedCount();
                    // With dynamicPublishThreshold set on live content, only the connected count
                    // is limited, and reaching it unpublishes. Otherwise maxPeerCount or
                    // maxConnectedCount refuse the offer, and unpublish only while publishing.
                    if (this.live && P2pConfig.dynamicPublishThreshold > 0) {
                        if (connectedCount >= P2pConfig.dynamicPublishThreshold && this.publishing) {
                            z2 = true;
                            unpublishFileInfo(this.publishList);
                            if (DebugLog.isDebugEnabled()) {
                                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr,  unpublish dynamic network switch = " + P2pConfig.dynamicPublishThreshold + ", bNeedRejectOffer = true");
                            }
                        }
                    } else if (peerCount >= P2pConfig.maxPeerCount || connectedCount >= P2pConfig.maxConnectedCount) {
                        z2 = true;
                        if (this.publishing) {
                            unpublishFileInfo(this.publishList);
                        }
                    }
                    // This limit counts peers across all instances through P2PEnvMgr and refuses
                    // the offer even when the per-instance limits pass.
                    if (P2pConfig.maxTotalPeerCount > (byte) 0 && P2PEnvMgr.getInstance().getTotalPeerCount() >= P2pConfig.maxTotalPeerCount) {
                        z2 = true;
                        if (this.publishing && P2pConfig.unpublishOnTotalLimit == (byte) 1) {
                            unpublishFileInfo(this.publishList);
                        }
                    }
                    if (z2) {
                        rejectedOfferCount++;
                        return;
                    }
                    if (P2pConfig.rejectAppCheck == (byte) 1 && Util.isRejectedApp(string5)) {
                        rejectedOfferCount++;
                        return;
                    }
                    if (P2pConfig.blockAppCheck == (byte) 1 && Util.isBlockedApp(string5)) {
                        rejectedOfferCount++;
                        return;
                    }
                    boolean z;
                    // A connected peer that sends a new offer is kept for live content and gets
                    // the signal. For non-live content it is closed and replaced by a fresh
                    // connector.
                    if (findPeer != null && findPeer.isConnected()) {
                        if (this.live) {
                            z = false;
                        } else {
                            removePeerConnector(findPeer);
                            findPeer = null;
                            z = true;
                            if (DebugLog.isDebugEnabled()) {
                                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, remove old peer:" + string3);
                            }
                        }
                    } else {
                        z = true;
                    }
                    if (z) {
                        String ipAddr = jSONObject2.has("device_ip") ? jSONObject2.getString("device_ip") : null;
                        String sdkVer = jSONObject2.has("sdk_ver") ? jSONObject2.getString("sdk_ver") : null;
                        NatCheckConfig natCheckConfig = new NatCheckConfig(this.fileId, this.appType, this.localDeviceId, this.localIp, string5, string3, ipAddr, "1", isFirst);
                        natCheckConfig.sdkVer = sdkVer;
                        natCheckConfig.fromLookup = false;
                        // Offers relayed by a peer (isFirst false) must carry agent_id and
                        // agent_app, or a JSONException drops the offer.
                        if (!isFirst) {
                            natCheckConfig.agentId = jSONObject.getString("agent_id");
                            natCheckConfig.agentApp = jSONObject.getString("agent_app");
                        }
                        findPeer = createPeerConnector(natCheckConfig);
                    }
                    if (DebugLog.isDebugEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector PEER_MSG, Receive Offer:" + string3 + ", need create:" + z);
                    }
                } else if (!this.live && !this.needLookup && string4.equalsIgnoreCase("answer")) {
                    if (DebugLog.isVerboseEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore answer, is provider instance.");
                    }
                    return;
                }
                // Signals other than offers only reach an existing connector. With no matching
                // peer they are dropped.
                if (findPeer != null) {
                    if (jSONObject.has("session_id")) {
                        findPeer.setSessionId(jSONObject.getString("session_id"));
                    }
                    findPeer.handleSignal(jSONObject2);
                }
            }
            if (DebugLog.isVerboseEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector PEER_MSG:" + string2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleLookupInfo(JSONObject jSONObject, boolean z) {
        // once devices of a response were parsed, candidates left over are dropped at the end
        boolean bNeedClear = false;
        try {
            if (!this.live && !this.needLookup) {
                if (DebugLog.isVerboseEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, ignore lookup info, is provider instance.");
                }
                return;
            }
            // The fileId check applies only to responses from the signal server (z true). Lists
            // relayed by peers are accepted without it.
            if (z) {
                String string = jSONObject.getString("flag");
                if (!string.equals(this.fileId)) {
                    if (DebugLog.isVerboseEnabled()) {
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processLookupInfo, cur fileId:" + this.fileId + ", ignore response from:" + string);
                    }
                    return;
                }
            }
            lookupInfoCount++;
            String jSONObject2 = jSONObject.toString();
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, processLookupInfo all info:" + jSONObject2 + ", vid:" + this.vid);
            }
            JSONArray jSONArray = jSONObject.getJSONArray("dev_info");
            int length = jSONArray.length();
            if (length > 0) {
                bNeedClear = true;
                lookupResultCount++;
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                    String string2 = jSONObject3.getString("deviceId");
                    // Entries naming this device are skipped. A missing app falls back to the
                    // local app type.
                    if (string2 != null && !string2.equals(this.localDeviceId)) {
                        String str = this.appType;
                        if (jSONObject3.has("app")) {
                            str = jSONObject3.getString("app");
                        }
                        String str2 = null;
                        if (jSONObject3.has("ip")) {
                            str2 = jSONObject3.getString("ip");
                        }
                        boolean z3 = true;
                        if (P2pConfig.rejectAppCheck == (byte) 1 && Util.isRejectedApp(str)) {
                            z3 = false;
                        }
                        if (P2pConfig.blockAppCheck == (byte) 1 && Util.isBlockedApp(str)) {
                            z3 = false;
                        }
                        // Only the pending candidate list is checked for duplicates. Existing
                        // connectors are handled later in checkAndConnect.
                        if (z3 && !isDuplicateDevice(str, string2)) {
                            String network = "0";
                            if (jSONObject3.has("network")) {
                                network = jSONObject3.getString("network");
                            }
                            String string3 = jSONObject3.has("fileKey") ? jSONObject3.getString("fileKey") : null;
                            String string4 = jSONObject3.has("sdkVer") ? jSONObject3.getString("sdkVer") : null;
                            NatCheckConfig natCheckConfig = new NatCheckConfig(this.fileId, this.appType, this.localDeviceId, this.localIp, str, string2, str2, network, z);
                            natCheckConfig.fileKey = string3;
                            natCheckConfig.sdkVer = string4;
                            natCheckConfig.fromLookup = true;
                            // Lists relayed by a peer must carry agent_id and agent_app. If either
                            // is missing, a JSONException ends handling, and the finally block
                            // still clears candidates when any devices were parsed.
                            if (!z) {
                                natCheckConfig.agentId = jSONObject.getString("agent_id");
                                natCheckConfig.agentApp = jSONObject.getString("agent_app");
                            }
                            addCandidate(natCheckConfig);
                        }
                    }
                }
            }
            // Runs even when dev_info was empty. Candidates left from an earlier response are then
            // still taken, up to maxConnectPerLookup.
            ArrayList<NatCheckConfig> peekCandidateDevices = peekCandidateDevices(P2pConfig.maxConnectPerLookup);
            if (peekCandidateDevices.size() > 0) {
                checkAndConnect(peekCandidateDevices);
            }
            this.peerListSize = getPeerCount();
            if (z) {
                reportLookupResponse();
                if (peekCandidateDevices.size() > 0) {
                    reportFindDev();
                }
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, SignalConnector REQUEST_INFO:" + this.fileId + ", device_count:" + peekCandidateDevices.size() + ", localId:" + this.localDeviceId);
                }
            } else {
                // length counts every entry in dev_info, including ones skipped as own, rejected
                // or duplicate.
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
     * Only pending candidates are checked, matched on both app and device id.
     */
    private boolean isDuplicateDevice(String str, String str2) {
        synchronized (this.candidateDevices) {
            Iterator it = this.candidateDevices.iterator();
            while (it.hasNext()) {
                if (((NatCheckConfig) it.next()).matches(str, str2)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps candidates in ascending priority order. A candidate with equal priority goes after
     * existing ones. The list is capped at 60 by dropping the last entry.
     */
    private void addCandidate(NatCheckConfig natCheckConfig) {
        synchronized (this.candidateDevices) {
            if (this.candidateDevices.size() == 0) {
                this.candidateDevices.add(natCheckConfig);
                return;
            }
            int i = 0;
            int i2 = -1;
            Iterator it = this.candidateDevices.iterator();
            while (it.hasNext()) {
                if (natCheckConfig.priority < ((NatCheckConfig) it.next()).priority) {
                    i2 = i;
                    break;
                }
                i++;
            }
            if (i2 >= 0) {
                this.candidateDevices.add(i2, natCheckConfig);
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
     * Removes and returns up to i candidates from the head, so the lowest priority values come
     * first. An i of 0 or less returns an empty list.
     */
    private ArrayList<NatCheckConfig> peekCandidateDevices(int i) {
        int i2 = 0;
        ArrayList<NatCheckConfig> arrayList = new ArrayList();
        synchronized (this.candidateDevices) {
            int size = this.candidateDevices.size();
            if (i <= size) {
                size = i;
            }
            i2 = size;
            while (i2 > 0) {
                if (this.candidateDevices.size() > 0) {
                    NatCheckConfig natCheckConfig = (NatCheckConfig) this.candidateDevices.get(0);
                    this.candidateDevices.remove(0);
                    arrayList.add(natCheckConfig);
                    i2--;
                } else {
                    break;
                }
            }
            if (DebugLog.isDebugEnabled()) {
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, peekCandicateDevices:" + i + ",result count:" + i2);
            }
        }
        return arrayList;
    }

    /**
     * A connector that is still connected is kept. An unconnected one is replaced by a new
     * connector. The old ones are removed after the loop, once all new connectors exist.
     */
    private void checkAndConnect(ArrayList<NatCheckConfig> arrayList) {
        if (arrayList.size() > 0) {
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                NatCheckConfig natCheckConfig = (NatCheckConfig) it.next();
                IceAgent oldPeer = findPeer(natCheckConfig.remoteDeviceId, natCheckConfig.remoteApp);
                boolean z = true;
                if (oldPeer != null && oldPeer.isConnected()) {
                    z = false;
                }
                if (z) {
                    if (oldPeer != null) {
                        arrayList2.add(oldPeer);
                        if (DebugLog.isDebugEnabled()) {
                            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndConnect remove old connector:" + natCheckConfig.remoteDeviceId);
                        }
                    }
                    createPeerConnector(natCheckConfig).connect();
                }
                if (DebugLog.isDebugEnabled()) {
                    Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, checkAndConnect:" + natCheckConfig.remoteDeviceId + ", do create:" + z);
                }
            }
            Iterator it2 = arrayList2.iterator();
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
     * A forced call always posts a cleanup. Otherwise cleanup needs at least one peer and more
     * than cleanIntervalMs since the last completed clean.
     */
    private void scheduleCleanup(boolean z) {
        long currentTimeMillis = System.currentTimeMillis();
        if (z || (this.peerListSize > 0 && currentTimeMillis - this.lastCleanTime > ((long) P2pConfig.cleanIntervalMs))) {
            P2pScheduler.getInstance().post(new CleanupTask(currentTimeMillis, z));
        }
    }

    /**
     * Runs on the scheduler thread through CleanupTask. Connectors to drop are only collected
     * while the read lock is held. They are removed after it is released, because
     * removePeerConnector takes the write lock and a ReentrantReadWriteLock cannot upgrade a held
     * read lock to a write lock.
     */
    private void cleanPeerConnectorList(boolean z, long j, boolean z2) {
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList<IceAgent> arrayList = new ArrayList();
        this.peerLock.readLock().lock();
        try {
            if (this.peerConnectors.size() > 0) {
                for (IceAgent iceAgent : this.peerConnectors) {
                    iceAgent.checkState();
                    boolean z3 = false;
                    // A forced clean (z2) discards every connector whatever its state. Otherwise
                    // the connector itself decides through needDiscard.
                    if (z2 || iceAgent.needDiscard(currentTimeMillis)) {
                        arrayList.add(iceAgent);
                        z3 = true;
                    }
                    // Failed ids are kept only for looking-up instances, and never on a forced
                    // clean. The list is a FIFO without duplicates, capped at maxFailConnectCount.
                    // For example, with a cap of 3 and [a, b, c], adding d evicts a and gives [b,
                    // c, d].
                    if (P2pConfig.maxFailConnectCount > 0 && !z2 && this.needLookup && iceAgent.isConnectFailed(currentTimeMillis)) {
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
                        Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, remote device:" + iceAgent.getRemoteDeviceId() + ", is connected:" + iceAgent.isConnected() + ", need discard:" + z3);
                    }
                }
            }
            // A forced clean belongs to a new or stopped load, so the fail list starts empty for
            // the next lookup.
            if (z2) {
                synchronized (this.failedDeviceList) {
                    this.failedDeviceList.clear();
                }
            }
        } finally {
            this.peerLock.readLock().unlock();
        }
        // Each removal takes the write lock on its own, so readers can interleave between
        // removals.
        for (IceAgent iceAgent : arrayList) {
            removePeerConnector(iceAgent);
        }
        int totalPeerCount = P2PEnvMgr.getInstance().getTotalPeerCount();
        long delayTime = currentTimeMillis - j;
        // Stamped when the task finishes rather than when it was posted. Calls to scheduleCleanup
        // before then still compare against the previous stamp.
        this.lastCleanTime = System.currentTimeMillis();
        long costTime = this.lastCleanTime - currentTimeMillis;
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, cleanPeerConnectorList, total peer count:" + totalPeerCount + ", delay time:" + delayTime + ", cost time:" + costTime + ", async:" + z);
        }
    }

    /**
     * Byte counts of a connector are moved into the retired totals before it is closed, so
     * data_statistics still includes traffic of connectors that were dropped.
     */
    private void removePeerConnector(IceAgent iceAgent) {
        if (iceAgent != null) {
            // Read bytes are only taken from connectors in loadMode 0. In loadMode 1 reads are
            // counted by the MultiPeerTsLoader, and taking them here as well would count them
            // twice.
            if (P2pConfig.loadMode == 0 && iceAgent.getState() < 2) {
                this.retiredReadSize += iceAgent.getReadSize();
            }
            if (iceAgent.getState() < 2) {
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
     * Matches both device id and app, and returns the first match in list order. It may return a
     * connector that is not connected.
     */
    private IceAgent findPeer(String str, String str2) {
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                String deviceId = iceAgent.getRemoteDeviceId();
                String app = iceAgent.getRemoteApp();
                if (deviceId.equals(str) && app.equals(str2)) {
                    return iceAgent;
                }
            }
            return null;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    private IceAgent findConnectedPeer(String str, String str2) {
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                IceAgent iceAgent = (IceAgent) it.next();
                String deviceId = iceAgent.getRemoteDeviceId();
                String app = iceAgent.getRemoteApp();
                if (deviceId.equals(str) && app.equals(str2) && iceAgent.isConnected()) {
                    return iceAgent;
                }
            }
            return null;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Also refreshes peerListSize, which report() reads.
     */
    public int getPeerCount() {
        this.peerLock.readLock().lock();
        try {
            this.peerListSize = this.peerConnectors.size();
            int i = this.peerListSize;
            return i;
        } finally {
            this.peerLock.readLock().unlock();
        }
    }

    /**
     * Also refreshes connectedPeerCount, which report() reads.
     */
    public int getConnectedCount() {
        int i = 0;
        this.peerLock.readLock().lock();
        try {
            Iterator it = this.peerConnectors.iterator();
            while (it.hasNext()) {
                if (((IceAgent) it.next()).isConnected()) {
                    i++;
                }
            }
            this.connectedPeerCount = i;
        } finally {
            this.peerLock.readLock().unlock();
        }
        return i;
    }

    private void sendToPeer(byte[] bArr, String str, String str2) {
        if (str != null && str2 != null) {
            IceAgent findConnectedPeer = findConnectedPeer(str, str2);
            if (findConnectedPeer != null) {
                findConnectedPeer.sendData(bArr);
            }
        }
    }

    /**
     * A PEER_MSG without data is ignored, and so are unknown types. A message without a type is
     * only logged as a JSONException.
     */
    private void dispatchSignal(JSONObject jSONObject, boolean isFirst) {
        try {
            int i = jSONObject.getInt("type");
            if (i == SignalDataTypeEnum.PEER_MSG.ordinal()) {
                if (jSONObject.has("data")) {
                    handlePeerMsg(jSONObject, isFirst);
                }
            } else if (i == SignalDataTypeEnum.TRANS_MSG.ordinal()) {
                handleTransMsg(jSONObject);
            } else if (i == SignalDataTypeEnum.LOOKUP_INFO.ordinal()) {
                handleLookupInfo(jSONObject, isFirst);
            } else if (i == SignalDataTypeEnum.TEST_MSG.ordinal()) {
                HashMap hashMap = new HashMap();
                hashMap.put("event_type", "test_msg");
                commitEvent(hashMap, true);
            } else if (i == SignalDataTypeEnum.REQUEST_PEER.ordinal()) {
                handleRequestPeer(jSONObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signals relayed by peers enter with isFirst false. The handlers then skip the file check in
     * lookup info and require agent fields.
     */
    private void parseSignal(byte[] bArr, boolean isFirst) {
        try {
            dispatchSignal(new JSONObject(new String(bArr)), isFirst);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent only when all five fields are non-null.
     */
    private void uploadGoodDeviceInfo(PeerConnectorState peerConnectorState) {
        boolean z = false;
        try {
            String srcApp = peerConnectorState.getSrcApp();
            String deviceId = peerConnectorState.getDeviceId();
            String ip = peerConnectorState.getIp();
            String network = peerConnectorState.getNetwork();
            String fileKey = peerConnectorState.getFileKey();
            if (!(srcApp == null || deviceId == null || ip == null || network == null || fileKey == null)) {
                z = true;
            }
            if (z) {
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
                Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, uploadGoodDeviceInfo:" + z);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onPeerConnectorState(PeerConnectorState peerConnectorState, boolean z) {
        if (DebugLog.isDebugEnabled()) {
            Logger2.info(Util.LOG_TAG, "PeerConnectorMgr, peerConnectorState:" + peerConnectorState.getDeviceId() + ", state:" + z);
        }
        if (z) {
            reportFindConnected();
        }
    }

    @Override
    public void onRemoteFileReady(PeerConnectorState peerConnectorState, int i) {
        reportRemoteReady();
    }

    @Override
    public void onGoodDevice(PeerConnectorState peerConnectorState) {
        if (P2pConfig.uploadGoodDevice == 1) {
            uploadGoodDeviceInfo(peerConnectorState);
        }
    }

    /**
     * Peer relays are only handled when distributeType is positive. They run on the scheduler
     * thread, not the caller's.
     */
    @Override
    public void onTransMsg(byte[] bArr, String str, String str2) {
        if (P2pConfig.distributeType > 0) {
            P2pScheduler.getInstance().post(new SendTransTask(bArr, str, str2));
        }
    }

    /**
     * Parsed on the scheduler thread as a relayed signal (isFirst false).
     */
    @Override
    public void onPeerSignal(byte[] bArr) {
        if (P2pConfig.distributeType > 0) {
            P2pScheduler.getInstance().post(new SendDataTask(bArr));
        }
    }

    @Override
    public void onFirstSendData() {
        reportFirstSend();
    }

    /**
     * requestId rises only when a connector exists, even if the send then fails. Without a
     * connector the result is false.
     */
    @Override
    public boolean sendToSignal(byte[] bArr) {
        boolean z = false;
        if (this.signalConnector != null) {
            this.requestId++;
            z = this.signalConnector.sendMessage(bArr);
        }
        return z;
    }

    /**
     * Type 1 always returns the shared local source, whatever the index. Other types need a cache
     * entry whose key equals bArr byte for byte, plus an upload callback, or the result is null.
     */
    @Override
    public ITsData getLocalTsData(int i, byte[] bArr, String str, int i2) {
        ITsData iTsData = null;
        if (i2 == 1) {
            iTsData = this.localTsData;
        } else {
            TsCacheEntry findCacheEntry = findCacheEntry(i);
            if (!(this.uploadCallback == null || findCacheEntry == null)) {
                if (Arrays.equals(findCacheEntry.key, bArr)) {
                    iTsData = this.uploadCallback.getTsData(findCacheEntry.index, findCacheEntry.url, str, i2);
                }
            }
        }
        return iTsData;
    }

    /**
     * Entries are keyed by the decimal string of the index, matching both cache fillers.
     */
    public TsCacheEntry findCacheEntry(int i) {
        TsCacheEntry tsCacheEntry;
        synchronized (this.cacheEntries) {
            tsCacheEntry = (TsCacheEntry) this.cacheEntries.get(String.valueOf(i));
        }
        return tsCacheEntry;
    }

    @Override
    public void commitEvent(HashMap<String, String> hashMap, boolean z) {
        // fileId is added when it is non-null. A null map is dropped.
        if (!(hashMap == null || this.fileId == null)) {
            hashMap.put("p2p_file_id", this.fileId);
        }
        if (hashMap != null) {
            P2PEnvMgr.getInstance().commitEvent(hashMap, z);
        }
    }

    private void reportDistributeDev(int i) {
        if (this.pendingDistributeReport) {
            HashMap hashMap = new HashMap();
            hashMap.put("total_count", String.valueOf(i));
            report("receive_distribute_dev", hashMap);
            this.pendingDistributeReport = false;
        }
    }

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
     * first_peer is true when find_dev has not been reported yet, so it records whether the offer
     * came before any lookup result.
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
     * first_peer is true when no offer had been reported yet.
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
     * Retired totals plus the live connectors. In loadMode 1, reads come from the loader, not the
     * connectors.
     */
    private void reportDataStats(boolean z) {
        if (this.pendingDataStats) {
            this.peerLock.readLock().lock();
            long j = this.retiredReadSize;
            long j2 = this.retiredSendSize;
            try {
                if (P2pConfig.loadMode == 0) {
                    Iterator it = this.peerConnectors.iterator();
                    while (it.hasNext()) {
                        j += ((IceAgent) it.next()).getReadSize();
                    }
                } else if (P2pConfig.loadMode == 1 && this.multiTsLoader != null) {
                    j += this.multiTsLoader.getReadSize();
                }
                Iterator it2 = this.peerConnectors.iterator();
                while (it2.hasNext()) {
                    j2 += ((IceAgent) it2.next()).getSendSize();
                }
            } finally {
                this.peerLock.readLock().unlock();
            }
            HashMap hashMap = new HashMap();
            hashMap.put("read_size", String.valueOf(j));
            hashMap.put("send_size", String.valueOf(j2));
            hashMap.put("from_inner", String.valueOf(z));
            report("data_statistics", hashMap);
            this.pendingDataStats = false;
        }
    }

    /**
     * Counts come from the cached fields and are not recounted here. used_time is the number of
     * milliseconds since startLoad.
     */
    private void report(String str, HashMap<String, String> hashMap) {
        if (hashMap == null) {
            hashMap = new HashMap();
        }
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        if (this.vid != null) {
            hashMap.put("p2p_vid", this.vid);
        }
        if (this.vidDef != null) {
            hashMap.put("vid_def", this.vidDef);
        }
        hashMap.put("need_lookup", String.valueOf(this.needLookup));
        hashMap.put("event_type", str);
        hashMap.put("used_time", String.valueOf(currentTimeMillis));
        hashMap.put("peer_count", String.valueOf(this.peerListSize));
        hashMap.put("connected_count", String.valueOf(this.connectedPeerCount));
        hashMap.put("offer_count", String.valueOf(this.offerCount));
        hashMap.put("is_live", String.valueOf(this.live));
        hashMap.put("l_r_cnt", String.valueOf(this.lookupRetryCount));
        commitEvent(hashMap, true);
    }

    /**
     * Returns the count shared by all instances and resets it only when z is true.
     */
    public static int takeLookupRequestCount(boolean z) {
        int i = lookupRequestCount;
        if (z) {
            lookupRequestCount = 0;
        }
        return i;
    }

    public static int takeLookupInfoCount(boolean z) {
        int i = lookupInfoCount;
        if (z) {
            lookupInfoCount = 0;
        }
        return i;
    }

    public static int takeLookupResultCount(boolean z) {
        int i = lookupResultCount;
        if (z) {
            lookupResultCount = 0;
        }
        return i;
    }

    public static int takeRejectedOfferCount(boolean z) {
        int i = rejectedOfferCount;
        if (z) {
            rejectedOfferCount = 0;
        }
        return i;
    }
}
