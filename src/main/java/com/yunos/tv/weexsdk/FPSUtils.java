/*
 * Measures frame rate for one target. Each fps() call counts a frame, and once more than one
 * second of System.nanoTime has passed since the window began, it logs frames per second and
 * starts a new window.
 */
package com.yunos.tv.weexsdk;

import android.util.Log;

public final class FPSUtils {
    private static final String TAG = "Weex-FPS";
    /**
     * Read once at class load, so changing the tag's log level later has no effect here.
     */
    public static final boolean LOGGABLE = Log.isLoggable(TAG, Log.VERBOSE);

    int mFrameCount = 0;
    long mFrameCountingStart = 0;
    Object mTarget;

    public FPSUtils(Object target) {
        mTarget = target;
    }

    public void fps() {
        if (LOGGABLE) { //only when verbose logging is enabled for the tag
            final long now = System.nanoTime();

            mFrameCount++;
            if (mFrameCountingStart == 0) {
                mFrameCountingStart = now;
            } else if ((now - mFrameCountingStart) > 1000000000) {
                // E.g. 61 frames over 1,016,000,000 ns gives about 60.04 fps.
                final double fps = ((double) mFrameCount) * 1000000000 / (now - mFrameCountingStart);
                Log.i(TAG, "FPS: " + fps + ", target:" + mTarget+", tid="+Thread.currentThread().getId());
                mFrameCountingStart = now;
                mFrameCount = 0;
            }
        }
    }
}
