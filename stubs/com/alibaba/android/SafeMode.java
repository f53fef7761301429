/* Stand-in for the safe-mode SDK's start check: whether the app should start in safe mode after
 * repeated crashes. The stand-in keeps no crash count, so it never does. */
package com.alibaba.android;

import android.content.Context;

public class SafeMode {

    public static boolean checkRunSafeMode(Context context) {
        return false;
    }
}
