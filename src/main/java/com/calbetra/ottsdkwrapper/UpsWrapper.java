package com.calbetra.ottsdkwrapper;

import android.text.TextUtils;

import com.yunos.tv.player.config.CloudPlayerConfig;

/** Rules of the play service requests that the SDK wrapper keeps. */
public class UpsWrapper {

    /**
     * Whether the client code is the one that the P2P (pcdn) plays are sent with
     * ("ottsdk.new.ccode.pcdn" of the cloud config); their answers are not cached.
     */
    public static boolean isP2PCcode(String ccode) {
        if (TextUtils.isEmpty(ccode)) {
            return false;
        }
        return ccode.equals(CloudPlayerConfig.getInstance().getConfigValue("ottsdk.new.ccode.pcdn", ""));
    }
}
