/*
 * Runs the shared-service, application-context and device-info init jobs in that fixed order. Each
 * job has its own try block, so a throwable from one is logged under the job's name and the next
 * job still runs.
 */
package com.calbetra.boottask;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ExceptionUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;

public class InitJobs0 extends BooterPublic.BootTask {

    @Override
    public void run() {
        try {
            new OneServiceInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("OneServiceInitJob");
        }
        try {
            new AppContextInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("AppContextInitJob");
        }
        try {
            new DeviceInfoInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("DeviceInfoInitJob");
        }
    }
}
