/* Stand-in for the TV share library's entry point: keeps the application context. */
package com.tmalltv.tv.lib.ali_tvsharelib;

import android.content.Context;

public class SharelibApp {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context ctx() {
        return context;
    }
}
