/*
 * Sets a dialog window's decor view to sticky immersive full screen, hiding the status and
 * navigation bars.
 */
package com.youku.tv.detail.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Dialogs of the detail page keep the page's full-screen (immersive) look.
 */
public class DetailDialogUtil {

    public static void setImmersive(Activity activity, Dialog dialog) {
        if (activity == null || dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Without a window the call does nothing, and the dialog keeps its default system bars.
        if (window != null) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
