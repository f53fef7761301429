/*
 * Clears the multi-mode "unlocked" setting at boot when three things hold: multi-mode is
 * supported, the stored data-valid flag is 1, and loading began soon after the device booted. Any
 * failure is printed and ignored.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.common.prefs.PrefsManager;
import com.youku.tv.multiMode.util.MultiModeUtils;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;

public class TitanMultiModeInitJob extends BooterPublic.BootTask {
    private Application mApp = LegoApp.getApplication();
    /**
     * Static, so the time is taken once when the class is initialized, not when run() executes.
     * elapsedRealtime counts milliseconds since device boot, including sleep.
     */
    private static long mLoadingBeginTime = SystemClock.elapsedRealtime();

    public TitanMultiModeInitJob() {
    }

    public void run() {
        if (AccountManager.getInstance().isMultiModeSupported()) {
            Log.i("TitanMultiModeInitJob", "initMultiModeSetting");
            this.initMultiModeSetting(mApp);
        }

    }

    private void initMultiModeSetting(Context context) {
        try {
            Log.i("TitanMultiModeInitJob", "initMultiModeSetting: elapsedRealtime = " + mLoadingBeginTime);
            // only when loading began within two minutes after device boot
            if(mLoadingBeginTime < 120000L && MultiModeUtils.isUnlocked(context) && PrefsManager.getInstance().getInt("multi_mode_data_valid", 0) == 1) {
                Log.i("TitanMultiModeInitJob", "initMultiModeSetting: setUnLocked false");
                // Example: class loaded at 90000 ms, unlocked true and data flag 1, so unlocked
                // becomes false. At 130000 ms nothing changes.
                MultiModeUtils.setUnlocked(context, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
