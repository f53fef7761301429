/* Stand-in for the BlockCanary library (not served): once started, each main-thread message that
 * takes longer than the threshold is logged as a block, and notified when the context asks. */
package com.github.moduth.blockcanary;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class BlockCanary {

    private static BlockCanary instance;

    private static final String CHANNEL = "blockcanary";

    private final Context appContext;
    private final BlockCanaryContext context;

    private BlockCanary(Context appContext, BlockCanaryContext context) {
        this.appContext = appContext;
        this.context = context;
    }

    public static synchronized BlockCanary install(Context appContext, BlockCanaryContext blockCanaryContext) {
        instance = new BlockCanary(appContext, blockCanaryContext);
        return instance;
    }

    /**
     * This stub only logs and optionally notifies the time a message took, whereas the library
     * also samples the main thread's stack and CPU use and writes each block to a log file.
     */
    public void start() {
        final long[] started = {0};
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line.startsWith(">>>>>")) {
                started[0] = SystemClock.uptimeMillis();
            } else if (line.startsWith("<<<<<") && started[0] > 0) {
                long took = SystemClock.uptimeMillis() - started[0];
                if (took > context.provideBlockThreshold()) {
                    Log.w("BlockCanary", "main thread blocked " + took + " ms: " + line);
                    if (context.displayNotification()) {
                        notifyBlock(took);
                    }
                }
            }
        });
    }

    private void notifyBlock(long took) {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "BlockCanary", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(appContext, CHANNEL);
        } else {
            builder = new Notification.Builder(appContext);
        }
        manager.notify(CHANNEL, 0, builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle("Main thread blocked")
                .setContentText(took + " ms")
                .build());
    }
}
