/*
 * Registers a receiver that kills the app's own process when CHILD_LOCK_ACTION arrives, but only
 * if a device property or, in debug builds, a debug property enables it. run() asks
 * registerCvteHomeBroadcast() for that decision and registers HomeKeyReceiver on the application
 * context.
 */
package com.calbetra.boottask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.util.Log;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;

public class CvteHomeKeyBroadcastInitJob extends BooterPublic.BootJob {

    /**
     * Captured when the job object is created; run() registers the receiver on this context.
     */
    private Context mAppCxt = LegoApp.getApplication();

    private static final String TAG = "HomeKeyReceiver";
    private static final String CHILD_LOCK_ACTION = "com.cvte.tv.launcher.home";
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();

            Log.i(TAG, "receive broadcast action: " + action);
            // The action match ignores case; any other action is only logged. Killing the
            // process's own pid ends it, so nothing after this call runs.
            if (CHILD_LOCK_ACTION.equalsIgnoreCase(action)) {
                Log.i(TAG, "receive home key broadcast, suicide");
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void run() {
        Log.i(TAG, "registe HomeKeyReceiver");

        if (registerCvteHomeBroadcast()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CHILD_LOCK_ACTION);
            filter.addCategory("android.intent.category.DEFAULT");
            mAppCxt.registerReceiver(new HomeKeyReceiver(), filter);
        }

    }

    private boolean registerCvteHomeBroadcast() {
        // The device default holds only when yingshi_cvte_home_suicide is exactly "true", with
        // case mattering. In debug builds debug.cvte.suicide can override it either way: e.g. the
        // device says "true" but the debug property is false, so the result is false.
        String enabled = DeviceInfo.getProperty("yingshi_cvte_home_suicide", "false");
        boolean ret = false;
        if ("true".equals(enabled)) {
            ret = true;
        }
        if (BusinessConfig.debugEnabled) {
            ret = DebugUtils.getBooleanProperty("debug.cvte.suicide", ret);
        }
        return ret;
    }
}
