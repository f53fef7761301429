package com.yunos.tv.yingshi.boutique;

import android.app.Application;

import com.taobao.update.datasource.UpdateDataSource;

/**
 * Starts the bundle update SDK that BundleUpgradeService hands updates to.
 */
public class BundleUpdateStarter {

    public static void start(Application application) {
        UpdateDataSource.sContext = application;
    }
}
