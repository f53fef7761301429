package com.youku.tv.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.yunos.tv.common.log.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The system broadcasts a screen listens to, chosen by a mask of events: the user unlocking
 * (EVENT_USER_PRESENT), the screen going on or off (EVENT_SCREEN), the screen saver starting or
 * stopping (EVENT_DREAMING) and the device shutting down (EVENT_SHUTDOWN). Each broadcast goes to
 * every listener added.
 */
public class Receivers {

    public static final int EVENT_USER_PRESENT = 1;
    public static final int EVENT_SCREEN = 1 << 2;
    public static final int EVENT_DREAMING = 1 << 3;
    public static final int EVENT_SHUTDOWN = 1 << 4;

    public interface ReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    private final List<ReceiverListener> listeners = new CopyOnWriteArrayList<ReceiverListener>();
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (ReceiverListener listener : listeners) {
                listener.onReceive(context, intent);
            }
        }
    };

    /** Registers for the events of the mask, once; broadcasts arrive on the handler's thread (null: the main thread). */
    public void register(Context context, int events, Handler handler) {
        if (context == null || this.context != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        if ((events & EVENT_USER_PRESENT) != 0) {
            filter.addAction(Intent.ACTION_USER_PRESENT);
        }
        if ((events & EVENT_SCREEN) != 0) {
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
        }
        if ((events & EVENT_DREAMING) != 0) {
            filter.addAction(Intent.ACTION_DREAMING_STARTED);
            filter.addAction(Intent.ACTION_DREAMING_STOPPED);
        }
        if ((events & EVENT_SHUTDOWN) != 0) {
            filter.addAction(Intent.ACTION_SHUTDOWN);
        }
        if (filter.countActions() == 0) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context.registerReceiver(receiver, filter, null, handler);
    }

    public void addListener(ReceiverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReceiverListener listener) {
        listeners.remove(listener);
    }

    /** Unregisters and drops the listeners. */
    public void release() {
        listeners.clear();
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger2.w("Receivers", "release: not registered");
            }
            context = null;
        }
    }
}
