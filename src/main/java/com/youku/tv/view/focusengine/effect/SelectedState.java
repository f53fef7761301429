/*
 * Mirrors focus onto the target view's selected flag. setState compares the states with
 * FocusAnimatorEffect.focusedState and calls setSelected only when the result changes.
 */
package com.youku.tv.view.focusengine.effect;

import android.util.StateSet;
import android.view.View;

import java.lang.ref.WeakReference;

public class SelectedState implements FocusState {
    private WeakReference<View> targetRef;
    private boolean selected;

    @Override
    public void setState(int[] stateSet) {
        boolean selected = StateSet.stateSetMatches(FocusAnimatorEffect.focusedState, stateSet);
        if (this.selected != selected) {
            this.selected = selected;
            View target = getTarget();
            if (target != null) {
                target.setSelected(this.selected);
            }
        }
    }

    @Override
    public void jumpToCurrentState() {
    }

    @Override
    public FocusState clone() {
        // The clone starts unselected and with no view.
        return new SelectedState();
    }

    private View getTarget() {
        return targetRef == null ? null : targetRef.get();
    }

    @Override
    public void setTarget(View target) {
        if (target != null) {
            targetRef = new WeakReference<View>(target);
        } else {
            targetRef = null;
        }
        // A newly attached view is only set selected, never cleared, so it keeps its own flag
        // while this state is unselected.
        if (selected && target != null) {
            target.setSelected(true);
        }
    }
}
