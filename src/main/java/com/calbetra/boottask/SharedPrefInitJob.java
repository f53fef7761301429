/*
 * Boot task that loads all saved settings into BusinessConfig, then starts the daemon only outside
 * partner mode, when the daemon is not disabled and boutique mode is off.
 */
package com.calbetra.boottask;

import android.app.Application;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class SharedPrefInitJob extends BooterPublic.BootTask{

    private static String TAG = "SharedPrefInitJob";

    @Override
    public void run() {
        Application app = LegoApp.getApplication();
        // Settings are loaded before the mode checks below run.
        BusinessConfig.loadAllSettings(app);
        if (! AccountManager.getInstance().isPartnerMode() && ! AccountManager.getInstance().isDaemonDisabled()
                && ! BoutiqueConfig.boutiqueEnabled) {
            com.yunos.tv.yingshi.boutique.init.DaemonUtil.initDaemon(app);
        }
    }
}
