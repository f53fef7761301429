/*
 * Supplies the callback object that P2pManager.start hands to j. Only the four-argument void
 * callback reacts to its arguments: when value1 is 1 it writes the service string through P2pLog
 * under the tag "[PCDN_TAG]", and it ignores key and value2. Each other callback just writes one
 * PlayerLog line; those returning String return null, and the one taking an f.a keeps nothing.
 */
package com.youku.aliplayer.p2p.sdk;

import com.pelronex.pcdn.f;
import com.youku.aliplayer.util.PlayerLog;

public class P2pNativeMsgListener implements f {

    private static final String TAG = "Ap_Api_P2pNativeMsgListener";

    public P2pNativeMsgListener() {
        PlayerLog.info(TAG, "[AliPlayerPcdn]P2pNativeMsgListener constructor");
    }

    @Override
    public void a(String service, String key, int value1, int value2) {
        if (value1 == 1) {
            P2pLog.log("[PCDN_TAG]", service);
        }
    }

    @Override
    public String a(String service, String key, String uri) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]getConfig not implemented in OTT");
        return null;
    }

    @Override
    public String a(String key) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]getConfigString not implemented in OTT");
        return null;
    }

    @Override
    public void a(String key, f.a listener) {
        PlayerLog.info(TAG, "[AliPlayerPcdn]registerConfigUpdateListener not implemented in OTT");
    }

    @Override
    public String a() {
        PlayerLog.info(TAG, "[AliPlayerPcdn]getNetType not implemented in OTT");
        return null;
    }
}
