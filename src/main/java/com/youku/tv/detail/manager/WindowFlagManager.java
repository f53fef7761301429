package com.youku.tv.detail.manager;

import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

/**
 * The window flags of the detail page: full screen, and the screen kept on while a program (one
 * with an id) is shown, since it plays in the small window.
 */
public class WindowFlagManager {

    public static void applyFlags(String programId, Window window) {
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!TextUtils.isEmpty(programId)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
