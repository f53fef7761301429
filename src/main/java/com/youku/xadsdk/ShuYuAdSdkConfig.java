package com.youku.xadsdk;

/**
 * What the app starts the ad SDK with: its pid, its license (1 for WASU, else CIBN) and how it is
 * published.
 */
public class ShuYuAdSdkConfig {
    private String appPid;
    private int license;
    private boolean debug;
    private boolean thirdPartyApp;
    private String cCode;
    private String clientId;

    public String getAppPid() {
        return appPid;
    }

    public void setAppPid(String appPid) {
        this.appPid = appPid;
    }

    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isThirdPartyApp() {
        return thirdPartyApp;
    }

    public String getCCode() {
        return cCode;
    }

    public String getClientId() {
        return clientId;
    }
}
