package com.yunos.tv.player.tools;

import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.player.manager.AbilityManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/** The device's system properties that the player reports and decides by. */
public class SystemProUtils {

    public static String getSystemProperties(String key, String defaultValue) {
        return HostAddressUtils.getProperty(key, defaultValue);
    }

    public static String getSystemProperties(String key) {
        return getSystemProperties(key, "");
    }

    /**
     * A property that the TV compliance rules of the device may set ("persist.sys.compliance."
     * and the key), else the given default.
     */
    public static String getComplianceSystemProperties(String key, String defaultValue) {
        String value = getSystemProperties("persist.sys.compliance." + key, "");
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getSystemPropertyFingerprintf(String key) {
        String value = getSystemProperties(key, "");
        return TextUtils.isEmpty(value) ? Build.FINGERPRINT : value;
    }

    /** The media parameters that the device states for the player ("ro.media.aliplayer.params"). */
    public static String getAliPlayerMediaParams() {
        return getSystemProperties("ro.media.aliplayer.params", "");
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        String name = getSystemProperties("ro.product.model", "");
        return TextUtils.isEmpty(name) ? Build.MODEL : name;
    }

    public static String getDeviceChip() {
        String chip = getSystemProperties("ro.yunos.product.chip", "");
        return TextUtils.isEmpty(chip) ? Build.HARDWARE : chip;
    }

    public static String getRoHardware() {
        return getSystemProperties("ro.hardware", Build.HARDWARE);
    }

    public static String getRoBoardPlatform() {
        return getSystemProperties("ro.board.platform", "");
    }

    public static String getRoBuildFingerprint() {
        return getSystemPropertyFingerprintf("ro.build.fingerprint");
    }

    public static String getRoProductDevice() {
        return getSystemProperties("ro.product.device", Build.DEVICE);
    }

    public static String getRoProductBrand() {
        return getSystemProperties("ro.product.brand", Build.BRAND);
    }

    /** Whether the device decodes 4K: its stated ability, else its screen of 3840 pixels or more. */
    public static boolean isSupport4KDevice() {
        String value = getSystemProperties("ro.media.support_4k", "");
        if (!TextUtils.isEmpty(value)) {
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        }
        return DeviceIdentity.getDisplayWidth() >= 3840;
    }

    public static boolean isSupportH265Device() {
        return AbilityManager.isCodecSupportH265();
    }

    /** Whether the device is rooted: an su binary on one of the usual paths. */
    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The text of the device's /system/build.prop, "" when it can't be read. */
    public static String load() {
        File file = new File("/system/build.prop");
        if (!file.canRead()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            Properties properties = new Properties();
            properties.load(in);
            return properties.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
