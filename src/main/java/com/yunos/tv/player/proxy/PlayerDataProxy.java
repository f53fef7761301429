/*
 * Forwards IPlayerDataProxy calls to an implementation installed with setPlayerDataProxy and held
 * in a static field shared through the single instance. Until one is installed, void calls do
 * nothing and queries return null or false; unlike the player proxy, nothing is recorded for later
 * replay.
 */
package com.yunos.tv.player.proxy;

import org.json.JSONObject;

public class PlayerDataProxy implements IPlayerDataProxy {
    /**
     * Volatile so double-checked locking in getInstance publishes a fully built instance.
     */
    static volatile PlayerDataProxy stInstance;
    static IPlayerDataProxy stProxy;

    public static PlayerDataProxy getInstance() {
        if (stInstance == null) {
            synchronized (PlayerDataProxy.class) {
                if (stInstance == null) {
                    stInstance = new PlayerDataProxy();
                }
            }
        }

        return stInstance;
    }

    /**
     * Can be called again to swap the implementation; passing null returns every method to its
     * no-op fallback.
     */
    public void setPlayerDataProxy(IPlayerDataProxy proxy) {
        stProxy = proxy;
    }

    @Override
    public void releaseMemory() {
        if (stProxy != null) {
            stProxy.releaseMemory();
        }
    }

    @Override
    public void onlySee(int[] aOnlySeeTs, int[] aOnlySeeSeg) {
        if (stProxy != null) {
            stProxy.onlySee(aOnlySeeTs, aOnlySeeSeg);
        }
    }

    @Override
    public JSONObject getTsInfoImmed(String aSegmentUrl, int overtime) {
        if (stProxy != null)
            return stProxy.getTsInfoImmed(aSegmentUrl, overtime);
        else {
            return null;
        }
    }

    @Override
    public boolean netSpeedSupport4K() {
        if (stProxy != null)
            return stProxy.netSpeedSupport4K();
        else {
            return false;
        }
    }

    @Override
    public void sendAppStateMessage(String aAppState, String aCdeMessage) {
        if (stProxy != null)
            stProxy.sendAppStateMessage(aAppState, aCdeMessage);
    }

    @Override
    public String getProxyValueFromKey(String aKey) {
        if (stProxy != null)
            return stProxy.getProxyValueFromKey(aKey);
        else {
            return null;
        }
    }

    @Override
    public Object getProxyProperty(Object aData) {
        if (stProxy != null)
            return stProxy.getProxyProperty(aData);
        else {
            return null;
        }
    }
}
