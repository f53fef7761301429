/*
 * Looks up Typeface objects by asset path in a static map; getTypeface returns the entry stored
 * for fontPath, or null when no entry is present.
 */
package com.yunos.tv.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static final String logTag = FontCache.class.getSimpleName();
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    static public final String FZFYSJW_FONT_PATH = "font/FZFYSJW.ttf";

    public static Typeface getTypeface(AssetManager am, String fontPath) {
        return typefaceCache.get(fontPath);
    }
}
