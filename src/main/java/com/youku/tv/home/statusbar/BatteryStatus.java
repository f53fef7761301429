/*
 * The status bar's battery icon. It tells the bar's logo listener whenever it is made visible.
 */
package com.youku.tv.home.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The status bar's battery icon (devices with a battery); the layout decides whether it shows.
 */
public class BatteryStatus extends ImageView {

    private StatusBar.LogoVisibleListener logoVisibleListener;

    public BatteryStatus(Context context) {
        super(context);
    }

    public BatteryStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryStatus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is optional; with none set, changes in visibility are not reported.
     */
    void setLogoVisibleChange(StatusBar.LogoVisibleListener listener) {
        logoVisibleListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only a change to VISIBLE is reported, always as true; hiding the icon tells the listener
        // nothing.
        if (visibility == VISIBLE && logoVisibleListener != null) {
            logoVisibleListener.onLogoVisibleChanged(true);
        }
    }
}
