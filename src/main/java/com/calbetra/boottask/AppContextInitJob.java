package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.player.proxy.OTTPlayerProxy;
import com.yunos.tvtaobao.uuid.CloudUUID;

/**
 * Boot task that initialises CloudUUID in Android-only mode and gives the player proxy the
 * application context.
 */
public class AppContextInitJob extends BooterPublic.BootTask {

    @Override
    public void run() {
        CloudUUID.init(BusinessConfig.getApplication(), BusinessConfig.debugEnabled);
        CloudUUID.setAndroidOnly(true);

        OTTPlayerProxy.getInstance().initContext(LegoApp.getApplication());
    }
}
