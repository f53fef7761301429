/*
 * Reads facts about the running device for ad requests: screen size and density, identifiers,
 * network type, OS and box type, package data and a browser-style user agent. Every read goes
 * through the Context held by AdContextHolder, so that holder must have a context before any
 * method here runs. Many getters keep their result in a static field and treat an empty or zero
 * field as not yet read, so an empty or zero result is normally tried again on the next call,
 * while a good one stays fixed for the process.
 */
package com.zalmefen.ad.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alimm.xadsdk.base.utils.AdSdkLog;
import com.alimm.xadsdk.base.utils.SystemUtils;
import com.ut.device.UTDevice;
import com.zalmefen.ad.constant.AdContextHolder;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.network.NetworkMonitor;

import java.lang.reflect.Method;
import java.net.NetworkInterface;

public class DeviceInfo {
    /**
     * Zero doubles as the not-yet-computed marker for getDensity.
     */
    private static int densityScaled; // densityDpi * 1000 / 160
    private static double screenInches;
    private static int screenShortSide;
    private static int screenLongSide;
    private static String androidId;    // ANDROID_ID
    private static String macAddress = "";
    private static String osName = "";
    private static String simOperator = "";
    private static String packageName = "";
    private static String wiredMacAddress = "";//当前网卡的mac地址
    private static String boxType = "";//盒子类型
    private static String uuid = "";
    private static PackageInfo packageInfo;
    /**
     * Tri-state cache for isYunos: -1 not yet checked, 1 YunOS, 0 not.
     */
    private static int yunosFlag = -1;

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * Loads this app's own PackageInfo once; if the lookup throws, the field stays null and the
     * lookup is retried on the next call.
     */
    private static PackageInfo getPackageInfo() {
        if (packageInfo == null) {
            PackageManager pm = AdContextHolder.getContext().getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(AdContextHolder.getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    /**
     * If getPackageName throws, the field stays empty, so "" is returned and the next call tries
     * again.
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        try {
            packageName = AdContextHolder.getContext().getPackageName();
        } catch (Exception e) {
            // just ignore
        }
        return packageName;
    }

    private static DisplayMetrics getDisplayMetrics() {
        return AdContextHolder.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Caches the smaller pixel side of the default display, so portrait and landscape agree:
     * 1920x1080 and 1080x1920 both give 1080. Once cached, the value is not refreshed if the
     * display changes.
     */
    public static int getScreenShortSide() {
        if (screenShortSide != 0) {
            return screenShortSide;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AdContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(size);
            screenShortSide = ((size.x > size.y) ? size.y : size.x);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
            screenShortSide = ((size.x > size.y) ? size.y : size.x);
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            screenShortSide = ((dm.widthPixels > dm.heightPixels) ? dm.heightPixels : dm.widthPixels);
        }

        return screenShortSide;
    }

    /**
     * Mirrors getScreenShortSide but keeps the larger side, so 1920x1080 gives 1920; the same
     * API-level branches and caching apply.
     */
    public static int getScreenLongSide() {
        if (screenLongSide != 0) {
            return screenLongSide;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AdContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(size);
            screenLongSide = (size.x < size.y) ? size.y : size.x;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            wm.getDefaultDisplay().getSize(size);
            screenLongSide = (size.x < size.y) ? size.y : size.x;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            screenLongSide = (dm.widthPixels < dm.heightPixels) ? dm.heightPixels : dm.widthPixels;
        }

        return screenLongSide;
    }

    public static int getMinScreenSize() {
        return (getScreenLongSide() > getScreenShortSide()) ? getScreenShortSide() : getScreenLongSide();
    }

    public static int getMaxScreenSize() {
        return (getScreenLongSide() < getScreenShortSide()) ? getScreenShortSide() : getScreenLongSide();
    }

    /**
     * 密度
     */
    public static int getDensityDpi() {
        return getDisplayMetrics().densityDpi;
    }

    /**
     * Divides densityDpi by 160 and scales by 1000 to keep three decimals in an int: 240 dpi gives
     * 240*1000/160 = 1500, while 213 dpi gives 1331 because integer division drops the fraction.
     */
    public static int getDensity() {
        if (densityScaled != 0) {
            return densityScaled;
        }

        densityScaled = getDensityDpi() * 1000 / 160;
        return densityScaled;
    }

    /**
     * ANDROID_ID is cached only when non-empty; a null or empty answer is returned as "" and
     * queried again next time.
     */
    public static String getAndroidId() {
        String deviceId = androidId;
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        deviceId = Settings.Secure.getString(AdContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        } else {
            androidId = deviceId;
        }
        return deviceId;
    }

    public static String getDeviceId() {
        return AdStringUtils.getGuid(AdContextHolder.getContext());
    }


    /**
     * Type code 9 selects eth0 and 1 selects wlan0, while any other code keeps eth0. Whatever
     * readMacAddress returns is cached here, including the text "null" it gives when the interface
     * or address is missing, because that text is not empty.
     */
    public static String getWiredMacAddress() {
        if (!TextUtils.isEmpty(wiredMacAddress)) {
            return wiredMacAddress;
        } else {
            String iface = "eth0";
            int activeNetwork = NetworkMonitor.getNetworkType(AdContextHolder.getContext().getApplicationContext());
            if (activeNetwork == 9) { // 网线
                iface = "eth0";
            } else if (activeNetwork == 1) { // wifi
                iface = "wlan0";
            }
            wiredMacAddress = readMacAddress(iface);
            return wiredMacAddress;
        }
    }

    /**
     * Formats the hardware address as uppercase hex with no separators, each byte padded to two
     * digits, so bytes 0x0A and 0xFF give "0AFF". Only a successful read is stored in macAddress,
     * and once stored it is returned for every later call, whatever iface is asked for.
     */
    public static String readMacAddress(String iface) {
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        // Returned unchanged when the interface is missing, has no hardware address, or the lookup
        // throws, so callers get the text "null" rather than a null reference.
        String address = "null";
        try {
            NetworkInterface nic = NetworkInterface.getByName(iface);
            if (nic == null) {
                LogUtil.debug("DeviceInfo", "getMacAddress: NIC == null");
                return address;
            }

            byte[] b = nic.getHardwareAddress();
            if (b == null) {
                LogUtil.debug("DeviceInfo", "getMacAddress: b == null");
                return address;
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it formats as
                // "ff" rather than a sign-extended "ffffffff".
                String sTmp = Integer.toHexString(0xFF & b[i]);
                if (sTmp.length() == 1) {
                    sTmp = "0" + sTmp;
                }
                sb.append(sTmp);
            }

            address = sb.toString().toUpperCase();
            macAddress = address;
        } catch (Exception e) {
            LogUtil.error("DeviceInfo", "getMacAddress: error:" + e.toString());
        }
        LogUtil.debug("DeviceInfo", "getMacAddress Mac Address : " + address);
        return address;
    }

    /**
     * Builds a WebView-style user agent from Build fields. Below API 19 it adds " U;" and "
     * zh-cn;" and an older WebKit tail; from 19 to 21 it ends with the Chrome/30 tail; above 21 it
     * adds "; wv" before the closing bracket and the Chrome/43 tail. Any exception gives "".
     */
    public static String getUserAgent() {
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            StringBuffer buffer = new StringBuffer();
            buffer.append("Mozilla/5.0");
            buffer.append(" (Linux;");
            if (sdkVersion < 19) {
                buffer.append(" U;");
            }
            buffer.append(" Android ");
            buffer.append(Build.VERSION.RELEASE);
            buffer.append(";");
            if (sdkVersion < 19) {
                buffer.append(" zh-cn;");
            }
            buffer.append(" ");
            buffer.append(Build.MODEL);
            buffer.append(" Build/");
            buffer.append(Build.ID);
            if (sdkVersion < 19) {
                buffer.append(")");
                buffer.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");
            } else if (sdkVersion < 19 || sdkVersion > 21) {
                buffer.append("; wv)");
                buffer.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            } else {
                buffer.append(")");
                buffer.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Takes the diagonal in inches as the square root of (width/xdpi)^2 + (height/ydpi)^2 and
     * passes it to CommonUtils.round with 1. For 1920x1080 at 160 dpi on both axes that is
     * sqrt(12^2 + 6.75^2), about 13.77 before rounding. If anything throws, the field stays 0.0,
     * 0.0 is returned and the next call retries.
     */
    public static double getScreenInches() {
        if (screenInches != 0.0) {
            return screenInches;
        }

        double inch = 0.0;

        try {
            WindowManager wm = (WindowManager) AdContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int screenWidth;
            int screenHeight;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point size = new Point();
                display.getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(display);
                screenHeight = (Integer) mGetRawH.invoke(display);
            } else {
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
            }
            // screenWidth is an int and xdpi a float, so the division is done in floating point
            // rather than truncated.
            inch = CommonUtils.round((Math.sqrt((screenWidth / dm.xdpi) * (screenWidth / dm.xdpi) + (screenHeight / dm.ydpi) * (screenHeight / dm.ydpi))), 1);
            screenInches = inch;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenInches;
    }

    public static String getOsName() {
        if (!TextUtils.isEmpty(osName)) {
            return osName;
        }

        boolean yunos = isYunos();
        if (yunos) {
            osName = "YunOS";
        } else {
            osName = "Android";
        }
        return osName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Only a non-empty operator name is cached, so a device without a SIM gets "" and
     * TelephonyManager is asked again on the next call; a thrown error is logged and also yields
     * "".
     */
    public static String getSimOperator() {
        if (!TextUtils.isEmpty(simOperator)) {
            return simOperator;
        }

        try {
            TelephonyManager manager = (TelephonyManager) AdContextHolder.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String ope = manager.getSimOperatorName();
            if (!TextUtils.isEmpty(ope)) {
                simOperator = ope;
            }
        } catch (Exception e) {
            LogUtil.error("DeviceInfo", e.toString());
        }

        return simOperator;
    }

    /**
     * Wi-Fi maps to 1000, mobile to the radio subtype from NetworkInfo and Ethernet to 16; no
     * network, an unavailable one or any other type gives 0. Nothing is cached, so the value
     * follows network changes.
     */
    public static int getNetworkType() {
        int networkType = 0;
        NetworkInfo networkInfo = getActiveNetworkInfo(AdContextHolder.getContext());

        if ((networkInfo != null) && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1000;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkType = networkInfo.getSubtype();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                networkType = 16;
            }
        }
        return networkType;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }


    public static String getUtdid() {
        return UTDevice.getUtdid(AdContextHolder.getContext());
    }


    public static String getYoukuId() {
        return LoginManager.instance().getYoukuID();
    }

    public static boolean isLogin() {
        return LoginManager.instance().isLogin();
    }

    /**
     * If SystemUtils.getUuid returns null or empty, the field stays empty, "" is returned and the
     * next call asks again.
     */
    public static String getUuid() {
        if (TextUtils.isEmpty(uuid)) {
            uuid = SystemUtils.getUuid();
            AdSdkLog.d("DeviceInfo", "getUuid: mUuid = " + uuid);
        }
        return (uuid != null) ? uuid : "";
    }

    /**
     * Model prefixes map to "1", "4" or "3", with the alifun check ignoring case. The
     * ro.yunos.product.model property set to "alliance" then overrides any of these with "2". Only
     * a matched value is cached; with no match, the fallback of "3" for YunOS or "0" otherwise is
     * worked out again on each call.
     */
    public static String getBoxType() {
        String result;
        if (TextUtils.isEmpty(boxType)) {
            String model = Build.MODEL;
            if (model != null) {
                if (model.startsWith("MagicBox")) {
                    boxType = "1";
                }
                if (model.startsWith("MagicProjector")) {
                    boxType = "4";
                }
                if (model.toLowerCase().startsWith("alifun")) {
                    boxType = "3";
                }
            }
            String value = SystemUtils.getSystemProperty("ro.yunos.product.model", "null");
            if ("alliance".equals(value)) {
                boxType = "2";
            }
            // 无匹配规则时按是否为YunOS返回
            result = TextUtils.isEmpty(boxType) ? (isYunos() ? "3" : "0") : boxType;
        } else {
            result = boxType;
        }

        return result;
    }


    /**
     * Decided once per process. The device counts as YunOS if persist.sys.yunosflag is "1";
     * otherwise three ro.yunos properties are tried in order, and any one that differs from its
     * "null" default also counts.
     */
    public static boolean isYunos() {
        if (yunosFlag == -1) {
            String yunosflag = getSystemProperty("persist.sys.yunosflag", "0");
            if ("1".equals(yunosflag)) {
                yunosFlag = 1;
            } else {
                String productModel = getSystemProperty("ro.yunos.product.model", "null");
                if ("null".equals(productModel)) {
                    productModel = getSystemProperty("ro.yunos.product.chip", "null");
                }
                if ("null".equals(productModel)) {
                    productModel = getSystemProperty("ro.yunos.version.release", "null");
                }

                if (!"null".equals(productModel)) {
                    yunosFlag = 1;
                } else {
                    yunosFlag = 0;
                }
            }
        }

        return yunosFlag == 1;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) by reflection; any failure,
     * such as the class or method not being found, quietly returns defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED; false when none is, or when
     * the manager or its list is null.
     */
    public static boolean isNetworkConnected() {
        boolean ret = false;
        ConnectivityManager connectMgr = (ConnectivityManager) AdContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo[] info = connectMgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;
    }
}
