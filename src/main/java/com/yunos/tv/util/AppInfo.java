/*
 * Holds app-wide version and debug facts that init fills in: the debuggable flag comes from the
 * application flags, and the version name and code come from the package info. Until init runs the
 * defaults shown here apply, and they are kept if the package info lookup returns null.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {
    public static int versionCode = 0;
    public static String versionName = "0.0.1";

    public static boolean isDebuggable = true;
    public static final String ROOT_DIR = "aliyunos";

    public final static int MAX_ROOT_SIZE = 100 * 1024 * 1024;



    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            isDebuggable = true;
        } else {
            isDebuggable = false;
        }

        PackageInfo info = PackageUtils.getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
        if (info != null) {
            versionName = info.versionName;
            versionCode = info.versionCode;
        }
    }
}
