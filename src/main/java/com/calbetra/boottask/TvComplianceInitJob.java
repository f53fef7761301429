package com.calbetra.boottask;

import android.util.Log;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.platform.BootFlags;
import com.yunos.tv.playvideo.compliance.TVComplianceManager;

public class TvComplianceInitJob extends BooterPublic.BootTask {
    private static final String TAG = "init.tvcomp";

    public void run() {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "execute: start");
        }
        // The flag is set before loading starts, so it is true even while loadComplianceData runs
        // or if it throws.
        BootFlags.complianceJobStarted = true;
        TVComplianceManager.getInstance().loadComplianceData();
    }
}
