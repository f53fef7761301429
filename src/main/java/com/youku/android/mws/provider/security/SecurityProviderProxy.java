package com.youku.android.mws.provider.security;

import com.youku.android.mws.provider.ProviderContext;

/**
 * Holds the security provider that the start registers by its class (made once, with its no-argument
 * constructor).
 */
public class SecurityProviderProxy {
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static Object getProvider() {
        return provider;
    }
}
