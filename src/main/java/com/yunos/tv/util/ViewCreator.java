package com.yunos.tv.util;

import android.view.LayoutInflater;

/**
 * A view creator keyed by getKey (its view type unless it names one) that makes a view with
 * create (by default createView).
 */
public abstract class ViewCreator extends BaseViewCreater {

    public int getKey() {
        return -1;
    }

    @Override
    public int getViewType() {
        return getKey();
    }

    protected Object create(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    protected Object onCreateView(LayoutInflater inflater) {
        return create(inflater);
    }

    public int getViewWidth() {
        return 0;
    }
}
