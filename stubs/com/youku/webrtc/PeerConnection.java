/* Stand-in for the WebRTC engine (native peer connections, a device/engine that cannot be had here): one peer connection. It opens no socket: it gathers only a host candidate
 * of this machine and never connects, so each peer stays unconnected until closed. */
package com.youku.webrtc;

import java.util.List;

public class PeerConnection {

    public static class IceServer {
        public final String uri;

        public IceServer(String uri) {
            this.uri = uri;
        }
    }

    public enum TcpCandidatePolicy {
        ENABLED,
        DISABLED
    }

    public enum IceConnectionState {
        NEW,
        CHECKING,
        CONNECTED,
        FAILED,
        CLOSED
    }

    public static class RTCConfiguration {
        public final List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /**
     * Receives the connection's events.
     */
    public interface Observer {
        void onIceCandidate(String candidate);

        void onIceConnectionChange(IceConnectionState state);
    }

    private final Observer observer;
    private IceConnectionState state = IceConnectionState.NEW;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    /**
     * Gathers the candidates: the loopback host candidate alone, with no server reflexive one.
     */
    public void startGathering() {
        if (observer != null) {
            observer.onIceCandidate("candidate:1 1 udp 2122260223 127.0.0.1 9 typ host");
        }
    }

    /**
     * Tries to connect; with no network the check fails.
     */
    public void connect() {
        state = IceConnectionState.CHECKING;
        if (observer != null) {
            observer.onIceConnectionChange(state);
        }
        state = IceConnectionState.FAILED;
        if (observer != null) {
            observer.onIceConnectionChange(state);
        }
    }

    public IceConnectionState iceConnectionState() {
        return state;
    }

    public void close() {
        state = IceConnectionState.CLOSED;
    }
}
