package com.youku.android.mws.provider;

import android.app.Application;

/**
 * What the providers run in: the application, set by the start.
 */
public class ProviderContext {
    public static volatile Application application;

    /** A provider made from the class the start registers (its no-argument constructor). */
    public static <T> T make(Class<T> providerClass) {
        try {
            return providerClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't make " + providerClass, e);
        }
    }
}
