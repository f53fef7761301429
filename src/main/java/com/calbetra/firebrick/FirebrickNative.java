package com.calbetra.firebrick;

import android.util.Log;

/**
 * Native crash capture. Its native library is not part of this build (the app runs on the JVM
 * here), so no signal handler is installed: it logs the directories it was given.
 */
public class FirebrickNative {
    private static final FirebrickNative INSTANCE = new FirebrickNative();

    public static FirebrickNative instance() {
        return INSTANCE;
    }

    public void initNativeCrashCatch(byte[] crashDir, byte[] configDir) {
        Log.i("FirebrickNative", "no native crash capture; crash dir " + new String(crashDir)
                + ", config dir " + new String(configDir));
    }
}
