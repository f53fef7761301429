package com.calbetra.boottask;

import android.content.Intent;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.ApplicationInitAgent;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.yingshi.boutique.BundleUpdateStarter;
import com.yunos.tv.yingshi.boutique.init.BundleLoadListener;
import com.yunos.tv.yingshi.boutique.init.BundleLoader;

/**
 * Boot task with two independent update paths; build flags decide whether either, both or neither
 * run.
 */
public class AppUpdateInitJob extends BooterPublic.BootTask {

    private String tag() {
        return LogEx.tag(this);
    }

    @Override
    public void run() {
        // Custom builds skip the whole-package update service even when domestic.
        if (AccountManager.getInstance().isDomestic() && !AccountManager.getInstance().isCustomBuild()) {
            /**
             * 国内版电视机启动更新服务
             */
            initPackageUpdateService();
        }
        /**
         * 非精简模式启动包更新服务
         */
        if (!BoutiqueConfig.liteMode) {
            initBundleUpdateService();
        }
    }

    /**
     * 启动整包更新服务
     */
    private void initPackageUpdateService() {
        LogEx.i(tag(), "hit");
        LegoApp.getApplication().startService(new Intent().setClassName(LegoApp.getApplication().getPackageName(), "com.yunos.tv.yingshi.boutique.bundle.upgrade.UpgradeInitService"));
    }

    /**
     * 启动包更新服务
     */
    private void initBundleUpdateService() {

        LogEx.i(tag(), "hit");
        // Bundles load with the env config before the update starter runs; the listener overrides
        // nothing.
        BundleLoader.load(LegoApp.getApplication(), ApplicationInitAgent.getEnvConfig(), new BundleLoadListener() {});
        BundleUpdateStarter.start(LegoApp.getApplication());
    }
}
