/*
 * Resolves config values, letting a system property override ConfigManager in debug builds.
 */
package com.calbetra.shuttle.data;

import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.util.SystemPropertyUtil;

public class ShuttleUtils {
    /**
     * 获取属性，调试模式下优先获取system property
     */
    public static String getProperties(String key, String defVal) {
        String val = null;
        if (BusinessConfig.debugEnabled && !TextUtils.isEmpty(key)) {
            // The part after the first underscore becomes a debug property: shuttle_brand_video
            // gives debug.brand.video, while a key with no underscore is used unchanged, without
            // the prefix.
            int index = key.indexOf("_");
            String sysPropKey = key.substring(index + 1);
            if (index >= 0) {
                sysPropKey = sysPropKey.replace("_", ".");
                sysPropKey = "debug." + sysPropKey;
            }
            // Names of 32 characters or more are skipped, falling back to ConfigManager.
            if (!TextUtils.isEmpty(sysPropKey) && sysPropKey.length() < 32) {
                val = SystemPropertyUtil.get(sysPropKey);
            }
            if (!TextUtils.isEmpty(val)) {
                return val;
            }
        }
        val = ConfigManager.getInstance().getString(key, defVal);
        return val;
    }
}
