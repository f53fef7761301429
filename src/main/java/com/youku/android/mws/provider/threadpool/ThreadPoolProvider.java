package com.youku.android.mws.provider.threadpool;

/**
 * The thread provider in use, under the name the start's jobs ask for it by.
 */
public class ThreadPoolProvider {

    public static ThreadProvider getInstance() {
        return ThreadProviderProxy.getInstance();
    }
}
