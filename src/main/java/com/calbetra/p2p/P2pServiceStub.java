package com.calbetra.p2p;

import android.content.Context;

import com.calbetra.m3u8Proxy.IP2p;

import java.util.HashMap;

/**
 * The P2P service as its process offers it to the m3u8 proxy, registered with AppBootstrap.
 */
public abstract class P2pServiceStub {

    public abstract IP2p getP2p();

    public abstract int startP2p(Context context, String vid);

    public abstract void setMonitorCallback(IP2p.IMonitorCallback callback);

    public abstract void setConfig(HashMap<String, String> config);

    public abstract String getInfo(String key);

    public abstract void setInfo(String key, String value);

    public abstract void setAppInfoCallback(IP2p.IAppInfoCallback callback);
}
