/*
 * Loads home-screen feature switches and timings into static config holders at startup, then
 * refreshes them on a timer. initConfigs initialises PersonalDataLoader, runs updateConfig once
 * and schedules the repeating refresh. Each loader reads a value from DeviceInfo or ConfigManager
 * with the current field as fallback. In debug mode a system property may override that value, and
 * the result is parsed and written back. Lookup or parse failures are caught, so the affected
 * field keeps its previous value.
 */
package com.youku.tv.common;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.text.TextUtils;

import com.youku.raptor.framework.focus.effect.darken.DarkeningConfig;
import com.youku.tv.common.api.ApiFaultConfig;
import com.youku.tv.common.api.FireworksConfig;
import com.youku.tv.common.data.personal.PersonalDataLoader;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.account.AccountManager;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.concurrent.TimeUnit;

public class BusinessConfigInit {
    /**
     * The first updateConfig runs on the caller's thread. All fields therefore hold loaded values
     * before this method returns, and later refreshes come from the scheduled task.
     */
    public static void initConfigs(Context context) {
        PersonalDataLoader.init();

        Logger2.d("BusinessConfigInit", "initConfigs, deviceAbility: " + MiscUtils.getDeviceLevel());
        updateConfig(context);

        scheduleConfigUpdate(context);
    }

    /**
     * Starts at 0 and is not set by the initial load. The first scheduled run, 10 s in, therefore
     * always updates, because the time since epoch far exceeds 900000 ms.
     */
    private static long lastUpdateTime;

