/*
 * Keeps process-wide loader state in static fields behind one class lock. Each pause or resume
 * call changes one of three pause flags, recomputes the combined state with isPaused, and hands
 * Glide a pause or resume of all its requests on the main thread. Nothing reaches Glide until
 * setContext has stored a context, so earlier pause or resume calls only set flags, and Glide
 * learns the state at the next such call. The works flag, enabled switch and downscale switch are
 * only stored and read here.
 */
package com.yunos.tv.image.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;

/**
 * The image loader's switches: whether loading and decoding are paused (then Glide's requests of
 * the application wait until both are resumed), whether loads are enabled at all, low-memory
 * mode and downscaling, and the application context the requests run in.
 */
public class ImageWorkerControl {
    private static Context appContext;
    private static boolean loadingPaused;
    private static boolean decodeTasksPaused;
    private static boolean decodeExecutorPaused;
    private static boolean worksPaused;
    private static boolean enabled = true;
    private static boolean downscaleEnabled;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized void setContext(Context context) {
        // The first non-null context wins and later calls are ignored. The application context is
        // preferred, so the static field does not hold an Activity.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static synchronized Context getContext() {
        return appContext;
    }

    /**
     * Runs the task at once when already on the main thread, otherwise queues it on the main
     * looper, so Glide's request and cache calls stay on the main thread.
     */
    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static synchronized void pauseLoading() {
        loadingPaused = true;
        apply();
    }

    public static synchronized void resumeLoading() {
        loadingPaused = false;
        apply();
    }

    public static synchronized void pauseDecodeTasks() {
        decodeTasksPaused = true;
        apply();
    }

    public static synchronized void resumeDecodeTasks() {
        decodeTasksPaused = false;
        apply();
    }

    public static synchronized void pauseDecodeExecutor() {
        decodeExecutorPaused = true;
        apply();
    }

    public static synchronized void resumeDecodeExecutor() {
        decodeExecutorPaused = false;
        apply();
    }

    public static synchronized void setWorksPaused(boolean paused) {
        worksPaused = paused;
    }

    public static synchronized boolean isWorksPaused() {
        return worksPaused;
    }

    /**
     * Requests resume only when all three flags are clear. Example: pauseLoading, then
     * pauseDecodeTasks, then resumeLoading still returns true.
     */
    public static synchronized boolean isPaused() {
        return loadingPaused || decodeTasksPaused || decodeExecutorPaused;
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized void setDownscaleEnabled(boolean on) {
        downscaleEnabled = on;
    }

    public static synchronized boolean isDownscaleEnabled() {
        return downscaleEnabled;
    }

    /** Low-memory mode keeps less in Glide's memory cache. */
    public static void setLowMemoryMode(final boolean low) {
        // Without a stored context the mode change is dropped, not remembered.
        final Context context = getContext();
        if (context != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).setMemoryCategory(low ? MemoryCategory.LOW : MemoryCategory.NORMAL);
                }
            });
        }
    }

    private static void apply() {
        // Context and combined state are read while the caller holds the lock, so each queued task
        // applies the state of its own call. Tasks queued on the main looper run in order, so the
        // last one wins.
        final Context context = appContext;
        final boolean paused = isPaused();
        if (context != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (paused) {
                        Glide.with(context).pauseRequests();
                    } else {
                        Glide.with(context).resumeRequests();
                    }
                }
            });
        }
    }
}
