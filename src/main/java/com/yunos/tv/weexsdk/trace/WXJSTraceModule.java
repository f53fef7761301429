/*
 * Lets JavaScript time nested sections. beginTrace pushes a tagged start time, and endTrace pops
 * the latest entry and logs the milliseconds elapsed. Both calls do nothing unless the APK is
 * debuggable.
 */
package com.yunos.tv.weexsdk.trace;

import android.util.Log;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Stack;

public class WXJSTraceModule extends WXModule {

    private static final String TAG = "WXTrace";

    private static class TraceEntry {
        public final String tag;
        public final long   beginTimeMillis;

        private TraceEntry(String tag, long timeMillis) {
            this.tag = tag;
            this.beginTimeMillis = timeMillis;
        }
    }

    /**
     * Entries pair up last-in-first-out: begin A, begin B, end, end logs B's timing first and then
     * A's.
     */
    private Stack<TraceEntry> mTraces = new Stack<TraceEntry>();

    /**
     * Read once when the module is created, so a change in the debuggable state afterwards has no
     * effect on this instance.
     */
    private final boolean DEBUGABLE = WXEnvironment.isApkDebugable();

    @JSMethod(uiThread = false)
    public void beginTrace(String tag) {
        if (DEBUGABLE) {
            TraceEntry traceEntry = new TraceEntry(tag, System.currentTimeMillis());
            mTraces.push(traceEntry);
            Log.i("WXTrace", traceEntry.tag + ": beginTrace");
        }
    }

    @JSMethod(uiThread = false)
    public void endTrace() {
        if (DEBUGABLE) {
            // Calling endTrace with no open trace makes pop throw EmptyStackException, which the
            // binding's invoke catches and logs.
            TraceEntry traceEntry = mTraces.pop();
            if (traceEntry != null) {
                long timing = System.currentTimeMillis() - traceEntry.beginTimeMillis;
                Log.i("WXTrace", traceEntry.tag + ": timing=" + timing);
            }
        }
    }
}
