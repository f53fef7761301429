/*
 * Lazily builds one TLS socket factory and hands the same instance to all three getters.
 */
package com.yunos.tv.common.http;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The socket factory of the app's HTTPS connections: the platform's TLS with its own trusted
 * certificates.
 */
public class HttpSslFactory {
    private static SSLSocketFactory factory;

    public static synchronized SSLSocketFactory create() {
        // Synchronized, so concurrent first calls build it only once; on failure the field stays
        // null and the next call tries again.
        if (factory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null arguments make SSLContext use the default key managers, trust managers and
                // random source.
                context.init(null, null, null);
                factory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return factory;
    }

    public static SSLSocketFactory getSocketFactory() {
        return create();
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return create();
    }
}
