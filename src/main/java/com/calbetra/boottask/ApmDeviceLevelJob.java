package com.calbetra.boottask;

import com.taobao.tbdeviceevaluator.TBHardwareLauncher;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

/**
 * Boot task that initialises the hardware evaluator; its time is logged only in debug builds.
 */
public class ApmDeviceLevelJob extends BooterPublic.BootTask {
    @Override
    public void run() {
        long start = System.currentTimeMillis();
        new TBHardwareLauncher().init(BusinessConfig.getApplication(), null);
        if (BusinessConfig.debugEnabled) {
            long cost = (System.currentTimeMillis() - start);
            Logger2.i("ApmDeviceLevelJob", "init cost=" + cost);
        }

    }
}
