/*
 * Reads and writes quality-related settings (picture-quality index, a 4K-low flag, trailer switch,
 * login-check flag and a ratio value) in one private SharedPreferences file named by TAG, and maps
 * the quality index to a short definition code. The quality index and trailer flag are kept in
 * static fields after first use, so reads after the first skip the preference file and the setters
 * update the fields before writing. getYkDefinitionCode depends on getHuazhiIndex, so it sees the
 * same cached value.
 */
package com.yunos.tv.playvideo.quality;

import android.content.Context;
import android.content.SharedPreferences;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.common.log.Logger2;

/**
 * Get and set quality-related setting
 */
public class QualityUtils {

    public static final String TAG = "MalvUtils";

    /**
     * Indexed by the quality index, but only five entries long, so getYkDefinitionCode clamps
     * higher indexes before reading it.
     */
    public static final String[] YK_HUAZHI_ARRAY = {"flv", "flv", "mp4", "hd2", "hd2"};

    public static final String[] HUAZHI_ARRAY = {"标清", "高清", "超清 720P", "蓝光 1080P", "极清 4K", "智能", "杜比影音", "1080HDR", "4KHDR"};

    /**
     * Maps a quality index (position in HUAZHI_ARRAY) to its priority; HUAZHI_PRIORITY_TO_INDEX is
     * its exact inverse, e.g. index 5 ("智能") has priority 0 and HUAZHI_PRIORITY_TO_INDEX[0] is 5.
     * Change both arrays together.
     */
    public static final int[] HUAZHI_INDEX_TO_PRIORITY = {1, 2, 3, 4, 6, 0, 8, 5, 7};

    public static final int[] HUAZHI_PRIORITY_TO_INDEX = {5, 0, 1, 2, 3, 7, 4, 8, 6};

    /**
     * -1 marks "not loaded yet"; a stored value of -1 would make every call read the preferences
     * again.
     */
    private static int cachedHuazhiIndex = -1;

    /**
     * Only meaningful once trailerLoaded is true; until then isTrailerEnabled reads the stored
     * value.
     */
    private static boolean trailerEnabled = true;
    private static boolean trailerLoaded = false;

    public static int getHuazhiIndex() {
        if (cachedHuazhiIndex != -1) {
            return cachedHuazhiIndex;
        }
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The default applies only when nothing is stored under "huazhi_index": 1 on devices whose
        // level is 0 or lower while the "ottsdk_use_default_definition" flag is on, otherwise 2.
        int defaultIndex = 1;
        boolean defaultDefinition = DeviceInfo.getBoolean("ottsdk_use_default_definition", true);
        if (MiscUtils.getDeviceLevel() <= 0 && defaultDefinition) {
            defaultIndex = 1;
            if (Logger2.isLoggable(4)) {
                Logger2.debug(TAG, " use default definition ");
            }
        } else {
            defaultIndex = 2;
        }
        // From here on the cached value is returned until setHuazhiIndex replaces it.
        cachedHuazhiIndex = settings.getInt("huazhi_index", defaultIndex);
        return cachedHuazhiIndex;
    }

    public static boolean isUserSetHuazhi4KLow() {
        boolean res = false;
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (settings != null) {
            res = settings.getBoolean("huazhi_4k_set_low", false);
            if (Logger2.isLoggable(4)) {
                Logger2.debug(TAG, " isUserSetHuazhi4KLow : " + res);
            }
        } else {
            if (Logger2.isLoggable(4)) {
                Logger2.debug(TAG, " isUserSetHuazhi4KLow false ");
            }
        }
        return res;
    }

    public static void setHuazhiIndex(int index) {
        // The cache is updated first, so later reads see the new index even before apply() has
        // written it.
        cachedHuazhiIndex = index;
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        settings.edit().putInt("huazhi_index", index).apply();
    }

    public static void saveUserSetHuazhi4KLow(boolean bValue) {
        if (Logger2.isLoggable(4)) {
            Logger2.debug(TAG, " saveUserSetHuazhi4KLow : " + bValue);
        }
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        settings.edit().putBoolean("huazhi_4k_set_low", bValue).apply();
    }

    public static boolean isTrailerEnabled() {
        if (!trailerLoaded) {
            SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
            trailerEnabled = settings.getBoolean("trailer", true);
            trailerLoaded = true;
        }
        return trailerEnabled;
    }

    public static void setTrailerEnabled(boolean enabled) {
        // Marking it loaded stops isTrailerEnabled from overwriting this value with the stored
        // one.
        trailerLoaded = true;
        trailerEnabled = enabled;
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        settings.edit().putBoolean("trailer", enabled).apply();
    }

    public static void setCheckLogin(boolean isLogin) {
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        settings.edit().putBoolean("check_login", isLogin).apply();
    }

    /**
     * -----------优酷的清晰度----------------
     */

    /**
     * 优酷视频清晰度
     * “标清”=”flv”
     * “高清”=”flv”
     * “超清720p”=”mp4”
     * “蓝光1080P”=”hd2”
     * “极清4k”=”hd2”
     */
    public static final String YK_HUAZHI_QINGXI = "flv";

    public static final String YK_HUAZHI_GAOQING = "mp4";

    public static final String YK_HUAZHI_CHAOQING = "hd2";

    public static final String YK_HUAZHI_AUTO = YK_HUAZHI_CHAOQING;


    public static final String HUAZHI_LIUCHANG = "标清";
    public static final String HUAZHI_QINGXI = "高清";
    public static final String HUAZHI_GAOQING = "超清 720P";
    public static final String HUAZHI_CHAOQING = "蓝光 1080P";
    public static final String HUAZHI_4K = "极清 4K";
    public static final String HUAZHI_AUTO = "智能";
    public static final String HUAZHI_DOLBY = "杜比影音";
    public static final String HUAZHI_1080HDR = "1080HDR";
    public static final String HUAZHI_4KHDR = "4KHDR";

    public static String getYkDefinitionCode() {
        int index = getHuazhiIndex();

        if (index <= 0) {
            return YK_HUAZHI_ARRAY[0];
        }

        // The last quality entry ("4KHDR", index 8) is sent to index 2, giving "mp4"; other
        // indexes of 5 or more are clamped to 4, giving "hd2", e.g. index 5 ("智能") yields "hd2".
        if (index == HUAZHI_ARRAY.length - 1) {
            index = 2;
        } else if (index >= YK_HUAZHI_ARRAY.length) {
            index = YK_HUAZHI_ARRAY.length - 1;
        }

        return YK_HUAZHI_ARRAY[index];
    }

    public static int getRatio() {
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        int ratio = settings.getInt("ratio", 0);
        // Stored values above 3 fall back to 0; values of 3 or lower, negatives included, are
        // returned as they are.
        return ratio <= 3 ? ratio : 0;
    }

    public static void setRatio(int ratio) {
        SharedPreferences settings = BusinessConfig.getAppContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        settings.edit().putInt("ratio", ratio).apply();
    }
}
