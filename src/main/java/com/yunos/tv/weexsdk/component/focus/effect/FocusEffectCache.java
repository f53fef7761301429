/*
 * Keeps one string-keyed store of parsed FocusEffects per WXSDKInstance, held in a static
 * WeakHashMap. An instance's store goes away once the instance is no longer strongly referenced,
 * or when destoryInstance is called. get(instance) creates the store lazily under the class lock,
 * while each store's methods lock on its own map, and readers receive copy() of an entry rather
 * than the stored object.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.youku.tv.view.focusengine.effect.FocusEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FocusEffectCache {

    private static WeakHashMap<WXSDKInstance, FocusEffectCache> sInstances = new WeakHashMap<WXSDKInstance, FocusEffectCache>();

    private Map<String, FocusEffects> mCache = new HashMap<String, FocusEffects>();

    /**
     * The first request creates and registers the store, so later calls for the same instance
     * return that same store.
     */
    public static FocusEffectCache get(WXSDKInstance instance) {
        synchronized (FocusEffectCache.class) {
            FocusEffectCache holder = sInstances.get(instance);
            if (holder == null) {
                holder = new FocusEffectCache();
                sInstances.put(instance, holder);
            }
            return holder;
        }
    }

    public static void destoryInstance(WXSDKInstance instance) {
        synchronized (FocusEffectCache.class) {
            sInstances.remove(instance);
        }
    }

    /**
     * Returns null for an unknown key; otherwise returns copy() of the stored effects.
     */
    public FocusEffects get(String key) {
        synchronized (mCache) {
            FocusEffects effects = mCache.get(key);
            return effects != null ? effects.copy() : null;
        }
    }

    public void put(String key, FocusEffects effects) {
        synchronized (mCache) {
            // The first put wins: a later put with an existing key is ignored, so an entry must be
            // removed before it can be replaced.
            if (!mCache.containsKey(key)) {
                mCache.put(key, effects);

                int size = mCache.size();
                // Only logs a warning above 50 entries; nothing is evicted.
                if (size > 50) {
                    Log.w(TAG, "Two many FocusEffect instances.!!!! count=" + size);
                }
            }
        }
    }

    public void remove(String key) {
        synchronized (mCache) {
            mCache.remove(key);
        }
    }

    public boolean contains(String key) {
        synchronized (mCache) {
            return mCache.containsKey(key);
        }
    }

    private static final String TAG = "FocusEffectCache";
}
