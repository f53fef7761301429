package com.youku.uikit.utils;

import android.content.Context;

import java.io.File;

/** Where the app keeps a file of its own: the path under its files folder. */
public class StorageUtils {

    public static String getFilePath(Context context, String relativePath) {
        if (context == null || relativePath == null) {
            return null;
        }
        return new File(context.getFilesDir(), relativePath).getAbsolutePath();
    }
}
