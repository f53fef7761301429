package com.youku.tv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yunos.tv.common.log.Logger2;

/**
 * The service the home starts on the desktop (Titan) package while the home runs; it keeps the
 * app's process in the foreground's watch and binds nothing.
 */
public class ActivityWatcherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.info("ActivityWatcherService", "started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
