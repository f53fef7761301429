package com.calbetra.boottask;

import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.bundle.appstore.AppStoreInit;
import com.yunos.tv.yingshi.crash.Utils;

/**
 * Boot task for custom builds only: initialises the app store bundle, then calls Utils.disabledApp
 * on the system app store package.
 */
public class AppStoreServiceInitJob extends BooterPublic.BootTask {
    private static final String TAG = "AppStoreServiceInitJob";
    private HECinemaApplication mApplication = (HECinemaApplication) LegoApp.getApplication();

    @Override
    public void run() {
        if (!AccountManager.getInstance().isCustomBuild()) {
            return;
        }

        try {
            AppStoreInit.getInst().init();
            Log.d(TAG,"zhl-disabledApp-st");
            Utils.disabledApp(mApplication, "com.yunos.tv.appstore");
            Log.d(TAG,"zhl-disabledApp-ed");
        } catch (Throwable t) {
            if (Logger2.isLoggable(Log.ERROR))
                Logger2.e(TAG, "start service error: " + t);
        }
    }
}
