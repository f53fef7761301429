package com.yunos.tv.yingshi.boutique.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;

import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's bundles. The app is one APK: a bundle is loaded when the bundle listing (Atlas)
 * holds it, and a load of it answers on the main thread's next turn; a load of any other bundle
 * (a remote one, not in the app) never answers, and a cancelled load doesn't either.
 */
public class BundleLoader {
    private static final String TAG = "BundleLoader";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static boolean isBundleLoaded(String bundleName) {
        return AtlasBundleInfoManager.instance().getBundleInfo().getBundles().containsKey(bundleName);
    }

    /** The start-up load of all bundles. */
    public static void load(Context context, AppConfig config, BundleLoadListener listener) {
        Logger2.i(TAG, "load bundles: " + AtlasBundleInfoManager.instance().getBundleInfo().getBundles().keySet());
    }

    public static void load(final String bundleName, final BundleLoadCallback callback) {
        if (!isBundleLoaded(bundleName)) {
            Logger2.w(TAG, "bundle not in the app: " + bundleName);
            return;
        }
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    pending.remove(bundleName);
                }
                callback.onLoaded(bundleName);
            }
        };
        synchronized (pending) {
            Runnable old = pending.put(bundleName, answer);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        handler.post(answer);
    }

    public static void cancel(String bundleName) {
        synchronized (pending) {
            Runnable answer = pending.remove(bundleName);
            if (answer != null) {
                handler.removeCallbacks(answer);
            }
        }
    }
}
