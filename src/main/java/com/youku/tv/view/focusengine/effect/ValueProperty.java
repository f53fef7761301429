/*
 * Sets one named property of a view to a fixed value through a PropertySetter made for the view's
 * runtime class. The view is held weakly, so apply does nothing once it is gone.
 */
package com.youku.tv.view.focusengine.effect;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

public class ValueProperty extends PropertyEffect {

    protected final String propertyName;
    protected Object value;
    protected final Class<?> valueType;
    protected PropertySetter setter;
    private WeakReference<View> target;

    public ValueProperty(String name, Object value, Class<?> valueType) {
        this.propertyName = name;
        this.value = value;
        this.valueType = valueType;
    }

    @Override
    public void attach(View v) {
        if (v != null) {
            target = new WeakReference<View>(v);
        } else {
            target = null;
        }
        if (v != null) {
            // The setter is rebuilt on each attach for the new view's class; detaching with null
            // drops it, and apply then does nothing.
            setter = new PropertySetter(v.getClass(), propertyName, value, valueType);
        } else {
            setter = null;
        }
    }

    @Override
    public void apply() {
        if (setter != null) {
            View v = target != null ? target.get() : null;
            if (v != null) {
                setter.applyTo(v);
            }
        }
    }

    @Override
    public PropertyEffect copy() {
        return duplicate();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    public ValueProperty duplicate() {
        Object value = null;
        // Drawables are re-created from their constant state, or become null without one; other
        // values are shared with the copy, which has no target until attach.
        if (this.value instanceof Drawable) {
            Drawable d = (Drawable) this.value;
            value = d.getConstantState() != null
                    ? d.getConstantState().newDrawable() : null;
        } else {
            value = this.value;
        }
        return new ValueProperty(propertyName, value, valueType);
    }

}
