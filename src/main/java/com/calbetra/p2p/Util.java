package com.calbetra.p2p;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers of the P2P loader: properties, config values, device and network facts, and ts keys.
 */
public class Util {

    public static final String TAG = "P2P";
    public static final String LOG_TAG = "P2P_Peer";

    /** A boolean system property: unset, or set to true ("1", "true") or false. */
    public enum PropertyBoolValue {
        PROPERTY_NONE,
        PROPERTY_TRUE,
        PROPERTY_FALSE
    }

    private static Context context;

    public static void initContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, "");
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getProperty(String key) {
        return getSystemProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getSystemProperty(key);
        return value.length() == 0 ? defaultValue : value;
    }

    public static PropertyBoolValue getPropertyBool(String key) {
        String value = getSystemProperty(key);
        if (value.length() == 0) {
            return PropertyBoolValue.PROPERTY_NONE;
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value) ? PropertyBoolValue.PROPERTY_TRUE : PropertyBoolValue.PROPERTY_FALSE;
    }

    public static int getConfigInt(HashMap<String, String> config, String key, int defaultValue) {
        try {
            return Integer.parseInt(config.get(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getConfigLong(HashMap<String, String> config, String key, long defaultValue) {
        try {
            return Long.parseLong(config.get(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getConfigString(HashMap<String, String> config, String key, String defaultValue) {
        String value = config.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * The app type the P2P server knows the app by: "1" for an app key, "0" without one.
     */
    public static String getAppType(String appKey) {
        return appKey == null || appKey.length() == 0 ? "0" : "1";
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context ctx) {
        return DeviceIdentity.getDeviceId(ctx);
    }

    /**
     * The platform the app runs on (7 is the one whose ACCS hosts are the "Cn" ones), from the
     * property ro.p2p.platform; 0 when unset.
     */
    public static int getPlatformType() {
        try {
            return Integer.parseInt(getSystemProperty("ro.p2p.platform"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("p2p", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return context == null ? defaultValue : prefs().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        if (context != null) {
            prefs().edit().putInt(key, value).apply();
        }
    }

    /**
     * "0" offline, "1" wifi, "2" ethernet, "3" mobile.
     */
    public static String getNetworkType() {
        if (context == null) {
            return "0";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "1";
            case ConnectivityManager.TYPE_ETHERNET:
                return "2";
            default:
                return "3";
        }
    }

    public static String getNetType() {
        return getNetworkType();
    }

    public static boolean isMainProcess(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return ctx.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    private static boolean listed(String property, String app) {
        return app != null && Arrays.asList(getSystemProperty(property).split(",")).contains(app);
    }

    /** Apps whose peers are not connected, from the property debug.p2p.blocked_apps. */
    public static boolean isBlockedApp(String app) {
        return listed("debug.p2p.blocked_apps", app);
    }

    /** Apps whose offers are refused, from the property debug.p2p.rejected_apps. */
    public static boolean isRejectedApp(String app) {
        return listed("debug.p2p.rejected_apps", app);
    }

    public static boolean isMatchAllLocations() {
        return "1".equals(getSystemProperty("debug.p2p.all_locations"));
    }

    public static boolean isWebrtcLogEnabled() {
        return "1".equals(getSystemProperty("debug.p2p.webrtc_log"));
    }

    public static boolean useUuidCode() {
        return "1".equals(getSystemProperty("debug.p2p.uuid_code"));
    }

    /**
     * The ACCS common code of a device: the first 16 hex digits of the MD5 of its id.
     */
    public static String buildCommonCode(String deviceId) {
        return hex(md5(deviceId == null ? "" : deviceId)).substring(0, 16);
    }

    /**
     * The lookup keys of a file in this device's locations, most specific first: the file id
     * joined to each location key ("all" when every location matches).
     */
    public static List<String> getMatchedKeys(String fileId, List<String> locationKeys) {
        List<String> keys = new ArrayList<String>();
        if (fileId == null) {
            return keys;
        }
        synchronized (locationKeys) {
            for (String location : locationKeys) {
                keys.add(fileId + "_" + location);
            }
        }
        return keys;
    }

    /**
     * The url that names a resource on every cdn: its path with only the query parameters named
     * in paramArray, which are also put into params. Live and HD sources are marked.
     */
    public static String buildUrl(String url, JSONArray paramArray, boolean isLive, boolean isShnHD, HashMap<String, String> params) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        if (paramArray != null) {
            for (int i = 0; i < paramArray.length(); i++) {
                String name = paramArray.optString(i);
                String value = uri.getQueryParameter(name);
                if (value != null) {
                    builder.appendQueryParameter(name, value);
                    if (params != null) {
                        params.put(name, value);
                    }
                }
            }
        }
        if (isLive) {
            builder.appendQueryParameter("live", "1");
        }
        if (isShnHD) {
            builder.appendQueryParameter("hd", "1");
        }
        return builder.build().toString();
    }

    /**
     * The key of a ts segment: the MD5 of its path (of its file name for live), so the same
     * segment from two cdns has one key.
     */
    public static byte[] getTsKey(String tsUrl, boolean live) {
        Uri uri = Uri.parse(tsUrl);
        String name = live ? uri.getLastPathSegment() : uri.getPath();
        return md5(name == null ? tsUrl : name);
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
