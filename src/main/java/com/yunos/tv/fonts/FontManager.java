package com.yunos.tv.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the fonts that the app keeps in its files (the folder and name of a FontConfig, with the
 * extension of its url). Fonts are not fetched: one that is not kept there fails to load.
 */
public class FontManager {

    public interface Callback {
        void onSuccess();

        void onFailure(Exception e);
    }

    private static FontManager instance;
    private final Map<String, Typeface> fonts = new HashMap<>();

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public void load(FontConfig config, Callback callback) {
        String url = config.url == null ? "" : config.url;
        int dot = url.lastIndexOf('.');
        File file = new File(config.path, config.name + (dot > url.lastIndexOf('/') ? url.substring(dot) : ""));
        if (!file.isFile()) {
            callback.onFailure(new FileNotFoundException(file.getPath()));
            return;
        }
        try {
            Typeface typeface = Typeface.createFromFile(file);
            synchronized (fonts) {
                fonts.put(config.name, typeface);
            }
            callback.onSuccess();
        } catch (RuntimeException e) {
            callback.onFailure(e);
        }
    }
}
