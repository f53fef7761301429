/*
 * Connects an ACCS push channel, selected by a config tag, to the P2P signalling layer. register
 * attaches one SignalListener. In the main process it is attached directly as a data listener; in
 * other processes it is attached through BackgroundAccsReceiverService. register then starts
 * P2pScheduler and hands it this connector. Outgoing signals go out on service "ottmsg". Incoming
 * data is parsed as JSON and sent either to the scheduler or to the registered SignalCallbacks,
 * depending on P2pConfig.signalMode. register must run first, because sendMessage and the process
 * check both use the context it stores.
 */
package com.calbetra.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.AccsException;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.yunos.tv.common.log.Logger2;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccsSignalConnector extends SignalConnector implements SignalConnectorApi {

    /**
     * Read once when the class loads, and only the exact value "1" turns it on. It enables verbose
     * logging of ACCS traffic and turns off the main-process skip in sendMessage.
     */
    private static boolean debugEnabled = "1".equals(Util.getProperty("debug.p2p.accs"));

    private String configTag;
    /**
     * addListener keeps this list free of nulls and duplicates. Every access locks the connector
     * instance; the inner listener locks AccsSignalConnector.this, which is the same monitor.
     */
    private LinkedList<SignalCallback> listeners = new LinkedList<SignalCallback>();
    /**
     * Holds the application context once register has run, and is null before that.
     */
    private Context context = null;

    /**
     * Stores the SystemClock.elapsedRealtime value, in ms, of the last process scan, and works
     * with mainProcessRunning as a one-minute cache.
     */
    private long lastProcessCheckTime = 0;
    private boolean mainProcessRunning = false;

    AccsSignalConnector(String tag) {
        configTag = tag;
    }

    @Override
    public boolean isReady() {
        // The connector is ready only when getAccsClient returns a client for the tag. An
        // AccsException is swallowed and counts as not ready.
        boolean ret = false;

        try {
            if (ACCSClient.getAccsClient(configTag) != null) {
                ret = true;
            }
        } catch (AccsException e) {
            
        }
        if (DebugLog.isInfoEnabled()) {
            Logger2.info(Util.TAG, "check accs is ready:" + ret);
        }
        return ret;
    }

    @Override
    public boolean register(Context context) {
        try {
            // Stores the application context rather than the argument. A null context throws a
            // NullPointerException here, which is not caught, because only AccsException is.
            this.context = context.getApplicationContext();
            SignalListener listener = new SignalListener();
            // In the main process the listener is attached directly. Elsewhere, ACCS delivers to
            // the named service class, which forwards to the listener.
            if (Util.isMainProcess(context)) {
                ACCSClient.getAccsClient(configTag).registerDataListener("ottmsg", listener);
                Log.i(Util.TAG, "AccsSignalConnector, registerDataListener, mConfigTag:" + configTag);
            } else {
                // The listener is placed on the static receiver before the service is registered.
                // Without it, the receiver logs each callback and drops it.
                BackgroundAccsReceiverService.setDataListener(listener);
                ACCSClient.getAccsClient(configTag).registerSerivce(
                        "ottmsg", BackgroundAccsReceiverService.class.getName());
                Log.i(Util.TAG, "AccsSignalConnector, registerSerivce, mConfigTag:" + configTag);
            }
            // These two calls are reached only if registration did not throw. On an AccsException
            // the method returns false and leaves the scheduler untouched.
            P2pScheduler.getInstance().start();
            P2pScheduler.getInstance().setConnector(this);
        } catch (AccsException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Uses double-checked caching with a 60 s window. For example, after a scan at 100000 ms,
     * calls until 159999 ms return the cached value, and the first call at or after 160000 ms
     * scans again. The lock is class-wide, so concurrent callers from any instance run only one
     * scan. The result is true when a running process is named exactly like the package.
     */
    private boolean isMainProcessRunning() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastProcessCheckTime < 60 * 1000) {
            return mainProcessRunning;
        }
        synchronized (AccsSignalConnector.class) {
            if (now - lastProcessCheckTime < 60 * 1000) {
                return mainProcessRunning;
            }
            String name = context.getPackageName();
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            boolean running = false;
            if (pids != null) {
                for (ActivityManager.RunningAppProcessInfo info : pids) {
                    if (name.equals(info.processName)) {
                        running = true;    
                        break;
                    }
                }
            }
            mainProcessRunning = running;
            // The timestamp is taken after the scan, not from now, so the window starts once the
            // fresh value is known.
            lastProcessCheckTime = SystemClock.elapsedRealtime();
            return mainProcessRunning;
        }
    }

    @Override
    public boolean sendMessage(byte[] msg) {
        if (!Util.isMainProcess(context)) {
            // When b.a returns false for this context, the static boolean field f of b is set to
            // true by reflection. Any failure is only logged, and sending continues.
            if (!com.taobao.accs.utl.b.a(context)) {
                try {
                    Field field = com.taobao.accs.utl.b.class.getDeclaredField("f");
                    field.setAccessible(true);
                    field.setBoolean(null, true);
                    if (DebugLog.isDebugEnabled()) {
                        Log.d(Util.TAG, "change accs proc attr=" + com.taobao.accs.utl.b.a(context));
                    }
                } catch (Throwable e) {
                    Log.d(Util.TAG, "error change accs attr", e);
                }
            }
            // While the main process is alive, this process does not send, but it still returns
            // true, so callers cannot tell a skip from a send. With debugEnabled the skip is
            // bypassed.
            if (!debugEnabled && isMainProcessRunning()) {
                if (DebugLog.isDebugEnabled()) {
                    Log.d(Util.TAG, "main process existed, skip send message");
                }
                return true;
            }
        }
        
        try {
            // Any failure here is printed and the method returns false; otherwise it returns true.
            ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(null, "ottmsg", msg, "0");
            ACCSClient.getAccsClient(configTag)
                .sendRequest(request);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void addListener(SignalCallback listener) {
        synchronized(this) {
            // Duplicates are detected with equals, and a null listener is ignored.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeListener(SignalCallback listener) {
        synchronized(this) {
            if (listener != null) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void dispatchSignal(JSONObject signal) {
        LinkedList<SignalCallback> list;
        synchronized(this) {
            // The list is copied under the lock and the callbacks run outside it. A callback may
            // then add or remove listeners, and the change applies from the next dispatch.
            list = new LinkedList<SignalCallback>(listeners);
        }
        for (SignalCallback listener : list) {
            listener.onMessage(signal);
        }
    }
    
    public class SignalListener extends AccsAbstractDataListener {
        @Override
        public void onSendData(String serviceId, String dataId, int ret, TaoBaseService.ExtraInfo extraInfo) {
            if (debugEnabled) {
                Log.d(Util.TAG, "Service " + serviceId + " onSendData:" + ret + " dataId:" + dataId);
            }
            // Only a result other than 200 notifies the callbacks. first is true for the first
            // callback only. For example, with three callbacks and ret 400 the calls are
            // (true,400), (false,400), (false,400), in insertion order.
            if (ret != 200) {
                LinkedList<SignalCallback> list;
                synchronized(AccsSignalConnector.this) {
                    list = new LinkedList<SignalCallback>(listeners);
                }
                boolean first = true;
                for (SignalCallback callback : list) {
                    callback.onSignalError(first, ret);
                    first = false;
                }
            }
        }

        @Override
        public void onResponse(String serviceId, String responseId, int ret, byte[] bytes, TaoBaseService.ExtraInfo extraInfo) {
            if (debugEnabled) {
                Log.d(Util.TAG, "Service " + serviceId + " onResponse:" + (bytes == null ? "null" : new String(bytes)) + "errorCode:" + ret);
            }
        }

        @Override
        public void onData(String serviceId, String userId, String dataId, byte[] msg, TaoBaseService.ExtraInfo extraInfo) {
            if (debugEnabled) {
                Log.d(Util.TAG, "Service " + serviceId + " userId:" + userId + " onMessage:" + new String(msg));
            }
            JSONObject objSignal = null;
            try {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android. Text that is not valid JSON is printed and dropped, and nothing is
                // dispatched.
                String strSignal = new String(msg);
                objSignal = new JSONObject(strSignal);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (objSignal != null) {
                // Mode 1 routes the signal to the scheduler instead of this connector's callbacks.
                // Any other value uses the local callbacks.
                if (P2pConfig.signalMode == 1) {
                    P2pScheduler.getInstance().dispatchSignal(objSignal);
                } else {
                    dispatchSignal(objSignal);
                }
            }
        }

        @Override
        public void onUnbind(String serviceId, int ret, TaoBaseService.ExtraInfo extraInfo) {
            Log.d(Util.TAG, "onUnbind");
        }

        @Override
        public void onBind(String serviceId, int ret, TaoBaseService.ExtraInfo extraInfo) {
            Log.d(Util.TAG, "Service " + serviceId + " onBind, errcode:" + ret);
        }

        @Override
        public void onAntiBrush(boolean isAntiBrushTrusted, TaoBaseService.ExtraInfo extraInfo) {
            Log.d(Util.TAG, "anti brush result:" + isAntiBrushTrusted);
        }
        
        @Override
        public void onConnected(TaoBaseService.ConnectInfo connectInfo) {
            // Every callback is told about the connection. The host details are only logged.
            Log.d(Util.TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost);
            LinkedList<SignalCallback> list;
            synchronized(AccsSignalConnector.this) {
                list = new LinkedList<SignalCallback>(listeners);
            }
            for (SignalCallback callback : list) {
                callback.onConnected();
            }
        }
        
        @Override
        public void onDisconnected(TaoBaseService.ConnectInfo connectInfo) {
            Log.d(Util.TAG, connectInfo.host + " isInapp:" + connectInfo.isInapp + " isCenterHost:" + connectInfo.isCenterHost
                    + "errorCode:" + connectInfo.errorCode + " detail:" + connectInfo.errordetail);
            LinkedList<SignalCallback> list;
            synchronized(AccsSignalConnector.this) {
                list = new LinkedList<SignalCallback>(listeners);
            }
            for (SignalCallback callback : list) {
                // Each callback receives only the error code from the connection info.
                callback.onDisconnected(connectInfo.errorCode);
            }
        }
    }
}
