/*
 * Initializes the UT analytics SDK at boot with the app key, a user account, the app version name
 * and the pid. When isYoukuApp() is true the account comes from AccountManager; otherwise it is
 * derived from the resolved channel id. Any failure is logged and printed, and the boot continues.
 */
package com.calbetra.boottask;

import android.content.Context;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.yingshi.analytics.AnalyticsManager;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.util.UserAccountHelper;

public class UTInitJob extends BooterPublic.BootTask {
    private static final String TAG = "UTInitJob";
    /**
     * Cast at construction, so the running Application must be a HECinemaApplication.
     */
    private HECinemaApplication mApplication = (HECinemaApplication)LegoApp.getApplication();

    public UTInitJob() {
    }

    public void run() {
        try {
            Context ctx = this.mApplication.getApplicationContext();
            // The account source depends on the build. It is AccountManager's user account for the
            // Youku app, or a value mapped from the channel id for other builds.
            String userAccount = AccountManager.getInstance().isYoukuApp() ? AccountManager.getInstance().getUserAccount() : UserAccountHelper.fromChannelId(ChannelIdResolver.getChannelId(ctx));
            String ytid = com.yunos.tv.config.AppConfig.appKey;
            String appVer = BusinessConfig.getAppVersionName();
            String pid = BusinessConfig.getPid();
            if(Logger2.isLoggable(Log.INFO)) {
                Logger2.info(TAG, "initUTSDK appKey=" + ytid + " channel=" + pid);
            }

            // The app key is passed as the second argument. The pid appears in the log as
            // "channel" and is passed as the last argument.
            AnalyticsManager.initXiaomiUt(this.mApplication, ytid, userAccount, appVer, pid);
        } catch (Throwable e) {
            if(Logger2.isLoggable(Log.ERROR)) {
                Logger2.debugThrowable(TAG, "init ut failed", e);
            }

            e.printStackTrace();
        }

    }
}
