package com.yunos.tv.common.event;

/**
 * 事件监听器，用于{@link EventBus}上注册。
 */
public abstract class EventListener {
    /**
     * 是否执行在UI线程。
     */
    public boolean mRunOnUi = false;

    /**
     * 事件分发到本监听器。
     * 
     * @param data 分发的数据。
     */
    public abstract void onReceive(Object data);
}
