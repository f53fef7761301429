package com.calbetra.p2p;

import android.os.Handler;
import android.os.HandlerThread;

import org.json.JSONObject;

/**
 * The P2P loader's own thread: tasks and, with signalMode 1, incoming signals run on it in order.
 */
public class P2pScheduler {

    private static final P2pScheduler INSTANCE = new P2pScheduler();

    private Handler handler;
    private SignalConnector connector;

    public static P2pScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the thread once; later calls do nothing.
     */
    public synchronized void start() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("P2pScheduler");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    public synchronized void setConnector(SignalConnector connector) {
        this.connector = connector;
    }

    /**
     * Runs the task on the thread, starting it when needed.
     */
    public void post(Runnable task) {
        start();
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMs) {
        start();
        handler.postDelayed(task, delayMs);
    }

    /**
     * Hands a signal to the connector's listeners on the thread; dropped without a connector.
     */
    public void dispatchSignal(final JSONObject signal) {
        final SignalConnector target;
        synchronized (this) {
            target = connector;
        }
        if (target == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                target.dispatchSignal(signal);
            }
        });
    }
}
