package com.youku.android.mws.provider.threadpool;

/**
 * The thread provider in use, under the name the player's code asks for it by.
 */
public class ThreadPoolProxy {

    public static ThreadProvider getProxy() {
        return ThreadProviderProxy.getInstance();
    }
}
