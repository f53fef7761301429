package com.yunos.tv.yingshi.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.yunos.tv.common.log.Logger2;

/**
 * Errors of the app's services: logged, and committed to the app monitor as a failure of the
 * point (the tag), with the code and message.
 */
public class CommonLogger {
    private static final String MODULE = "yingshi";

    public static void logError(String tag, String code, String message) {
        Logger2.e(tag, code + " " + message);
        AppMonitor.Alarm.commitFail(MODULE, tag, code, message);
    }

}
