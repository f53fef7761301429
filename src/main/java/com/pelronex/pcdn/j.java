package com.pelronex.pcdn;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The PCDN services (vod, live, down) over the native library PcdnAcc. A service answers only
 * after a successful start; before that, and when the native library is missing, addresses come
 * back unchanged, lookups give the default value and settings give -1.
 */
public class j {

    private static final Map<String, f> listeners = new HashMap<String, f>();
    private static final Set<String> started = new HashSet<String>();

    /**
     * Registers the service's message listener and hands native messages to it.
     */
    public static synchronized void a(final String service, final f listener) {
        listeners.put(service, listener);
        PcdnAcc.setNativeMsgListener(new NativeMsgListener() {
            @Override
            public String call(String s, String key, String uri) {
                return listener.a(s, key, uri);
            }

            @Override
            public String call(String key) {
                return listener.a(key);
            }

            @Override
            public String call() {
                return listener.a();
            }

            @Override
            public void dispatch(String s, String key, int module, int type) {
                listener.a(s, key, module, type);
            }

            @Override
            public void registerAPSListener(String key, final ConfigUpdateListener update) {
                listener.a(key, new f.a() {
                    @Override
                    public void a(String config) {
                        update.onConfigUpdate(config);
                    }
                });
            }
        });
    }

    /**
     * Starts a service: 0 on success, -1 when the native library refuses or is missing.
     */
    public static synchronized int a(Context context, String service, String appId, String appSecret, String cfg, String params) {
        try {
            int ret = PcdnAcc.start(appId, appSecret, service, params != null ? params : cfg);
            if (ret == 0) {
                started.add(service);
                PcdnAcc.registerAPSLister(service);
            }
            return ret;
        } catch (Throwable e) {
            LogUtil.e("start " + service + " failed: " + e);
            return -1;
        }
    }

    public static synchronized int a(String service) {
        if (!started.remove(service)) {
            return -1;
        }
        try {
            PcdnAcc.stop();
            return 0;
        } catch (Throwable e) {
            LogUtil.e("stop " + service + " failed: " + e);
            return -1;
        }
    }

    public static String a(String service, String original) {
        return a(service, original, 0, "");
    }

    /**
     * The local PCDN address of an original url, or the original when the service is not started.
     */
    public static synchronized String a(String service, String original, int lowLatencyHls, String from) {
        if (!started.contains(service)) {
            return original;
        }
        try {
            String address = PcdnAcc.PCDNAddress(service, original);
            return address == null || address.length() == 0 ? original : address;
        } catch (Throwable e) {
            return original;
        }
    }

    public static synchronized String a(String service, String key, String defVal) {
        if (!started.contains(service)) {
            return defVal;
        }
        try {
            String value = PcdnAcc.PCDNGetByKV(service + "." + key, defVal);
            return value == null ? defVal : value;
        } catch (Throwable e) {
            return defVal;
        }
    }

    public static String a(String service, String key, String defVal, String uri) {
        return a(service, key + "@" + uri, defVal);
    }

    /**
     * Sets "key=value" on a service; 0 on success, -1 when not started.
     */
    public static synchronized int b(String service, String name) {
        if (!started.contains(service)) {
            return -1;
        }
        try {
            return PcdnAcc.PCDNSetByKV(service, name);
        } catch (Throwable e) {
            return -1;
        }
    }

    public static int b(String service, String key, String value) {
        return b(service, key + "=" + value);
    }
}
