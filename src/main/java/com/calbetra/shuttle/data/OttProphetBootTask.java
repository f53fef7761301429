/*
 * Boot task whose run only logs and posts a load of the lego_bundles_ottprophet.json asset to
 * LegoApp's main handler, so the load happens later on the main thread, not inside run().
 */
package com.calbetra.shuttle.data;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogUtils;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.lego.LegoApp;

class OttProphetBootTask extends BooterPublic.BootTask {
    private String tag() {
        return LogUtils.tag(this);
    }

    @Override
    public void run() {
        LogUtils.log(tag(), "hit");
        LegoApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LegoApp.loadAsset("lego_bundles_ottprophet.json");
            }
        });
    }
}
