package com.yunos.tv.util;

/**
 * A view pool (CreaterRegistry) of ViewCreators, read by key.
 */
public class ViewCache extends CreaterRegistry {

    public Object get(int key) {
        return getCachedView(key);
    }
}
