package com.youku.raptor.foundation.ut;

import android.os.Handler;

import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.UtManager;

import java.util.Map;

/**
 * The pages' custom statistics events: sent through the app's UT manager on its thread.
 */
public class UTReporter {

    private static final UTReporter INSTANCE = new UTReporter();

    public static UTReporter getInstance() {
        return INSTANCE;
    }

    public static UTReporter getGlobalInstance() {
        return INSTANCE;
    }

    /** Runs the task on the UT thread, or at once while the analytics are not set up. */
    public void runOnUTThread(Runnable task) {
        Handler handler = UtManager.getInstance().getUtHandler();
        if (handler != null) {
            handler.post(task);
        } else {
            task.run();
        }
    }

    public void sendCustomEvent(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        UtManager.getInstance().sendTbsEventFull(eventName, pageName, properties, tbsInfo);
    }

    public void sendExposureEvent(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        sendCustomEvent(eventName, properties, pageName, tbsInfo);
    }

    public void reportClickEvent(String eventName, Map<String, String> properties, String pageName, TBSInfo tbsInfo) {
        sendCustomEvent(eventName, properties, pageName, tbsInfo);
    }
}
