/*
 * A bundle whose creation records this instance and creates the Booter. After that, api() hands
 * out the bundle and booter() hands out the Booter singleton.
 */
package com.youku.ott.ottarchsuite.booter.api;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.youku.ott.ottarchsuite.booter.biz.main.Booter;
import com.yunos.lego.LegoBundle;

/**
 * The booter's bundle (lego_bundles_ottarchsuite.json): creating it creates the Booter.
 */
public class BooterApiBu extends LegoBundle {
    private static BooterApiBu instance;

    public static BooterApiBu api() {
        // This is only valid after onBundleCreate has run. A call made before bundle creation
        // fails this check.
        AssertEx.check(instance != null);
        return instance;
    }

    public BooterPublic.IBooter booter() {
        return Booter.get();
    }

    @Override
    public void onBundleCreate() {
        instance = this;
        Booter.create();
    }

    @Override
    public void onBundleStart() {
    }
}
