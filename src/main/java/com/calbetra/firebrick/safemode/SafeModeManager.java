package com.calbetra.firebrick.safemode;

import android.content.Context;

import java.io.File;

/**
 * Safe mode's files: the directory where crashes are written (native crash capture writes there).
 */
public class SafeModeManager {

    public static String getCrashDir(Context context) {
        return new File(context.getFilesDir(), "firebrick/crash").getAbsolutePath();
    }
}
