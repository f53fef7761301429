/* Stand-in for the outside ad SDK (com.alimm.xadsdk): the settings the app starts the SDK with. */
package com.alimm.xadsdk;

import com.alimm.xadsdk.base.net.AdNetAdapter;
import com.alimm.xadsdk.base.ut.IUserTracker;

public class AdSdkConfig {
    private boolean debugMode;
    private String appName;
    private String appPid;
    private String appSite;
    private int deviceType;
    private IUserTracker userTracker;
    private AdNetAdapter requestNetAdapter;
    private AdNetAdapter exposeNetAdapter;
    private String license;
    private boolean useHttps;
    private boolean offlineExposeEnabled;
    private boolean thirdPartyApp;
    private String cCode;
    private String clientId;
    private boolean needGetIpv4;

    public AdSdkConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public AdSdkConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AdSdkConfig setAppPid(String appPid) {
        this.appPid = appPid;
        return this;
    }

    public String getAppPid() {
        return appPid;
    }

    public AdSdkConfig setAppSite(String appSite) {
        this.appSite = appSite;
        return this;
    }

    public String getAppSite() {
        return appSite;
    }

    public AdSdkConfig setDeviceType(int deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public AdSdkConfig setUserTrackerImpl(IUserTracker userTracker) {
        this.userTracker = userTracker;
        return this;
    }

    public IUserTracker getUserTracker() {
        return userTracker;
    }

    public AdSdkConfig setRequestNetAdapter(AdNetAdapter adapter) {
        this.requestNetAdapter = adapter;
        return this;
    }

    public AdSdkConfig setExposeNetAdapter(AdNetAdapter adapter) {
        this.exposeNetAdapter = adapter;
        return this;
    }

    public AdSdkConfig setLicense(String license) {
        this.license = license;
        return this;
    }

    public String getLicense() {
        return license;
    }

    public AdSdkConfig setUseHttps(boolean useHttps) {
        this.useHttps = useHttps;
        return this;
    }

    public AdSdkConfig setOfflineExposeEnabled(boolean enabled) {
        this.offlineExposeEnabled = enabled;
        return this;
    }

    public AdSdkConfig setThirdPartyApp(boolean thirdPartyApp) {
        this.thirdPartyApp = thirdPartyApp;
        return this;
    }

    public AdSdkConfig setCCode(String cCode) {
        this.cCode = cCode;
        return this;
    }

    public AdSdkConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public AdSdkConfig setNeedGetIpv4(boolean needGetIpv4) {
        this.needGetIpv4 = needGetIpv4;
        return this;
    }
}
