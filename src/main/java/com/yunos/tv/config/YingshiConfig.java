/*
 * Holds process-wide static settings for playback, focus animation and UI behaviour. Field
 * initializers give the defaults, and loadSettings overwrites many of them from DeviceInfo keys.
 * isSmallWindowPlayable decides whether a program plays in a small window. It checks a debug
 * system property first, then the BoutiqueConfig forced flag, then resolveSmallPic, which uses
 * smallPicState or falls back to the device string config. isSystemSupportDNS runs while the class
 * initializes to seed isNeedHttpDns. It compares a sentry version system property against
 * model-dependent thresholds through compareVersion.
 */
package com.yunos.tv.config;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;
import com.yunos.tv.common.log.Logger2;

public class YingshiConfig {
    public static final String TAG = "YingshiConfig";
    public final static int LAYOUT_DELAY = 15;
    public final static int MAX_LAYOUT_TIME = 0;
    public static int resumeMode = 2;
    /** The play mode the players are built with. */
    public static int playMode = 0;

    /**
     * Written by loadSettings and forced back to false there when the account manager asks, before
     * listeners are notified.
     */
    public static boolean isFrost = false;
    public static int focusFrameRate = 10; // 焦点框的帧移动率
    public static int scaleFrameRate = 10;
    public static int maxWaitTime = 300;
    public static float scaleThreshold = 10;
    public static int retryCount = 5;
    public static float focusThreshold = 80;

    public static boolean showDefaultViewOnPause = false; // 暂停时是否显示默认视图
    public static boolean hasTextViewMarquee = true;// 文字跑马灯
    public static boolean usePreload = true;
    public static boolean isDebugMode = false;
    public static boolean isDebugOn = false;
    /**
     * Evaluated once at class initialization, so DeviceInfo and BusinessConfig.getAppVersionName
     * must already be usable when this class is first touched; loadSettings later uses this value
     * as its default.
     */
    public static boolean isNeedHttpDns = !isSystemSupportDNS();
    public static boolean isShowLongtimeDialog = true;
    public static boolean isOptionEnabled = true;
    private static boolean isDetailSmallPic = false; // 详情界面是否使用小窗播放
    private static boolean notPlay4kSmallWindow = false; // 小窗不播放4k视频
    private static boolean notPlay60fpsSmallWindow = false; // 小窗不播放60fps视频
    private static boolean useOptimizeMemory = false; // 是否启用优化内存操作
    public static boolean isCarouselEnabled = false; // 设置界面轮播图开关
    private static int yingshiDetailNumbers = 2;//影视详情页面的集数配置,默认为2
    private static int autoPlayMode = 1;
    public static int layoutCount =6;
    public static int bufferSize = 8192;
    public static boolean isDebugLayout = false;//默认不开启
    public static boolean isFeatureEnabled = true;

    public static final int UNFULLSCREEN_PLAY_AUTO = 0; // 根据配置决定小窗口播放
    public static final int UNFULLSCREEN_PLAY_ENABLE = 1;
    public static final int UNFULLSCREEN_PLAY_DISABLE = 2;
    /**
     * Read only by resolveSmallPic, where just the values 1 and 2 override configuration; any
     * other value, including the initial UNFULLSCREEN_PLAY_AUTO, falls through to the device
     * config lookup.
     */
    private static int smallPicState = UNFULLSCREEN_PLAY_AUTO; // 小窗口播放状态


