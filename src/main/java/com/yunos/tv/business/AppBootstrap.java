package com.yunos.tv.business;

import android.app.Application;

import com.yunos.tv.config.BusinessConfig;

/**
 * Hands the application to the business modules before their configs are set up.
 */
public class AppBootstrap {

    public static void init(Application application) {
        if (BusinessConfig.getApplication() == null) {
            BusinessConfig.setApplication(application);
        }
    }
}
