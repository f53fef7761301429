package com.youku.tv.mws.impl.provider.threadpool;

import com.youku.android.mws.provider.threadpool.ThreadProvider;

/**
 * The thread provider that the start installs when the app set none of its own: the framework's
 * defaults, all on TaskExecutor's pool.
 */
public class ThreadPoolProvider implements ThreadProvider {
}
