/*
 * Runs the business side of startup in a fixed order: app bootstrap, then UI kit setup, then
 * business configs, then preloading home views and hooking up the detail, history, playlist and
 * carousel preloaders. In lite mode, focus animation, focus lighting and the UI kit default flag
 * are switched off.
 */
package com.calbetra.boottask;

import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.youku.tv.carouse.preload.CarouselPreloader;
import com.youku.tv.common.BusinessConfigInit;
import com.youku.tv.detail.manager.DetailPreloader;
import com.youku.tv.home.widget.HomeViewFactory;
import com.youku.tv.playlist.manager.PlayListPreloader;
import com.youku.tv.userdata.preload.HistoryPreloader;
import com.youku.uikit.UIKitConfig;
import com.yunos.lego.LegoApp;
import com.yunos.tv.business.AppBootstrap;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

public class BusinessInitJob extends BooterPublic.BootJob {

    @Override
    public void run() {
        AppBootstrap.init(LegoApp.getApplication());
        UIKitConfig.init(LegoApp.getApplication());
        // These assignments come after UIKitConfig.init, so they are the values left in place even
        // if init sets the same fields.
        if (BoutiqueConfig.liteMode) {
            UIKitConfig.enableFocusAnim = false;
            UIKitConfig.enableFocusLighting = false;
            UIKitConfig.enableDefault = false;
        }
        BusinessConfigInit.initConfigs(LegoApp.getApplication());
        HomeViewFactory.getInstance().preload();
        // the screens' preloaders hear the clicks that open them (uikit's router)
        DetailPreloader.getInstance().registerClickNotifier();
        HistoryPreloader.getInstance().init();
        PlayListPreloader.getInstance().registerRouter();
        CarouselPreloader.getInstance().registerRouter();
    }
}
