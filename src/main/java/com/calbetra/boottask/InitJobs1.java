/*
 * Runs the crash-reporting init job and then the UT init job, each in its own try block, so a
 * throwable from the first is logged by name and the second still runs.
 */
package com.calbetra.boottask;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ExceptionUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;

public class InitJobs1 extends BooterPublic.BootTask {
    @Override
    public void run() {
        try {
            new MotuCrashSdkInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("MotuCrashSdkInitJob");
        }

        try {
            new UTInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("UTInitJob");
        }
    }
}
