/*
 * Boot task that initialises Weex on every run. When BoutiqueConfig.classNotFoundHookEnabled is
 * set, it also registers an Atlas class-not-found interceptor with the application taken at
 * construction.
 */
package com.calbetra.boottask;

import android.app.Application;
import android.content.Intent;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.runtime.ClassNotFoundInterceptorCallback;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.weex.init.WXInitializtion;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

/**
 * Boot task that installs the Atlas class-not-found interceptor when the boutique hook flag allows
 * it, and starts Weex for the weex bundle's pages.
 */
public class RemoteBundleJob extends BooterPublic.BootTask{
    private static final String CHILD_MODE_HOST = "ykchild";
    private static final String HOST_WEEX = "weex";
    private Application mApp;

    public RemoteBundleJob(){
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {
        Logger2.info("RemoteBundleJob", "RemoteBundleJob run");
        // Runs before the flag check, so Weex initialisation happens whether or not the hook is
        // installed.
        WXInitializtion.initWeexIfNeeded(mApp);
        if (BoutiqueConfig.classNotFoundHookEnabled) {
            Atlas.getInstance().setClassNotFoundInterceptorCallback(new ClassNotFoundInterceptorCallback() {
                // Both interceptor methods return null, for any intent and any class name.
                @Override
                public Intent returnIntent(Intent intent) {
                    return null;
                }
                @Override
                public String getBundleName(String name) {
                    return null;
                }
            });
        }
    }
}
