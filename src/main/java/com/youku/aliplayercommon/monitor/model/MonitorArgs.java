/*
 * Collects the key-value pairs of one report in a map.
 */
package com.youku.aliplayercommon.monitor.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values of one monitor report.
 */
public class MonitorArgs {

    private final Map<String, String> values = new HashMap<String, String>();

    /**
     * Returns this so puts can be chained; putting a key again overwrites its value.
     */
    public MonitorArgs put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /**
     * Returns the map itself, so changes to it show in this object.
     */
    public Map<String, String> getValues() {
        return values;
    }
}
