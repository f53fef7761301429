/*
 * Keeps the screen on by holding or releasing a single full wake lock created from the application
 * context. setScreenAlwaysOn(boolean) picks which, and if creating the lock failed, every call
 * only logs.
 */
package com.yunos.tv.weexsdk.manager;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.yunos.tv.weexsdk.WeexSdk;

public class ScreenWakeManager {
    public static final String TAG = "ScreenWakeManager";

    private static ScreenWakeManager mInstance;


    public static ScreenWakeManager getInstace() {
        if (mInstance == null) {
            mInstance = new ScreenWakeManager();
        }
        return mInstance;
    }

    private PowerManager.WakeLock mWakeLock;

    private ScreenWakeManager() {
        try {
            PowerManager pm = (PowerManager) WeexSdk.getApplication().getSystemService(Context.POWER_SERVICE);
            // The flag constants are distinct bits, so adding them combines them the same way a
            // bitwise OR would.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK + PowerManager.ACQUIRE_CAUSES_WAKEUP + PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        } catch (Exception e) {
            // On failure mWakeLock stays null and both toggles become no-ops.
            Log.w(TAG, "get wakelock error!");
            e.printStackTrace();
        }
    }

    void setScreenAlwaysOn() {
        // The isHeld check keeps repeated true calls from stacking acquisitions on the
        // reference-counted lock, so one release is enough to let the screen turn off.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }


    void clearScreenAlwaysOn() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    public void setScreenAlwaysOn(boolean alwaysOn) {
        Log.d(TAG, "setScreenAlwaysOn " + alwaysOn + ",  mWakeLock.isHeld():" + (mWakeLock != null && mWakeLock.isHeld()));
        if (alwaysOn) {
            setScreenAlwaysOn();
        } else {
            clearScreenAlwaysOn();
        }
    }

}
