/*
 * Process-wide, key-addressed event dispatch: each key maps to at most one EventListener, and
 * dispatching a key hands the data to that listener asynchronously. The listener runs either on
 * the main looper through a Handler or on the single shared BackgroundExecutor thread. The
 * registration call decides which, by setting the listener's mRunOnUi flag before storing it. The
 * listener map is synchronized, so registering, unregistering and dispatching may happen from
 * different threads.
 */
package com.yunos.tv.common.event;

import android.os.Handler;
import android.os.Looper;

import com.yunos.tv.common.task.BackgroundExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 一个简单的事件机制。进程内跨线程传递分发消息/数据。一般用于解藕各模块。
 */
public class EventBus {
    /**
     * 实例。
     */
    private static EventBus sInstance = null;

    /**
     * 事件监听器集合。
     */
    private Map<String, EventListener> listeners = Collections.synchronizedMap(new HashMap<String, EventListener>());

    /**
     * Bound to the main looper when the instance is built, so UI listeners run on the main thread
     * whichever thread dispatches.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventBus() {

    }

    /**
     * 获取实例。
     * 
     * @return EventBus实例
     */
    public static synchronized EventBus getInstance() {
        if (sInstance == null) {
            sInstance = new EventBus();
        }
        return sInstance;
    }

    /**
     * 注册在UI线程上执行的监听器。
     * 
     * @param key 注册标识符
     * @param listener 监听器
     */
    public void registerUi(String key, EventListener listener) {
        if (listener != null) {
            listener.mRunOnUi = true;
            // put replaces any listener already under this key; the flag lives on the listener
            // object, so one listener registered under two keys runs wherever its last
            // registration put it.
            listeners.put(key, listener);
        }
    }

    /**
     * 注册在其他线程上执行的监听器。
     * 
     * @param key 注册标识符
     * @param listener 监听器
     */
    public void register(String key, EventListener listener) {
        if (listener != null) {
            listener.mRunOnUi = false;
            listeners.put(key, listener);
        }
    }

    /**
     * 注销监听器。
     * 
     * @param key 注册标识符
     */
    public void unregister(String key) {
        listeners.remove(key);
    }

    /** Another name of dispatch. */
    public boolean post(String key, Object data) {
        return dispatch(key, data);
    }

    /**
     * 事件分发逻辑。
     * 
     * @param key 事件的唯一标识
     * @param data 要传递的事件数据
     * @return 是否有监听器处理了分发
     */
    public boolean dispatch(String key, final Object data) {
        boolean result = false;
        final EventListener listener = listeners.get(key);
        if (listener != null) {
            // true means a listener was found and its call was queued, not that onReceive has run
            // or succeeded; background calls run one after another in post order.
            result = true;
            if (listener.mRunOnUi) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReceive(data);
                    }
                });
            } else {
                BackgroundExecutor.getInstance().post(new BackgroundExecutor.Task() {
                    @Override
                    public void execute() {
                        listener.onReceive(data);
                    }
                });
            }
        }
        return result;
    }
}
