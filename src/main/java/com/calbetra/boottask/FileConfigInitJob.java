/*
 * Refreshes the config file manager, then marks BusinessConfig initialized and wakes every thread
 * waiting on BusinessConfig.lock.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.ConfigFileManager;

public class FileConfigInitJob extends BooterPublic.BootJob {

    @Override
    public void run() {
        ConfigFileManager.getInstance(BusinessConfig.getApplication()).refresh((String) null);

        // The flag is set before notifyAll, so a waiter that checks it under the lock after waking
        // finds it true.
        BusinessConfig.initialized.set(true);
        synchronized (BusinessConfig.lock) {
            BusinessConfig.lock.notifyAll();
        }
    }
}
