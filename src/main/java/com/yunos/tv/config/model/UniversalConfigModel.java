package com.yunos.tv.config.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A named set of settings (key to value) as the universal config store keeps it.
 */
public class UniversalConfigModel implements Serializable {
    private Map<String, String> configMap;

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }
}