    /**
     * Reloads the configurable fields in place; fields it does not touch (autoPlayMode,
     * smallPicState, layout constants) keep whatever was set before, so calling it again is safe
     * but resets any runtime setter changes to the device values.
     */
    public static void loadSettings() {
        focusFrameRate = DeviceInfo.getInt("focus_frame_rate", 10);
        scaleFrameRate = DeviceInfo.getInt("scale_frame_rate", 10);
        isFrost = DeviceInfo.getBoolean("is_frost", false);
        // The account override has to come before notifyListener so listeners receive the final
        // frost value, not the raw device value.
        if (AccountManager.getInstance().shouldDisableFrost()) {
            isFrost = false;
        }
        BusinessConfig.notifyListener(Boolean.valueOf(isFrost));
        showDefaultViewOnPause = DeviceInfo.getBoolean("show_default_view_on_pause", false);
        String childVersion = DeviceInfo.getConfigString("version_child", null);
        String shopVersion = DeviceInfo.getConfigString("version_shop", null);
        String hotRecommendVersion = DeviceInfo.getConfigString("version_hot_recommend", null);
        // Empty or missing version strings leave the current ModuleVersions values untouched
        // instead of clearing them.
        if (!TextUtils.isEmpty(childVersion)) {
            ModuleVersions.childVersion = childVersion;
        }
        if (!TextUtils.isEmpty(shopVersion)) {
            ModuleVersions.shopVersion = shopVersion;
        }
        if (!TextUtils.isEmpty(hotRecommendVersion)) {
            ModuleVersions.hotRecommendVersion = hotRecommendVersion;
        }
        hasTextViewMarquee = DeviceInfo.getBoolean("has_textview_marquee_in_detail", true);
        // Passing the current isNeedHttpDns as default means an absent key keeps the value derived
        // from the system check at class load.
        isNeedHttpDns = DeviceInfo.getBoolean("is_need_httpdns",isNeedHttpDns);
        isShowLongtimeDialog = DeviceInfo.getBoolean("is_show_longtime_dialog", true);
        // 影视详情页面的集数配置,默认为2
        yingshiDetailNumbers = DeviceInfo.getInt("yingshidetail_numbers", 2);
        isDetailSmallPic = DeviceInfo.getBoolean("is_yingshidetail_small_pic", false);
        notPlay4kSmallWindow = DeviceInfo.getBoolean("4k_small_window_not_play", false);
        notPlay60fpsSmallWindow = DeviceInfo.getBoolean("60fps_small_window_not_play", false);
        useOptimizeMemory = DeviceInfo.getBoolean("use_optimize_memory_config", false);

        // 设置界面轮播图开关,默认关闭
        isCarouselEnabled = DeviceInfo.getBoolean("is_carousel_setting_enable", false);

        // Small-window detail playback and the default pause view cannot both be on; the small
        // window wins and the pause view flag is dropped, with a warning.
        if (isDetailSmallPic && showDefaultViewOnPause) {
            if (Logger2.isLoggable(Log.WARN))
                Logger2.warn(TAG, "is_yingshidetail_small_pic and show_default_view_on_pause are all true");
            showDefaultViewOnPause = false;
        }

        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.debug(TAG, "is_yingshidetail_small_pic=" + isDetailSmallPic);
    }

    public static void setAutoPlayMode(int mode) {
        autoPlayMode = mode;
    }
    public static int getDetailNumbers() {
        return yingshiDetailNumbers;
    }

    /**
     * A later loadSettings call replaces this value with the device config again.
     */
    public static void setDetailNumbers(int detailNumbers) {
        yingshiDetailNumbers = detailNumbers;
    }

    /**
     * In the fallback branch the device string also rewrites isDetailSmallPic as a side effect:
     * "TRUE" sets it true and returns true, while "yes" or an empty string leaves the last value
     * from loadSettings or setSmallPic and returns that.
     */
    private static boolean resolveSmallPic() {
        boolean result = false;
        // 状态为1时不走小窗播放, 为2时走小窗播放, 其他情况根据配置决定
        if (smallPicState == 1) {
            result = false;
        } else if (smallPicState == 2) {
            result = true;
        } else { // 根据配置决定小窗口播放模式
            String str = DeviceInfo.getString("is_yingshidetail_small_pic", "");
            if (!TextUtils.isEmpty(str)) {
                if ("true".equalsIgnoreCase(str)) {
                    isDetailSmallPic = true;
                } else if ("false".equalsIgnoreCase(str)) {
                    isDetailSmallPic = false;
                }
            }

            result = isDetailSmallPic;
        }
        return result;
    }

    /**
     * In auto state this can be overridden on the next resolveSmallPic call when the device string
     * is "true" or "false".
     */
    public static void setSmallPic(boolean isSmallPic) {
        isDetailSmallPic = isSmallPic;
    }

