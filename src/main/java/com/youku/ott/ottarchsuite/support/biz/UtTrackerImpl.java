/*
 * Turns each UtEvent into a UT custom hit named after the event, copies the event's properties
 * onto it and sends it through UT's default tracker. It also supplies the app key from
 * AccountManager, the device's utdid and the realtime debug key.
 */
package com.youku.ott.ottarchsuite.support.biz;

import com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg.AppCfg;
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.youku.ott.ottarchsuite.support.api.UtPublic;
import com.yunos.lego.LegoApp;
import com.yunos.tv.account.AccountManager;

/**
 * Sends the suite's UT events as custom hits of the app's default tracker.
 */
public class UtTrackerImpl implements UtPublic.UtTracker {

    @Override
    public void send(UtPublic.UtEvent utEvt) {
        // A null event, or one whose prepare() returns false, is logged and dropped. prepare runs
        // before name and props are read.
        if (utEvt == null || !utEvt.prepare()) {
            LogEx.w("", "invalid ut event: " + utEvt);
            return;
        }
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(utEvt.name);
        for (String key : utEvt.props.stringPropertyNames()) {
            builder.setProperty(key, utEvt.props.getProperty(key));
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    @Override
    public void sendImmediately(UtPublic.UtEvent utEvt) {
        // There is no separate immediate or deferred path here: both this method and sendDeferred
        // just call send.
        send(utEvt);
    }

    @Override
    public void sendDeferred(UtPublic.UtEvent utEvt) {
        send(utEvt);
    }

    @Override
    public String getAppKey() {
        return AccountManager.getInstance().appKey;
    }

    @Override
    public String getUtdid() {
        return UTDevice.getUtdid(LegoApp.getApplication());
    }

    /** The key of UT's real-time debug upload, from the debug app config (tvhelper_cfg.json). */
    @Override
    public String getRealtimeDebugKey() {
        // Returns an empty string when the config has no such key.
        return AppCfg.get().getString("UT_REALTIME_DEBUG_KEY", "");
    }
}
