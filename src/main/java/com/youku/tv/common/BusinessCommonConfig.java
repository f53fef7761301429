/*
 * Holds mutable switches and timings for home-screen video items, the carousel, tab switching and
 * the device tier, together with the key names used to look them up. The public static fields
 * start at the defaults shown here. BusinessConfigInit overwrites them at startup and on each
 * periodic refresh, and other code reads the fields directly. PROP_ABILITY keys are read from
 * DeviceInfo and the API fault PROP_ORANGE keys from ConfigManager. PROP_DEBUG keys name system
 * properties that the loader consults only while debugMode is true.
 */
package com.youku.tv.common;

public class BusinessCommonConfig {

    /**
     * Read by loadHomeCarouselConfig. The mini-carousel scale key below has no PROP_DEBUG twin, so
     * the loader also uses this same key name as its debug system property.
     */
    public static final String PROP_ABILITY_ENABLE_VIDEO_CAROUSEL_ITEM = "home_enable_carousel_video_item";
    public static final String PROP_ABILITY_ENABLE_CAROUSEL_SAVE_LAST_CHANNEL = "home_mini_carousel_save_last";

    public static final String PROP_ABILITY_ENABLE_VIDEO_ITEM = "home_enable_video_item";

    public static final String PROP_ABILITY_ENABLE_VIDEO_LIVE_ITEM = "home_enable_live_video_item";

    public static final String PROP_ABILITY_ENABLE_VIDEO_PROGRAM_ITEM = "home_enable_program_video_item";

    /**
     * Its loaded value is written to FireworksConfig, not to a field of this class.
     */
    public static final String PROP_ABILITY_ENABLE_FIREWORKS_API = "enable_fireworks_api";
    public static final String PROP_ABILITY_ENABLE_HIDE_CHANNEL_SWITCH = "home_enable_hide_channel_switch";
    public static final String PROP_ABILITY_CAROUSEL_HIGH_DEFINITION_DEFAULT = "home_carousel_high_definition";
    public static final String PROP_ABILITY_ENABLE_CAROUSEL_MINI_NEED_SCALE = "home_mini_carousel_need_scale";

    /**
     * Read by loadTabConfig. The tab switch delay is looked up through tabSwitchDelayKey instead
     * of a constant here.
     */
    public static final String PROP_ABILITY_ENABLE_HOME_VIEW_PAGER = "home_enable_view_pager";
    public static final String PROP_ABILITY_ENABLE_TAB_SWITCH_ANIM = "home_enable_tab_switch_anim";
    public static final String PROP_ABILITY_TAB_SWITCH_ANIM_DURATION = "home_tab_switch_anim_duration";

    /**
     * Both values are stored in DarkeningConfig. Only the enable flag has a debug override.
     */
    public static final String PROP_ABILITY_ENABLE_DARKENING_EFFECT = "enable_turn_off_light_effect";
    public static final String PROP_ABILITY_DARKENING_EFFECT_DELAY_DURATION = "delay_turn_off_light_duration";

    public static final String PROP_DEBUG_ENABLE_VIDEO = "debug.home.enable.video";
    public static final String PROP_DEBUG_ENABLE_LIVE_VIDEO = "debug.home.enable.live";
    public static final String PROP_DEBUG_ENABLE_PROGRAM_VIDEO = "debug.home.enable.program";
    public static final String PROP_DEBUG_ENABLE_CAROUSEL_SAVE_LAST_CHANNEL = "debug.enable.carousel.save";
    public static final String PROP_DEBUG_ENABLE_HIDE_CHANNEL_SWITCH = "debug.home.hide.channel.switch";

    public static final String PROP_DEBUG_ENABLE_HOME_VIEW_PAGER = "debug.home.view.pager";
    public static final String PROP_DEBUG_ENABLE_TAB_SWITCH_ANIM = "debug.tab.switch.a";
    public static final String PROP_DEBUG_TAB_SWITCH_ANIM_DURATION = "debug.tab.switch.d";
    public static final String PROP_DEBUG_HOME_TAB_SWITCH_DELAY = "debug.tab.switch.delay";
    public static final String PROP_DEBUG_ENABLE_DARKENING_EFFECT = "debug.enable.darkening";
    public static final String PROP_DEBUG_ENABLE_FIREWORKS_API = "debug.fireworks.enable";

    /**
     * Copied from UIKitConfig.isDebugMode() at the start of each update, before any loader runs.
     * It gates every debug system-property override and the field dump at the end of the update.
     */
    public static boolean debugMode = false;
    /** Whether home shows the start ad (the start-ad boot task may turn it off). */
    public static boolean startAdEnabled = true;
    /** Whether the start ad is shown a limited number of times (remote config yingshi_startad_time_limit). */
    public static boolean startAdTimeLimitEnabled = true;
    /** Whether the start ad stays up a least time even when home is ready. */
    public static boolean startAdMinShowEnabled = false;
    /** Whether the start ad's handler checks again, late, whether the ad is still wanted. */
    public static boolean enableWelcomeAdDelayCheck = false;
    /** Whether home listens to the extra broadcasts too (the user unlocking, Receivers.EVENT_USER_PRESENT). */
    public static boolean extraReceiverEnabled = false;

