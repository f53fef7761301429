package com.yunos.tv.playvideo;

import android.view.MotionEvent;
import android.view.View;

/**
 * The TV screens' touch rule: a touch clicks the view when it goes down, and the rest of the
 * gesture is consumed, so no second click follows.
 */
public class TouchEventHelper {

    public static boolean handleTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.performClick();
        }
        return true;
    }
}
