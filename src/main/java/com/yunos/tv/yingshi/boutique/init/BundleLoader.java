package com.yunos.tv.yingshi.boutique.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.app.config.AppConfig;
import com.yunos.tv.common.log.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's bundles. Every bundle's classes are in the app's one APK (the Atlas stand-in
 * lists no remote bundle), so each bundle counts as loaded and a load answers on the main thread's
 * next turn; a cancelled load doesn't answer.
 */
public class BundleLoader {
    private static final String TAG = "BundleLoader";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    public static boolean isBundleLoaded(String bundleName) {
        return true;
    }

    /** The start-up load of all bundles. */
    public static void load(Context context, AppConfig config, BundleLoadListener listener) {
        Logger2.i(TAG, "load bundles: all in the app");
    }

    public static void load(final String bundleName, final BundleLoadCallback callback) {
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
