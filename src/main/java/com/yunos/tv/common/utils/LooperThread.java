package com.yunos.tv.common.utils;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * A thread with a looper, started when made; getLooper waits until the looper runs.
 */
public class LooperThread extends HandlerThread {

    public LooperThread(String name, int priority) {
        super(name, priority);
        start();
    }

    @Override
    public Looper getLooper() {
        return super.getLooper();
    }
}
