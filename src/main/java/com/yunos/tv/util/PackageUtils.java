/*
 * Looks up an installed package's PackageInfo through the app context's package manager, turning
 * every failure into null instead of an exception.
 */
package com.yunos.tv.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yunos.tv.config.BusinessConfig;

/**
 * The installed packages: null for one that isn't installed.
 */
public class PackageUtils {
    public static PackageInfo getPackageInfo(String pkg, int flags) {
        Context context = BusinessConfig.getAppContext();
        // With no app context yet, or no package name, the answer is null without asking the
        // package manager.
        if (context == null || pkg == null) return null;
        try {
            return context.getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            // Any exception becomes null, including the one for a package that isn't installed.
            return null;
        }
    }

    public static PackageInfo getPackageInfo(String pkg) {
        // Flags 0 ask for the basic package info only.
        return getPackageInfo(pkg, 0);
    }
}
