package com.yunos.tv.player.media.listener;

/**
 * @ClassName ObjectListener
 * @Description Object数据类型监听
 */
public interface ObjectListener {

    /**
     * data is untyped, so the listener has to know what it receives.
     */
    public void onUpdate(Object data);
}
