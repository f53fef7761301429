/*
 * Wraps static calls on j behind a lazily created singleton, and every method returns j's result
 * as is. start first passes the service and a new P2pNativeMsgListener to j.a, then passes the
 * Context and four strings, so each start call hands over a fresh listener. The get/set overloads
 * and the getPcdnProperties/setPcdnProperties overloads with the same arguments reach the same j
 * calls; the latter only write a PlayerLog line first. getPcdnFlowData is the one method that
 * builds an argument itself: it makes the key from the source name and also uses that name as the
 * service.
 */
package com.youku.aliplayer.p2p.sdk;

import android.content.Context;

import com.pelronex.pcdn.j;
import com.youku.aliplayer.util.PlayerLog;

public class P2pManager {

    private static final String TAG = "Ap_Api_P2pManager";

    private static P2pManager mInstance;
    private P2pManager() {
    }

    /**
     * synchronized keeps two first callers from each building an instance, and the private
     * constructor leaves this method as the only way to get one.
     */
    public static synchronized P2pManager getInstance() {
        if (mInstance == null) {
            PlayerLog.info(TAG, "[AliPlayerPcdn]getInstance()");
            mInstance = new P2pManager();
        }
        return mInstance;
    }

    public int start(Context context, String service, String param1, String param2, String param3, String param4) {
        j.a(service, new P2pNativeMsgListener());
        return j.a(context, service, param1, param2, param3, param4);
    }

    public int stop(String service) {
        return j.a(service);
    }

    public String pcdnAddress(String service, String original) {
        return j.a(service, original);
    }

    public String pcdnAddress(String service, String original, int lowLatencyHLS, String from) {
        return j.a(service, original, lowLatencyHLS, from);
    }

    public String get(String service, String key, String defVal) {
        return j.a(service, key, defVal);
    }

    public String get(String service, String key, String defVal, String uri) {
        return j.a(service, key, defVal, uri);
    }

    public int set(String service, String name) {
        return j.b(service, name);
    }

    public int set(String service, String key, String value) {
        return j.b(service, key, value);
    }

    public String getPcdnFlowData(String source) {
        // For source "vod" the key is "total-download-details-bytes-vod", read under service "vod"
        // with an empty default.
        String key = "total-download-details-bytes-"+source;
        String pcdnInfo = j.a(source, key, "");
        PlayerLog.info(TAG, "[AliPlayerPcdn]getPcdnFlowData: " + pcdnInfo + ", key: " + key + ", type: " + source);
        return pcdnInfo;
    }

    public String getPcdnProperties(String service, String key, String defVal) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]getPcdnProperties, key: " + key + ", type: " + service);
        return j.a(service, key, defVal);
    }

    public String getPcdnProperties(String service, String key, String defVal, String uri) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]getPcdnProperties, key: " + key + ", type: " + service + ", name: " + defVal);
        return j.a(service, key, defVal, uri);
    }

    public int setPcdnProperties(String service, String name) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]setPcdnProperties, key: " + name + ", type: " + service);
        return j.b(service, name);
    }

    public int setPcdnProperties(String service, String key, String value) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]setPcdnProperties, key: " + key + ", type: " + service + ", name: " + value);
        return j.b(service, key, value);
    }

}
