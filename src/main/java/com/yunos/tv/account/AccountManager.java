package com.yunos.tv.account;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.yingshi.boutique.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * What this build of the app is: its keys, pid and ttid, hosts, scheme, licence and the kind of
 * device and channel it was made for. The start copies the build values in (fields and setters)
 * and calls init; the answers of the is* methods follow from them and from the device.
 */
public class AccountManager {
    private static final AccountManager sInstance = new AccountManager();

    public static AccountManager getInstance() {
        return sInstance;
    }

    public String appKey = "";
    public String appSecret = "";
    public String authCode = "";
    public String channelName = "";
    public String userId = "";
    public String businessPid = "";
    public String apiVersion = "";
    public String ykPid = "";
    public String ykTtid = "";
    public String ykDefi = "";
    public String secScript = "";
    public String sdkTestAccount = "";
    public String productName = "";
    public String versionName = "";
    public String namespace = "tvyingshi_atlas";
    public String appTypePrefix = "";
    public String configFileSuffix = "";
    public static String customCommonCode = "";
    public String cibnAuthority = "";
    public String wirelessKey = "";
    public String urlHomepage = "";
    public String urlCloud = "";
    public String urlMTop = "";
    public String urlWireless = "";
    public boolean isThirdChannel = false;
    public boolean isXiaoMiPlatform = false;
    /** The device platform the build is made for ("xiaomi", "tcl", "konka"...; "" for none). */
    public String usePlatform = "";
    /** The app name the cloud UUID is asked for under ("" for the default). */
    public String uuidAppName = "";
    /** Whether playback stays in the detail page when the user leaves it (set by the detail's init). */
    public boolean isStayPlayBack = false;
    public boolean bcpLogoShown = false;
    public boolean setUpdate = false;
    /** Whether native libraries may be loaded from a remote bundle. */
    public boolean remoteSoEnabled = false;

    private Application application;
    private final Map<String, String> reserved = new HashMap<String, String>();
    private boolean agoo;
    private boolean modifyShellDefi;
    private int proxyPlayHttpPort;
    private String shellVersion = "";
    private int license = 1;

    public void init(Application app) {
        application = app;
        if (app != null && TextUtils.isEmpty(versionName)) {
            versionName = BuildConfig.VERSION_NAME;
        }
        license = parseInt(HostAddressUtils.getProperty("ro.yunos.domain.license", ""), 1);
        isXiaoMiPlatform = "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void setAgoo(boolean agoo) {
        this.agoo = agoo;
    }

    public void setYingshiShellVersion(String version) {
        shellVersion = version;
    }

    public void setModifyShellDefi(boolean modify) {
        modifyShellDefi = modify;
    }

    public void setProxyPlayHttpPort(int port) {
        proxyPlayHttpPort = port;
    }

    public void setConfigSuffix(String suffix) {
        configFileSuffix = suffix;
    }

    /** Build values by name (BuildConfig_*); getProperty reads them back, then the system's. */
    public void setReserved(String key, Object value) {
        reserved.put(key, value == null ? null : String.valueOf(value));
    }

