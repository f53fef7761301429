/*
 * Gathers device, app, network and screen details into static fields and turns them into a
 * URL-encoded query string for ad and statistics requests. init should run before
 * buildCommonParams or buildInitialUrl. Until then guid, ngdId and versionCode are null and encode
 * to empty, and the other fields are empty strings, false or zero. init runs initDomains only
 * once. initDomains resets the hosts to production, applies configured overrides, lets an
 * environment property pick a test host, then fills every device field. urlEncode turns null or
 * empty into an empty string and falls back to the raw value if encoding fails.
 */
package com.zalmefen.ad.welcome;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ut.device.UTDevice;
import com.youku.YKAnTracker.utils.DeviceUtils;
import com.youku.YKAnTracker.utils.GuidUtils;
import com.zalmefen.ad.device.LogUtil;
import com.yunos.tv.common.utils.HostAddressUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.SystemPropertyUtil;

import java.math.BigDecimal;
import java.net.URLEncoder;

public class AdUrlBuilder {
    /**
     * Set by the first init. initDomains does not check it, so calling initDomains directly reruns
     * everything.
     */
    private static boolean domainsInitialized = false;

    private static String guid;
    private static String ngdId;
    private static String androidId = "";
    private static String networkType = "";
    private static String versionCode;
    private static String reservedValue = "";
    private static String reservedValue2 = "";
    private static String screenWidth = "";
    private static String screenHeight = "";
    private static String reservedValue3 = "";
    public static String environment = "";
    private static String reservedValue4 = "";
    private static String macAddress = "";
    private static String imei = "";
    private static String timestamp = "";
    private static String packageName = "";
    private static String reservedValue5 = "";
    private static String osName = "Android";
    /**
     * 安卓ID的备份
     */
    private static String androidIdBackup = "";

    private static String versionName = "";

    /**
     * Rounded down to two decimals in initDomains; 0 before that.
     */
    private static float memoryGb = 0;

    private static String prodHost = "main.service.example";

    private static String testHost = "staging.service.example";

    private static String secondTestHost = "staging2.service.example";
    private static String thirdTestHost = "staging3.service.example";
    /**
     * Starts as the production host. initDomains may replace it with a configured or test host;
     * the field is public and mutable.
     */
    public static String host = prodHost;

    public static String reservedValue6 = "";
    public static String utdid = "";
    public static boolean isYunos = false;

    public static final String PERFORMANCE_UI = "TMallv5";

    /**
     * 广告服务器url
     */
    private static String prodAdHost = "ads.service.example";
    /**
     * Only a configured value overrides this; the environment property in initDomains does not
     * change it.
     */
    private static String adHost = prodAdHost;

    /**
     * Public methods
     */
    public static String buildCommonParams() {
        StringBuilder builder = new StringBuilder();
        builder.append("pid=").append(urlEncode(BusinessConfig.getPid()));
        builder.append("&guid=").append(urlEncode(guid));
        builder.append("&ngdid=").append(urlEncode(ngdId));
        builder.append("&sdkint=").append(urlEncode(Build.VERSION.SDK_INT + ""));
        builder.append("&vercode=").append(urlEncode(versionCode));
        builder.append("&ver=" + urlEncode(versionName));
        builder.append("&os_ver=" + urlEncode(Build.VERSION.RELEASE));
        builder.append("&ardid=" + urlEncode(androidId));
        builder.append("&performance=" + urlEncode(PERFORMANCE_UI));
        builder.append("&network=" + urlEncode(networkType));
        builder.append("&brand=" + urlEncode(Build.BRAND));
        builder.append("&btype=" + urlEncode(Build.MODEL));
        builder.append("&manufacturer=" + urlEncode(Build.MANUFACTURER));
        builder.append("&hardware=" + urlEncode(Build.HARDWARE));
        builder.append("&mac=" + urlEncode(macAddress));
        builder.append("&imei=" + urlEncode(imei));
        builder.append("&package=" + urlEncode(packageName));
        // memoryGb is a float, so this renders as e.g. "3.78", or "0.0" before init.
        builder.append("&mem=" + urlEncode("" + memoryGb));
        builder.append("&wt=" + urlEncode("" + screenWidth));
        builder.append("&ht=" + urlEncode("" + screenHeight));
        builder.append("&time=" + urlEncode(timestamp));
        builder.append("&os=" + urlEncode(isYunos ? "Yunos" : "Android")); // 判断一下 yunos和android
        builder.append("&sdm=" + urlEncode("0"));
        builder.append("&auuid=").append(urlEncode(getAuuid()));
        builder.append("&utid=").append(urlEncode(utdid));

        String params = builder.toString();
        Log.d("statistic", params);
        return params;
    }

    /**
     * 获取首次启动URL
     */
    public static String buildInitialUrl() {
        // Always plain http on the current host, so before initDomains runs this uses the
        // production host.
        StringBuffer url = new StringBuffer("http://" + host + "/openapi-wireless/v2/initial?"
                + buildCommonParams());
        Log.d("AdUrlBuilder", "!!!--###: " + url.toString());
        return url.toString();
    }

