package com.youku.android.mws.provider.ut;

/**
 * Holds the analytics provider the start sets.
 */
public class UtProviderProxy {
    private static volatile Object proxy;

    public static void setProxy(Object utProvider) {
        proxy = utProvider;
    }

    public static Object getProxy() {
        return proxy;
    }
}
