/*
 * Declares the data hooks a player proxy supplies: key-based value and property lookups, memory
 * release, app-state messages, layout visibility data, a 4K network-speed check and immediate ts
 * information for a video.
 */
package com.yunos.tv.player.proxy;

import org.json.JSONObject;

public interface IPlayerDataProxy {
    /**
     * 根据key获取代理值
     */
    public String getProxyValueFromKey(String key);

    /**
     * 获取代理属性
     *
     * @param defValue 默认值
     */
    public Object getProxyProperty(Object defValue)  ;


    /**
     * 释放内存数据
     */
    public void releaseMemory();

    /**
     * 发送Player 应用状态
     */
    public void sendAppStateMessage(String key, String value);

    public void onlySee(int[] parentLayout, int[] parentVisibility);

    public boolean netSpeedSupport4K();

    JSONObject getTsInfoImmed(String videoId, int playType);
}
