/*
 * Keeps two process-wide key-value stores in static HashMaps. One holds values strongly until they
 * are removed or overwritten. The other holds them through weak references, so a value can be
 * collected once nothing else refers to it, after which getWeak returns null. Null keys are
 * ignored on put, and only the strong store has remove.
 */
package com.yunos.tv.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ObjectCache {
    
    private static HashMap<Object,WeakReference<Object>> weakValues = new HashMap<Object, WeakReference<Object>>();
    private static HashMap<Object,Object> strongValues = new HashMap<Object, Object>();
    
    
    public static void putWeak(Object key,Object value) {
        if (key != null) {
            weakValues.put(key, new WeakReference<Object>(value));
        }
    }
    
    public static Object getWeak(Object key) {
        WeakReference<Object> weakReference = weakValues.get(key);
        return weakReference != null ? weakReference.get() : null;
    }
    
    public static void put(Object key,Object value) {
        if (key != null) {
            strongValues.put(key, value);
        }
    }
    
    public static Object get(Object key) {
        return strongValues.get(key);
    }
    public static void remove(Object k){
    	strongValues.remove(k);
    }
}
