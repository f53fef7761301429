/*
 * Keeps one snapshot map of settings per namespace in a concurrent map. dispatch replaces or drops
 * a namespace's whole map, and getConfig and getValue read a single key, falling back to the given
 * default when the namespace or the key is absent.
 */
package com.yunos.tv.config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The remote config by group (namespace): the last values that each group brought.
 */
public class ConfigDispatcher {
    private static final ConfigDispatcher sInstance = new ConfigDispatcher();

    public static ConfigDispatcher getInstance() {
        return sInstance;
    }

    private final Map<String, Map<String, String>> groups = new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * Copying configs means later changes to the caller's map do not show here. A null map clears
     * the namespace, and a null namespace is ignored.
     */
    public void dispatch(String namespace, Map<String, String> configs) {
        if (namespace == null) return;
        if (configs == null) {
            groups.remove(namespace);
        } else {
            groups.put(namespace, new HashMap<String, String>(configs));
        }
    }

    public String getConfig(String namespace, String key, String def) {
        Map<String, String> group = namespace == null ? null : groups.get(namespace);
        String v = group != null ? group.get(key) : null;
        return v != null ? v : def;
    }

    public String getValue(String namespace, String key, String def) {
        return getConfig(namespace, key, def);
    }
}
