/* Stand-in for the WebRTC engine (native peer connections, a device/engine that cannot be had here): the factory of peer connections. */
package com.youku.webrtc;

public class PeerConnectionFactory {

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableNetworkMonitor;
    }

    private static boolean initialized;
    private final Options options;
    private int stunKeepAliveMs;

    public static void initializeAndroidGlobals(Object context, boolean videoHwAcceleration) {
        initialized = true;
    }

    public PeerConnectionFactory(Options options) {
        if (!initialized) {
            throw new IllegalStateException("initializeAndroidGlobals first");
        }
        this.options = options;
    }

    public void configStunKeepAliveTime(int intervalMs) {
        stunKeepAliveMs = intervalMs;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config, MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(observer);
    }
}
