package com.yunos.tv.player.ut.vpm;

import java.util.Map;

public class PlaySummaryInfo {
    public Map getExtraDimensions() { return null; }
    public void toDimensionValues() { }
}
