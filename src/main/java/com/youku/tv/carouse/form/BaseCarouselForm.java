/*
 * Puts one overlay view into a window and takes it out again: a subclass inflates rootView in its
 * constructor, attach adds it full-size and unfocusable, and detach removes it. A non-null
 * windowManager is the attached flag, so repeated attach or detach calls do nothing.
 */
package com.youku.tv.carouse.form;

import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.youku.raptor.framework.RaptorContext;

/**
 * A carousel overlay (loading, logo...): its view, made by the subclass, is laid over the whole
 * window while it is attached.
 */
public class BaseCarouselForm {
    protected final RaptorContext raptorContext;
    protected final ViewGroup parentView;
    protected final LayoutInflater inflater;
    protected View rootView;
    private WindowManager windowManager;

    public BaseCarouselForm(RaptorContext context, ViewGroup viewGroup) {
        raptorContext = context;
        parentView = viewGroup;
        inflater = LayoutInflater.from(context.getContext());
    }

    public boolean isAttached() {
        return windowManager != null;
    }

    public void attach(WindowManager manager) {
        // A second attach, a null manager, or a subclass that never set rootView does nothing, so
        // the view is never added to two managers.
        if (windowManager != null || manager == null || rootView == null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        manager.addView(rootView, params);
        windowManager = manager;
    }

    public void detach() {
        if (windowManager != null) {
            windowManager.removeView(rootView);
            windowManager = null;
        }
    }

    public void release() {
        detach();
    }
}
