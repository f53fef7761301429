/*
 * Decides whether the app runs in a reduced-memory mode and, if so, changes shared YingshiConfig
 * and UtManager settings to lighter values. refresh reloads YingshiConfig settings first and only
 * then calls applyMemoryLimit, so the memory decision works on freshly loaded values. The single
 * instance holds its Context only weakly.
 */
package com.yunos.tv.manager;

import android.content.Context;
import android.util.Log;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.common.log.Logger2;

import java.lang.ref.WeakReference;

public class ConfigFileManager {
    private static final String TAG = "ConfigFileManager";
    /**
     * Created on the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static ConfigFileManager instance;

    private WeakReference<Context> contextRef;

    public static ConfigFileManager getInstance(Context context) {
        if (instance != null)
            return instance;
        instance = new ConfigFileManager(context);
        return instance;
    }

    private ConfigFileManager(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 重新加载配置并应用内存限制相关的参数
     *
     * @param path 未使用
     */
    public void refresh(String path) {
        YingshiConfig.loadSettings();
        applyMemoryLimit();
    }

    /**
     * 根据配置，设置内存限制相关的参数
     */
    void applyMemoryLimit() {
        // Defaults to true when the config entry is absent, so the limit is on unless turned off.
        boolean useMemoryLimit = DeviceInfo.getConfigBoolean("use_memory_limit", true);
        // Only the exact string "false" turns the limit off; any other value or no property keeps
        // the config result.
        if (BusinessConfig.debugEnabled) { //如果开启debug，debug.not.memory为false时不使用内存限制
            String useMemoryLimitDebug = DeviceInfo.getSystemProperty("debug.not.memory");
            if ("false".equals(useMemoryLimitDebug)) {
                useMemoryLimit = false;
            }
        }
        if(Logger2.isLoggable(Log.INFO)) {
            Logger2.info(TAG, " use memory limit: "+ useMemoryLimit);
        }
        // All three must hold: a low-memory device, not a DVB box, and the limit enabled. This
        // only ever sets the flag to true; it never clears a flag already true from loadSettings.
        if (BusinessConfig.isLowMemory() && ( ! BusinessConfig.isDvbBox()) && useMemoryLimit) {
            if(Logger2.isLoggable(Log.DEBUG)) {
                Logger2.debug(TAG, "Use_optimize_memory_config=" +true);
            }
            YingshiConfig.setUseOptimizeMemory(true);
        }

        //开启内存优化配置
        if (YingshiConfig.isUseOptimizeMemory()) {
            YingshiConfig.setDetailNumbers(1);
            YingshiConfig.setAutoPlayMode(1);
            YingshiConfig.setSmallPic(true);
            YingshiConfig.showDefaultViewOnPause = false;
            YingshiConfig.focusFrameRate = 6;
            YingshiConfig.scaleFrameRate = 6;
            YingshiConfig.maxWaitTime = 150;
            YingshiConfig.focusThreshold = 120;

            UtManager.getInstance().setReportCount(5);
        }
        // Set on every device regardless of the memory branch above.
        YingshiConfig.showDefaultViewOnPause = false; //所有机型都开启
        if(Logger2.isLoggable(Log.DEBUG)) {
            Logger2.debug(TAG, "show_default_view_on_pause="
                    + YingshiConfig.isShowDefaultViewOnPause()
                    + ",use_optimize_memory_config="
                    + YingshiConfig.isUseOptimizeMemory());
        }
    }
}
