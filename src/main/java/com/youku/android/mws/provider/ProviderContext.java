package com.youku.android.mws.provider;

import android.app.Application;

/**
 * What the providers run in: the application, set by the start.
 */
public class ProviderContext {
    public static volatile Application application;
}
