package com.yunos.tv.yingshi.boutique.bundle.inavAd;

import android.app.Application;

/**
 * The application that the interactive-ad bundle runs in (set by InteractiveAdManager).
 */
public class InterAdApplication {
    public static Application application;
}
