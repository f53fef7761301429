/*
 * Lazily creates one shared DataProvider named "Home", using double-checked locking on a volatile
 * field, and hands it out closed so caching stays off until reopened.
 */
package com.youku.tv.home.cache;

import com.youku.raptor.foundation.idleScheduler.IdleSchedulerImpl;
import com.youku.raptor.framework.data.DataProvider;
import com.yunos.tv.config.BusinessConfig;

public class HomeCache {
    private static volatile DataProvider cache;

    public static DataProvider getCache() {
        if (cache == null) {
            synchronized (DataProvider.class) {
                if (cache == null) {
                    // The byte size works out to 20 × 1024 × 1024 = 20971520.
                    DataProvider provider = new DataProvider(BusinessConfig.getAppContext(), "Home",
                            20,
                            20 * 1024 * 1024L,
                            IdleSchedulerImpl.getInstance());
                    provider.setClosed(true); // 默认不开启缓存
                    // Assigned only after setClosed, so no thread sees an open provider.
                    cache = provider;
                }
            }
        }
        return cache;
    }
}
