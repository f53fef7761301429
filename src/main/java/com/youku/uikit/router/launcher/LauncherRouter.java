/*
 * Sends the user to the device's home screen by starting the home intent from the given activity,
 * and returns whether it started.
 */
package com.youku.uikit.router.launcher;

import android.app.Activity;
import android.content.Intent;

import com.yunos.tv.common.log.Logger2;

/** Leaves the app for the device's launcher (its home screen). */
public class LauncherRouter {

    public static boolean backToLauncher(Activity activity) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // A device with no home activity makes startActivity throw; that is logged and gives
            // false instead of crashing.
            Logger2.w("LauncherRouter", "backToLauncher: no launcher");
            return false;
        }
    }
}
