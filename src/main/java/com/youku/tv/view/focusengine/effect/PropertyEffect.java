/*
 * Base for one property change on a view: attach binds it and apply sets it; copy returns null
 * unless overridden.
 */
package com.youku.tv.view.focusengine.effect;

import android.view.View;

public abstract class PropertyEffect implements Cloneable {

    public abstract void attach(View v);

    public abstract void apply();

    public PropertyEffect copy() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
