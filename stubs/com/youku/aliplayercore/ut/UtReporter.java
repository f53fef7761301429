/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): its analytics reports, written to the log. */
package com.youku.aliplayercore.ut;

import android.util.Log;

public class UtReporter {

    public static void report(int moduleId, String event) {
        Log.i("Ap_Core_UtReporter", moduleId + " " + event);
    }
}
