package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.common.BusinessConfigInit;
import com.youku.tv.home.widget.HomeViewFactory;
import com.youku.uikit.UIKitConfig;
import com.yunos.lego.LegoApp;
import com.yunos.tv.business.AppBootstrap;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class BusinessInitJob extends BooterPublic.BootJob {

    @Override
    public void run() {
        AppBootstrap.init(LegoApp.getApplication());
        UIKitConfig.init(LegoApp.getApplication());
        if (BoutiqueConfig.liteMode) {
            UIKitConfig.enableFocusAnim = false;
            UIKitConfig.enableFocusLighting = false;
            UIKitConfig.enableDefault = false;
        }
        BusinessConfigInit.initConfigs(LegoApp.getApplication());
        HomeViewFactory.getInstance().preload();
    }
}
