/*
 * Sets a weakly held view's visibility when applied, using its own codes 0, 1 and 2 rather than
 * View's constants.
 */
package com.youku.tv.view.focusengine.effect;

import android.view.View;

import java.lang.ref.WeakReference;

public class VisibilityState extends PropertyEffect {
    /**
     * These differ from View.INVISIBLE (4) and View.GONE (8), which is why apply translates them.
     */
    public static final int GONE = 2;
    public static final int INVISIBLE = 1;
    public static final int VISIBLE = 0;

    private WeakReference<View> targetRef;
    private final int visibility;

    @Override
    public PropertyEffect copy() {
        return copyVisibility();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyVisibility();
    }

    public VisibilityState(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public void attach(View view) {
        if (view != null) {
            targetRef = new WeakReference<View>(view);
        } else {
            targetRef = null;
        }
    }

    @Override
    public void apply() {
        // If the view was collected or never attached, apply does nothing.
        View target = targetRef != null ? targetRef.get() : null;
        if (target != null) {
            switch (visibility) {
                case VisibilityState.INVISIBLE: {
                    target.setVisibility(View.INVISIBLE);
                    break;
                }
                case VisibilityState.GONE: {
                    target.setVisibility(View.GONE);
                    break;
                }
                // Any other code, such as 0 or 5, makes the view visible.
                default: {
                    target.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * The copy keeps the visibility code but has no view attached.
     */
    public VisibilityState copyVisibility() {
        return new VisibilityState(visibility);
    }
}
