package com.calbetra.boottask;

import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.BootState;
import com.yunos.tv.channel.ChannelIdResolver;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.boutique.HECinemaApplication;
import com.yunos.tv.yingshi.boutique.channel.ChannelConverter;

/**
 * Boot task that initialises UT analytics; analyticsInited is set only when initAnalytics returns
 * without throwing.
 */
public class AnalysisSdkInitJob extends BooterPublic.BootTask {

    private static final String TAG = "AnalysisSdkInitJob";

    private HECinemaApplication mApplication = (HECinemaApplication) LegoApp.getApplication();

    @Override
    public void run() {
        //初始化ut
        try {
            String channelId = null;
            // Domestic builds take the channel id from the account manager; others resolve and
            // convert it from the application context.
            boolean isDomde = AccountManager.getInstance().isDomestic();
            if (isDomde) {
                channelId = AccountManager.getInstance().getChannelId();
            } else {
                channelId = ChannelConverter.convert(ChannelIdResolver.resolve(mApplication.getApplicationContext()));
            }
            String launchActivityName = "";
            // The child app reports its own welcome activity as the launch activity.
            if(AccountManager.getInstance().isChildApp()){
                launchActivityName = "com.youku.child.tv.app.activity.ChildWelcomeActivity";
            } else {
                launchActivityName = "com.yunos.tv.yingshi.WelcomeActivity";
            }
            UtManager.getInstance().initAnalytics(channelId, launchActivityName, mApplication.getCreateTime());
            BootState.analyticsInited = true;
        } catch (Throwable e) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e(TAG, "init ut failed", e);
            }
            e.printStackTrace();
        }
    }
}
