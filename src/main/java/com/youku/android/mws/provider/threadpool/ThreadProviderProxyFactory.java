package com.youku.android.mws.provider.threadpool;

/**
 * Sets the thread provider in use (ThreadProviderProxy).
 */
public class ThreadProviderProxyFactory {

    public static void setProvider(ThreadProvider provider) {
        ThreadProviderProxy.setProxy(provider);
    }
}
