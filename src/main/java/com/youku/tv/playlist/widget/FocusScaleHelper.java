package com.youku.tv.playlist.widget;

import android.view.View;

import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;

/**
 * Gives a view the focus scale it takes when it has the focus.
 */
public class FocusScaleHelper {

    public static void setFocusScale(View view, float scaleX, float scaleY) {
        if (view == null) {
            return;
        }
        FocusParams params = new FocusParams();
        params.getScaleParam().setScale(scaleX, scaleY);
        FocusManager.setFocusParams(view, params);
    }
}
