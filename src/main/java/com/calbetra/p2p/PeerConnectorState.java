/*
 * An immutable value object: five strings are fixed in the constructor and each is returned
 * unchanged by its own getter, with no parsing or checks.
 */
package com.calbetra.p2p;

/**
 * What a peer connector reports of its remote device.
 */
public class PeerConnectorState {

    private final String deviceId;
    private final String srcApp;
    private final String ip;
    private final String network;
    private final String fileKey;

    /**
     * Arguments are stored as given, without null checks, so any getter may return null.
     */
    public PeerConnectorState(String deviceId, String srcApp, String ip, String network, String fileKey) {
        this.deviceId = deviceId;
        this.srcApp = srcApp;
        this.ip = ip;
        this.network = network;
        this.fileKey = fileKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSrcApp() {
        return srcApp;
    }

    public String getIp() {
        return ip;
    }

    public String getNetwork() {
        return network;
    }

    public String getFileKey() {
        return fileKey;
    }
}
