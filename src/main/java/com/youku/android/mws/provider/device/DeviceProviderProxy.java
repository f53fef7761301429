package com.youku.android.mws.provider.device;

import com.youku.android.mws.provider.ProviderContext;

/**
 * Holds the device provider that the start registers by its class (made once, with its no-argument
 * constructor).
 */
public class DeviceProviderProxy {
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static Object getProvider() {
        return provider;
    }
}