    private static void scheduleConfigUpdate(final Context context) {
        // checks every 30 minutes after a 10 second delay, updates at most once per 15 minutes
        TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() - lastUpdateTime >= 900000L) {
                    // Stamped before updateConfig runs. A run that fails part way still counts,
                    // and the next update waits the full 15 minutes.
                    lastUpdateTime = System.currentTimeMillis();

                    updateConfig(context);
                }
            }
        }, 10000L, 1800000L, TimeUnit.MILLISECONDS);
    }

    private static void updateConfig(Context context) {
        Logger2.d("BusinessConfigInit", "updateConfig");

        // Must come first, because every loader below reads debugMode to decide whether a system
        // property overrides the configured value.
        BusinessCommonConfig.debugMode = UIKitConfig.isDebugMode();

        // fireworks api
        loadFireworksApiConfig();

        // home carousel
        loadHomeCarouselConfig();

        // home live video
        loadLiveVideoConfig();

        // home tab
        loadTabConfig();

        // darkening effect
        loadDarkeningConfig();

        // device level
        loadDeviceLevelConfig();

        // api fault
        loadApiFaultConfig();

        // Runs after the carousel and tab loaders. In lite mode this guarantees all four video
        // item flags end up false, whatever config returned.
        if (BoutiqueConfig.liteMode) {
            BusinessCommonConfig.enableCarouselVideoItem = false;
            BusinessCommonConfig.enableVideoItem = false;
            BusinessCommonConfig.enableLiveVideoItem = false;
            BusinessCommonConfig.enableProgramVideoItem = false;
        }

        // Logs every static field of BusinessCommonConfig after all loaders have finished, in
        // debug mode only.
        if (BusinessCommonConfig.debugMode) {
            UIKitConfig.logStaticFields(BusinessCommonConfig.class, "BusinessCommonConfig");
        }
    }

    public static void loadFireworksApiConfig() {
        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_FIREWORKS_API, String.valueOf(FireworksConfig.enableFireworksApi));
            // The emptiness check keeps an empty string from parsing as false. No debug system
            // property is consulted for this flag.
            if (!TextUtils.isEmpty(value)) {
                FireworksConfig.enableFireworksApi = Boolean.valueOf(value);
            }
        } catch (Exception e0) {
        }
    }

    /**
     * Each flag has its own try block, so a failure on one does not stop the others from loading.
     */
    public static void loadHomeCarouselConfig() {
        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_VIDEO_CAROUSEL_ITEM, String.valueOf(BusinessCommonConfig.enableCarouselVideoItem));
            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableCarouselVideoItem = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_CAROUSEL_SAVE_LAST_CHANNEL, String.valueOf(BusinessCommonConfig.enableCarouselSaveLast));
            // Here an empty result parses as false, because there is no emptiness check. Any text
            // other than "true", ignoring case, also yields false.
            BusinessCommonConfig.enableCarouselSaveLast = Boolean.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_CAROUSEL_SAVE_LAST_CHANNEL, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_HIDE_CHANNEL_SWITCH, String.valueOf(BusinessCommonConfig.enableHideChannelSwitch));
            BusinessCommonConfig.enableHideChannelSwitch = Boolean.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_HIDE_CHANNEL_SWITCH, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_CAROUSEL_HIGH_DEFINITION_DEFAULT, String.valueOf(BusinessCommonConfig.enableCarouselHighDefinition));
            // There is no debug override for this flag. The DeviceInfo value is used as is.
            BusinessCommonConfig.enableCarouselHighDefinition = Boolean.valueOf(value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_CAROUSEL_MINI_NEED_SCALE, String.valueOf(BusinessCommonConfig.enableCarouselNeedScale));
            // The debug property name is the ability key itself. In debug mode a system property
            // named home_mini_carousel_need_scale overrides the device value.
            BusinessCommonConfig.enableCarouselNeedScale = Boolean.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_ABILITY_ENABLE_CAROUSEL_MINI_NEED_SCALE, value) : value);
        } catch (Exception e) {
            // Only this block prints its exception; every other catch in this class is silent.
            e.printStackTrace();
        }
    }

    public static void loadLiveVideoConfig() {
        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_VIDEO_LIVE_ITEM, String.valueOf(BusinessCommonConfig.enableLiveVideoItem));
            if (BusinessCommonConfig.debugMode) {
                value = ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_LIVE_VIDEO, value);
            }

            // An empty value leaves the flag as it was instead of clearing it.
            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableLiveVideoItem = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }
    }

    public static void loadTabConfig() {
        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_VIDEO_ITEM, String.valueOf(BusinessCommonConfig.enableVideoItem));
            if (BusinessCommonConfig.debugMode) {
                value = ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_VIDEO, value);
            }

            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableVideoItem = Boolean.valueOf(value);
            }

        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_VIDEO_PROGRAM_ITEM, String.valueOf(BusinessCommonConfig.enableProgramVideoItem));
            if (BusinessCommonConfig.debugMode) {
                value = ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_PROGRAM_VIDEO, value);
            }

            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableProgramVideoItem = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }

        // Must stay after the two reads above, because it combines their fresh results. The
        // default layout is on only when both video and program items are enabled.
        UIKitConfig.enableDefaultLayout = BusinessCommonConfig.enableProgramVideoItem && BusinessCommonConfig.enableVideoItem;

        // These low-end defaults are set before the config reads below, which use the field as
        // fallback. Config or a debug property can still override them. On a later refresh, for
        // example after login, the earlier 400 stays as the fallback unless config supplies a
        // value.
        if (BoutiqueConfig.liteMode) {
            BusinessCommonConfig.enableTabSwitchAnim = false;
            BusinessCommonConfig.tabSwitchDelay = 400;
        } else if (!AccountManager.getInstance().isLoggedIn() && !UIKitConfig.isTitanPackage() && MiscUtils.getDeviceLevel() == 0) {
            BusinessCommonConfig.enableTabSwitchAnim = false;
            BusinessCommonConfig.tabSwitchDelay = 400;
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_HOME_VIEW_PAGER, String.valueOf(BusinessCommonConfig.enableViewPager));
            if (BusinessCommonConfig.debugMode) {
                value = ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_HOME_VIEW_PAGER, value);
            }
            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableViewPager = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_TAB_SWITCH_ANIM, String.valueOf(BusinessCommonConfig.enableTabSwitchAnim));
            if (BusinessCommonConfig.debugMode) {
                value = ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_TAB_SWITCH_ANIM, value);
            }
            if (!TextUtils.isEmpty(value)) {
                BusinessCommonConfig.enableTabSwitchAnim = Boolean.valueOf(value);
            }
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.tabSwitchDelayKey, String.valueOf(BusinessCommonConfig.tabSwitchDelay));
            // Integer.valueOf throws on empty or non-numeric text, and the catch then keeps the
            // previous delay. For example, lite mode with no config key leaves 400.
            BusinessCommonConfig.tabSwitchDelay = Integer.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_HOME_TAB_SWITCH_DELAY, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_TAB_SWITCH_ANIM_DURATION, String.valueOf(BusinessCommonConfig.tabSwitchAnimDuration));
            BusinessCommonConfig.tabSwitchAnimDuration = Integer.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_TAB_SWITCH_ANIM_DURATION, value) : value);
        } catch (Exception e) {
        }
    }

    public static void loadDarkeningConfig() {
        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_ENABLE_DARKENING_EFFECT, String.valueOf(DarkeningConfig.enableDarkening));
            // Lite mode forces darkening off regardless of what the config or the debug property
            // says.
            DarkeningConfig.enableDarkening = Boolean.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_DARKENING_EFFECT, value) : value) && !BoutiqueConfig.liteMode;
        } catch (Exception e) {
        }

        try {
            String value = DeviceInfo.getValue(BusinessCommonConfig.PROP_ABILITY_DARKENING_EFFECT_DELAY_DURATION, String.valueOf(DarkeningConfig.darkeningDelayDuration));
            // No debug override applies here. A non-numeric value leaves the previous delay in
            // place.
            DarkeningConfig.darkeningDelayDuration = Integer.valueOf(value);
        } catch (Exception e) {
        }
    }

    /**
     * Reads remote config through ConfigManager instead of DeviceInfo. Durations are parsed as
     * long and the count as int, and any value that fails to parse keeps the previous setting.
     */
    public static void loadApiFaultConfig() {
        try {
            String value = ConfigManager.getInstance().getValue(BusinessCommonConfig.PROP_ORANGE_API_TRAFFIC_LIMIT_DURATION, String.valueOf(ApiFaultConfig.trafficLimitDuration));
            ApiFaultConfig.trafficLimitDuration = Long.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_API_TRAFFIC_LIMIT_DURATION, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = ConfigManager.getInstance().getValue(BusinessCommonConfig.PROP_ORANGE_API_FAULT_LIMIT_DURATION, String.valueOf(ApiFaultConfig.faultLimitDuration));
            ApiFaultConfig.faultLimitDuration = Long.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_API_FAULT_LIMIT_DURATION, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = ConfigManager.getInstance().getValue(BusinessCommonConfig.PROP_ORANGE_API_FAULT_CHECK_DURATION, String.valueOf(ApiFaultConfig.faultCheckDuration));
            ApiFaultConfig.faultCheckDuration = Long.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_API_FAULT_CHECK_DURATION, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = ConfigManager.getInstance().getValue(BusinessCommonConfig.PROP_ORANGE_API_FAULT_MAX_COUNT, String.valueOf(ApiFaultConfig.faultMaxCount));
            ApiFaultConfig.faultMaxCount = Integer.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_API_FAULT_MAX_COUNT, value) : value);
        } catch (Exception e) {
        }

        try {
            String value = ConfigManager.getInstance().getValue(BusinessCommonConfig.PROP_ORANGE_ENABLE_API_FAULT_WAITING, String.valueOf(ApiFaultConfig.enableFaultWaiting));
            ApiFaultConfig.enableFaultWaiting = Boolean.valueOf(BusinessCommonConfig.debugMode ? ExceptionUtils.getSystemProperty(BusinessCommonConfig.PROP_DEBUG_ENABLE_API_FAULT_WAITING, value) : value);
        } catch (Exception e) {
        }
    }

    public static void loadDeviceLevelConfig() {
        int deviceAbility = MiscUtils.getDeviceLevel();
        // Example: a raw level of 3 gives 0 and a raw level of 1 gives 1. A raw level of 0 or a
        // negative value falls through to 2.
        if (deviceAbility >= 2) {
            BusinessCommonConfig.deviceLevel = 0;
        } else if (deviceAbility >= 1) {
            BusinessCommonConfig.deviceLevel = 1;
        } else {
            BusinessCommonConfig.deviceLevel = 2;
        }
    }
}
