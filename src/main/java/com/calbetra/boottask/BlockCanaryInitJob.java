/*
 * Installs and starts the BlockCanary main-thread block detector at boot, but only when the system
 * property debug.bl.enable is "1" (any letter case). The inner BlockCanaryConfig reads the block
 * threshold and the notification switch from two more debug properties when it is constructed, and
 * BlockCanary reads them back through its overrides.
 */
package com.calbetra.boottask;

import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.config.BusinessConfig;

/**
 * 卡顿
 */
public class BlockCanaryInitJob extends BooterPublic.BootJob {

    public static final String TAG = "BlockCanaryInitJob";

    @Override
    public void run() {
        Logger2.info(TAG, "BlockCanaryInitJob run");
        // Any Throwable from reading the property or installing the detector is dropped, so this
        // job can't stop boot, and the end log line always runs.
        try {
            String enabled = CommonUtils.getSystemProperty("debug.bl.enable", "0");
            if ("1".equalsIgnoreCase(enabled)) {
                BlockCanary.install(BusinessConfig.getApplication(), new BlockCanaryConfig()).start();
            }
        } catch (Throwable e) {
        }

        Logger2.info(TAG, "BlockCanaryInitJob run end");
    }

    public class BlockCanaryConfig extends BlockCanaryContext {
        int threshold = 500;
        boolean notifyEnabled = false;

        public BlockCanaryConfig() {
            try {
                // A non-numeric debug.bl.time makes parseInt throw before the notification
                // property is read, so the catch leaves threshold at 500 and notifyEnabled false.
                String value = CommonUtils.getSystemProperty("debug.bl.time", "500");
                threshold = Integer.parseInt(value);
                String val = CommonUtils.getSystemProperty("debug.bl.noti", "0");
                notifyEnabled = "1".equalsIgnoreCase(val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int provideBlockThreshold() {
            return threshold;
        }

        @Override
        public boolean displayNotification() {
            return notifyEnabled;
        }
    }
}
