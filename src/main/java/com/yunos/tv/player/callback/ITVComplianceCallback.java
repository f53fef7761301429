package com.yunos.tv.player.callback;

/** The compliance values of the device (licence holder properties, domains, media ability). */
public interface ITVComplianceCallback {
    String getProperty(String key);
    String getComplianceDomain(String key);
    String getDeviceMedia();
    boolean isNeedDrmAbility();
}
