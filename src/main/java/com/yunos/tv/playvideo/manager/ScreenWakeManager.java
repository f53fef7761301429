/*
 * Keeps the screen on during playback with one wake lock, created from the application context
 * when the shared instance is first built. setScreenAlwaysOn(true) acquires it and false releases
 * it. Because acquire and release first check isHeld, repeating the same call does nothing.
 */
package com.yunos.tv.playvideo.manager;

import android.content.Context;
import android.os.PowerManager;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.log.SLog;

/**
 * 屏幕常亮管理
 */
public class ScreenWakeManager {

    private static ScreenWakeManager instance;

    public static final String TAG = "ScreenWakeManager";

    private ScreenWakeManager() {
        try{
            PowerManager pm = (PowerManager) BusinessConfig.getApplication().getSystemService(
                    Context.POWER_SERVICE);
            // Full wake lock that turns the screen on when acquired and keeps it on briefly after
            // release. If creation throws, mWakeLock stays null and later calls do nothing.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                            | PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
        }catch (Exception e){
            if(SLog.isEnable()){
                SLog.w(TAG,"get wakelock error!");
            }
            e.printStackTrace();
        }
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * 保持屏幕常亮
     */
    void acquireWakeLock() {
        try{
            // Wake locks are reference-counted by default, so without the isHeld check each
            // acquire would need its own release. Exceptions are ignored.
            if (null != mWakeLock && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        }catch (Exception e){}
    }

    /**
     * 释放唤醒锁
     */
    void releaseWakeLock() {
        try {
            if (null != mWakeLock && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
        }
    }

    public void setScreenAlwaysOn(boolean on) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setScreenAlwaysOn " + on + ",  mWakeLock.isHeld():"+(mWakeLock != null && mWakeLock.isHeld()));
        }
        if (on) {
            acquireWakeLock();
        } else {
            releaseWakeLock();
        }
    }

    /**
     * Created on the first call; the check and assignment take no lock.
     */
    public static ScreenWakeManager getInstance(){
        if(instance == null){
            instance = new ScreenWakeManager();
        }
        return instance;
    }
}
