package com.calbetra.firebrick;

import android.content.Context;
import android.util.Log;

import com.calbetra.firebrick.safemode.SafeModeConfig;
import com.calbetra.firebrick.safemode.SafeModeManager;

import java.io.File;

/**
 * The crash guard, set up by MotuCrashSdkInitJob after the crash SDK and before native crash
 * capture: it makes the safe-mode crash and config directories that the capture writes to.
 */
public class Firebrick {
    private static final String TAG = "Firebrick";

    public static void init(Context context) {
        for (String dir : new String[]{SafeModeManager.getCrashDir(context), SafeModeConfig.getConfigDir(context)}) {
            if (!new File(dir).mkdirs() && !new File(dir).isDirectory()) {
                Log.w(TAG, "can't make " + dir);
            }
        }
    }
}
