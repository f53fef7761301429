/* Stand-in for the Weex SDK's timer module: a page's timers answer their function id on time. */
package com.taobao.weex.ui.module;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

public class WXTimerModule extends WXModule {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> mTimers = new SparseArray<>();

    public void setTimeout(int funcId, float delay) {
        schedule(funcId, delay, false);
    }

    public void setInterval(int funcId, float delay) {
        schedule(funcId, delay, true);
    }

    public void clearTimeout(int funcId) {
        cancel(funcId);
    }

    public void clearInterval(int funcId) {
        cancel(funcId);
    }

    private void schedule(final int funcId, final float delay, final boolean repeat) {
        cancel(funcId);
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                WXBridgeManager.getInstance().callback(getInstanceId(), String.valueOf(funcId), null, repeat);
                if (repeat) {
                    mHandler.postDelayed(this, (long) delay);
                } else {
                    mTimers.remove(funcId);
                }
            }
        };
        mTimers.put(funcId, timer);
        mHandler.postDelayed(timer, (long) Math.max(0, delay));
    }

    private void cancel(int funcId) {
        Runnable timer = mTimers.get(funcId);
        if (timer != null) {
            mHandler.removeCallbacks(timer);
            mTimers.remove(funcId);
        }
    }

    @Override
    public void onActivityDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        mTimers.clear();
    }
}
