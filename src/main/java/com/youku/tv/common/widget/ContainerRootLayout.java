package com.youku.tv.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.effect.darken.DarkeningConfig;

/**
 * The root view of a screen of pages: the focus root, set up once by init() (which a screen's own
 * root extends), and whether the screen takes part in the darkening effect (when the device
 * allows it, DarkeningConfig).
 */
public class ContainerRootLayout extends FocusRootLayout {

    protected boolean mEnableDarkening = false;

    public ContainerRootLayout(Context context) {
        super(context);
        init();
    }

    public ContainerRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContainerRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        setFocusable(false);
    }

    public boolean isDarkeningEnabled() {
        return mEnableDarkening && DarkeningConfig.enableDarkening;
    }
}
