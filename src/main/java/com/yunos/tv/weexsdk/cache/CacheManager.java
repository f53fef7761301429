/*
 * Process-wide registry of named Cache instances that share one background HandlerThread, whose
 * looper runs every cache's delayed disk writes. The first initCache call for a name fixes that
 * cache's sizes. Later calls return the existing instance and ignore the sizes passed.
 */
package com.yunos.tv.weexsdk.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CacheManager sInstance = null;
    private static Map<String, Cache> sCaches = new HashMap<String, Cache>();

    private Handler mCacheHandler;

    private CacheManager() {
        HandlerThread cacheThread = new HandlerThread("cache_thread");
        cacheThread.start();
        mCacheHandler = new Handler(cacheThread.getLooper());
    }

    public static CacheManager getInstance() {
        if (sInstance == null) {
            synchronized (CacheManager.class) {
                if (sInstance == null) {
                    sInstance = new CacheManager();
                }
            }
        }
        return sInstance;
    }

    public Handler getCacheHandler() {
        return mCacheHandler;
    }

    public Cache cacheForName(String name) {
        // These defaults (5 MB disk, no memory tier) apply only to names not yet registered. When
        // WXCacheModule's static block registers a name first, its sizes win.
        Cache cache = initCache(name, 5 * 1024 * 1024, 0);
        cache.init();
        return cache;
    }

    public Cache initCache(String name, long diskCacheSize, int memoryCacheSize) {
        Cache cache = null;
        synchronized (sCaches) {
            cache = sCaches.get(name);
            if (cache == null) {
                cache = new Cache(name, mCacheHandler.getLooper(), diskCacheSize, memoryCacheSize);
                sCaches.put(name, cache);
            }
        }
        return cache;
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (sCaches) {
                    for(Map.Entry<String, Cache> entry : sCaches.entrySet()) {
                        entry.getValue().clearCache(false);
                    }
                }
            }
        };
        // Runs the clear on the cache thread: posted when called from another thread, inline when
        // already there, so it runs between that looper's messages. clearCache(false) also drops
        // queued disk writes.
        if(Looper.myLooper() != mCacheHandler.getLooper()) {
            mCacheHandler.post(r);
        } else {
            r.run();
        }
    }

}
