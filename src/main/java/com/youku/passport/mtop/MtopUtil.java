package com.youku.passport.mtop;

import android.content.Context;

import mtopsdk.mtop.intf.Mtop;

/**
 * Facts of the app's mtop setup.
 */
public final class MtopUtil {
    private MtopUtil() {
    }

    /** The app key of the app's mtop instance. */
    public static String getMtopAppKey(Context context) {
        return Mtop.a("INNER", context).b().j;
    }
}
