package com.yunos.tv.yingshi.boutique;

import android.content.Context;

import com.yunos.tv.common.log.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remote bundles that the app asks for while it runs, installed when the app is left. The app is
 * one APK here, so nothing is fetched: the requests are logged and dropped at the exit.
 */
public class RemoteBundleHelper {
    private static final String TAG = "RemoteBundleHelper";
    private static final Map<String, String> requested = new LinkedHashMap<>();

    /** Asks for the bundle, with the URI to open once it is there. */
    public static synchronized void download(Context context, String bundleName, String uri) {
        Logger2.i(TAG, "download " + bundleName + " for " + uri);
        requested.put(bundleName, uri);
    }

    /** At the app's exit: the requested bundles are handled (none can be fetched here). */
    public static synchronized void handleDownloads(Context context) {
        for (String bundle : requested.keySet()) {
            Logger2.w(TAG, "no remote bundle source for " + bundle);
        }
        requested.clear();
    }
}
