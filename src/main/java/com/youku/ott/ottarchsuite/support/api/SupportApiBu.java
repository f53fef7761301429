/*
 * A bundle that, on creation, records itself and builds the UtTrackerImpl that ut() returns.
 */
package com.youku.ott.ottarchsuite.support.api;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.youku.ott.ottarchsuite.support.biz.UtTrackerImpl;
import com.yunos.lego.LegoBundle;

/**
 * The support bundle (lego_bundles_ottarchsuite.json): the suite's UT tracker.
 */
public class SupportApiBu extends LegoBundle {
    private static SupportApiBu instance;
    private UtPublic.UtTracker ut;

    public static SupportApiBu api() {
        AssertEx.check(instance != null);
        return instance;
    }

    /**
     * This is null until onBundleCreate has run. api() checks that the bundle instance exists but
     * does not check the tracker.
     */
    public UtPublic.UtTracker ut() {
        return ut;
    }

    @Override
    public void onBundleCreate() {
        instance = this;
        ut = new UtTrackerImpl();
    }

    @Override
    public void onBundleStart() {
    }
}
