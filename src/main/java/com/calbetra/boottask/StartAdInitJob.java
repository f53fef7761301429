/*
 * Boot task that initialises the ad SDK with the pid, license and an anonymous c implementation.
 * It then decides BusinessCommonConfig.startAdEnabled, and only when that ends true does it
 * initialise WelcomeAdManager and set the time-limit flag from config.
 */
package com.calbetra.boottask;

import android.app.Application;

import com.alimm.xadsdk.info.c;
import com.zalmefen.ad.welcome.WelcomeAdManager;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.uikit.UIKitConfig;
import com.youku.xadsdk.AdSdkInitializer;
import com.youku.xadsdk.ShuYuAdSdkConfig;
import com.yunos.lego.LegoApp;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class StartAdInitJob extends BooterPublic.BootTask{
    public static final String TAG = "StartAdInitJob";

    private Application mApp;

    public StartAdInitJob(){
        mApp = LegoApp.getApplication();
    }

    @Override
    public void run() {

        // Falls back to 1 when the device license is missing or not numeric.
        int license = 1;
        try {
            license = Integer.parseInt(DeviceInfo.getLicense());
        } catch (Exception ex) {

        }
        ShuYuAdSdkConfig config = new ShuYuAdSdkConfig();
        config.setAppPid(BusinessConfig.getYkPid());
        config.setLicense(license);
        // In the c implementation, a and d return null, b returns 0, c returns the LoginManager
        // stoken and e returns the config value "ADF".
        AdSdkInitializer.getInstance().initialize(mApp, config, new c() {

            @Override
            public String a() {
                return null;
            }

            @Override
            public int b() {
                return 0;
            }

            @Override
            public String c() {
                return LoginManager.instance().getStoken();
            }

            @Override
            public String d() {
                return null;
            }

            @Override
            public String e() {
                return BusinessConfig.getConfigValue("ADF");
            }

        });

        // This runs before the debug-property check below, so debug.start.ad = "1" turns start ads
        // back on for this package unless boutique mode is enabled.
        if (UIKitConfig.isTitanPackage()) {
            BusinessCommonConfig.startAdEnabled = false;
        }

        // Boutique mode always disables start ads. Otherwise debug.start.ad of "0" or "1" forces
        // the flag, and any other value keeps the current value.
        if (BoutiqueConfig.boutiqueEnabled) {
            BusinessCommonConfig.startAdEnabled = false;
        } else {
            String startAdDebug = DeviceInfo.getSystemProperty("debug.start.ad");
            if ("0".equals(startAdDebug)) {
                BusinessCommonConfig.startAdEnabled = false;
            } else if ("1".equals(startAdDebug)) {
                BusinessCommonConfig.startAdEnabled = true;
            }
        }
        if (BusinessCommonConfig.startAdEnabled) {
            WelcomeAdManager.init(mApp.getApplicationContext());
            // The time limit is enabled only when the config value is "1", which is the default
            // when the key is absent.
            String flagTimes = ConfigManager.getInstance().getValue("yingshi_startad_time_limit", "1");
            BusinessCommonConfig.startAdTimeLimitEnabled = "1".equals(flagTimes) ? true : false;
        }
    }

}