    public String getProperty(String key) {
        String v = reserved.get(key);
        return v != null ? v : HostAddressUtils.getProperty(key, "");
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCustomAppKey() {
        return hasCustomConfig() ? appKey : "";
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean hasAuthCode() {
        return !TextUtils.isEmpty(authCode);
    }

    public String getChannelId() {
        return channelName;
    }

    public String getCommonCode() {
        return customCommonCode;
    }

    /** The licence of the device: 1 the default, 7 the licensee's. */
    public int getLicense() {
        return license;
    }

    public int getLicenseType() {
        return license;
    }

    /** A device of the WASU licence (1, as the ad SDK's licence reads it). */
    public boolean isWasu() {
        return license == 1;
    }

    /** Whether the licensee's BCP logo stands in the page's corner; no build sets it. */
    public boolean isBcpLogoShown() {
        return bcpLogoShown;
    }

    /** Whether the build asks the detail page to check for an update; no build sets it. */
    public boolean hasSetUpdate() {
        return setUpdate;
    }

    public int getPlatformType() {
        return isThirdChannel ? 7 : 0;
    }

    public String getProductName() {
        return productName;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    /** The URI scheme that this app's screens answer. */
    public String getScheme() {
        return BuildConfig.YINGSHI_SCHEME;
    }

    public String getUriScheme() {
        return getScheme();
    }

    public String getAppScheme() {
        return getScheme();
    }

    public String getDmodeScheme() {
        return getScheme();
    }

    public String getRefererScheme() {
        return reserved.get("referer_scheme");
    }

    public boolean hasRefererScheme() {
        return !TextUtils.isEmpty(getRefererScheme());
    }

    public boolean hasCustomConfig() {
        return !TextUtils.isEmpty(configFileSuffix);
    }

    public boolean isCustomConfig() {
        return hasCustomConfig();
    }

    public boolean isCustomBuild() {
        return hasCustomConfig() || !TextUtils.isEmpty(customCommonCode);
    }

    public boolean isCustomApp() {
        return isCustomBuild();
    }

    public boolean usesCustomRsaKey() {
        return isCustomBuild() && !TextUtils.isEmpty(secScript);
    }

    public boolean isLicenseeBuild() {
        return license == 7;
    }

    public boolean isCibn() {
        return !TextUtils.isEmpty(cibnAuthority);
    }

    public boolean isCableOperatorBuild() {
        return BuildConfig.OPERATOR_CHANNEL;
    }

    public boolean isPartnerTvBuild() {
        return isThirdChannel;
    }

    public boolean usePartnerHosts() {
        return isThirdChannel;
    }

    public boolean isDomestic() {
        return !"overseas".equalsIgnoreCase(getProperty("ro.yunos.region"));
    }

    public boolean isOtt() {
        return !isCableOperatorBuild();
    }

    /** The D mode: the app runs as the device's own video desktop. */
    public boolean isDMode() {
        return "1".equals(getProperty("ro.yunos.dmode"));
    }

    public boolean isInDMode() {
        return isDMode();
    }

    public boolean isDmodeEnabled() {
        return isDMode();
    }

    public boolean isLauncherDevice() {
        return isDMode();
    }

    public boolean isEnabled() {
        return !isDMode();
    }

    public boolean isChildApp() {
        return "child".equals(appTypePrefix);
    }

    public boolean isMagicBox() {
        return Build.MODEL != null && Build.MODEL.toLowerCase().contains("magicbox");
    }

    public boolean isTclDevice() {
        return "tcl".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isHighMemoryDevice() {
        ActivityManager am = application == null ? null
                : (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && !am.isLowRamDevice() && am.getMemoryClass() >= 256;
    }

    public boolean isLowEndDevice() {
        ActivityManager am = application == null ? null
                : (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public boolean isEarlyBackground() {
        return isLowEndDevice();
    }

    public boolean shouldDisableFrost() {
        return isLowEndDevice();
    }

    public boolean isAsrSupported() {
        return !isLowEndDevice();
    }

    public boolean isAsrEnabled() {
        return isAsrSupported() && !"0".equals(getProperty("persist.yingshi.asr"));
    }

    public boolean isLoggedIn() {
        return LoginManager.instance().isLogin();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isVip() {
        return LoginManager.instance().isOttVip();
    }

    public boolean isAdAllowed() {
        return !isChildApp();
    }

    public boolean isExitAdEnabled() {
        return isAdAllowed() && !isDMode();
    }

    public boolean isAvUploadForced() {
        return "1".equals(getProperty("persist.yingshi.avupload"));
    }

    public boolean isReportEnabled() {
        return !isThirdChannel;
    }

    public boolean isDataCenterDisabled() {
        return isThirdChannel;
    }

    public boolean isEncrypted() {
        return !TextUtils.isEmpty(secScript);
    }

    public boolean isRestricted() {
        return isChildApp();
    }

    public boolean isRestrictedMode() {
        return isRestricted();
    }

    public boolean isPermitted() {
        return !isRestricted();
    }

    public boolean shouldHideVersion() {
        return isCustomBuild();
    }

    public boolean shouldShowStatus() {
        return !isDMode();
    }

    /** The account the analytics report the user under. */
    public String getUserAccount() {
        return userId;
    }

    /** The options of the cloud UUID request ("" for none). */
    public String getUuidOptions() {
        String options = getProperty("uuid_options");
        return options == null ? "" : options;
    }

    public boolean isCustomMode() {
        return hasCustomConfig();
    }

    public boolean isDModeEnabled() {
        return isDmodeEnabled();
    }

    public boolean isDaemonDisabled() {
        return "0".equals(getProperty("persist.yingshi.daemon"));
    }

    public boolean isKonkaPlatform() {
        return "konka".equalsIgnoreCase(usePlatform) || "konka".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isTclPlatform() {
        return "tcl".equalsIgnoreCase(usePlatform) || isTclDevice();
    }

    public boolean isMultiModeSupported() {
        return !isChildApp() && !isLowEndDevice();
    }

    public boolean isPartnerMode() {
        return isPartnerTvBuild();
    }

    /** The desktop build (the app is the device's home: D mode). */
    public boolean isTitan() {
        return isDMode();
    }

    public boolean isYoukuApp() {
        return "youku".equals(appTypePrefix);
    }

    /** Keeps a value of the account's settings (read back by getProperty). */
    public void putString(String key, String value) {
        reserved.put(key, value);
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
