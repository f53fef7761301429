package com.calbetra.firebrick.safemode;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import java.util.List;

/**
 * Stops the app's running services and ends its own process (on exit, or in the background when
 * the config asks for it).
 */
public class ProcessKiller {
    private static final String TAG = "ProcessKiller";

    /**
     * Stops this app's running services; with names, only those whose class simple name is among
     * them, else all.
     */
    public static void stopServices(Context context, String[] names) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service == null || !context.getPackageName().equals(info.service.getPackageName())) {
                continue;
            }
            if (names != null && !contains(names, info.service.getShortClassName())) {
                continue;
            }
            Log.i(TAG, "stop service " + info.service.getClassName());
            context.stopService(new Intent().setComponent(info.service));
        }
    }

    private static boolean contains(String[] names, String className) {
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        for (String name : names) {
            if (simpleName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    public static void killSelf(Context context) {
        Log.i(TAG, "kill self " + Process.myPid());
        Process.killProcess(Process.myPid());
    }
}
