package com.youku.raptor.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler on the main thread that hands its messages to a callback held weakly, so a
 * destroyed activity or view is not kept by pending messages.
 */
public class UiHandler extends Handler {

    public interface Callback {
        void handleMessage(Message msg);
    }

    /** The same callback under the name the activities use. */
    public interface MessageListener extends Callback {
    }

    /** The same callback under the name the detail form uses. */
    public interface MessageCallback extends Callback {
    }

    private final WeakReference<Callback> callback;

    public UiHandler(Callback callback) {
        this(Looper.getMainLooper(), callback);
    }

    public UiHandler(Looper looper, Callback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback c = callback.get();
        if (c != null) {
            c.handleMessage(msg);
        }
    }

    public boolean sendDelayedMessage(int what, Object obj, long delay) {
        return sendMessageDelayed(obtainMessage(what, obj), delay);
    }

    public boolean postMessage(int what, Object obj, long delay) {
        return sendDelayedMessage(what, obj, delay);
    }

    public boolean postMessageWithArgs(int what, int arg1, int arg2, Object obj, long delay) {
        return sendMessageDelayed(obtainMessage(what, arg1, arg2, obj), delay);
    }
}
