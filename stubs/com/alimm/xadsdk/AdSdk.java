/* Stand-in for the outside ad SDK (com.alimm.xadsdk): its entry point, holding the app context,
 * the settings and the expose manager. */
package com.alimm.xadsdk;

import android.app.Application;
import android.content.Context;

import com.alimm.xadsdk.base.expose.ExposeManager;

public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();
    private Context context;
    private AdSdkConfig config = new AdSdkConfig();
    private final ExposeManager exposeManager = new ExposeManager();

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, AdSdkConfig config) {
        this.context = application;
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public AdSdkConfig getConfig() {
        return config;
    }

    public ExposeManager getExposeManager() {
        return exposeManager;
    }
}
