/*
 * Keeps one LiveDataDao in static fields and hands it back while it is ready, is for the same live
 * id ignoring case, was loaded under five minutes ago, and no login change has been seen.
 * preloadLiveInfo and loadLiveInfo share that test. On a miss, each stops and drops the old entry,
 * builds a new LiveDataDao, starts its load and restarts the timer. preloadLiveInfo also registers
 * an account listener that clears the cache on any account change, so a login switch also empties
 * it between calls.
 */
package com.youku.ott.live;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.app.tools.LoginManager;

/**
 * 直播信息缓存一份，5分钟有效期
 *
 */
public class LiveLoadManager {
    private static LiveDataDao cachedInfo = null;
    private static long lastLoadTime;
    /**
     * Read once when the class loads, then compared with the live login state on each load call.
     */
    private static boolean lastLoginState = LoginManager.instance().isLogin();

    /**
     * Returns null for an empty id. Unlike loadLiveInfo, a fresh load here has no listener and
     * always passes true for the first and third load flags.
     */
    public static LiveDataDao preloadLiveInfo(Context context, String liveId, boolean useDefaultCover) {
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("LiveLoadMgr", "preloadLiveInfo " + liveId);
        }
        if (TextUtils.isEmpty(liveId)) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("LiveLoadMgr", "preloadLiveInfo empty liveId", new Throwable());
            }
            return null;
        }
        registerLoginListener();

        boolean loginChanged = false;
        // The stored state is updated as soon as a change is seen, so only the first call after a
        // login switch sees loginChanged as true.
        if (lastLoginState != LoginManager.instance().isLogin()) {
            lastLoginState = LoginManager.instance().isLogin();
            loginChanged = true;
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("LiveLoadMgr", "preloadLiveInfo change " + loginChanged);
        }
        // Age is measured on the elapsed-realtime clock. Loaded at 1,000,000 ms and asked at
        // 1,250,000 ms gives 250,000 < 300,000, a hit. At 1,300,000 ms the difference equals the
        // limit, so the entry is reloaded.
        if (cachedInfo != null && cachedInfo.isReady() && !loginChanged
                && cachedInfo.liveId.equalsIgnoreCase(liveId) && (SystemClock.elapsedRealtime() - lastLoadTime) < 5 * 60 * 1000) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("LiveLoadMgr", "preloadLiveInfo hit cache");
            }
            cachedInfo.checkPreloadVideo();
            return cachedInfo;
        } else if (cachedInfo != null) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("LiveLoadMgr", "preloadLiveInfo release cache");
            }
            // The old entry is stopped before the reference is dropped, so its work does not keep
            // running unowned.
            cachedInfo.stop();
            cachedInfo = null;
            lastLoadTime = 0;
        }

        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("LiveLoadMgr", "preloadLiveInfo do preload");
        }
        cachedInfo = new LiveDataDao(context, liveId, null);
        cachedInfo.loadLiveInfo(true, useDefaultCover, true);
        // The timer starts when the load is started, not when it finishes.
        lastLoadTime = SystemClock.elapsedRealtime();
        return cachedInfo;
    }

    /**
     * On a hit, the cached entry's listener is replaced by the caller's. On a miss, the new entry
     * gets the listener and the clearImage flag. This path does not register the account listener.
     */
    public static LiveDataDao loadLiveInfo(Context context, String liveId, boolean useDefaultCover, LiveDataDao.LiveInfoListener listener, boolean clearImage) {
        if (TextUtils.isEmpty(liveId)) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.error("LiveLoadMgr", "loadLiveInfo empty liveId", new Throwable());
            }
            return null;
        }

        boolean loginChanged = false;
        if (lastLoginState != LoginManager.instance().isLogin()) {
            lastLoginState = LoginManager.instance().isLogin();
            loginChanged = true;
        }
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("LiveLoadMgr", "loadLiveInfo change " + loginChanged);
        }
        if (cachedInfo != null && cachedInfo.isReady() && !loginChanged
                && cachedInfo.liveId.equalsIgnoreCase(liveId) && (SystemClock.elapsedRealtime() - lastLoadTime) < 5 * 60 * 1000) {
            if (Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug("LiveLoadMgr", "loadLiveInfo hit cache");
            }
            cachedInfo.checkPreloadVideo();
            cachedInfo.setListener(listener);
            return cachedInfo;
        } else if (cachedInfo != null) {
            if (cachedInfo != null) {
                cachedInfo.stop();
            }
            cachedInfo = null;
            lastLoadTime = 0;
        }

        LiveDataDao info = new LiveDataDao(context, liveId, listener);
        info.loadLiveInfo(false, useDefaultCover, clearImage);
        cachedInfo = info;
        lastLoadTime = SystemClock.elapsedRealtime();
        if (Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug("LiveLoadMgr", "loadLiveInfo do load");
        }
        return cachedInfo;
    }

    /**
     * Runs on any account change and empties the cache so the next load refetches. Exceptions are
     * printed and not rethrown.
     */
    private static LoginManager.AccountStateListener loginListener = new LoginManager.AccountStateListener() {
        @Override
        public void onAccountStateChanged() {
            try {
                if (cachedInfo != null) {
                    if (Logger2.isLoggable(Log.DEBUG)) {
                        Logger2.debug("LiveLoadMgr", "onAccountStateChanged preloadLiveInfo release cache");
                    }
                    cachedInfo.stop();
                    cachedInfo = null;
                    lastLoadTime = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registers the same listener object each time preloadLiveInfo runs.
     */
    public static void registerLoginListener() {
        LoginManager.instance().registerLoginChangedListener(loginListener);
    }

    public static void unregisterLoginListener() {
        LoginManager.instance().unregisterLoginChangedListener(loginListener);
    }

}
