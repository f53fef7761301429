/*
 * Gathers static device and app lookups: Android system properties read and written through
 * reflection on the hidden SystemProperties class, the package name, a disk cache directory, the
 * app version name and a device model string. Failures are logged and turned into defaults (0,
 * null or an empty string) rather than thrown. The version name and device model are cached in
 * static fields after the first non-empty result.
 */
package com.youku.aliplayer.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.youku.aliplayercommon.utils.SystemPropGetter;

import java.lang.reflect.Method;

public class DeviceInfo {
    private static final String logTag = PlayerLog.LOG_PREFIX + DeviceInfo.class.getSimpleName();
    public static String[] magicBoxModels = {
            "MagicBox",
            "MagicBox1s",
            "MagicBox2",
            "MagicBox1s_Plus",
            "MagicBox_M10-H",
            "MagicBox_M13",
            "MagicBox_M16S",
            "MagicBox_M17",
            "MagicBox_M17S",
            "MagicBox_T17",
            "MagicBox_M18S",
            "MagicBox_M17_A",
            "MagicBox_T17",
            "MagicBox_M18A",
            "MagicBox_M18S"
    };

    public static int getSystemPropertyInt(String name) {
        int result = 0;
        try {
            // The receiver passed to invoke is ignored because getInt is static. The 0 in params
            // comes back when the property is unset, and a reflection failure also leaves result
            // at 0, so callers cannot tell the two cases apart.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class[] { String.class, int.class };
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            Object[] params = new Object[] { name, result };
            result = (Integer) getInt.invoke(SystemProperties, params);
        } catch (Exception e) {
            PlayerLog.info(logTag, "Get system property fail :" + e.getMessage());
        }
        return result;
    }

    public static String getSystemProperty(String name) {
        String value = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class[] { String.class };
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[] { name };
            // Null is returned only when the reflective call fails.
            value = (String) get.invoke(SystemProperties, params);
        } catch (Exception e) {
            PlayerLog.info(logTag, "Get system property fail :" + e.getMessage());
        }
        return value;
    }

    public static void setSystemProperty(String key, String value) {
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Class<?>[] paramTypes = new Class[] { String.class, String.class };
            Method set = SystemProperties.getMethod("set", paramTypes);
            Object[] params = new Object[] { key, value };
            // Any exception is only logged, so the caller gets no signal that the write failed.
            set.invoke(SystemProperties, params);
        } catch (Exception e) {
            PlayerLog.info(logTag, "Set system property fail :" + e.getMessage());
        }
    }


    public static String getAppPackageName(Context theContext) {
        if (theContext == null)
        {
            PlayerLog.info(logTag, "getAppPackageName fail ,context == null");
            return null;
        }

        return theContext.getPackageName();
    }


    public static String getDiskCacheDir(Context context) {
        String cachePath = null;
        try {
            // External cache is preferred when shared storage is mounted or built in; otherwise
            // the app's internal cache is used. A null directory from either getter throws inside
            // the try, and the method then returns null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } catch (Exception e) {
            PlayerLog.error(logTag, "getDiskCacheDir fail");
        }
        return cachePath;
    }

    private static String cachedVersionName = "";

    public static String getAppVersionName(Context context) {
        // An empty cache means the name has not been read yet, so a null or empty versionName is
        // never cached and the lookup repeats on each call.
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = pi.versionName;
            return pi.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String cachedDeviceModel;

    public static String getDeviceModel(){
        if (!TextUtils.isEmpty(cachedDeviceModel)) {
            return cachedDeviceModel;
        }

        String model = Build.MODEL;
        // The match ignores case, so a model "Vidaa_TV" with product device "d1" becomes
        // "Vidaa_TV_prefix_d1"; other models are used unchanged.
        if ("VIDAA_TV".equalsIgnoreCase(model)) {
            model += "_prefix_" + SystemPropGetter.get("ro.product.device");
        }

        cachedDeviceModel = model;
        PlayerLog.debug(logTag, "device model: " + model);
        return cachedDeviceModel;
    }
}
