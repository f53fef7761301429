package com.yunos.tv.broadcast;

import android.content.Context;
import android.content.Intent;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

/**
 * In the keep-playing mode (a device that keeps a program playing), tells the device which
 * program's page stays open: a broadcast with the program's id, for the device's launcher to
 * return to.
 */
public class StayOpenNotifier {
    public static final String ACTION_STAY_OPEN = "com.yunos.tv.yingshi.action.STAY_OPEN";
    public static final String EXTRA_PROGRAM_ID = "program_id";

    public static void notifyStayOpen(String programId) {
        Context context = BusinessConfig.getAppContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_STAY_OPEN);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.setPackage(null);
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger2.w("StayOpenNotifier", "notify failed: " + e);
        }
    }
}
