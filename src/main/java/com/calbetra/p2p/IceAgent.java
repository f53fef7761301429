/*
 * Tracks one peer link. connect sends an offer through the listener's signalling channel and
 * starts the peer connection's check, while the remote's signals arrive at handleSignal. The peer
 * connection's callbacks collect local candidates and move the state from connecting to connected
 * or failed. The state, the set of the remote's segments and the traffic sizes feed peer choice
 * through judgeTs, calcScore and isGoodPeer, and needDiscard decides when to drop the agent.
 * Static counters, each changed under the class lock, count agents, offers, answers and successes
 * across all agents, and close undoes the agent count once.
 */
package com.calbetra.p2p;

import com.youku.webrtc.MediaConstraints;
import com.youku.webrtc.PeerConnection;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One connection to a remote peer over a WebRTC peer connection: it offers or answers through the
 * signalling transport, tracks its state and traffic, and knows which ts segments the remote
 * holds. The process-wide counters feed the P2P statistics.
 */
public class IceAgent implements ITsData, PeerConnection.Observer {

    public static final int STATE_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_CLOSED = 3;

    /**
     * Counted across all agents under the IceAgent.class lock; totalPeerCount rises in the
     * constructor and falls in close.
     */
    private static int totalPeerCount;
    private static int icePeerCount;
    private static int punchPeerCount;
    private static int createOfferCount;
    private static int createAnswerCount;
    private static int recvAnswerCount;
    private static int iceSuccessCount;
    private static int punchSuccessCount;
    private static int sendDataCount;
    private static int recvDataCount;

    public int score;
    public final String remoteId;
    public final String localId;

    private final NatCheckConfig config;
    private final PeerDataListener listener;
    private final ArrayList<String> candidates = new ArrayList<String>();
    /**
     * Indexes of the segments that the remote announced with a "ts" signal; judgeTs and calcScore
     * read it.
     */
    private final Set<Integer> remoteTs = new HashSet<Integer>();
    /**
     * Start of the connecting timeout in checkState, and the first value of lastActivity.
     */
    private final long createTime = System.currentTimeMillis();
    private PeerConnection peerConnection;
    private int state = STATE_CONNECTING;
    private String sessionId;
    private boolean live;
    private TsRequest tsRequest;
    private long readSize;
    private long sendSize;
    /**
     * Reset when the connection succeeds and by updateActivity; needDiscard drops a connected
     * agent that has been idle longer than keepAliveTimeout seconds.
     */
    private long lastActivity = createTime;
    private int lowSpeedCount;

    public IceAgent(NatCheckConfig config, PeerDataListener listener) {
        this.config = config;
        this.listener = listener;
        this.remoteId = config.remoteDeviceId;
        this.localId = config.localDeviceId;
        // Counted under the class lock and matched by the single decrement in close.
        synchronized (IceAgent.class) {
            totalPeerCount++;
        }
    }

    /**
     * Returns the value its caller read and, with reset, zeroes the counter that field selects: 0
     * offers, 1 answers, 2 received answers, 3 ICE successes, 4 punch successes, 5 sent data,
     * anything else received data. The getters hold the same class lock as every increment, so no
     * increment can fall between the read and the reset.
     */
    private static synchronized int take(int value, boolean reset, int field) {
        if (reset) {
            switch (field) {
                case 0: createOfferCount = 0; break;
                case 1: createAnswerCount = 0; break;
                case 2: recvAnswerCount = 0; break;
                case 3: iceSuccessCount = 0; break;
                case 4: punchSuccessCount = 0; break;
                case 5: sendDataCount = 0; break;
                default: recvDataCount = 0; break;
            }
        }
        return value;
    }

    public static synchronized int getTotalPeerCount() {
        return totalPeerCount;
    }

    public static synchronized int getIcePeerCount() {
        return icePeerCount;
    }

    public static synchronized int getPunchPeerCount() {
        return punchPeerCount;
    }

    public static synchronized int getCreateOfferCount(boolean reset) {
        return take(createOfferCount, reset, 0);
    }

    public static synchronized int getCreateAnswerCount(boolean reset) {
        return take(createAnswerCount, reset, 1);
    }

    public static synchronized int getRecvAnswerCount(boolean reset) {
        return take(recvAnswerCount, reset, 2);
    }

    public static synchronized int getIceSuccessCount(boolean reset) {
        return take(iceSuccessCount, reset, 3);
    }

    public static synchronized int getPunchSuccessCount(boolean reset) {
        return take(punchSuccessCount, reset, 4);
    }

    public static synchronized int getSendDataCount(boolean reset) {
        return take(sendDataCount, reset, 5);
    }

    public static synchronized int getRecvDataCount(boolean reset) {
        return take(recvDataCount, reset, 6);
    }

