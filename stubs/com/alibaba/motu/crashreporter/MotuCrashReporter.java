/* Stand-in for the crash reporter (motu). Nothing is uploaded: once enabled, an uncaught
 * exception is told to the app's listener and then handed to the handler that was there
 * before. */
package com.alibaba.motu.crashreporter;

import android.app.Application;

public class MotuCrashReporter {

    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile IUTCrashCaughtListener listener;
    private boolean enabled;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Application application, String appId, String appName, String appVersion,
                                    String channel, String userNick, ReporterConfigure configure) {
        if (enabled) {
            return;
        }
        enabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            IUTCrashCaughtListener l = listener;
            if (l != null) {
                try {
                    l.onCrashCaught(thread, throwable);
                } catch (Throwable ignored) {
                    // the crash is handled below all the same
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public void setCrashCaughtListener(IUTCrashCaughtListener crashListener) {
        listener = crashListener;
    }

    public void registerLifeCallbacks(Application application) {
    }

    /** Native crashes: none are caught by the stand-in. */
    public void closeNativeSignalTerm() {
    }
}
