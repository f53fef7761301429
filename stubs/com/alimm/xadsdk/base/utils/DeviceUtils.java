/* Stand-in for the outside ad SDK (com.alimm.xadsdk): device facts it reads. */
package com.alimm.xadsdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class DeviceUtils {

    /** 1000 for wifi, 16 for ethernet, the mobile subtype, 0 without a network. */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isAvailable()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1000;
            case ConnectivityManager.TYPE_ETHERNET:
                return 16;
            case ConnectivityManager.TYPE_MOBILE:
                return info.getSubtype();
            default:
                return 0;
        }
    }

    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
