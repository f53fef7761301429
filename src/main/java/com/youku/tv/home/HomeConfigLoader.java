/*
 * Fills HomeConfig from the device level, device config (DeviceInfo), remote config
 * (ConfigManager) and debug properties, first at start-up and then on a periodic background
 * refresh. initConfigs runs the first load synchronously and schedules the refresh. Each load
 * recomputes the ability values, the masthead ad switches, the IoT config and the tab disk-cache
 * switch, in that order. Each value read from config sits in its own try, so a bad value keeps the
 * field's previous setting without stopping the reads after it.
 */
package com.youku.tv.home;

import com.yunos.tv.common.log.Logger2;
import android.content.Context;
import android.text.TextUtils;

import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.iot.IoTConfig;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.util.concurrent.TimeUnit;

public class HomeConfigLoader {
    /**
     * Makes initConfigs one-shot, so later calls do nothing.
     */
    private static boolean initialized = false;

    private static long lastUpdateTime;

    public static void initConfigs(Context context) {
        if (!initialized) {
            initialized = true;
            Logger2.d("BusinessConfigInit", "initConfigs, deviceAbility: " + MiscUtils.getDeviceLevel());
            updateConfig(context);
            scheduleRefresh(context);
        }
    }

    private static void scheduleRefresh(final Context context) {
        TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // A refresh needs 15 minutes (900000 ms) since the last one; lastUpdateTime starts
                // at 0 and the first load does not set it, so the first scheduled run always
                // passes.
                if (now - lastUpdateTime >= 15 * 60 * 1000) {
                    lastUpdateTime = now;
                    updateConfig(context);
                }
            }
        }, 10 * 1000, 30 * 60 * 1000, TimeUnit.MILLISECONDS);
    }

    private static void updateConfig(Context context) {
        Logger2.d("BusinessConfigInit", "updateConfig");

        updateAbilityConfig();

        updateMastheadAd();

        IoTConfig.loadConfig();

        //设备能力
        if (MiscUtils.getDeviceLevel() <= 0) {
            HomeConfig.tabLoadDiskEnabled = false;
        }

        //Orange配置
        try {
            String enable = DeviceInfo.getValue(HomeConfig.tabLoadDiskConfigKey, String.valueOf(HomeConfig.tabLoadDiskEnabled));
            // Unlike the masthead values, this debug override also applies outside debugMode;
            // Boolean.valueOf turns anything but "true" (case ignored) into false.
            enable = ExceptionUtils.getProperty(HomeConfig.debugTabLoadDiskKey, enable);
            HomeConfig.tabLoadDiskEnabled = Boolean.valueOf(enable);
        } catch (Exception e) {

        }

        if (BusinessCommonConfig.debugMode) {
            UIKitConfig.logStaticFields(HomeConfig.class, "HomeConfig");
        }
    }

    public static void updateAbilityConfig() {
        int level = MiscUtils.getDeviceLevel();
        // Device level sets the initial module count: 0 or below gives 3, 1 gives 6, and 2 or
        // above gives 10.
        if (level <= 0) {
            HomeConfig.initialModuleCount = 3;
        } else if (level <= 1) {
            HomeConfig.initialModuleCount = 6;
        } else {
            HomeConfig.initialModuleCount = 10;
        }

        try {
            // The current value is passed as the default, so an absent key keeps it; non-numeric
            // text makes Integer.valueOf throw, and the field is likewise left unchanged.
            HomeConfig.moduleSizePerPage = Integer.valueOf(DeviceInfo.getValue(HomeConfig.PROP_ABILITY_HOME_MODULE_SIZE_PER_PAGE, String.valueOf(HomeConfig.moduleSizePerPage)));
        } catch (Exception e) {

        }

        try {
            HomeConfig.baseTimerDuration = Long.valueOf(ConfigManager.getInstance().getConfig(HomeConfig.PROP_ORANGE_BASE_TIMER_DURATION, String.valueOf(HomeConfig.baseTimerDuration)));
        } catch (Exception e) {

        }

        try {
            HomeConfig.responseNotExpired = Boolean.valueOf(ConfigManager.getInstance().getConfig(HomeConfig.PROP_ORANGE_DATA_RESPONSE_AS_NOT_EXPIRED, String.valueOf(HomeConfig.responseNotExpired)));
        } catch (Exception e) {

        }
    }

    /**
     * 更新头图相关功能开关
     */
    public static void updateMastheadAd() {
        // 是否全局禁用广告
        if (BoutiqueConfig.disableAd) {
            // While ads are globally disabled, the device masthead switch is never read.
            HomeConfig.mastheadAdEnable = 2;
        } else {
            try {
                String enabled = DeviceInfo.getValue(HomeConfig.PROP_ABILITY_ENABLE_MASTHEAD_AD, String.valueOf(HomeConfig.mastheadAdEnable));
                if (BusinessCommonConfig.debugMode) {
                    // In debug mode the debug property replaces the device value outright and
                    // defaults to empty; when it is unset, Integer.valueOf("") throws and
                    // mastheadAdEnable keeps its previous value.
                    enabled = ExceptionUtils.getProperty(HomeConfig.debugAdConfigKey, "");
                }

                HomeConfig.mastheadAdEnable = Integer.valueOf(enabled);
            } catch (Exception e) {

            }
        }

        try {
            String enabled = DeviceInfo.getValue(HomeConfig.PROP_ABILITY_ENABLE_AD_DISK_CACHE, String.valueOf(HomeConfig.adDiskCacheEnabled));
            if (BusinessCommonConfig.debugMode) {
                enabled = ExceptionUtils.getProperty(HomeConfig.debugAdCacheKey, enabled);
            }

            // Here the debug property overrides only when set, because its default is the device
            // value; an empty result leaves the flag unchanged.
            if (!TextUtils.isEmpty(enabled)) {
                HomeConfig.adDiskCacheEnabled = Boolean.valueOf(enabled);
            }

        } catch (Exception e) {

        }

        // 是否又缓存特征图片
        try {
            String enabled = DeviceInfo.getValue(HomeConfig.PROP_ABILITY_ENABLE_AD_PIC_MEM_CACHE, String.valueOf(HomeConfig.adMemCacheEnabled));
            if (BusinessCommonConfig.debugMode) {
                enabled = ExceptionUtils.getProperty(HomeConfig.debugAdPicCacheKey, enabled);
            }

            if (!TextUtils.isEmpty(enabled)) {
                HomeConfig.adMemCacheEnabled = Boolean.valueOf(enabled);
            }
        } catch (Exception e) {

        }

        try {
            String enabled = DeviceInfo.getValue(HomeConfig.PROP_ABILITY_HOME_MASTHEAD_AD_PLAYER_TYPE, String.valueOf(HomeConfig.adPlayerType));
            if (BusinessCommonConfig.debugMode) {
                enabled = ExceptionUtils.getProperty(HomeConfig.debugAdPlayerTypeKey, enabled);
            }

            if (!TextUtils.isEmpty(enabled)) {
                HomeConfig.adPlayerType = Integer.valueOf(enabled);
            }

        } catch (Exception e) {

        }
    }
}