    /**
     * Each loader passes the field's current value as the lookup fallback. A missing key therefore
     * keeps whatever an earlier run or a lite-mode rule left here.
     */
    public static boolean enableViewPager = true;
    public static boolean enableTabSwitchAnim = true;
    /**
     * Set to 400 in lite mode, or on a logged-out, non-Titan, level-0 device. The config value
     * read afterwards can still replace it.
     */
    public static int tabSwitchDelay = 0;

    public static int tabSwitchAnimDuration = 200;
    /**
     * The four video item flags, including the carousel one, are forced false in lite mode after
     * loading, whatever the config says.
     */
    public static boolean enableVideoItem = true;
    public static boolean enableLiveVideoItem = true;
    public static boolean enableProgramVideoItem = true;
    public static boolean enableCarouselVideoItem = true;

    /**
     * Parsed without an emptiness check. An empty or non-"true" value therefore sets the flag
     * false, and not only a missing key does.
     */
    public static boolean enableCarouselSaveLast = false;
    public static boolean enableCarouselHighDefinition = true;

    public static boolean enableHideChannelSwitch = false;
    public static boolean enableCarouselNeedScale = false;

    public static final String PROP_ORANGE_CAROUSEL_START_DELAY = "home_carousel_start_delay";
    public static final String PROP_ORANGE_CAROUSEL_CONTINUE_SWITCH_DELAY = "home_carousel_continue_switch_delay";
    public static final String PROP_ORANGE_CAROUSEL_SWITCH_DELAY = "home_carousel_switch_delay";
    public static final String PROP_ORANGE_CAROUSEL_ENABLE_PLAY_TIME = "home_carousel_enable_play_time";
    public static final String PROP_ORANGE_CAROUSEL_ENABLE_ALL_CATEGORY = "home_carousel_enable_all_category";
    public static final String PROP_ORANGE_CAROUSEL_ENABLE_DEFINATION_4K = "home_carousel_enable_defination_4k";
    public static final String PROP_ORANGE_CAROUSEL_REFRESH_CHANNEL_LIST_DURATION = "home_carousel_refresh_channel_duration";
    public static final String PROP_ORANGE_CAROUSEL_REFRESH_CATALOG_LIST_DURATION = "home_carousel_refresh_catalog_duration";
    public static final String PROP_ORANGE_CAROUSEL_CORNER_TYPE = "home_carousel_corner_type";
    public static final String PROP_ORANGE_LIVE_GROUP_UPDATE_DURATION = "home_live_group_update_duration";

    public static final String PROP_ORANGE_API_TRAFFIC_LIMIT_DURATION = "api_traffic_limit_duration";
    public static final String PROP_ORANGE_API_FAULT_LIMIT_DURATION = "api_fault_limit_duration";
    public static final String PROP_ORANGE_API_FAULT_CHECK_DURATION = "api_fault_check_duration";
    public static final String PROP_ORANGE_API_FAULT_MAX_COUNT = "api_fault_count";
    public static final String PROP_ORANGE_ENABLE_API_FAULT_WAITING = "enable_api_fault_waiting";

    public static final String PROP_DEBUG_API_TRAFFIC_LIMIT_DURATION = "debug.traffic.limit.d";
    public static final String PROP_DEBUG_API_FAULT_LIMIT_DURATION = "debug.fault.limit.d";
    public static final String PROP_DEBUG_API_FAULT_CHECK_DURATION = "debug.fault.check.d";
    public static final String PROP_DEBUG_API_FAULT_MAX_COUNT = "debug.fault.count";
    public static final String PROP_DEBUG_ENABLE_API_FAULT_WAITING = "debug.fault.enable";

    public static boolean featureFlagN = true;
    public static boolean featureFlagO = true;
    public static boolean featureFlagP = true;

    public static int timeOffsetHours = -8;

    /**
     * An inverted tier set by loadDeviceLevelConfig. A raw device level of 2 or more gives 0, a
     * raw 1 gives 1, and anything lower gives 2.
     */
    public static int deviceLevel = 0;

    public static int defaultSwitchDelay = 300;

    public static boolean featureFlagT = true;

    /**
     * A mutable field rather than a constant. The lookup in loadTabConfig uses whatever string it
     * holds at that moment.
     */
    public static String tabSwitchDelayKey = "home_tab_switch_delay";
}