     /**
      * 检查是否小窗播放
      */
    public static boolean isSmallWindowPlayable(ProgramRBO programRBO) {
        // The debug property is consulted only when debugging is enabled, and only the exact
        // strings "true" and "false" short-circuit; any other value continues to the normal
        // checks.
        if (BusinessConfig.debugEnabled) {
            String debugStr = DeviceInfo.getSystemProperty("debug.small_window.play");
            if ("true".equals(debugStr))
                return true;
            else if ("false".equals(debugStr))
                return false;
        }

        // When the boutique flag forces small windows, the method returns true without looking at
        // the state or the program.
        if (!BoutiqueConfig.isSmallWindowForced) {
            if (programRBO == null)
                return resolveSmallPic();
            else {
                // resolveSmallPic runs first, so its side effect on isDetailSmallPic happens even
                // for programs that the filter alone would accept.
                if (resolveSmallPic() || BusinessConfig.isProgramFiltered(programRBO)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    // 更改小窗口播放模式
    public static void setSmallPicState(int state) {
        smallPicState = state;
    }

    public static boolean isShowDefaultViewOnPause() {
        return showDefaultViewOnPause;
    }

    // 小窗是否禁止播放4k视频
    public static boolean isNotPlay4kSmallWindow() {
        return notPlay4kSmallWindow;
    }

    public static boolean isNotPlay60fpsSmallWindow() {
        return notPlay60fpsSmallWindow;
    }

    public static boolean isUseOptimizeMemory() {
        return useOptimizeMemory;
    }

    public static void setUseOptimizeMemory(boolean isOptimizeMemory) {
        useOptimizeMemory = isOptimizeMemory;
    }

    public static boolean isSystemSupportDNS() {
        boolean result = false;
        String sentryVersion = DeviceInfo.getSystemProperty("lw.sentry.version");
        if (Logger2.isLoggable(Log.DEBUG))
            Logger2.debug(TAG, "Build.MODEL:" + Build.MODEL);
        if (TextUtils.isEmpty(sentryVersion)) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.debug(TAG, "isSystemSupportDNS sentryVersion is null");
        } else if (BusinessConfig.getAppVersionName().startsWith("DVB_TV_")) {
            if (compareVersion(sentryVersion, "1.0.7.18") < 0) {
                if (Logger2.isLoggable(Log.DEBUG))
                    Logger2.debug(TAG, "isSystemSupportDNS version in DVB sentryVersion("
                            + sentryVersion + ") is smaller. ");
            } else {
                result = true;
            }
        } else if ("MagicBox_M13".equalsIgnoreCase(Build.MODEL)) {
            if (compareVersion(sentryVersion, "1.0.7.18") < 0) {
                if (Logger2.isLoggable(Log.DEBUG))
                    Logger2.debug(TAG, "isSystemSupportDNS version in MagicBox_M13 sentryVersion("
                            + sentryVersion + ") is smaller. ");
            } else {
                result = true;
            }
        } else {
            if (compareVersion(sentryVersion, "1.0.7.0") < 0) {
                if (Logger2.isLoggable(Log.DEBUG))
                    Logger2.debug(TAG, "isSystemSupportDNS version in MagicBox sentryVersion("
                            + sentryVersion + ") is smaller. ");
            } else {
                result = true;
            }
        }
        if (result) {
            if (Logger2.isLoggable(Log.DEBUG))
                Logger2.debug(TAG, "isSystemSupportDNS system support HDNS. sentryVersion:"
                        + sentryVersion);
        }
        return result;
    }

    /**
     * Returns 1, -1 or 0 as the first string is newer, older or equal. When both are empty the
     * result is 0, and when only one is empty that one counts as older. Segments compare as
     * integers, so "1.10" beats "1.9".
     */
    public static int compareVersion(String latestVerStr, String localVerStr) {
        int returnValue = 0;
        if (!TextUtils.isEmpty(latestVerStr) || !TextUtils.isEmpty(localVerStr)) {
            if (TextUtils.isEmpty(latestVerStr)) {
                returnValue = -1;
            } else if (TextUtils.isEmpty(localVerStr)) {
                returnValue = 1;
            } else {
                String[] latestVerArr = latestVerStr.split("\\.");
                String[] olderVerArr = localVerStr.split("\\.");

                // Only the segments both strings share are compared here; any extra segments
                // decide only a tie below.
                final int len = Math.min(latestVerArr.length, olderVerArr.length);
                for (int i = 0; i < len; i++) {
                    int latestVer = 0;
                    int olderVer = 0;

                    // A non-numeric segment in the first string makes it older and one in the
                    // second makes it newer; if both fail at the same index, the first check wins
                    // and -1 is returned.
                    try {
                        latestVer = Integer.valueOf(latestVerArr[i]);
                    } catch (NumberFormatException e) {
                        return -1;
                    }

                    try {
                        olderVer = Integer.valueOf(olderVerArr[i]);
                    } catch (NumberFormatException e) {
                        return 1;
                    }

                    if (latestVer > olderVer) {
                        return 1;
                    } else if (latestVer < olderVer) {
                        return -1;
                    }
                }

                if (latestVerArr.length > olderVerArr.length) {
                    return 1;
                } else if (latestVerArr.length < olderVerArr.length) {
                    return -1;
                }
            }
        }
        return returnValue;
    }
}
