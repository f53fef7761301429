package com.yunos.tv.startup;

import android.content.Context;

import com.yunos.tv.config.BusinessConfig;

/**
 * Called as each screen is created: a screen opened before the start chain has run (by its URI,
 * from another app) finds the business config holding the application all the same.
 */
public class StartupHelper {

    public static void init(Context context) {
        if (BusinessConfig.getAppContext() == null && context != null) {
            BusinessConfig.init(context, null);
        }
    }
}
