package com.pelronex.pcdn;

/**
 * The app's message listener of one PCDN service, as j registers it: events, config lookups,
 * config-update registration and the net type.
 */
public interface f {

    /**
     * Receives config updates.
     */
    interface a {
        void a(String config);
    }

    void a(String service, String key, int value1, int value2);

    String a(String service, String key, String uri);

    String a(String key);

    void a(String key, f.a listener);

    String a();
}
