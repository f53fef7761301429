package com.yunos.tv.util;

import com.yunos.tv.config.BusinessConfig;

import org.json.JSONObject;

/**
 * The device and app information that requests send as system_info (BusinessConfig's parameters,
 * without the user's).
 */
public class SystemInfoUtils {

    public static JSONObject getSystemInfo() {
        return BusinessConfig.buildParams(false);
    }
}
