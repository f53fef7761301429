package com.yunos.tv.player.callback;


public interface ITVComplianceCallback {
    String getProperty(String p0);
    String getComplianceDomain(String p0);
    String getDeviceMedia();
    boolean isNeedDrmAbility();
}
