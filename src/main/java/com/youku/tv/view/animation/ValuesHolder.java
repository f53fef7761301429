package com.youku.tv.view.animation;

import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;

/**
 * The values that an animation runs through, for one property (the name may be set later through
 * NamedPropertyAnimator.setPropertyName).
 */
public class ValuesHolder {

    final PropertyValuesHolder holder;

    private ValuesHolder(PropertyValuesHolder holder) {
        this.holder = holder;
    }

    public static ValuesHolder ofFloat(String propertyName, float... values) {
        return new ValuesHolder(PropertyValuesHolder.ofFloat(propertyName, values));
    }

    public static ValuesHolder ofInt(String propertyName, int... values) {
        return new ValuesHolder(PropertyValuesHolder.ofInt(propertyName, values));
    }

    /** E.g. a ColorEvaluator, so that int values run as colours. */
    public void setEvaluator(TypeEvaluator evaluator) {
        holder.setEvaluator(evaluator);
    }
}
