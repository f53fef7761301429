package com.youku.android.mws.provider.network;

import com.youku.android.mws.provider.ProviderContext;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.config.BusinessConfig;

/**
 * The network state as the providers see it (NetworkMonitor); the start registers the network
 * provider by its class.
 */
public class NetworkProviderProxy {
    private static final NetworkProviderProxy INSTANCE = new NetworkProviderProxy();
    private static volatile Object provider;

    public static void register(Class<?> providerClass) {
        provider = ProviderContext.make(providerClass);
    }

    public static NetworkProviderProxy getProxy() {
        return INSTANCE;
    }

    public boolean isNetworkConnected() {
        android.content.Context context = ProviderContext.application != null ? ProviderContext.application
                : BusinessConfig.getAppContext();
        return context != null && NetworkMonitor.isNetworkConnected(context);
    }
}
