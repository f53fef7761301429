package com.youku.tv.mws.impl.provider.threadpool;

import com.youku.android.mws.provider.threadpool.ThreadProvider;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's thread provider (ApplicationInitAgent installs it): a pool of its own for each
 * priority, made when first asked for, and the framework's defaults for the rest.
 */
public class ThreadProviderImpl implements ThreadProvider {
    private static final int POOL_SIZE = 3;
    private final Map<Priority, ScheduledExecutorService> pools = new EnumMap<>(Priority.class);

    @Override
    public synchronized ScheduledExecutorService getExecutor(Priority priority) {
        ScheduledExecutorService pool = pools.get(priority);
        if (pool == null) {
            pool = createExecutor("OTT-" + priority.name(), POOL_SIZE, priority);
            pools.put(priority, pool);
        }
        return pool;
    }
}
