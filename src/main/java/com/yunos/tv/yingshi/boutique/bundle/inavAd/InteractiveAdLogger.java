/*
 * Writes interactive-ad messages at warning level under an "InteractiveAd-" tag prefix: debug
 * builds always use android Log, other builds use Logger2 only when its warning level is enabled.
 */
package com.yunos.tv.yingshi.boutique.bundle.inavAd;

import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

public class InteractiveAdLogger {

    private static boolean enabled = true;
    private static String TAG_PREFIX = "InteractiveAd-";


    public static void log(String tag, String content) {
        if (BusinessConfig.debugEnabled) {
            Log.w(TAG_PREFIX + tag, content);

        } else {
            if (Logger2.isLoggable(Log.WARN)) {
                Logger2.w(TAG_PREFIX + tag, content);
            }
        }
    }
}
