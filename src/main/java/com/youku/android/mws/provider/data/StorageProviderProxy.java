package com.youku.android.mws.provider.data;

import com.youku.android.mws.provider.ProviderContext;

/**
 * Holds the storage provider that the start registers by its class (made once, with its no-argument
 * constructor).
 */
public class StorageProviderProxy {
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static Object getProvider() {
        return provider;
    }
}
