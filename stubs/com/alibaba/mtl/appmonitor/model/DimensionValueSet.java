/* Stand-in for the app monitor SDK's dimension values of one commit. */
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class DimensionValueSet {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet fromStringMap(Map<String, String> map) {
        return new DimensionValueSet().setMap(map);
    }

    public DimensionValueSet setValue(String name, String value) {
        if (name != null) {
            values.put(name, value == null ? "null" : value);
        }
        return this;
    }

    public DimensionValueSet setMap(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                setValue(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Map<String, String> getMap() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
