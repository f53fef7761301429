package com.yunos.tv.util;

/**
 * A view pool (CreaterRegistry) whose creators are added as view factories.
 */
public class ViewFactoryPool extends CreaterRegistry {

    public void addViewFactory(BaseViewCreater factory) {
        add(factory);
    }

    public void removeViewFactory(int viewType) {
        remove(viewType);
    }

    public Object get(int viewType) {
        return getCachedView(viewType);
    }

    public Object obtainView(int viewType) {
        return obtain(viewType);
    }
}
