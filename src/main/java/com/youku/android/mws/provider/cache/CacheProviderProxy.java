package com.youku.android.mws.provider.cache;

import com.youku.android.mws.provider.ProviderContext;

/**
 * Holds the cache provider that the start registers by its class (made once, with its no-argument
 * constructor).
 */
public class CacheProviderProxy {
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static Object getProvider() {
        return provider;
    }
}
