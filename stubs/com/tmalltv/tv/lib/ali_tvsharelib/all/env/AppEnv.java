/* Stand-in for the TV share library's app environment: whether the app is a debug build. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tmalltv.tv.lib.ali_tvsharelib.SharelibApp;

public class AppEnv {

    private static final AppEnv INSTANCE = new AppEnv();

    public static AppEnv getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        Context ctx = SharelibApp.ctx();
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
