package com.yunos.tv.util;

/**
 * A view pool (CreaterRegistry) of ViewFactory creators.
 */
public class ViewFactoryManager extends CreaterRegistry {

    public void addViewFactory(ViewFactory factory) {
        add(factory);
    }

    public void removeViewFactory(int viewType) {
        remove(viewType);
    }
}