    /**
     * Returning "" rather than null for null or empty input is what lets buildCommonParams append
     * fields that were never set. URLEncoder uses form encoding, so a space becomes '+'.
     */
    public static String urlEncode(String str) {
        String result = null;
        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            try {
                // utf-8编码，失败时保留原值
                result = URLEncoder.encode(str, "UTF-8");
            } catch (Throwable e) {
                LogUtil.error("AdUrlBuilder", "URLEncoder error:" + e);
                result = str;
            }
        }
        return result;
    }

    public static String getAuuid() {
        return BusinessConfig.getUuid();
    }

    /**
     * Only the first call does work; later calls return at once, even with a different context.
     */
    public static void init(Context context) {
        if (!domainsInitialized) {
            Log.i("AdUrlBuilder", "init domain info for stable");
            initDomains("stable", context);
            domainsInitialized = true;
        }
    }

    public static void initDomains(String stage, Context context) {

        // Resetting first makes a repeated call drop overrides left by an earlier config or
        // environment value.
        host = prodHost;
        adHost = prodAdHost;

        // 从配置中读取通用域名
        String generalHost = ConfigStore.getString("host_general", (String)null);
        if(!TextUtils.isEmpty(generalHost)){
            host = generalHost;
        }

        // 从配置中读取广告域名
        String adSdkConfigHost = ConfigStore.getString("host_ad_sdkconfig", (String)null);
        if(!TextUtils.isEmpty(adSdkConfigHost)){
            adHost = adSdkConfigHost;
        }

        // The environment value beats any configured general host: 1 selects testHost, 2
        // secondTestHost, 3 thirdTestHost, and 0 or anything else keeps the choice made above.
        int env = SystemPropertyUtil.getInt(EnvConfig.envPropertyKey, 0);

        if (env == 2) {
            host = secondTestHost;
        } else if (env == 1) {
            host = testHost;
        } else if (env == 3) {
            host = thirdTestHost;
        }

        // If the package lookup throws, versionName keeps its previous value (empty on the first
        // run); "2.0.0" only reaches the log.
        String tempVersionName = "2.0.0";
        try {
            tempVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
            versionName = tempVersionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("AdUrlBuilder", "!!!--### versionName: " + tempVersionName);

        packageName = context.getPackageName();
        guid = GuidUtils.getGuid(context);

        ngdId = GuidUtils.getNgdid(context);
        // The MAC lookup falls back from wlan0 to eth0 to DeviceUtils, treating an empty value and
        // the literal string "null" as missing.
        macAddress = BusinessConfig.getMacAddress("wlan0");
        if ("null".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
            macAddress = BusinessConfig.getMacAddress("eth0");
        }

        if ("null".equals(macAddress) || TextUtils.isEmpty(macAddress)) {
            macAddress = DeviceUtils.getMacAddress(context);
        }

        imei = DeviceUtils.getImei(context);
        androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        androidIdBackup = androidId;
        isYunos = isYunosDevice();
        memoryGb = MemoryUtils.getMemorySize(context);

        // Going through String.valueOf makes the BigDecimal match the printed float, so e.g.
        // 3.7891 becomes 3.78 under ROUND_DOWN rather than rounding up.
        BigDecimal memoryGbBigDecimal = new BigDecimal(String.valueOf(memoryGb));
        memoryGbBigDecimal = memoryGbBigDecimal.setScale(2, BigDecimal.ROUND_DOWN);
        memoryGb = memoryGbBigDecimal.floatValue();
        utdid = UTDevice.getUtdid(context);
        updateScreenSize(context);
        // Taken once here, so every later URL carries the init time, not the request time.
        timestamp = String.valueOf(System.currentTimeMillis());
        refreshNetworkType(context);
        buildCommonParams();
        versionCode = String.valueOf(BusinessConfig.getVersionCode(context));

    }

    private static void updateScreenSize(Context context) {
        // 获取手机的屏幕分辨率
        DisplayMetrics metric = new DisplayMetrics();
        metric = context.getResources().getDisplayMetrics();
        // Stored as strings of pixel counts, e.g. "1920" and "1080", for the wt and ht parameters.
        screenWidth = String.valueOf(metric.widthPixels);
        screenHeight = String.valueOf(metric.heightPixels);
    }

    // 获取网络连接类型，并打印log
    public static void refreshNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();

            // With no active network the type is "OTHER"; otherwise it is the platform type name,
            // e.g. "WIFI", upper-cased below.
            networkType = (info != null) ? info.getTypeName() : "OTHER";

            if (!TextUtils.isEmpty(networkType)) {
                try {
                    networkType = networkType.toUpperCase();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        Log.d("AdUrlBuilder", "NETWORKTYPE:" + networkType);
    }

    /**
     * Checks four system properties in order and returns true at the first non-null one. Only the
     * last check also rejects the literal string "null", so the first three count even when they
     * hold "null".
     */
    public static boolean isYunosDevice() {
        boolean iny = false;
        String check = HostAddressUtils.getSystemProperty("persist.sys.yunosflag");
        if (null != check) {
            iny = true;
        } else {
            check = HostAddressUtils.getSystemProperty("ro.yunos.product.model");
            if (null != check) {
                iny = true;
            } else {
                check = HostAddressUtils.getSystemProperty("ro.yunos.product.chip");
                if (null != check) {
                    iny = true;
                } else {
                    check = HostAddressUtils.getSystemProperty("ro.yunos.version.release");
                    if (null != check && !check.equals("null")) {
                        iny = true;
                    } else {
                        iny = false;
                    }
                }
            }
        }
        return iny;
    }
}
