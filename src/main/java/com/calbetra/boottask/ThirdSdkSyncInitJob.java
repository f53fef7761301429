/*
 * Runs channel configuration on the application during boot. On platforms where isTclPlatform() is
 * true, it also initializes the DataReport library with the application context. When LegoApp
 * returns no application, only an error is logged.
 */
package com.calbetra.boottask;

import android.util.Log;
import com.tcl.datareport.DataReport;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;

public class ThirdSdkSyncInitJob extends BooterPublic.BootTask {
    private static String TAG = "ThirdSdkSyncInitJob";
    private HECinemaApplication mApp;

    public ThirdSdkSyncInitJob() {
        this.mApp = null;
        // The cast requires the running Application to be a HECinemaApplication. Any other class
        // makes the constructor throw ClassCastException.
        this.mApp = (HECinemaApplication) LegoApp.getApplication();
    }

    @Override
    public void run() {
        if (this.mApp == null) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error(TAG, "ThirdSdkSyncInitJob context null,fail!");
            }
        } else {
            // Runs before the platform check and the debug log, both of which read AccountManager
            // state.
            this.mApp.callInitThirdChannelConfig();
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "ThirdSdkSyncInitJob channel:" + BusinessConfig.getYkTtid() + " usePlatform:" + AccountManager.getInstance().usePlatform);
            }
            if (AccountManager.getInstance().isTclPlatform()) {
                if (Logger2.isLoggable(Log.INFO)) {
                    Logger2.info(TAG, "TCL-DataReport.init...");
                }
                // Any Throwable from DataReport.init is printed and swallowed, so the boot task
                // still completes.
                try {
                    DataReport.init(this.mApp.getApplicationContext());
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
