/*
 * A view effect that sets one named property on a target view by reflection; for example, "alpha"
 * with a Float ends up calling setAlpha(float). The setter is resolved once per concrete view
 * class and reused while that class stays the same. Clones copy a drawable value through its
 * constant state.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.youku.tv.view.focusengine.effect.ViewEffect;

public class PropertyEffect implements ViewEffect {

    /**
     * value must be non-null, because its runtime class becomes the setter's parameter type.
     */
    public PropertyEffect(String propName, Object value) {
        this(propName, value, value.getClass());
    }

    public PropertyEffect(String propertyName, Object value, Class<?> valueType) {
        mPropertyName = propertyName;
        mValue = value;
        mValueType = valueType;
    }

    private final String mPropertyName;

    private final Object mValue;

    private final Class<?> mValueType;

    private PropertySetter mPropertySetter;

    private Class<?> mTargetType;

    /**
     * A null view is ignored; a new view class triggers a fresh setter lookup.
     */
    @Override
    public void setTarget(View view) {
        if (view != null) {
            if (mTargetType != view.getClass()) {
                mTargetType = view.getClass();
                mPropertySetter = new PropertySetter(view.getClass(), mPropertyName, mValue, mValueType);
            }
            mPropertySetter.set(view);
        }
    }

    @Override
    public ViewEffect clone() {
        Object value = mValue;
        if (value instanceof Drawable) {
            Drawable drawable = (Drawable) value;
            value = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : null;
        }
        return new PropertyEffect(mPropertyName, value, mValueType);
    }

}
