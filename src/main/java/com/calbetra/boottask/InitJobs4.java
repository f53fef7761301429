/*
 * Runs the account-manager, login-manager and file-config init jobs in that order. Each job gets
 * its own try block, so a failure is logged under its name without stopping the jobs after it.
 */
package com.calbetra.boottask;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.ExceptionUtil;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;

public class InitJobs4 extends BooterPublic.BootTask {
    @Override
    public void run() {
        try {
            new AccountManagerInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("AccountManagerInitJob");
        }
        try {
            new LoginManagerInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("LoginManagerInitJob");
        }
        try {
            new FileConfigInitJob().run();
        } catch (Throwable e) {
            ExceptionUtil.logError("FileConfigInitJob");
        }
    }
}
