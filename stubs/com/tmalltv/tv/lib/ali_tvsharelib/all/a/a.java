/* Stand-in for the TV share library's debug switches: b() whether UT real-time debug is on
 * (in a debug app config). */
package com.tmalltv.tv.lib.ali_tvsharelib.all.a;

import com.tmalltv.tv.lib.ali_tvsharelib.all.appcfg.AppCfg;

public class a {

    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public boolean b() {
        return AppCfg.get().isDebug();
    }
}
