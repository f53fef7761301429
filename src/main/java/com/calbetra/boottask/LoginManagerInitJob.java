/*
 * Sets AppInitFlags.loginInitialized before calling LoginManager init with the application
 * captured at construction, so the flag already reads true even if init throws.
 */
package com.calbetra.boottask;

import android.app.Application;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.core.AppInitFlags;

public class LoginManagerInitJob extends BooterPublic.BootTask {

    private final Application mApp;

    public LoginManagerInitJob() {
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {
        AppInitFlags.loginInitialized = true;
        LoginManager.instance().init(mApp);
    }
}
