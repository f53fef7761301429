package com.yunos.tv.yingshi.boutique.boot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yunos.tv.common.task.BackgroundExecutor;
import com.yunos.tv.yingshi.boutique.boot.task.AdBootTask;
import com.yunos.tv.yingshi.boutique.boot.task.PageOnBootTask;

/**
 * Hands the system's boot, network, unlock and screen broadcasts to the boot tasks, off the main
 * thread: AdBootTask (how the device came up, the auto start of home) and PageOnBootTask (the page
 * that remote config opens on boot).
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        BackgroundExecutor.getInstance().post(new AdBootTask(app, intent));
        BackgroundExecutor.getInstance().post(new PageOnBootTask(app, intent));
    }
}
