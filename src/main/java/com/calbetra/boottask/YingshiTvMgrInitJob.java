/*
 * Initializes TvMgrInitializer only for builds where isYoukuApp() is false and getPackageName3()
 * equals the boutique package name, ignoring case. Any Throwable from the init is printed and
 * ignored.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.tvmgr.TvMgrInitializer;

public class YingshiTvMgrInitJob extends BooterPublic.BootTask{
    public static final String TAG = "YingshiTvMgrInitJob";

    @Override
    public void run() {
        // Logged on every run, before the build and package checks.
        Logger2.info(TAG, "YingshiTvMgrInitJob run");
        if(!AccountManager.getInstance().isYoukuApp() && "com.yunos.tv.yingshi.boutique".equalsIgnoreCase(BusinessConfig.getPackageName3())){
            try {
                TvMgrInitializer.init(BusinessConfig.getAppContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