    public void bindPeerConnection(PeerConnection connection, MediaConstraints constraints) {
        peerConnection = connection;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTsRequest(TsRequest request) {
        tsRequest = request;
    }

    public void startGathering() {
        if (peerConnection != null) {
            peerConnection.startGathering();
        }
    }

    public ArrayList<String> getCandidates() {
        // A copy made under the list's lock, so callers and signal can iterate it while
        // onIceCandidate adds more.
        synchronized (candidates) {
            return new ArrayList<String>(candidates);
        }
    }

    /**
     * A peer message: the signalling envelope (type, file, source app, receiver) with the signal
     * itself as the JSON text in "data" (the sender's device id, its type and candidates).
     */
    private JSONObject signal(String kind) throws JSONException {
        JSONObject inner = new JSONObject();
        inner.put("device_id", localId);
        inner.put("type", kind);
        // Only the candidates collected by the time of this call go in.
        inner.put("candidates", new org.json.JSONArray(getCandidates()));
        JSONObject msg = new JSONObject();
        // The envelope type is the enum's ordinal, so reordering SignalDataTypeEnum changes the
        // number sent.
        msg.put("type", SignalDataTypeEnum.PEER_MSG.ordinal());
        msg.put("file_id", config.fileId);
        msg.put("src_app", config.appType);
        msg.put("to", remoteId);
        msg.put("to_app", config.remoteApp);
        if (sessionId != null) {
            msg.put("session_id", sessionId);
        }
        // The inner signal is nested as JSON text, not as a JSON object.
        msg.put("data", inner.toString());
        return msg;
    }

    /**
     * Offers a connection to the remote through the signalling transport, then checks it.
     */
    public void connect() {
        // Counts the offer and the ICE peer before sending, so an offer that fails to build is
        // still counted.
        synchronized (IceAgent.class) {
            createOfferCount++;
            icePeerCount++;
        }
        startGathering();
        try {
            if (listener != null) {
                listener.sendToSignal(signal("offer").toString().getBytes());
            }
        } catch (JSONException e) {
            // A signal that can't be built fails the agent and skips the peer connection's check.
            // With a null listener nothing is sent, but the check still starts.
            state = STATE_FAILED;
            return;
        }
        if (peerConnection != null) {
            peerConnection.connect();
        }
    }

    /**
     * A signal of the remote (the "data" of its peer message): an offer is answered, an answer or
     * candidates start the check, and "ts" names a segment the remote holds.
     */
    public void handleSignal(JSONObject msg) {
        // msg is the inner signal, not the envelope, so "type" here is "offer", "answer", "ts" or
        // another kind.
        String kind = msg.optString("type");
        try {
            if ("offer".equals(kind)) {
                synchronized (IceAgent.class) {
                    createAnswerCount++;
                }
                startGathering();
                if (listener != null) {
                    listener.sendToSignal(signal("answer").toString().getBytes());
                }
            } else if ("answer".equals(kind)) {
                synchronized (IceAgent.class) {
                    recvAnswerCount++;
                }
            } else if ("ts".equals(kind)) {
                // A missing index throws JSONException and returns below with nothing recorded. A
                // "ts" signal returns before the check, so it never starts one.
                remoteTs.add(msg.getInt("index"));
                if (listener != null) {
                    listener.onRemoteFileReady(state(), msg.getInt("index"));
                }
                return;
            }
        } catch (JSONException e) {
            return;
        }
        // Reached for an offer, an answer or any other kind. Only a still-connecting agent starts
        // the check, so signals that arrive after success or failure don't restart it.
        if (peerConnection != null && state == STATE_CONNECTING) {
            peerConnection.connect();
        }
    }

    private PeerConnectorState state() {
        // A new snapshot on each call, built from the config's remote fields.
        return new PeerConnectorState(remoteId, config.remoteApp, config.remoteIp, config.network, config.fileKey);
    }

    @Override
    public void onIceCandidate(String candidate) {
        // Guarded by the list's lock, the same lock getCandidates copies under.
        synchronized (candidates) {
            candidates.add(candidate);
        }
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceState) {
        // On success lastActivity restarts, so the idle timeout counts from the connection, not
        // from creation. States other than connected and failed leave the agent as it is.
        if (iceState == PeerConnection.IceConnectionState.CONNECTED) {
            state = STATE_CONNECTED;
            lastActivity = System.currentTimeMillis();
            synchronized (IceAgent.class) {
                iceSuccessCount++;
            }
            if (listener != null) {
                listener.onPeerConnectorState(state(), true);
            }
        } else if (iceState == PeerConnection.IceConnectionState.FAILED) {
            state = STATE_FAILED;
            if (listener != null) {
                listener.onPeerConnectorState(state(), false);
            }
        }
    }

    /**
     * A connection still checking after keepAliveTimeout seconds has failed.
     */
    public void checkState() {
        // Counts from creation, not from connect. With keepAliveTimeout 10, an agent made at t
        // that is still connecting at t + 10,001 ms turns failed. Connected and closed agents are
        // untouched.
        if (state == STATE_CONNECTING && System.currentTimeMillis() - createTime > P2pConfig.keepAliveTimeout * 1000L) {
            state = STATE_FAILED;
        }
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    public boolean isConnectFailed(long now) {
        // now is not used; the result depends only on the state.
        return state == STATE_FAILED;
    }

    public String getFailedConnectId() {
        return state == STATE_FAILED ? remoteId : null;
    }

    /**
     * Failed and closed connections go, and connected ones idle for keepAliveTimeout seconds.
     */
    public boolean needDiscard(long now) {
        // Example: with keepAliveTimeout 30 and last activity at t, a connected agent is dropped
        // at t + 30,001 ms. A connecting agent is kept here until checkState fails it.
        return state == STATE_FAILED || state == STATE_CLOSED
                || (state == STATE_CONNECTED && now - lastActivity > P2pConfig.keepAliveTimeout * 1000L);
    }

    public void updateActivity(long now) {
        lastActivity = now;
    }

    /**
     * 0 when the remote holds the segment, 1 when it does not, -1 when not connected.
     */
    public int judgeTs(int tsIndex) {
        if (!isConnected()) {
            return -1;
        }
        return remoteTs.contains(tsIndex) ? 0 : 1;
    }

    /**
     * Higher is better: holding the segment counts most, each slow transfer costs.
     */
    public int calcScore(int tsIndex) {
        if (!isConnected()) {
            return -10000;
        }
        // Example: the remote holds the segment, lowSpeedCount is 2 and readSize is 50,000 bytes,
        // giving 1000 - 200 + min(48, 99) = 848. The read bonus is capped at 99, so between two
        // peers with equal lowSpeedCount the one holding the segment always ranks higher.
        return (judgeTs(tsIndex) == 0 ? 1000 : 0) - lowSpeedCount * 100 + (int) Math.min(readSize / 1024, 99);
    }

    public boolean isGoodPeer() {
        // Needs some bytes already read from the peer, so a freshly connected agent isn't good
        // yet.
        return isConnected() && lowSpeedCount < P2pConfig.maxLowSpeedCount && readSize > 0;
    }

    public int getLowSpeedCount() {
        return lowSpeedCount;
    }

    /**
     * Sends over the connection; false when it is not connected.
     */
    public boolean sendData(byte[] data) {
        if (!isConnected()) {
            return false;
        }
        // Records the bytes in sendSize and the call in the shared sendDataCount; a send while not
        // connected counts nothing.
        sendSize += data.length;
        synchronized (IceAgent.class) {
            sendDataCount++;
        }
        return true;
    }

    /**
     * Tells the remote that this device now holds a segment.
     */
    public void notifyFinishedTs(byte[] key, int tsIndex, int size) {
        try {
            JSONObject msg = new JSONObject();
            // Uses the same type and index fields that handleSignal reads from a "ts" signal. It
            // goes through sendData, so a remote that isn't connected isn't told, and the result
            // isn't checked.
            msg.put("device_id", localId);
            msg.put("type", "ts");
            msg.put("index", tsIndex);
            msg.put("size", size);
            sendData(msg.toString().getBytes());
        } catch (JSONException e) {
            // not sent
        }
    }

    public void stopRemoteCopy() {
        try {
            // A full signalling envelope of kind "stop", sent over the connection rather than
            // through the listener.
            sendData(signal("stop").toString().getBytes());
        } catch (JSONException e) {
            // not sent
        }
    }

    public JSONObject getDeviceInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("deviceId", remoteId);
            info.put("app", config.remoteApp);
            info.put("ip", config.remoteIp);
            info.put("network", config.network);
            return info;
        } catch (JSONException e) {
            // null when the info can't be built.
            return null;
        }
    }

    public String getRemoteDeviceId() {
        return remoteId;
    }

    public String getRemoteApp() {
        return config.remoteApp;
    }

    public long getReadSize() {
        return readSize;
    }

    public long getSendSize() {
        return sendSize;
    }

    public void close() {
        // A second close returns here, so totalPeerCount falls once per agent however often close
        // or release runs.
        if (state == STATE_CLOSED) {
            return;
        }
        state = STATE_CLOSED;
        if (peerConnection != null) {
            peerConnection.close();
        }
        synchronized (IceAgent.class) {
            totalPeerCount--;
        }
    }

    public void release() {
        close();
    }
}
