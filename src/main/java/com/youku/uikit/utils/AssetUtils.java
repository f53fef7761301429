/*
 * Loads a whole asset into a UTF-8 string by copying its stream through a 4 KB buffer into memory;
 * a null argument or any read error gives null.
 */
package com.youku.uikit.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads the app's assets. */
public class AssetUtils {

    /** The asset's text (UTF-8), or null when it can't be read. */
    public static String readString(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Stops at end of stream (-1); read into a non-empty buffer never returns 0.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // Closing in finally frees the stream on success and failure alike; a close error is
            // dropped.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
