package com.calbetra.p2p;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * The P2P service behind the stub: it starts the environment (P2PEnvMgr) and makes the loader.
 * The info key "location" carries the location JSON the environment needs to start.
 */
public class P2pManager2 {

    public static final String INFO_LOCATION = "location";

    private static final P2pManager2 INSTANCE = new P2pManager2();

    public static P2pManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * A new loader for one video.
     */
    public IP2p getP2p() {
        return new PeerConnectorMgr();
    }

    /**
     * Starts the environment with the app key; 0 once it is ready.
     */
    public int startP2p(Context context, String appKey) {
        return P2PEnvMgr.getInstance().start(context, appKey);
    }

    public void setMonitorCallback(IP2p.IMonitorCallback callback) {
        P2PEnvMgr.getInstance().setMonitorCallback(callback);
    }

    public void setConfig(HashMap<String, String> config) {
        P2PEnvMgr.getInstance().setConfigs(config);
    }

    public String getInfo(String key) {
        return P2PEnvMgr.getInstance().getStatByKey(key);
    }

    public void setInfo(String key, String value) {
        if (INFO_LOCATION.equals(key)) {
            AppBootstrap.getInstance().setLocationInfo(value);
        } else {
            P2PEnvMgr.getInstance().updateConfigValue(key, value);
        }
    }

    public void setAppInfoCallback(IP2p.IAppInfoCallback callback) {
        P2PEnvMgr.getInstance().setAppInfoCallback(callback);
    }
}
