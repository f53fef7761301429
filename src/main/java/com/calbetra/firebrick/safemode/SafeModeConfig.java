package com.calbetra.firebrick.safemode;

import android.content.Context;

import java.io.File;

/**
 * Safe mode's configuration directory (native crash capture reads its settings there).
 */
public class SafeModeConfig {

    public static String getConfigDir(Context context) {
        return new File(context.getFilesDir(), "firebrick/config").getAbsolutePath();
    }
}
