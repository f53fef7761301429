/*
 * Holds process-wide state in static fields. init, setApplication or loadAllSettings records the
 * Application, and many methods read through it, so before that they give defaults such as "",
 * false or 0. loadDebugSettings derives the debug and server fields from system properties, and
 * the integer player settings live in a private preferences file. Ids and keys come from
 * AccountManager, AppConfig, DeviceInfo and DeviceIdUtils, and fillParams gathers them into the
 * JSON object requests send.
 */
package com.yunos.tv.config;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yunos.tv.account.AccountManager;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.bean.AppKeyType;
import com.yunos.tv.bean.ExtraParams;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.prefs.ValueStore;
import com.yunos.tv.common.utils.DeviceIdUtils;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.NetworkInterface;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's process-wide settings: the Application, the debug switches, pid and ttid, the box,
 * the player settings that the QA menu changes (kept in preferences) and the device parameters
 * that requests carry.
 */
public class BusinessConfig {
    private static final String TAG = "BusinessConfig";
    /**
     * The preferences file that holds the player settings and the last version seen by
     * isVersionChanged.
     */
    private static final String PREFS = "business_config";

    /**
     * Interface names that getMacAddress looks up, both through NetworkInterface and under
     * /sys/class/net.
     */
    public static final String MAC_TYPE_ETH = "eth0";
    public static final String MAC_TYPE_WLAN = "wlan0";

    /**
     * DEBUG, debugEnabled and debugMode are always set together, to one value, by
     * loadDebugSettings.
     */
    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;
    public static boolean debugMode = false;
    public static boolean netLogEnabled = false;
    public static boolean utLogEnabled = false;
    public static boolean tsLogEnabled = false;

    /** The server environment: 0 online, 1 prepare, 2 daily. */
    public static int serverType = 0;
    /**
     * loadDebugSettings copies serverType into both of these.
     */
    public static int homeServerType = 0;
    public static int serverEnv = 0;

    /** Short mode (the lighter home). */
    public static boolean optionalFlag = false;
    /** Set while SSL to the request server fails, so requests go without it. */
    public static boolean pendingFlag = false;
    /** Whether the shopping app is installed (checkTvtaobao). */
    public static boolean tvtaobaoDialog = false;
    public static boolean isTvtaobaoDialog = false;
    public static boolean cardNoEnabled = false;
    public static boolean adaptiveEnabled = true;
    public static boolean isUpgradable = true;
    public static boolean keepPlaybackOnPause = false;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
     */
    public static long longTimeMillis = 30 * 60 * 1000L;

    /**
     * fillParams reads these two for "mac" and "ethmac", so changing them changes the addresses
     * requests report.
     */
    public static String wifiInterfaceName = MAC_TYPE_WLAN;
    public static String ethInterfaceName = MAC_TYPE_ETH;
    public static String macKeyPrimary = MAC_TYPE_ETH;
    public static String macKeySecondary = MAC_TYPE_WLAN;

    /** Waited on until the file config is loaded (initialized). */
    public static final Object lock = new Object();
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static Application sApplication;
    /**
     * Set when the class is first loaded, as milliseconds since boot from elapsedRealtime, not
     * wall-clock time.
     */
    private static long sLaunchTime = SystemClock.elapsedRealtime();
    private static String sPid = "";
    private static String sTtid = "";
    private static AppKeyType sBoxType;
    private static ValueStore sAbilityAdapter;
    /**
     * Null until isVersionChanged has computed the answer for this process.
     */
    private static Boolean sVersionChanged;

