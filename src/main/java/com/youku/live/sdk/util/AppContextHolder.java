package com.youku.live.sdk.util;

import android.app.Application;

/** The application the live SDK runs in. */
public class AppContextHolder {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
