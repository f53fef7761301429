package com.youku.tv.home.test;

import android.app.Activity;
import android.view.KeyEvent;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.util.DeviceInfo;

/**
 * A debugging aid of the home, on when the system property debug.home.tester is 1: the MENU key
 * recreates the home screen.
 */
public class HomeTester {
    public static boolean enabled = "1".equals(DeviceInfo.getSystemProperty("debug.home.tester"));

    /** True when the key was the tester's. */
    public static boolean handleKey(Activity activity, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Logger2.warn("HomeTester", "recreate home");
            activity.recreate();
            return true;
        }
        return false;
    }
}
