package com.yunos.tv.yingshi.crash;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Told by the crash reporter of each uncaught crash: keeps the last crash's stack in the app's
 * files (last_crash.txt), for the next start to find.
 */
public class CrashHandler {
    private static final String TAG = "CrashHandler";

    public static void onHandleCrashCaught(Context context, Thread thread, Throwable throwable) {
        Log.e(TAG, "crash in " + (thread == null ? "?" : thread.getName()), throwable);
        if (context == null || throwable == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "last_crash.txt")))) {
            out.println(thread == null ? "" : thread.getName());
            throwable.printStackTrace(out);
        } catch (Exception e) {
            Log.w(TAG, "keep crash", e);
        }
    }
}
