/*
 * Mirrors focus onto a view's activated flag: setState matches the state set against the focused
 * state and, only when that result changes, calls setActivated on the weakly held target.
 */
package com.youku.tv.view.focusengine.effect;

import android.util.StateSet;
import android.view.View;

import java.lang.ref.WeakReference;

public class ActivatedEffect implements FocusState {

    private WeakReference<View> target;
    private boolean activated = false;

    public ActivatedEffect() {
    }

    @Override
    public void setState(int[] state) {
        boolean activated = StateSet.stateSetMatches(FocusAnimatorEffect.focusedState, state);
        if (this.activated != activated) {
            this.activated = activated;

            View v = getTarget();
            if (v != null) {
                v.setActivated(this.activated);
            }
        }
    }

    @Override
    public void jumpToCurrentState() {
    }

    @Override
    public FocusState clone() {
        return new ActivatedEffect();
    }

    private View getTarget() {
        return target == null ? null : target.get();
    }

    @Override
    public void setTarget(View v) {
        if (v != null) {
            target = new WeakReference<View>(v);
        } else {
            target = null;
        }
        // A target attached after focus was gained is marked activated at once; while not
        // activated, the new view's flag is left as it is.
        if (activated && v != null) {
            v.setActivated(true);
        }
    }

}
