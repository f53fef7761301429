/*
 * Maps the current ad boot type to a trigger string and hands it to the interactive ad manager. It
 * then initializes the ad initializer with the application and reports the boot type as a UT
 * event.
 */
package com.calbetra.boottask;

import android.content.Context;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.ut.UTArgs;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.yingshi.boutique.AdInitializer;
import com.yunos.tv.yingshi.boutique.boot.task.AdBootTask;
import com.yunos.tv.yingshi.boutique.bundle.inavAd.InteractiveAdManager;

public class InteractiveAdInitJob extends BooterPublic.BootTask {
    private Context mContext;

    public InteractiveAdInitJob() {
        mContext = LegoApp.getApplication();
    }

    @Override
    public void run() {
        Logger2.info("InteractiveAdInitJob", "InteractiveAdInitJob run");
        // "init" is the fallback whenever the boot type is neither BOOT nor WIFI, including when
        // it is null.
        String trigger = "init";
        if (AdBootTask.bootType == AdBootTask.BootType.BOOT) {
             trigger = "boot";
        } else if (AdBootTask.bootType == AdBootTask.BootType.WIFI) {
            trigger = "wifi";
        }

        InteractiveAdManager.getInstance().onTrigger(trigger);
        AdInitializer.getInstance().init(LegoApp.getApplication());
        //统计打点：启动类型
        utReportOnAppStartupType(AdBootTask.bootType);

        Logger2.info("InteractiveAdInitJob", "InteractiveAdInitJob run end");
    }

    private void utReportOnAppStartupType(AdBootTask.BootType type) {
        UTArgs args = new UTArgs();
        args.setEventId("statistics_for_app_boot_type");
        // Concatenating with "" turns the enum into its toString text, and a null boot type
        // becomes "null" instead of throwing.
        args.put("boot_type", "" + type);
        UtManager.getInstance().sendEvent(args);
    }
}
