/*
 * Gathers static device lookups that draw on five sources: a persisted random id, Build fields,
 * system properties read through HostAddressUtils.getProperty, config-center values read through
 * ConfigManager, and account and login managers. Many public methods are plain aliases that
 * forward to getUUID, getProperty or getConfig, so changing one of those changes all of its
 * aliases. The only state is the cached id in sUuid.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;

import java.util.UUID;

/**
 * The device: its ids, model and system, its system properties, and the settings that the
 * config center gives for it (getConfig and the like).
 */
public class DeviceInfo {
    private static final String PREFS = "device_info";
    /**
     * volatile makes the id written inside the lock visible to threads that read it without
     * locking.
     */
    private static volatile String sUuid;

    /** The device's id, made once and kept. */
    public static String getUUID() {
        // Double-checked locking ensures that concurrent first callers create and store only one
        // id.
        if (sUuid == null) {
            synchronized (DeviceInfo.class) {
                if (sUuid == null) {
                    Context context = BusinessConfig.getAppContext();
                    String id = null;
                    // Without an application context the id is still made and cached for this
                    // process, but it is not saved, so the next start makes a new one.
                    SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    if (prefs != null) id = prefs.getString("uuid", null);
                    if (TextUtils.isEmpty(id)) {
                        // UUID.toString gives 36 characters with four dashes; removing the dashes
                        // and upper-casing leaves 32 upper-case hex characters.
                        id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                        // apply saves in the background; the value is already cached in sUuid, so
                        // callers don't wait for the write.
                        if (prefs != null) prefs.edit().putString("uuid", id).apply();
                    }
                    sUuid = id;
                }
            }
        }
        return sUuid;
    }

    /**
     * getUuid, getDeviceId, getDeviceKey and getClientId all return the same id as getUUID.
     */
    public static String getUuid() {
        return getUUID();
    }

    public static String getDeviceId() {
        return getUUID();
    }

    public static String getDeviceKey() {
        return getUUID();
    }

    public static String getClientId() {
        return getUUID();
    }

    public static String getCna() {
        return DeviceIdUtils.getUtdid(BusinessConfig.getAppContext());
    }

    public static String getUserToken() {
        return LoginManager.instance().getStoken();
    }

    public static String getTtId() {
        return BusinessConfig.getYkTtid();
    }

    public static String getLicense() {
        return String.valueOf(AccountManager.getInstance().getLicense());
    }

    public static String getOttLicense() {
        return getLicense();
    }

    public static String getChannelId() {
        return AccountManager.getInstance().getChannelId();
    }

    public static String getBcp() {
        return getConfig("bcp", "");
    }

    public static String getCCode() {
        return getProperty("ro.yunos.ccode", "");
    }

    public static String getCcode() {
        return getCCode();
    }

    public static String getCardId() {
        return AccountManager.getInstance().getProperty("DVBCACardId");
    }

    public static int getEnv() {
        return BusinessConfig.serverType;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getDeviceVersion() {
        return Build.DISPLAY;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return getProperty("ro.yunos.product.platform", "android");
    }

    public static String getChip() {
        return getProperty("ro.yunos.product.chip", Build.HARDWARE);
    }

    public static String getChipId() {
        return getProperty("ro.serialno", "");
    }

    public static String getDeviceType() {
        return getProperty("ro.yunos.product.type", "box");
    }

    public static String getVidaaDeviceType() {
        return getProperty("ro.vidaa.devicetype", "");
    }

    public static String getDeviceMedia() {
        return getComplianceValue("device_media");
    }

    public static String getLogoPath() {
        return getConfig("logo_path", "");
    }

    /** The device and app parameters of a request, as JSON. */
    public static String getDeviceParams() {
        // getDeviceParams and getRequestInfo differ only in the flag passed to buildParams.
        return BusinessConfig.buildParams(false).toString();
    }

    public static String getRequestInfo() {
        return BusinessConfig.buildParams(true).toString();
    }

    public static String getProperty(String key, String def) {
        return HostAddressUtils.getProperty(key, def);
    }

    public static String getProperty(String key) {
        return HostAddressUtils.getProperty(key, "");
    }

    public static String getSystemProperty(String key) {
        return getProperty(key);
    }

    public static String getSystemProperty(String key, String def) {
        return getProperty(key, def);
    }

    public static String readProperty(String key) {
        return getProperty(key);
    }

    /**
     * An empty or missing value returns def. Otherwise only "1" or "true" in any case counts as
     * true, so "0" or "yes" gives false.
     */
    public static boolean getSystemPropertyBoolean(String key, boolean def) {
        String v = getProperty(key, "");
        if (TextUtils.isEmpty(v)) return def;
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** A device setting of the config center, or the default. */
    public static String getConfig(String key, String def) {
        // Every config alias below comes here. Those taking only a key, such as getString(key),
        // getFrom and getComplianceValue, default to "".
        return ConfigManager.getInstance().getValue(key, def);
    }

    public static String getConfigString(String key, String def) {
        return getConfig(key, def);
    }

    public static String getConfigValue(String key, String def) {
        return getConfig(key, def);
    }

    public static String getValue(String key, String def) {
        return getConfig(key, def);
    }

    public static String get(String key, String def) {
        return getConfig(key, def);
    }

    public static String getString(String key, String def) {
        return getConfig(key, def);
    }

    public static String getString(String key) {
        return getConfig(key, "");
    }

    public static String getAbilityProperty(String key, String def) {
        return getConfig(key, def);
    }

    public static String getFrom(String key) {
        return getConfig(key, "");
    }

    public static String getComplianceValue(String key) {
        return getConfig(key, "");
    }

    public static String getComplianceDomain(String key) {
        return getConfig(key, "");
    }

    public static boolean getBoolean(String key, boolean def) {
        return ConfigManager.getInstance().getBoolean(key, def);
    }

    public static boolean getConfigBoolean(String key, boolean def) {
        return getBoolean(key, def);
    }

    public static int getInt(String key, int def) {
        return ConfigManager.getInstance().getInt(key, def);
    }

    /** The host to call for a host name: the one a "domain.<host>" setting names, else itself. */
    public static String getDomain(String host) {
        // For example, host "a.b" looks up the setting "domain.a.b" and returns its value, or
        // "a.b" itself when that setting is unset.
        return getConfig("domain." + host, host);
    }

    public static String getMappedDomain(String host) {
        return getDomain(host);
    }

    public static String getDomainHost(String host) {
        return getDomain(host);
    }

    public static String resolveHost(String host) {
        // The config mapping is applied first, so the address is looked up for the mapped host,
        // not for the name passed in.
        return HostAddressUtils.getHostAddress(getDomain(host));
    }
}
