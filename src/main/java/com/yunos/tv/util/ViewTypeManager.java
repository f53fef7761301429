package com.yunos.tv.util;

/**
 * A view pool (CreaterRegistry) of a list adapter's view types.
 */
public class ViewTypeManager extends CreaterRegistry {

    public void addViewType(ViewTypeHolder holder) {
        add(holder);
    }
}
