package com.calbetra.firebrick;

import android.content.Context;
import android.util.Log;

/**
 * The process manager, told when the app comes to the foreground and when it goes to the
 * background (ApplicationInitAgent's lifecycle listener). The app runs in one process here, so
 * there is no other process to raise or lower: it logs the change.
 */
public class ProcessManager {
    private static final String TAG = "ProcessManager";

    public static void onForeground(Context context) {
        Log.i(TAG, "onForeground " + context.getPackageName());
    }

    public static void onBackground(Context context) {
        Log.i(TAG, "onBackground " + context.getPackageName());
    }
}
