/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): the detail of one playing fault, as dimensions and values. */
package com.youku.aliplayercore.vpm;

import java.util.HashMap;
import java.util.Map;

public class PlayAbnormalDetail {

    private final Map<String, String> dimMap = new HashMap<String, String>();
    private final Map<String, Double> valMap = new HashMap<String, Double>();

    public Map<String, String> getDimMap() {
        return dimMap;
    }

    public Map<String, Double> getValMap() {
        return valMap;
    }
}
