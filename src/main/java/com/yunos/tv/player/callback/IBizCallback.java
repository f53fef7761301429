package com.yunos.tv.player.callback;

import java.util.Map;

/** What the player asks of the host app: values, signatures, the saved definition, and impairment events. */
public interface IBizCallback {
    Object commonBizCallback(int id, Object data);
    String getOrangeConfigValue(String key, String defaultValue);
    String signPcsHeartBeat(String text);
    boolean onImpairment(String message, String subTextShort, String extra, Map<String, Object> properties, Map<String, Object> metas);
    int getSavedDefinition();
}
