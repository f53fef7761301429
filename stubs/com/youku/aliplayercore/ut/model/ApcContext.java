/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the process-wide P2P status and version the core reports with. */
package com.youku.aliplayercore.ut.model;

public class ApcContext {

    public enum P2PStatus {
        P2PStatus_Work,
        P2PStatus_Not_Work
    }

    private static final ApcContext INSTANCE = new ApcContext();

    private P2PStatus p2pStatus;
    private String p2pVersion;

    public static ApcContext getInstance() {
        return INSTANCE;
    }

    public synchronized void setP2PStatus(P2PStatus status) {
        p2pStatus = status;
    }

    public synchronized P2PStatus getP2PStatus() {
        return p2pStatus;
    }

    public synchronized void setP2PVersion(String version) {
        p2pVersion = version;
    }

    public synchronized String getP2PVersion() {
        return p2pVersion;
    }

    public synchronized void clear() {
        p2pStatus = null;
        p2pVersion = null;
    }
}
