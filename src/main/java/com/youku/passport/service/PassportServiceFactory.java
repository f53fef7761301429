/*
 * Registers one MtopRpcService under RpcService when the class loads. getService looks a service
 * up by its interface and returns null for any interface that is not registered.
 */
package com.youku.passport.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The passport's services by their interface.
 */
public final class PassportServiceFactory {
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    static {
        sServices.put(RpcService.class, new MtopRpcService());
    }

    private PassportServiceFactory() {
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(sServices.get(service));
    }
}
