package com.calbetra.boottask;

import android.util.Log;

import com.alibaba.motu.tbrest.a_2;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.monitor.impl.processor.launcher.PageList;
import com.ut.device.UTDevice;
import com.yunos.tv.common.log.Logger2;
import com.youku.ott.ottarchsuite.booter.api.BooterPublic;
import com.yunos.tv.config.AppConfig;
import com.yunos.tv.config.BusinessConfig;

import java.util.HashMap;

/**
 * Boot task that sets up crash reporting and then APM with the app key, version and pid.
 */
public class ApmInitJob extends BooterPublic.BootTask {

    @Override
    public void run() {

        long start = System.currentTimeMillis();

        final String APM_APPKEY = AppConfig.appKey;
        String versionName = BusinessConfig.getAppVersionName();
        String channel = BusinessConfig.getPid();
        // The first key gets an "@android" suffix, e.g. key "k" becomes "k@android".
        a_2.a().a(BusinessConfig.getApplication(), APM_APPKEY + "@android", APM_APPKEY, versionName, channel, "");

        // ttid takes getPid() while channel takes getYkPid(); the optional features below are all
        // turned off.
        HashMap<String, Object> config = new HashMap<>();
        config.put("deviceId", UTDevice.getUtdid(BusinessConfig.getApplication()));
        config.put("onlineAppKey", APM_APPKEY);
        config.put("appVersion", versionName);
        config.put("process", BusinessConfig.getApplication().getPackageName());
        config.put("ttid", channel);
        config.put("channel", BusinessConfig.getYkPid());
        config.put("needUCWebView", false);
        config.put("needNetworkCount", false);
        config.put("needFullTrace", false);
        config.put("needDataHub", false);
        config.put("needWrite2TLog", false);
        Logger.setDebug(BusinessConfig.debugEnabled);

        try {
            // The black pages are added only after init succeeds; a failed init skips them and is
            // logged, not rethrown.
            new OtherAppApmInitiator().init(BusinessConfig.getApplication(), config);
            PageList.addBlackPage("android.activity.agent.CommonActivityAgent");
            PageList.addBlackPage("android.activity.agent.HomeActivityAgent");
            PageList.addBlackPage("android.activity.agent.YingshiDetailActivityAgent");
        } catch (Throwable t) {
            if (Logger2.isLoggable(Log.ERROR)) {
                Logger2.e("ApmInitJob", "init error!", t);
            }
        }

        // The measured time covers both the crash reporter and APM init.
        if (BusinessConfig.debugEnabled) {
            long cost = (System.currentTimeMillis() - start);
            if (Logger2.isLoggable(Log.INFO)) {
                Logger2.i("ApmInitJob", "appKey=" + APM_APPKEY + " channel=" + channel + " versionName=" + versionName);
            }

            if (Logger2.isLoggable(Log.INFO))
                Logger2.i("ApmInitJob", "InitApm cost=" + cost);
        }
    }
}
