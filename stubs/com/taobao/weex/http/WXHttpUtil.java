/* Stand-in for the Weex SDK's user agent of its requests. */
package com.taobao.weex.http;

import android.content.Context;
import android.os.Build;

import java.util.Map;

public class WXHttpUtil {

    public static String assembleUserAgent(Context ctx, Map<String, String> config) {
        String appName = config.get("appName");
        return Build.BRAND + "(" + Build.MODEL + ") Android/" + Build.VERSION.RELEASE + " "
                + (appName == null ? "" : appName) + " Weex/" + config.get("weexVersion")
                + " " + (ctx == null ? "" : ctx.getResources().getDisplayMetrics().widthPixels + "x"
                + ctx.getResources().getDisplayMetrics().heightPixels);
    }
}
