/*
 * Empties Glide's bitmap pool on the main thread, using the context stored in ImageWorkerControl.
 * Before a context is set, clear does nothing.
 */
package com.yunos.tv.image.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.yunos.tv.image.request.ImageWorkerControl;

/**
 * The bitmaps kept for reuse by the decoder (Glide's bitmap pool).
 */
public class DecoderCache {

    public static void clear() {
        final Context context = ImageWorkerControl.getContext();
        if (context != null) {
            ImageWorkerControl.onMain(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).getBitmapPool().clearMemory();
                }
            });
        }
    }
}
