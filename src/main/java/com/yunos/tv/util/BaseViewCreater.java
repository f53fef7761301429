package com.yunos.tv.util;

import android.view.LayoutInflater;

/**
 * Makes the views of one view type ahead of their use, for a view pool (CreaterRegistry): how
 * many to keep made (getPreloadCount, or getCacheCount), how long after the pool starts to make
 * them (getPreloadDelay, or getDelayTime), and how one is made (onCreateView, by default
 * createView).
 */
public abstract class BaseViewCreater {

    public abstract int getViewType();

    protected Object createView(LayoutInflater inflater) {
        return null;
    }

    protected Object onCreateView(LayoutInflater inflater) {
        return createView(inflater);
    }

    /** A new view of this type, made on the application context (null without one). */
    public Object getView() {
        android.content.Context context = com.yunos.tv.config.BusinessConfig.getAppContext();
        return context == null ? null : onCreateView(LayoutInflater.from(context));
    }

    protected int getCacheCount() {
        return 1;
    }

    protected int getPreloadCount() {
        return getCacheCount();
    }

    public int getDelayTime() {
        return 0;
    }

    public int getPreloadDelay() {
        return getDelayTime();
    }

    /** Whether a view taken from the pool is made again, so that one stays ready. */
    public boolean isRecyclable() {
        return true;
    }
}
