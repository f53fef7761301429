/*
 * An effect bound to a view; clone returns a ViewEffect.
 */
package com.youku.tv.view.focusengine.effect;

import android.view.View;

public interface ViewEffect extends Cloneable {

    ViewEffect clone();

    void setTarget(View v);

}
