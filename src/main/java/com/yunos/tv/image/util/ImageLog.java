package com.yunos.tv.image.util;

import android.util.Log;

/**
 * The image loader's log (tag ImageLoader), written when that tag is loggable at debug level.
 */
public class ImageLog {

    public static void debug(String tag, String msg) {
        if (Log.isLoggable("ImageLoader", Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
