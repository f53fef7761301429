/*
 * Provides a timestamp that is never earlier than the last known server time. refreshServerTime
 * fetches the server time on the AsyncTask thread pool, keeps positive results in memory and in
 * ServerTimeCache, and then reschedules itself on the player handler every hour.
 * getCurrentTimeStamp takes the local clock and raises it to the cached server time.
 */
package com.yunos.tv.player.manager;

import android.os.AsyncTask;

import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.ServerTimeCache;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.top.TopDao;
import com.yunos.tv.player.top.TopTimeClient;

import java.util.concurrent.Executor;

public class TimeStampManager {

    private static WorkAsyncTask2 serverTimeTask;
    private static long cachedServerTime = 0L;

    /**
     * The cache is read only while the in-memory value is not positive. Example: local 1000 and
     * cached 1500 give 1500. Saving local time does not fill the in-memory value, so the next call
     * reads the cache again.
     */
    public static long getCurrentTimeStamp() {
        long time = System.currentTimeMillis();
        if (cachedServerTime <= 0) {
            cachedServerTime = ServerTimeCache.getServerTime(OTTPlayer.getInstance().getAppContext());
            if (cachedServerTime <= 0) {
                ServerTimeCache.saveServerTime(OTTPlayer.getInstance().getAppContext(), time);
            }
        }
        if (time < cachedServerTime) {
            time = cachedServerTime;
        }
        return time;
    }

    public static void refreshServerTime() {

        if (SLog.isEnable()) {
            SLog.d("TimeStampManager", "getServerTimeStamp start");
        }
        serverTimeTask = new WorkAsyncTask2(OTTPlayer.getInstance().getAppContext()) {

            @Override
            public void onCancel(boolean fromExecute) {
                super.onCancel(fromExecute);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }

            // Third-party hosts use TopDao; all others use TopTimeClient.
            public Long fetchServerTime() throws Exception {
                long time = 0;
                if (OTTPlayer.getInstance().thirdParty) {
                    time = TopDao.getServerTime();
                } else {
                    time = TopTimeClient.getServerTime();
                }
                if (SLog.isEnable()) {
                    SLog.d("WorkAsyncTask", "getServerTimeStamp time=" + time);
                }
                // Zero or negative results leave the previous value in place.
                if (time > 0) {
                    cachedServerTime = time;
                    ServerTimeCache.saveServerTime(OTTPlayer.getInstance().getAppContext(), cachedServerTime);
                }
                return time;
            }

            @Override
            public void onPre() throws Exception {
                super.onPre();
            }

            public void handlePost(boolean succ, Long obj) throws Exception {
                super.onPost(succ, obj);
                // Reschedules whether or not the fetch succeeded. Removing the runnable first
                // keeps at most one pending copy from this path.
                if (OTTPlayer.getInstance().getHandler() != null) {
                    OTTPlayer.getInstance().getHandler().removeCallbacks(refreshRunnable);
                    // refresh the server time again in one hour
                    OTTPlayer.getInstance().getHandler().postDelayed(refreshRunnable, 60 * 60 * 1000);
                }
            }

            @Override
            public Object doProgress() throws Exception {
                return fetchServerTime();
            }

            @Override
            public void onPost(boolean cancel, Object result) throws Exception {
                handlePost(cancel, (Long) result);
            }
        };
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        serverTimeTask.executeOnExecutor(executor);
    }

    /**
     * Each run starts a new fetch, which reschedules this runnable when it completes.
     */
    private static Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshServerTime();
        }
    };
}
