package com.quavazo.report;

import android.app.Application;
import android.content.Intent;

import com.quavazo.data.AvReporter;
import com.yunos.tv.common.log.Logger2;

/**
 * Hands the play records of the app to the device's collection service, as a broadcast that the
 * service receives (ACTION_REPORT with the record's JSON, its type and the app's package). Only
 * receivers holding the video-info permission get it.
 */
public class AvcManager implements AvReporter {
    public static final String ACTION_REPORT = "com.quavazo.report.ACTION_REPORT";
    private static final AvcManager sInstance = new AvcManager();

    public static AvcManager getInstance() {
        return sInstance;
    }

    private Application app;
    private String packageName;

    public void init(Application app, String packageName) {
        this.app = app;
        this.packageName = packageName;
    }

    @Override
    public void send(String record, int messageType) {
        if (app == null) {
            Logger2.w("AvcManager", "not initialised, record dropped");
            return;
        }
        Intent intent = new Intent(ACTION_REPORT);
        intent.putExtra("record", record);
        intent.putExtra("type", messageType);
        intent.putExtra("package", packageName);
        app.sendBroadcast(intent, "com.yunos.tv.yingshi.permission.VIDEO_INFO");
    }
}