    /**
     * Only the first context is kept (setApplication replaces it). A null pid or ttid leaves the
     * earlier value, and the debug settings are reloaded on every call.
     */
    public static void init(Context context, ExtraParams params) {
        if (sApplication == null && context != null) {
            sApplication = (Application) context.getApplicationContext();
        }
        if (params != null) {
            if (params.getPid() != null) sPid = params.getPid();
            if (params.getTtid() != null) sTtid = params.getTtid();
        }
        // Runs after the application is stored because the debuggable check reads sApplication.
        loadDebugSettings();
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Context getAppContext() {
        return sApplication;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static Context getContext() {
        return sApplication;
    }

    /** Debug switches from the system properties debug.yingshi.*, on in a debuggable build. */
    public static void loadDebugSettings() {
        // With no application yet, this is false and only the property can turn debugging on.
        boolean debuggable = sApplication != null
                && (sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The property must be exactly "1"; "true" leaves debugging off unless the build is
        // debuggable.
        debugEnabled = debuggable || "1".equals(HostAddressUtils.getProperty("debug.yingshi.debug", "0"));
        DEBUG = debugEnabled;
        debugMode = debugEnabled;
        netLogEnabled = "1".equals(HostAddressUtils.getProperty("debug.yingshi.netlog", "0"));
        utLogEnabled = "1".equals(HostAddressUtils.getProperty("debug.yingshi.utlog", "0"));
        tsLogEnabled = "1".equals(HostAddressUtils.getProperty("debug.yingshi.tslog", "0"));
        // An unset or non-numeric property, e.g. "abc", gives 0.
        serverType = HostAddressUtils.getInt("debug.yingshi.server_type", 0);
        homeServerType = serverType;
        serverEnv = serverType;
    }

    /** Reads the stored player settings (the QA menu's) once at start. */
    public static void loadAllSettings(Application app) {
        // app must not be null when none is recorded yet, since prefs() dereferences sApplication.
        // The getters read the file on each call.
        if (sApplication == null) sApplication = app;
        prefs();
    }

    private static SharedPreferences prefs() {
        return sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Without an application, getters return the default and setters drop the value; apply()
     * writes to disk in the background.
     */
    private static int getSetting(String key, int def) {
        return sApplication == null ? def : prefs().getInt(key, def);
    }

    private static void setSetting(String key, int value) {
        if (sApplication != null) prefs().edit().putInt(key, value).apply();
    }

    public static int getH265PlayMode() {
        return getSetting("h265_play_mode", 0);
    }

    public static void setH265PlayMode(int mode) {
        setSetting("h265_play_mode", mode);
    }

    public static int getNetSpeedMode() {
        return getSetting("net_speed_mode", 0);
    }

    public static void setNetSpeedMode(int mode) {
        setSetting("net_speed_mode", mode);
    }

    public static int getDnaPlayerType() {
        return getSetting("dna_player_type", 0);
    }

    public static void setDnaPlayerType(int type) {
        setSetting("dna_player_type", type);
    }

    public static int getP2pFlag() {
        return getSetting("p2p_flag", 0);
    }

    public static void setNetWorkMode(int mode) {
        setSetting("network_mode", mode);
    }

    public static void setSeekImageMode(int mode) {
        setSetting("seek_image_mode", mode);
    }

    public static void setSmallPlayMode(int mode) {
        setSetting("small_play_mode", mode);
    }

    public static void setWindowSuspendMode(int mode) {
        setSetting("window_suspend_mode", mode);
    }

    /**
     * Stored as 1 or 0, since this file keeps only ints.
     */
    public static void setFeibenEnabled(boolean enabled) {
        setSetting("feiben_enabled", enabled ? 1 : 0);
    }

    /**
     * All four pid getters return the same value: "" until init gives a pid.
     */
    public static String getPid() {
        return sPid;
    }

    public static String getYkPid() {
        return sPid;
    }

    public static String getVirtualPid() {
        return sPid;
    }

    public static String getLivePid() {
        return sPid;
    }

    public static String getYkTtid() {
        return sTtid;
    }

    public static String getTtid() {
        return sTtid;
    }

    public static String getAppKey() {
        return AppConfig.appKey;
    }

    public static String getAndroidAppKey() {
        return AppConfig.appKey;
    }

    public static String getAppSecret() {
        return AccountManager.getInstance().appSecret;
    }

    public static String getSecurityToken() {
        return AccountManager.getInstance().getAuthCode();
    }

    public static int getLicenseCode() {
        return AccountManager.getInstance().getLicense();
    }

    public static int getDomainLicense() {
        return getLicenseCode();
    }

    /**
     * Whether a program is one the config center lists for the small window (setting
     * "small_window_program_filter": program ids separated by commas).
     */
    public static boolean isProgramFiltered(com.yunos.tv.entity.ProgramRBO program) {
        // A null program or an empty id is never filtered.
        String id = program == null ? null : program.getProgramId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // A setting of "12, 34" matches id "34" after trim; an empty setting splits into one empty
        // string, which no non-empty id equals.
        for (String listed : DeviceInfo.getConfig("small_window_program_filter", "").split(",")) {
            if (id.equals(listed.trim())) {
                return true;
            }
        }
        return false;
    }

    public static String getChannelId() {
        return DeviceInfo.getChannelId();
    }

    public static String getUuid() {
        return DeviceInfo.getUUID();
    }

    public static String getUtdid(Context context) {
        return DeviceIdUtils.getUtdid(context);
    }

    public static String getPackageName3() {
        // "" until an application is recorded.
        return sApplication != null ? sApplication.getPackageName() : "";
    }

    /**
     * Null for a package that isn't installed or on any exception, including the
     * NullPointerException thrown when no application is recorded.
     */
    private static PackageInfo packageInfo(String pkg) {
        try {
            return sApplication.getPackageManager().getPackageInfo(pkg, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageVersionName(String pkg) {
        PackageInfo info = packageInfo(pkg);
        // "" when the package or its versionName is missing.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersionName() {
        return getPackageVersionName(getPackageName3());
    }

    public static String getVersionName() {
        return getAppVersionName();
    }

    public static String getVersionName(Context context) {
        return getPackageVersionName(context.getPackageName());
    }

    public static String getAppVersion() {
        return getAppVersionName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context.getPackageName());
        // 0 when the package info can't be read. The String overload below gives "" instead.
        return info != null ? info.versionCode : 0;
    }

    public static String getVersionCode(String pkg) {
        PackageInfo info = packageInfo(pkg);
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public static String getAppName() {
        if (sApplication == null) return "";
        PackageManager pm = sApplication.getPackageManager();
        // loadLabel falls back to the package name when the app has no label.
        return String.valueOf(sApplication.getApplicationInfo().loadLabel(pm));
    }

    /** True on the first start after the version changed (the version last seen is stored). */
    public static boolean isVersionChanged() {
        // Without an application this returns false and caches nothing, so a later call can still
        // compute the answer.
        if (sVersionChanged == null) {
            if (sApplication == null) return false;
            String current = getAppVersionName();
            String last = prefs().getString("last_version", null);
            // The first call stores the current version, so the answer is kept for the rest of the
            // process and the next start sees false unless the version changes again. On a first
            // install the stored value is null, so "1.0" gives true.
            sVersionChanged = !TextUtils.equals(current, last);
            prefs().edit().putString("last_version", current).apply();
        }
        return sVersionChanged;
    }

    public static long getLaunchTime() {
        return sLaunchTime;
    }

    public static void setBoxType(AppKeyType type) {
        sBoxType = type;
    }

    public static AppKeyType getBoxType() {
        return sBoxType;
    }

    public static boolean isDvbBox() {
        // False while no box type is set.
        return sBoxType == AppKeyType.DVB;
    }

    /** The player's media ability store (read and refreshed through it). */
    public static void initAppKeys(ValueStore abilityAdapter) {
        sAbilityAdapter = abilityAdapter;
    }

    public static ValueStore getAbilityAdapter() {
        return sAbilityAdapter;
    }

    public static String getMediaAbility() {
        // Null until initAppKeys gives a store.
        return sAbilityAdapter != null ? sAbilityAdapter.getValue() : null;
    }

    public static String getDesktopMode() {
        return HostAddressUtils.getProperty("persist.sys.desktop.mode", "");
    }

    /** A business value given by the config center (ConfigManager). */
    public static String getConfigValue(String key) {
        // Asks with null as the default.
        return ConfigManager.getInstance().getValue(key, null);
    }

    public static void removeConfig(String key) {
        ConfigManager.getInstance().removeConfig(key);
    }

    /** Tells of the frost (blurred background) switch that YingshiConfig read from the config. */
    public static void notifyListener(Boolean frost) {
        // Only logs the value at debug level; nothing else here reacts to it.
        Logger2.d(TAG, "frost=" + frost);
    }

    public static boolean isLowMemory() {
        if (sApplication == null) return false;
        ActivityManager am = (ActivityManager) sApplication.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // True when the system reports low memory right now, or when the device is of the low-RAM
        // class.
        return info.lowMemory || am.isLowRamDevice();
    }

    public static boolean isLowEndDevice() {
        // A single-core device counts as low end even with plenty of memory.
        return isLowMemory() || Runtime.getRuntime().availableProcessors() < 2;
    }

    public static boolean isLoadAnimationEnabled() {
        return !isLowEndDevice();
    }

    public static boolean isTboEnabled() {
        return ConfigManager.getInstance().getBooleanConfig("tbo_enabled", false);
    }

    public static boolean isNeedStopVideoOnPause() {
        return !keepPlaybackOnPause;
    }

    public static void checkTvtaobao() {
        // Installed means its package info can be read; both flags always get the same value.
        boolean installed = packageInfo("com.yunos.tvtaobao") != null;
        tvtaobaoDialog = installed;
        isTvtaobaoDialog = installed;
    }

    public static void enableHardwareAcceleration(Window window) {
        // Low-end devices are left without the hardware acceleration flag.
        if (window != null && !isLowEndDevice()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public static void applyTypeface(TextView view) {
        if (view != null) view.setTypeface(android.graphics.Typeface.DEFAULT);
    }

    /** The MAC address of a network interface ("eth0", "wlan0"), "" when it has none. */
    public static String getMacAddress(String nic) {
        // The interface lookup comes first. Each byte becomes two lowercase hex digits joined by
        // colons, and %02x on a byte gives its unsigned value, so bytes 0x00 and 0xAB give
        // "00:ab".
        try {
            NetworkInterface ni = NetworkInterface.getByName(nic);
            byte[] mac = ni != null ? ni.getHardwareAddress() : null;
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Logger2.w(TAG, "getMacAddress " + nic, e);
        }
        // The sysfs file is the fallback when the interface has no address or the lookup throws.
        // At most 64 bytes are read, trimmed of the trailing newline.
        File f = new File("/sys/class/net/" + nic + "/address");
        if (f.canRead()) {
            try (FileInputStream in = new FileInputStream(f)) {
                byte[] buf = new byte[64];
                int n = in.read(buf);
                return n > 0 ? new String(buf, 0, n).trim() : "";
            } catch (Exception e) {
                Logger2.w(TAG, "getMacAddress " + nic, e);
            }
        }
        // "" when neither source gives an address.
        return "";
    }

    /** The device and app parameters that requests carry (systemInfo); with the user's too. */
    public static JSONObject buildParams(boolean withUser) {
        JSONObject obj = new JSONObject();
        fillParams(obj, withUser);
        return obj;
    }

    public static void fillParams(JSONObject obj, boolean withUser) {
        // A JSONException stops at the failing put, so later keys are missing, but the user fields
        // are still added below.
        try {
            obj.put("uuid", getUuid());
            obj.put("pid", getPid());
            obj.put("ttid", getYkTtid());
            obj.put("appkey", getAppKey());
            obj.put("version_name", getAppVersionName());
            obj.put("device_model", DeviceInfo.getDeviceModel());
            obj.put("license", String.valueOf(getLicenseCode()));
            obj.put("mac", getMacAddress(wifiInterfaceName));
            obj.put("ethmac", getMacAddress(ethInterfaceName));
            obj.put("channel_id", getChannelId());
        } catch (JSONException e) {
            Logger2.w(TAG, "fillParams", e);
        }
        if (withUser) {
            // Always passes true, so the built parameters carry the user's stoken whenever a user
            // is logged in.
            fillUserParams(obj, true);
        }
    }

    public static void fillUserParams(JSONObject obj, boolean withToken) {
        try {
            LoginManager login = LoginManager.instance();
            // A logged-out user adds no fields at all.
            if (login.isLogin()) {
                obj.put("youku_id", login.getYoukuID());
                if (withToken) obj.put("stoken", login.getStoken());
            }
        } catch (JSONException e) {
            Logger2.w(TAG, "fillUserParams", e);
        }
    }

    /**
     * Any failure, including null or "abc", gives def.
     */
    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return def;
        }
    }
}
