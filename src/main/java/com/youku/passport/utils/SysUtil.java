/*
 * Gathers identity, system, screen and network facts for the passport, each read fresh on every
 * call. Most lookups that can fail catch the error and return a fallback (null, empty text or 0)
 * instead of throwing, and showQuickToast moves a toast onto the main thread.
 */
package com.youku.passport.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.ut.device.UTDevice;
import com.youku.passport.PassportConfig;
import com.youku.passport.PassportManager;
import com.youku.passport.misc.Constants;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this device and app that the passport sends or records.
 */
public final class SysUtil {
    private static final String TAG = "SysUtil";

    private SysUtil() {
    }

    /** The app's passport id: the configured one, else the package name. */
    public static String getAppId() {
        // Both the config and the context are checked for null, so before init this can return
        // null.
        PassportConfig config = PassportManager.getInstance().getConfig();
        String appId = config == null ? null : config.appId;
        if (TextUtils.isEmpty(appId)) {
            Context context = PassportManager.getInstance().getContext();
            appId = context == null ? null : context.getPackageName();
        }
        return appId;
    }

    public static String getDeviceId(Context context) {
        try {
            // Any failure of the device id library, including a missing class, gives null.
            return UTDevice.getUtdid(context);
        } catch (Throwable e) {
            Logger.w(TAG, e);
            return null;
        }
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The YunOS build of the device, empty on other systems. */
    public static String getYunOSVersion() {
        try {
            // SystemProperties is hidden from apps, so it is reached by reflection; an unset
            // property yields the empty default, and any reflection failure also gives empty text.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.yunos.version", "");
        } catch (Throwable e) {
            return "";
        }
    }

    /** Version code of the system account app, 0 when it is not installed. */
    public static int getTyidVersion() {
        try {
            Context context = PassportManager.getInstance().getContext();
            // A missing context, a missing package or any other failure all give 0.
            return context.getPackageManager().getPackageInfo(Constants.PKG_NAME_TYID, 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /** The device as the account server names it: manufacturer and model. */
    public static String getAccountUa() {
        // For example maker M and model X1 give "M X1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width before height in raw pixels, such as 1920x1080.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Null when the package manager does not know this package.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list is unavailable or holds no entry for this pid, the package name is
        // the answer.
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        // A null context means no network rather than an error.
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only a connected network counts, not one still connecting.
        return info != null && info.isConnected();
    }

    /** "wifi", "ethernet", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            // Every other connected type, not only cellular, is reported as mobile.
            default:
                return "mobile";
        }
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getSSID(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Without a Wi-Fi service this is empty text; otherwise the system's value is passed on
        // unchanged, which may be null or a placeholder when there is no connection.
        return info == null ? "" : info.getSSID();
    }

    public static String getRouterMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? "" : info.getBSSID();
    }

    /** The first IPv4 address that is not a loopback one. */
    public static String getDeviceIp() {
        try {
            // Interfaces and addresses are searched in the order the system lists them and IPv6
            // addresses are skipped; no match or any failure gives empty text.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, e);
        }
        return "";
    }

    /** The hardware address of the first interface that has one. */
    public static String getDeviceMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Interfaces without a hardware address, such as loopback, are passed over.
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Bytes become lowercase hex joined by colons: 0x00, 0x1A, 0xFF give
                        // 00:1a:ff.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable e) {
            Logger.w(TAG, e);
        }
        return "";
    }

    /** A TV box has no telephony: empty. */
    public static String getImei(Context context) {
        return "";
    }

    public static String readThreadStack() {
        // The new Throwable captures the caller's current stack, which comes back as text without
        // anything being thrown.
        return Log.getStackTraceString(new Throwable());
    }

    /** Shows a short toast from any thread. */
    public static void showQuickToast(final Context context, final String msg) {
        // A null context or an empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the main looper lets background threads call this, since a toast needs a
        // looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
