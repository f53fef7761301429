package com.youku.android.mws.provider.security;

/**
 * Holds the security provider that the start registers by its class (made once, with its no-argument
 * constructor).
 */
public class SecurityProviderProxy {
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        try {
            provider = providerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make " + providerClass, e);
        }
    }

    public static Object getProvider() {
        return provider;
    }
}
