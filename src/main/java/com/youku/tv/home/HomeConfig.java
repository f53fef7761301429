/*
 * Process-wide home-page settings held as mutable static fields; they start at the defaults below
 * and HomeConfigLoader overwrites them at runtime. The PROP_ constants and tabLoadDiskConfigKey
 * are keys looked up in device or remote config. The debug keys name properties that
 * HomeConfigLoader reads as overrides on top of those values.
 */
package com.youku.tv.home;

import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

/**
 * Home个性化&广告配置
 */
public class HomeConfig {
    // configs
    // 能力配置
    public static final String PROP_ABILITY_HOME_MASTHEAD_AD_PLAYER_TYPE = "home_ad_player_type";
    public static final String PROP_ABILITY_ENABLE_MASTHEAD_AD = "home_enable_masthead_ad";
    public static final String PROP_ABILITY_ENABLE_AD_DISK_CACHE = "home_enable_ad_disk_cache";
    public static final String PROP_ABILITY_ENABLE_AD_PIC_MEM_CACHE = "home_enable_ad_mem_cache";
    public static final String PROP_ABILITY_HOME_MODULE_SIZE_PER_PAGE = "home_module_size_per_page";
    public static final String PROP_ORANGE_BASE_TIMER_DURATION = "home_base_timer_duration";
    public static final String PROP_ORANGE_DATA_RESPONSE_AS_NOT_EXPIRED = "home_response_not_expired";

    // property values
    public static int moduleSizePerPage = 8;
    /**
     * Starts at 2 when ads are globally disabled and at 0 otherwise; HomeConfigLoader sets it to 2
     * again on every update while disableAd is set.
     */
    public static int mastheadAdEnable = BoutiqueConfig.disableAd ? 2 : 0;
    public static int requestTimeout = 3 * 1000;
    public static int maxCachedItems = 24;
    public static int loadTimeout = 5 * 1000;
    public static boolean adDiskCacheEnabled = true;
    public static boolean adMemCacheEnabled = true;
    public static int adPlayerType = 1;
    /**
     * Replaced by 3, 6 or 10 from the device level on each update, so this 6 holds only until the
     * first load.
     */
    public static int initialModuleCount = 6;
    public static boolean dataLoadEnabled = true;
    public static long baseTimerDuration = 20 * 1000; // 默认20s
    public static boolean responseNotExpired = true;
    public static boolean tabLoadDiskEnabled = true; //页签首页是否开启磁盘缓存

    // debug configs
    public static String debugAdConfigKey = "debug.home.page.ad.config";
    public static String debugAdKey = "debug.home.page.ad";
    public static String debugEnableVideoKey = "debug.home.enable.video";
    public static String debugAdPlayerTypeKey = "debug.home.ad.player.type";
    public static String debugAdCacheKey = "debug.home.page.ad.cache";
    public static String debugAdPicCacheKey = "debug.home.ad.pic.cache";
    public static String debugTabLoadDiskKey = "debug.tab.load.disk";

    //Orange配置
    public static String tabLoadDiskConfigKey = "home_enable_tab_load_disk";//页签首页是否开启磁盘缓存
}
