/* Stand-in for the TV share library's app version helper (of the SharelibApp context). */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibApp;

public class AppVersionUtil {

    private static String versionName() {
        Context ctx = SharelibApp.ctx();
        try {
            return ctx == null ? null : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValid() {
        return StrUtil.isValidStr(versionName());
    }

    public static String getVersionName() {
        String name = versionName();
        return name == null ? "" : name;
    }
}
