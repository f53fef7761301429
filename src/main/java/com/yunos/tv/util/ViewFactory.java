package com.yunos.tv.util;

import android.view.LayoutInflater;

/**
 * A view creator that names its hooks createViewObject and getPoolSize, and has a position among
 * its pool's views.
 */
public abstract class ViewFactory extends BaseViewCreater {

    protected Object createViewObject(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return createViewObject(inflater);
    }

    protected int getPoolSize() {
        return 1;
    }

    @Override
    protected int getCacheCount() {
        return getPoolSize();
    }

    public int getPosition() {
        return 0;
    }
}
