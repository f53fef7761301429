/*
 * A bundle that, on creation, records itself and creates the IdleTaskRunner singleton. After that,
 * api().ctrl() hands that runner out as the IdleScheduler.
 */
package com.youku.ott.ottarchsuite.idlectrl.api;

import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.youku.ott.ottarchsuite.idlectrl.biz.impl.IdleTaskRunner;
import com.yunos.lego.LegoBundle;

/**
 * The idle control's bundle (lego_bundles_ottarchsuite.json): creating it creates the runner.
 */
public class IdleCtrlApiBu extends LegoBundle {
    private static IdleCtrlApiBu instance;

    public static IdleCtrlApiBu api() {
        // This is only valid after onBundleCreate has run. A call made before bundle creation
        // fails this check.
        AssertEx.check(instance != null);
        return instance;
    }

    public IdleCtrlPublic.IdleScheduler ctrl() {
        return IdleTaskRunner.getInstance();
    }

    @Override
    public void onBundleCreate() {
        instance = this;
        IdleTaskRunner.create();
    }

    @Override
    public void onBundleStart() {
    }
}
