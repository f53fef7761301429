package com.yunos.tv.player.proxy;

import com.yunos.tv.player.entity.CommonApi;

/**
 * The app's door to the player's play-quality log: commands go to the log that the player's
 * application set (PluginApplication sets VpmLogManager); before that they answer
 * CommonApi.invalid().
 */
public class VpmLogProxy {
    private static final VpmLogProxy stInstance = new VpmLogProxy();
    private IVpmLogProxy vpmLogProxy;

    public static VpmLogProxy getInstance() {
        return stInstance;
    }

    public void setVpmLogProxy(IVpmLogProxy proxy) {
        vpmLogProxy = proxy;
    }

    public Object commonApi(int cmd, Object param) {
        return vpmLogProxy != null ? vpmLogProxy.commonApi(cmd, param) : CommonApi.invalid();
    }
}
