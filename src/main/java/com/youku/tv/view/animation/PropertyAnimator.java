package com.youku.tv.view.animation;

import android.animation.ValueAnimator;

/**
 * Runs values over time ("animator" in the animation specs). Without a property name (see
 * NamedPropertyAnimator) it sets nothing on the target; its listeners still see it start and end.
 */
public class PropertyAnimator extends Animator2 {

    public PropertyAnimator() {
        this(new ValueAnimator());
    }

    PropertyAnimator(ValueAnimator animator) {
        super(animator);
    }

    public void setValues(ValuesHolder... values) {
        android.animation.PropertyValuesHolder[] holders =
                new android.animation.PropertyValuesHolder[values.length];
        for (int i = 0; i < values.length; i++) {
            holders[i] = values[i].holder;
        }
        ((ValueAnimator) animator).setValues(holders);
    }

    /** 1 restarts each repeat, 2 plays every other repeat backwards. */
    public void setRepeatMode(int mode) {
        ((ValueAnimator) animator).setRepeatMode(mode);
    }

    /** Integer.MAX_VALUE repeats for ever. */
    public void setRepeatCount(int count) {
        ((ValueAnimator) animator).setRepeatCount(count == Integer.MAX_VALUE ? ValueAnimator.INFINITE : count);
    }
}
