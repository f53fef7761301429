package com.yunos.tv.player.callback;

import java.util.Map;

public interface IBizCallback {
    Object commonBizCallback(int p0, Object p1);
    String getOrangeConfigValue(String p0, String p1);
    String signPcsHeartBeat(String p0);
    boolean onImpairment(String p0, String p1, String p2, Map<String, Object> p3, Map<String, Object> p4);
    int getSavedDefinition();
}
