package com.calbetra.p2p;

/**
 * The parties of one peer connection: this device and the remote one, with the remote's network.
 * Its priority orders candidates: wifi peers before mobile ones before PC ones, by the configured
 * priorities.
 */
public class NatCheckConfig {

    public final String fileId;
    public final String appType;
    public final String localDeviceId;
    public final String localIp;
    public final String remoteApp;
    public final String remoteDeviceId;
    public final String remoteIp;
    public final String network;
    public final boolean first;
    public long priority;
    public String sdkVer;
    public boolean fromLookup;
    public String agentId;
    public String agentApp;
    public String fileKey;
    public boolean autoStart;

    public NatCheckConfig(String fileId, String appType, String localDeviceId, String localIp, String remoteApp,
                          String remoteDeviceId, String remoteIp, String network, boolean first) {
        this.fileId = fileId;
        this.appType = appType;
        this.localDeviceId = localDeviceId;
        this.localIp = localIp;
        this.remoteApp = remoteApp;
        this.remoteDeviceId = remoteDeviceId;
        this.remoteIp = remoteIp;
        this.network = network;
        this.first = first;
        if ("1".equals(network)) {
            priority = P2pConfig.wifiPriority;
        } else if ("5".equals(network)) {
            priority = P2pConfig.wifi5gPriority;
        } else if ("3".equals(network)) {
            priority = P2pConfig.mobileAppPriority;
        } else {
            priority = P2pConfig.pcAppPriority;
        }
    }

    /**
     * Whether this is the device of that app and id.
     */
    public boolean matches(String app, String deviceId) {
        return deviceId != null && deviceId.equals(remoteDeviceId) && (app == null || app.equals(remoteApp));
    }
}
