package com.calbetra.firebrick.safemode;

import android.content.Context;

import com.yunos.tv.yingshi.safemode.SafeModeHandler;

/**
 * Safe mode, entered when a screen can't build its views (a broken copy of the app's code or
 * resources): the extracted code is dropped, so that the next start extracts it afresh.
 */
public class SafeModeHelper {

    public static void enterSafeMode(Context context) {
        SafeModeHandler.clearMultidexData(context);
    }
}
