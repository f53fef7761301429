/*
 * Collects device and system facts for a TV app and flattens them into a string map or a JSON
 * object for reporting. Most values come from Android system properties, read by reflection
 * through getSystemProperty. When a property is absent, that call returns a sentinel default, so
 * callers such as getUUID, getLicense, getContents and getMediaParams can fall back to other
 * sources. Several results are kept in static fields once read: the UUID, device model, Wi-Fi MAC,
 * memory size, screen size, the 1080p flag and the boot state. Later calls then return the kept
 * value without looking again. getSystemInfo gathers the getters into one map, and a failure in
 * any one of them discards the whole map.
 */
package com.yunos.tv.weexsdk.common.utils;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class   SystemUtil {
    public static final String TAG = SystemUtil.class.getSimpleName();
    private static String sWifiMacAddress = null;
    private static String sDeviceModel = null;
    private static String sUUID = null;
    /**
     * Total memory in kB from /proc/meminfo. A value of 0 means not read yet or the read failed,
     * so a failed read is tried again on the next call.
     */
    private static int mTotalMemSizeK = 0;
    /**
     * Cache for is1080p with three states: -1 means not computed yet, 1 means the screen height
     * was at least 1080, and 0 means it was lower.
     */
    private static int IS_1080P = -1;
    /**
     * Set to true once the boot animation service reports stopped. A false result is not kept, so
     * isBootStopped reads the property again on each call until it stops.
     */
    private static boolean mIsBootVideoStopped = false;

    /**
     * Display size that getScreenSize stores on its first call, including the fallback values if
     * reflection fails.
     */
    private static Point mScreenSize = null;

    public static final String WLAN_MAC = "wlan0"; // 获取wlan0的mac地址
    public static final String ETH_MAC = "eth0"; // 获取eth0的mac地址

    public SystemUtil(){

    }

    /**
     * Copies every entry of the map from getSystemInfo(Context) into the given JSON object,
     * creating one when it is null. A key that already exists is overwritten. A null value, such
     * as an unknown Wi-Fi MAC, removes that key instead of storing it. If the map comes back null,
     * the object is returned unchanged. An exception partway through keeps the entries copied so
     * far.
     */
    public static JSONObject getSystemInfo(Context appContext, JSONObject jsonObject){
        if(jsonObject == null){
            jsonObject = new JSONObject();
        }
        try{
            Map<String,String> info = getSystemInfo(appContext);
            if(info != null){
                Iterator it = info.entrySet().iterator();
                Map.Entry<String,String> entry = null;
                while(it.hasNext()){
                    entry = (Map.Entry<String, String>) it.next();
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
            }
        }catch (Exception e){
            Log.w(TAG,"getSystemInfo",e);
        }
        return jsonObject;
    }

    /**
     * Builds the report map with one getter per key. Any Throwable from any getter discards the
     * whole map and returns null rather than a partial map; one example is the
     * NameNotFoundException that getPackageInfo can throw.
     */
    public static Map<String,String> getSystemInfo(Context appContext){
        Map<String,String> info = null;
        // Default list handed to getContents. That method replaces it with the system property
        // when one is set, then makes sure 7 and 9 are present.
        String fromValue = "0,7,9";
        try{
            info = new HashMap<String, String>();

            info.put("uuid", getUUID());

            info.put("device_model", getDeviceName());

            // device_sn carries the same value as uuid.
            info.put("device_sn", getUUID());

            info.put("device_system_version", getSystemVersion());

            // device_firmware_version and firmware both hold the full release string, while
            // device_system_version drops everything after the first hyphen.
            info.put("device_firmware_version", Build.VERSION.RELEASE);

            info.put("firmware", Build.VERSION.RELEASE);

            info.put("charge_type", "2,3,5");

            info.put("sw", getSWValue(appContext));

            // Version code of the calling app's own package.
            info.put("version_code", String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),0).versionCode));


			info.put("device_media", getDeviceMeida(appContext));

            fromValue = getContents(fromValue);
            info.put("from", fromValue);

            // bcp is the effective license from getLicense: a runtime override, then the system
            // property, then "1". The license key below holds the raw static field, which may
            // still be 0.
            info.put("bcp", getLicense());
            // When no MAC is stored yet, this call may switch Wi-Fi on and back off; see
            // getWifiMacAddress.
            info.put("mac", getWifiMacAddress(appContext));
            // Returns the literal string "null" when eth0 is absent or has no hardware address.
            info.put("ethmac", getMacAddress(ETH_MAC));
            info.put("license", String.valueOf(License.license));

        }catch (Throwable t){
            info = null;
        }
        return info;
    }

    /**
     * Takes the second whitespace-separated token of the first line of /proc/meminfo as the total
     * in kB. The value is kept only when parsing succeeds; on any failure the method returns 0.
     */
    public static int getTotalMemSize(Context context){
        if(mTotalMemSizeK > 0){
            return mTotalMemSizeK;
        }
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // For example, the line "MemTotal:  2048000 kB" splits into [MemTotal:, 2048000, kB],
            // which gives 2048000.
            String[] tempStrs = reader.readLine().split("\\s+");
            mTotalMemSizeK = Integer.valueOf(tempStrs[1]);
            return mTotalMemSizeK;
        } catch (Exception e) {
            Log.e(TAG, "read memory info error->" + e);
        }finally{
            if(reader != null){
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, "close reader error->" + e);
                }
            }
        }
        // Reached only after an exception. The 0 is not kept, so the file is read again on the
        // next call.
        return 0;
    }

    /**
     * Returns the media ability property, or an empty string when it is unset, empty, or the
     * lookup failed.
     */
    public static String getMediaParams() {
        String params = getSystemProperty("ro.media.ability", INVALID_PROPERTY_VALUE);
        if (TextUtils.isEmpty(params) || INVALID_PROPERTY_VALUE.equals(params)) {
            params = "";
        }
        Log.d(TAG, "getMediaParams: " + params);
        return params;
    }

    /**
     * Builds a comma-separated list: the media property first if present, then drm every time,
     * then the isAdoH265 value if it is non-empty. With params "h264" and a flag of "1" the result
     * is "h264,drm,1"; with neither it is just "drm".
     */
    public static String getDeviceMeida(Context context) {
        String params = getMediaParams();
        String mediaType = "drm";
        String isAdoH265 = isAdoH265(context);
        if (!TextUtils.isEmpty(params)) {
            mediaType = params + ",drm";
        }

        if (!TextUtils.isEmpty(isAdoH265)) {
            mediaType += "," + isAdoH265;
        }
        Log.d(TAG, "getDeviceMeida" +
                ", params: [" + params + "]" +
                ", isAdoH265: [" + isAdoH265 + "]" +
                ", deviceMedia: [" + mediaType + "]");
        return mediaType;
    }

    /**
     * Opens another installed package's context and reads one string from its shared preferences.
     * It returns null when the package is missing or any exception occurs, and an empty string
     * when the key is absent.
     */
    private static String isAdoH265(Context context) {
        String value = null;
        try {
            Context ctx = context.createPackageContext("com.yunos.adoplayer.service", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences prefs = ctx.getSharedPreferences("adoplayer_ability_sharedpreferences", Context.MODE_WORLD_READABLE);
            value = prefs.getString("adoplayer.ability.h265.soft", "");
        } catch (Exception e) {
            Log.w(TAG, "isAdoH265: " + e.getClass().getSimpleName());
        }
        return value;
    }

    /**
     * Only the height in pixels decides: 1080 or more gives sw1080, and anything lower, such as
     * 720 or 900, gives sw720.
     */
    public static String getSWValue(Context context) {
        final int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        if (screenHeight >= 1080) {
            return "sw1080";
        } else {
            return "sw720";
        }
    }

    /**
     * Computes the flag once and keeps it in IS_1080P, so later calls ignore the context and any
     * change in display metrics.
     */
    public static boolean is1080p(Context context) {
        if (IS_1080P < 0) {
            IS_1080P = "sw1080".equals(getSWValue(context)) ? 1 : 0;
        }
        return (IS_1080P == 1);
    }

    /**
     * Because LICENSE_DEFAULT is 0, setting License.license back to 0 turns the property lookup on
     * again. The property value is trimmed, and "1" is returned when the property is missing or
     * empty.
     */
    public static String getLicense(){
        //如果有手动设置过license, 则返回
        if (License.license != License.LICENSE_DEFAULT) {
            return String.valueOf(License.license);
        }
        String license = getSystemProperty("ro.yunos.domain.license", INVALID_PROPERTY_VALUE);
        if (TextUtils.isEmpty(license) || INVALID_PROPERTY_VALUE.equals(license)) {
            return "1";
        }
        Log.d(TAG, "getLicense: " + license);
        return license.trim();
    }

    /**
     * Starts from the property value when it is set, otherwise from the given string, then appends
     * ",7" and ",9" where they are missing. The checks are substring tests, so "17" already counts
     * as containing 7. Example: a property of "0,3" becomes "0,3,7,9", and with no property the
     * input "0,7,9" comes back unchanged.
     */
    public static String getContents(String contents) {
        String from = getSystemProperty("ro.yunos.domain.aliyingshi.cts", INVALID_PROPERTY_VALUE);
        if (!TextUtils.isEmpty(from) && !INVALID_PROPERTY_VALUE.equals(from)) {
            contents = from;
        }
        if (!contents.contains("7")) {
            contents += ",7";
        }
        if (!contents.contains("9")) {
            contents += ",9";
        }
        Log.d(TAG, "getContents: " + contents);
        return contents;
    }

    /**
     * Instance method, so it needs a SystemUtil object. It returns true only for the exact
     * MEDIA_MOUNTED state, so a read-only mount returns false.
     */
    public final boolean hasSdcard(){
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)){
            return true;
        }else{
            return false;
        }
    }

    //获得SD卡路径
    public String getSDCardpath(){
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Calls a static product-name method on a platform class by reflection. It falls back to
     * Build.MODEL when the class is absent, the call fails, or the result is empty. The result is
     * kept in sDeviceModel, and the lookup runs again only while that kept value is empty.
     */
    public static String getDeviceName(){
        if(TextUtils.isEmpty(sDeviceModel)){
            try{
                Class<?> clazz = Class.forName("com.yunos.baseservice.setting.SystemInfo");
                Method method = clazz.getMethod("getProductNameInJson");
                method.setAccessible(true);
                sDeviceModel = (String)(method.invoke(null));
            }catch(Exception e){
                sDeviceModel = null;
            }
            if(TextUtils.isEmpty(sDeviceModel)){
                sDeviceModel = Build.MODEL;
            }
        }
        return sDeviceModel;
    }

    /**
     * Get device System version
     */
    public static String getSystemVersion() {
        // Keeps the text before the first hyphen: "4.4.2-r1" gives "4.4.2", and a release with no
        // hyphen is returned whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    /**
     * Default passed to getSystemProperty so that a missing property, or a failed reflective
     * lookup, can be told apart from a real value.
     */
    private static final String INVALID_PROPERTY_VALUE = "falsenull";

    /**
     * Tries two system properties in order, then the two reflective CloudUUID lookups, and the
     * first non-empty answer wins. The result is stored even when it is empty, but the isEmpty
     * check on entry means an empty result is looked up again on the next call.
     */
    public static String getUUID(){

        if(TextUtils.isEmpty(sUUID)){
            String uuid = getSystemProperty("ro.aliyun.clouduuid", INVALID_PROPERTY_VALUE);
            if (TextUtils.isEmpty(uuid) || INVALID_PROPERTY_VALUE.equals(uuid)) {
                uuid = getSystemProperty("ro.aliyun.forceclouduuid", INVALID_PROPERTY_VALUE);
                if (TextUtils.isEmpty(uuid) || INVALID_PROPERTY_VALUE.equals(uuid)) {
                    uuid = getBaseServiceUUID();
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = getBaseServiceUUID2();
                    }
                }
            }
            sUUID = uuid;
        }
        return sUUID;
    }

    // get wifi mac address
    public static String getWifiMacAddress(Context context) {
        if (TextUtils.isEmpty(sWifiMacAddress)) {
            final String KEY_WIFI = "wifi_mac";
            final SharedPreferences sp = context.getSharedPreferences("sp_" + context.getPackageName(), Context.MODE_PRIVATE);

            String macStr = sp.getString(KEY_WIFI, null);
            int state;
            boolean changed = true;
            if (TextUtils.isEmpty(macStr)) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                state = wifi.getWifiState();
                // changed records whether this call switched Wi-Fi on, so Wi-Fi is switched off
                // again only in that case.
                if (state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_ENABLING) {
                    wifi.setWifiEnabled(true);
                } else {
                    changed = false;
                }

                Log.i(TAG, "getWifiMacAddress: state=" + state + ", changed=" + changed);
                WifiInfo wInfo = wifi.getConnectionInfo();
                macStr = wInfo != null ? wInfo.getMacAddress() : null;

                Log.i(TAG, "getWifiMacAddress from wInfo.getMacAddress(): mac="+macStr);
                if (changed) {
                    wifi.setWifiEnabled(false);
                }
                if (!TextUtils.isEmpty(macStr)) {
                    macStr = macStr.replace(":", "");
                }

                // An all-zero address is treated as unavailable and is not written to preferences.
                if (!TextUtils.isEmpty(macStr) && !"000000000000".equals(macStr)) {
                    sWifiMacAddress = macStr;
                    sp.edit().putString(KEY_WIFI, sWifiMacAddress).apply();
                }
            }
            // Covers the case where the address came from preferences; a freshly read valid
            // address was already stored above.
            if (!TextUtils.isEmpty(macStr) && !"000000000000".equals(macStr)) {
                sWifiMacAddress = macStr;
            }
        }
        return sWifiMacAddress;
    }

    /**
     * Runs cat on the wlan0 sysfs address file and joins all trimmed output lines. It returns that
     * raw text with colons kept, or an empty string if the command fails. The process is destroyed
     * in finally.
     */
    public static String getWifiMacAddress2(){
        String mac = "";
        String line;
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            StringBuilder sb = new StringBuilder();
            while ((line = input.readLine()) != null){
                sb.append(line.trim());
            }
            input.close();
            mac = sb.toString();
            Log.i(TAG, "getWifiMacAddress from /sys/class/net/wlan0/address: mac="+mac);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.w(TAG, "getWifiMacAddress2 close: " + e);
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return mac;

    }

    /**
     * Formats the interface's hardware address as uppercase hex with no separators, padding each
     * byte to two digits; bytes 0x0A and 0xFF give "0AFF". It returns the string "null", not a
     * Java null, when the interface or its address is missing or an exception occurs.
     */
    public static String getMacAddress(String Nic) {
        String macAddress = "null";
        StringBuffer buf = new StringBuffer();
        NetworkInterface networkInterface = null;
        try {
            networkInterface = NetworkInterface.getByName(Nic);
            if (networkInterface == null) {
                Log.d(TAG, "getMacAddress: NIC == null");
                return macAddress;
            }
            byte[] b = networkInterface.getHardwareAddress();
            if (b == null) {
                Log.d(TAG, "getMacAddress: b == null");
                return macAddress;
            }
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF maps negative bytes into 0..255, so the byte -1 prints as ff
                // instead of ffffffff.
                String str = Integer.toHexString(b[i] & 0xFF);
                // 0 + str is string concatenation, which puts a leading zero on single-digit
                // values, so "a" becomes "0a".
                buf.append(str.length() == 1 ? 0 + str : str);

            }
            macAddress = buf.toString().toUpperCase();
        } catch (Exception ex) {
            Log.e(TAG, "getMacAddress: error:" + ex.toString());
        }
        Log.d(TAG, "getMacAddress Mac Address : " + macAddress);
        return macAddress;
    }

    /**
     * Calls a static getCloudUUID by reflection. A missing class, a failed call, an empty or null
     * result, or the text false in any case all become an empty string, never null.
     */
    private static String getBaseServiceUUID(){
        String uuid = "";
        Class<?> clz = null;
        try{
            clz= Class.forName("com.yunos.tvtaobao.uuid.CloudUUID");
            Method method = clz.getMethod("getCloudUUID");
            uuid = (String) method.invoke(null);
            if (TextUtils.isEmpty(uuid) || "false".equalsIgnoreCase(uuid)) {
                uuid = "";
            }
        }catch(Exception e){
            uuid = "";
        }
        return uuid;

    }

    /**
     * Works the same way as getBaseServiceUUID against a second class; getUUID calls it only when
     * the first reflective lookup is empty.
     */
    public static String getBaseServiceUUID2(){
        String uuid = "";
        Class<?> clz = null;
        try{
            clz= Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
            Method method = clz.getMethod("getCloudUUID");
            uuid = (String) method.invoke(null);
            if (TextUtils.isEmpty(uuid) || "false".equalsIgnoreCase(uuid)) {
                uuid = "";
            }
        }catch(Exception e){
            uuid = "";
        }
        return uuid;

    }
    public static Map<String, Object> sCachedAccountInfo;

    /**
     * Returns the trimmed logo path property, or null when it is unset or empty.
     */
    public static String getLogoPath() {
        String logoPath = getSystemProperty("ro.yunos.domain.license.logo", INVALID_PROPERTY_VALUE);
        if (TextUtils.isEmpty(logoPath) || INVALID_PROPERTY_VALUE.equals(logoPath)) {
            return null;
        }
        return logoPath.trim();
    }


    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection. It returns defaultValue
     * both when the property is unset and when reflection fails, so callers cannot tell those two
     * cases apart.
     */
    public static String getSystemProperty(String paramName, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mth = clz.getMethod("get", new Class[]{String.class,
                    String.class});
            value = (String) mth.invoke(null,
                    new Object[]{paramName, defaultValue});
        } catch (Exception e) {
            Log.w(TAG, "getSystemProperty" + e);
        }
        return value;
    }

    /**
     * Integer version of getSystemProperty; any reflective failure also returns defaultValue.
     */
    public static int getSystemPropertyInt(String paramName, int defaultValue) {
        int value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("getInt", new Class[]{String.class, int.class});
            value = (Integer) method.invoke(null, paramName, defaultValue);
        } catch (Exception e) {
            Log.w(TAG, "getSystemPropertyInt" + e);
        }
        return value;
    }

    /**
     * 设置系统属性
     *
     * @param key
     * @param val
     */
    public static void setSystemProperty(String key, String val) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method mth = clz.getMethod("set", new Class[]{String.class,
                    String.class});
            mth.invoke(clz, new Object[]{new String(key), new String(val)});
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            Log.e(TAG, "Set system property error," + key + "=" + val, e);
        }
    }

    /**
     * Reports a new OS version when the update package's shared preferences hold any UpdateXml
     * value. It returns false when that package's context cannot be created.
     */
    public static boolean hasNewSystemVersion(Context appContext) {
        boolean bHasNewVersion = false;
        Log.d(TAG, "hasNewSystemVersion, begin");
        Context packageContext;
        try {
            packageContext = appContext.createPackageContext("com.yunos.osupdate", Context.CONTEXT_IGNORE_SECURITY);
            if (packageContext == null) {
                return bHasNewVersion;
            }
        } catch (Exception ex) {
            Log.w(TAG, "hasNewSystemVersion, exception: " + ex);
            return bHasNewVersion;
        }
        SharedPreferences osUpdatePref = packageContext.getSharedPreferences("com.yunos.osupdate.preferences", Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
        if (osUpdatePref != null) {
            String UpdateXml = osUpdatePref.getString("UpdateXml", null);
            Log.d(TAG, "hasNewSystemVersion, UpdateXml: " + UpdateXml);
            if (UpdateXml != null) {
                bHasNewVersion = true;
            }
        }
        return bHasNewVersion;
    }

    /**
     * Returns -1 when the package is not installed or the lookup fails.
     */
    public static int getPackageVersionCode(Context appContext, String pkg) {
        int version = -1;
        try {
            version = appContext.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return version;
    }

    /**
     * 获取包的versionName
     *
     * @param pkg
     * @return
     */
    public static String getPackageVersionName(Context appContext, String pkg) {
        String version = "";
        try {
            version = appContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            Log.w(TAG, e);
        }
        return version;
    }

    /**
     * 获取设置的最小的时间
     *
     * @return
     */
    public static long getMinTimeInMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2016, 6, 1, 0, 0, 0);// 2016.7.1号
        return calendar.getTimeInMillis();
    }

    /**
     * Counts the device as booted once the boot animation service property reads stopped. The
     * default is also stopped, so a device without that service counts as booted. Only a true
     * result is kept.
     */
    public static boolean isBootStopped() {
        if(mIsBootVideoStopped){
            return true;
        }
        String strBootStopped = "stopped";
        try {
            strBootStopped = SystemUtil.getSystemProperty("init.svc.bootanim", "stopped");
        } catch (Exception e) {
            Log.w(TAG, "isBootStopped, faile to get property: init.svc.bootanim");
        }
        if (strBootStopped == null) {
            strBootStopped = "stopped";
        }
        mIsBootVideoStopped = strBootStopped.equals("stopped");
        Log.d(TAG, "isBootStopped:" + mIsBootVideoStopped);
        return mIsBootVideoStopped;
    }

    /**
     * Returns the full display size, using getRealSize directly on API 17 and above and by
     * reflection below that. If reflection fails, it falls back to the display's width and height.
     * The same Point is kept and returned on every call, so a caller that changes it changes the
     * kept size.
     */
    @SuppressLint("NewApi")
    public static Point getScreenSize(Context context) {
        if (mScreenSize == null) {
            mScreenSize = new Point(0, 0);
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            if (mScreenSize.x == 0 || mScreenSize.y == 0) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    display.getRealSize(mScreenSize);
                } else {
                    try {
                        Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
                        mGetRawH.invoke(display, mScreenSize);
                    } catch (Exception e) {
                        mScreenSize.x = display.getWidth();
                        mScreenSize.y = display.getHeight();
                    }
                }
            }
        }
        return mScreenSize;
    }


    /**
     * Calls a hidden WallpaperManager.enableWallpaper(boolean) by reflection; where that method
     * does not exist, the failure is logged and ignored.
     */
    public static void enableSystemWallpaper(Context context, boolean enabled) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            Class<?> clz = Class.forName("android.app.WallpaperManager");
            Method mth = clz.getMethod("enableWallpaper", boolean.class);
            mth.invoke(wallpaperManager, enabled);
        } catch (Exception e) {
            Log.w(TAG, "enableSystemWallpaper " + e.getClass().getSimpleName());
        }

    }


}
