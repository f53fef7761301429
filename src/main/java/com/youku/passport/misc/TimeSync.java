/*
 * Keeps a clock aligned with the server: updateSyncTime records a server time together with the
 * monotonic elapsedRealtime at that moment, and getTimestamp advances that server time by the
 * elapsed difference, so later changes to the device's wall clock do not shift it. The last server
 * time and wall-clock sync time are saved through SPHelper and reloaded by the lazily created
 * singleton, while the elapsed anchor lives only in memory. The cookie checks build on this clock:
 * a 60-second gate for verification, a refresh window before expiry and a timeout test.
 */
package com.youku.passport.misc;

import android.os.SystemClock;

import com.youku.passport.PassportManager;
import com.youku.passport.utils.Logger;
import com.youku.passport.utils.SPHelper;
import com.youku.passport.utils.ThreadPool;

import mtopsdk.mtop.global.c;

public final class TimeSync {
    private static final String TAG = "TimeSync";

    /**
     * The field is volatile so that double-checked locking in getInstance hands out a fully built
     * instance.
     */
    private static volatile TimeSync sInstance;

    private long mServerTime;
    private long mSyncWallTime;
    private long mSyncElapsedTime;
    private SPHelper mPrefs;
    private long mLastTimeVerifyCookie;

    public static TimeSync getInstance() {
        if (sInstance == null) {
            synchronized (TimeSync.class) {
                if (sInstance == null) {
                    sInstance = new TimeSync();
                }
            }
        }
        return sInstance;
    }

    private TimeSync() {
        init();
    }

    private void init() {
        mPrefs = SPHelper.getInstance();
        mServerTime = mPrefs.getServerTime();
        mSyncWallTime = mPrefs.getServerSyncTime();

        // A negative stored server time is replaced, in both fields, by the current wall clock,
        // which gives a zero offset.
        if (mServerTime < 0) {
            mSyncWallTime = System.currentTimeMillis();
            mServerTime = mSyncWallTime;
        }
    }

    /**
     * 获取时间戳<br/>
     * 如果{@code mSyncElapsedTime}不大于0，则返回mtop SDK的时间<br/>
     */
    public synchronized long getTimestamp() {
        long timestamp;
        // mSyncElapsedTime starts at 0 and init does not restore it, so each new process relies on
        // c.b() until updateSyncTime runs. Example: after a sync to 1,000,000 at elapsed 5,000, a
        // call at elapsed 8,000 returns 1,003,000.
        if (mSyncElapsedTime > 0) {
            long elapsedTime = SystemClock.elapsedRealtime();
            timestamp = elapsedTime - mSyncElapsedTime + mServerTime;
        } else {
            timestamp = c.b();
        }
        return timestamp;
    }

    /**
     * 更新同步时间<br/>
     * 
     * @param serverTime
     *            服务器时间
     */
    public synchronized void updateSyncTime(long serverTime) {
        // The old estimate must be taken before the fields are overwritten; it is the previous
        // server time moved forward by the wall-clock time since the previous sync.
        long oldTime = System.currentTimeMillis() - mSyncWallTime + mServerTime;
        mServerTime = serverTime;
        mSyncElapsedTime = SystemClock.elapsedRealtime();
        mSyncWallTime = System.currentTimeMillis();

        if (mPrefs != null) {
            mPrefs.updateSyncTime(mServerTime, mSyncWallTime);
        }
        Logger.d("Update sync time", "serverTime", mServerTime, "elapsedTime", mSyncElapsedTime, "wallTime",
                mSyncWallTime);

        // 时间变化超过25分钟，需要重新获取SToken
        if (Math.abs(System.currentTimeMillis() - mSyncWallTime + mServerTime - oldTime) > 25 * 60 * 1000
                && PassportManager.getInstance().isInit()) {
            ThreadPool.getInstance().executeParallel(new Runnable() {

                @Override
                public void run() {
                    PassportManager.getInstance().getSToken();
                }

            });
        }
    }

    /**
     * A true result also stamps the time, so true comes back at most once per 60,000 ms of
     * elapsedRealtime. The stamp starts at 0, so the first call is true once the device has been
     * up for more than a minute.
     */
    public boolean isTimeToVerifyCookie() {
        long elapsedTime = SystemClock.elapsedRealtime();
        // check cookie per 60s
        boolean isTimeToVerify = false;
        if (elapsedTime - mLastTimeVerifyCookie > 60 * 1000) {
            mLastTimeVerifyCookie = elapsedTime;
            isTimeToVerify = true;
        }
        return isTimeToVerify;
    }

    public boolean isTimeToRefreshCookie(long expiredTime) {
        long refreshTime = mPrefs.getPTokenRefreshCountdown();
        long timestamp = getTimestamp();
        // Returns true only inside [expiredTime - countdown, expiredTime). Example: with a
        // countdown of 600,000 and an expiry of 10,000,000, a timestamp of 9,500,000 gives true,
        // while 9,300,000 or 10,000,000 gives false.
        return expiredTime <= refreshTime + timestamp && timestamp < expiredTime;
    }

    /**
     * 判断时间是否超时<br/>
     */
    public boolean isTimeout(long endTime) {
        // The comparison is strict, so a timestamp equal to endTime does not yet count as a
        // timeout.
        return getTimestamp() > endTime;
    }
}
