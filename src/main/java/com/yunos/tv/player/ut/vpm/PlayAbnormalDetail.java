package com.yunos.tv.player.ut.vpm;

import java.util.Map;

/** The measures of an abnormal-play record, as the player gives them. */
public class PlayAbnormalDetail implements PlaySummaryInfo {
    public Map<String, Double> values;

    @Override
    public Map getExtraDimensions() {
        return values;
    }

    @Override
    public Map toDimensionValues() {
        return values;
    }

    @Override
    public String toString() {
        return String.valueOf(values);
    }
}
