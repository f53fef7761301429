/*
 * Runs the security-guard, Mtop and network SDK init jobs in that order. Any throwable is caught
 * per job and only the job's name is logged, so later jobs still run after an earlier one fails
 * partway.
 */
package com.calbetra.boottask;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ExceptionUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;

public class InitJobs2 extends BooterPublic.BootTask {
    @Override
    public void run() {
        try {
            new SecurityGuardInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("SecurityGuardInitJob");
        }

        try {
            new MtopInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("MtopInitJob");
        }

        try {
            new NetworksdkInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("NetworksdkInitJob");
        }

    }
}
