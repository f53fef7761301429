/*
 * A focus state entry that sets one property on its target view, through PropertySetter, when the
 * view's state set matches a fixed spec. setTarget binds the view and resolves the setter, so
 * setState does nothing before a target is set. Clones start unbound and get their own copy of a
 * drawable value.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.drawable.Drawable;
import android.util.StateSet;
import android.view.View;

import com.youku.tv.view.focusengine.effect.FocusState;

public class PropertyStateListEffect implements FocusState {

    /**
     * value must be non-null, because its runtime class becomes the setter's parameter type.
     */
    public PropertyStateListEffect(int[] spec, String propName, Object value) {
        this(spec, propName, value, value.getClass());
    }

    public PropertyStateListEffect(int[] spec, String propertyName, Object value, Class<?> valueType) {
        mSpecs = spec;
        mPropertyName = propertyName;
        mValue = value;
        mValueType = valueType;
    }

    private final int[] mSpecs;

    private final String mPropertyName;

    private Object mValue;

    private final Class<?> mValueType;

    private PropertySetter mPropertySetter;

    private View mTarget;

    @Override
    public void setTarget(View view) {
        mTarget = view;
        if (mTarget != null) {
            // Unlike PropertyEffect, the setter is rebuilt on every call, even for the same view
            // class.
            mPropertySetter = new PropertySetter(mTarget.getClass(), mPropertyName, mValue, mValueType);
        } else {
            mPropertySetter = null;
        }
    }

    @Override
    public void setState(int[] state) {
        // An empty spec matches any state. The property is set only on a match, and a non-matching
        // state does not restore the earlier value.
        if (mPropertySetter != null && StateSet.stateSetMatches(mSpecs, state)) {
            mPropertySetter.set(mTarget);
        }
    }

    @Override
    public void jumpToCurrentState() {
        // do nothing
    }

    @Override
    public PropertyStateListEffect clone() {
        PropertyStateListEffect effects = null;
        try {
            // The shallow copy shares mSpecs, and setTarget(null) clears the copied target and
            // setter. A drawable without a constant state becomes a null value, and a refused
            // clone returns null.
            effects = (PropertyStateListEffect) super.clone();
            effects.setTarget(null);
            Object value = mValue;
            if (value instanceof Drawable) {
                Drawable drawable = ((Drawable) value);
                value = (drawable.getConstantState() != null) ? drawable.getConstantState().newDrawable() : null;
            }
            effects.mValue = value;
        } catch (CloneNotSupportedException e) {
        }
        return effects;
    }

}
