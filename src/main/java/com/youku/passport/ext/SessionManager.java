package com.youku.passport.ext;

import android.util.Log;

/**
 * Settings of the Taobao session kept by the login extension.
 */
public final class SessionManager {
    private SessionManager() {
    }

    /** Whether login answers may be logged in full: when the passport's debug log is on. */
    public static boolean isDebug() {
        return Log.isLoggable("Passport", Log.DEBUG);
    }
}
