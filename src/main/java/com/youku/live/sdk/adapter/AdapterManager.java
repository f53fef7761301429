package com.youku.live.sdk.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host app's adapter class of each SDK service interface; get makes the adapter once and keeps
 * it.
 */
public class AdapterManager {
    private static final AdapterManager instance = new AdapterManager();

    private final Map<Class<?>, Class<?>> adapters = new ConcurrentHashMap<Class<?>, Class<?>>();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();

    public static AdapterManager getInstance() {
        return instance;
    }

    public void register(Class<?> service, Class<?> adapter) {
        if (service == null || adapter == null || !service.isAssignableFrom(adapter)) {
            return;
        }
        if (adapters.put(service, adapter) != adapter) {
            services.remove(service);
        }
    }

    /** The service's adapter, or null when none is registered or it can't be made. */
    public <T> T get(Class<T> service) {
        Object adapter = services.get(service);
        if (adapter == null) {
            Class<?> adapterClass = adapters.get(service);
            if (adapterClass == null) {
                return null;
            }
            try {
                adapter = adapterClass.newInstance();
            } catch (Exception e) {
                return null;
            }
            services.put(service, adapter);
        }
        return service.cast(adapter);
    }
}
