package com.youku.uikit.utils;

import com.youku.uikit.UIKitConfig;
import com.yunos.tv.util.SystemPropertyUtil;

/** Debug switches of the pages, read from system properties in debug mode only. */
public class DebugConfig {

    /** The page monitor (load and play times over the page) when "debug.page.monitor" is "true". */
    public static boolean isPageMonitorEnabled() {
        return UIKitConfig.isDebugMode() && "true".equals(SystemPropertyUtil.get("debug.page.monitor"));
    }
}
