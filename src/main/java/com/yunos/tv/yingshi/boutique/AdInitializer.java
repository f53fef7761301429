package com.yunos.tv.yingshi.boutique;

import android.app.Application;

import com.zalmefen.ad.constant.AdContextHolder;

/**
 * Hands the application to the ad module that the interactive ads are shown by.
 */
public class AdInitializer {
    private static final AdInitializer instance = new AdInitializer();

    public static AdInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        AdContextHolder.init(application);
    }
}
