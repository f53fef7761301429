/*
 * Keeps one window background per screen: setDefaultBackground stores the resource id and applies
 * it at once, and loadBackground replaces it with a URL image through the image loader's
 * callbacks. Each path ends in setWindowBackground, which does nothing when the activity or its
 * window is gone.
 */
package com.youku.tv.common.background;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.image.ImageLoadListener;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;

/**
 * The background of a screen's window: its default drawable, replaced by an image loaded from a
 * URL (faded in when enableAnimation), and the default again when the image fails or is cleared.
 */
public class BackgroundHelper {

    /**
     * Read when the image arrives, not when the load starts, so a change in between applies to the
     * load already running.
     */
    public boolean enableAnimation = true;

    private final RaptorContext raptorContext;
    private int defaultBackgroundRes;
    private ImageLoadTicket ticket;

    public BackgroundHelper(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void setDefaultBackground(int resId) {
        defaultBackgroundRes = resId;
        // A resource id of 0 clears the window background to null instead of resolving a drawable.
        setWindowBackground(defaultBackgroundRes != 0 ? raptorContext.getResourceKit().getDrawable(resId) : null);
    }

    public void loadBackground(String url) {
        // The earlier load is cancelled before a new load or a fallback to the default, so this
        // helper keeps at most one load pending.
        if (ticket != null) {
            ticket.cancel();
            ticket = null;
        }
        if (TextUtils.isEmpty(url)) {
            setDefaultBackground(defaultBackgroundRes);
            return;
        }
        ticket = ImageLoader.create(raptorContext.getContext()).setUrl(url).setCallback(new ImageLoadListener() {
            @Override
            public void onImageReady(Drawable drawable) {
                if (enableAnimation && drawable != null) {
                    // Alpha starts at 0 before the drawable is shown, so it never appears at full
                    // opacity first, and then fades from 0 to 255 over 300 ms.
                    drawable.setAlpha(0);
                    setWindowBackground(drawable);
                    android.animation.ObjectAnimator.ofInt(drawable, "alpha", 0, 255).setDuration(300).start();
                } else {
                    setWindowBackground(drawable);
                }
            }

            @Override
            public void onLoadFail(Exception e, Drawable drawable) {
                // With no default set (id 0), a failed load leaves the window with no background.
                setDefaultBackground(defaultBackgroundRes);
            }
        }).start();
    }

    private void setWindowBackground(Drawable drawable) {
        Activity activity = raptorContext.getActivity();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setBackgroundDrawable(drawable);
        }
    }
}
