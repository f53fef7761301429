/*
 * Caches parsed focus effects per style resource: the first request for a style reads its
 * lbFocusEffect attributes into a prototype, and each call returns a fresh copy. The cache holds
 * the prototype's holder only weakly, but every copy keeps a strong owner link to it. An entry
 * therefore lives while any copy does, and the style is parsed again once all copies are gone.
 */
package com.youku.tv.view.focusengine.effect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;

import com.youku.tv.view.focusengine.effect.FocusEffects.EffectsHolder;

import java.lang.ref.WeakReference;
import com.yunos.tv.yingshi.boutique.R;

public class FocusEffectCache2 {

    private static SparseArray<WeakReference<EffectsHolder>> cache = new SparseArray<WeakReference<EffectsHolder>>();

    public static synchronized FocusEffects getEffects(Context context, int defStyleRes) {
        WeakReference<EffectsHolder> ref = cache.get(defStyleRes);
        EffectsHolder holder = null;
        if (ref != null) {
            holder = ref.get();
            if (holder != null) {
                return holder.copy();
            }
        }
        TypedArray a = context.obtainStyledAttributes(defStyleRes,
                R.styleable.lbFocusEffect);
        FocusEffects e = new FocusEffects();
        e.readAttributes(context, a);
        a.recycle();
        holder = new EffectsHolder(e);
        cache.put(defStyleRes, new WeakReference<EffectsHolder>(holder));
        return holder.copy();
    }

}
