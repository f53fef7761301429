package com.yunos.tv.yingshi.boutique.init;

import android.app.Application;

import com.marswin89.marsdaemon.DaemonClient;
import com.yunos.tv.yingshi.daemon.DaemonUtils;

/**
 * Starts the daemon pair that keeps the app's main process alive.
 */
public class DaemonUtil {

    public static void initDaemon(Application app) {
        new DaemonClient(DaemonUtils.createConfigurations(app)).onAttachBaseContext(app);
    }
}
