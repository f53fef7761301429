/* Stand-in for the Weex SDK's bridge to its JS engine (which can't be had): no script runs, the
 * JS thread is a thread of its own, as the SDK's, and what would go to a page's script (callback
 * answers, component events, calls) is kept in memory for the page, in order. */
package com.taobao.weex.bridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager sManager = new WXBridgeManager();

    /** One message to a page's script. */
    public static class JSMessage {
        public final String instanceId;
        public final String kind;
        public final String target;
        public final Object data;

        JSMessage(String instanceId, String kind, String target, Object data) {
            this.instanceId = instanceId;
            this.kind = kind;
            this.target = target;
            this.data = data;
        }

        @Override
        public String toString() {
            return kind + " " + target + " " + data;
        }
    }

    private final Handler mJSHandler;
    private final List<JSMessage> mMessages = new ArrayList<>();

    private WXBridgeManager() {
        HandlerThread jsThread = new HandlerThread("WeexJSBridgeThread");
        jsThread.start();
        mJSHandler = new Handler(jsThread.getLooper());
    }

    public static WXBridgeManager getInstance() {
        return sManager;
    }

    public Looper getJSLooper() {
        return mJSHandler.getLooper();
    }

    public void post(Runnable runnable) {
        mJSHandler.post(runnable);
    }

    /** Answers the page's callback (kind "callback"). */
    public void callback(String instanceId, String callbackId, Object data, boolean keepAlive) {
        record(instanceId, "callback", callbackId, data);
    }

    /** A component's event (kind "event", target the component's ref and the event type). */
    public void fireEvent(String instanceId, String ref, String type, Map<String, Object> params) {
        record(instanceId, "event", ref + ":" + type, params);
    }

    public void invokeExecJS(String instanceId, String namespace, String function, WXJSObject[] args, boolean logTaskDetail) {
        record(instanceId, "execJS", function, args);
    }

    private synchronized void record(String instanceId, String kind, String target, Object data) {
        mMessages.add(new JSMessage(instanceId, kind, target, data));
    }

    /** The messages sent to the page so far. */
    public synchronized List<JSMessage> getMessages(String instanceId) {
        List<JSMessage> result = new ArrayList<>();
        for (JSMessage message : mMessages) {
            if (instanceId == null ? message.instanceId == null : instanceId.equals(message.instanceId)) {
                result.add(message);
            }
        }
        return result;
    }
}
