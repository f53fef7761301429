/*
 * Applies one PropertyEffect per state set. setTarget attaches every effect to the view, and
 * setState applies the first effect whose state set matches, only when the matching entry changes.
 * Effects take hold at once, so jumpToCurrentState has nothing to finish.
 */
package com.youku.tv.view.focusengine.effect;

import android.util.StateSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DrawableStateList implements FocusState {
    private WeakReference<View> targetRef;
    private ArrayList<StateEntry> entries = new ArrayList<StateEntry>();

    private StateEntry currentEntry = null;

    public void addState(int[] stateSet, PropertyEffect drawable) {
        entries.add(new StateEntry(stateSet, drawable));
    }

    @Override
    public void setState(int[] stateSet) {
        StateEntry entry = null;
        for (int i = 0, size = entries.size(); i < size; ++i) {
            entry = entries.get(i);
            // First match wins. With no match, currentEntry becomes null and whatever the previous
            // effect set on the view stays as it is.
            if (StateSet.stateSetMatches(entry.stateSet, stateSet)) {
                break;
            }
            entry = null;
        }
        if (entry != currentEntry) {
            currentEntry = entry;
            if (currentEntry != null) {
                currentEntry.drawable.apply();
            }
        }
    }

    @Override
    public void jumpToCurrentState() {
    }

    @Override
    public FocusState clone() {
        DrawableStateList other = new DrawableStateList();
        for (int i = 0, size = entries.size(); i < size; ++i) {
            StateEntry entry = entries.get(i);
            // Effects are copied but the state set arrays are shared with the clone, which has no
            // view until setTarget is called.
            other.addState(entry.stateSet, entry.drawable.copy());
        }
        return other;
    }

    @Override
    public void setTarget(View view) {
        if (view != null) {
            targetRef = new WeakReference<View>(view);
        } else {
            targetRef = null;
        }
        // Every effect is attached to the given view, so passing null detaches them all.
        for (int i = 0, size = entries.size(); i < size; ++i) {
            StateEntry entry = entries.get(i);
            entry.drawable.attach(view);
        }
    }

    public static class StateEntry {
        final int[] stateSet;
        final PropertyEffect drawable;

        private StateEntry(int[] stateSet, PropertyEffect drawable) {
            this.stateSet = stateSet;
            this.drawable = drawable;
        }
    }
}
