/* Stand-in for the TV share library's process name helper. */
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.app.Application;

public class ProcessUtil {

    public static String getProcName() {
        return Application.getProcessName();
    }
}
