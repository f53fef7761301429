/*
 * A static helper that picks the next focus for a view group during a directional move. It
 * combines the group's nextFocus id for the direction with its ShadowFocusable flags. When either
 * applies, it first searches inside the group with DirectionalFocusFinder, limited to overlapping
 * views when the shadow flag is set. If that finds nothing, the parent searches from the group or
 * from the focused view.
 */
package com.youku.tv.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.youku.tv.view.focusengine.DirectionalFocusFinder;

public class FocusSearchHelper {
    public static View findNextFocus(ViewGroup v, View focused, int direction) {
        View next = null;

        ViewParent parent = v.getParent();
        // A detached group returns null at once, without searching.
        if (parent == null) {
            return next;
        }

        if (v.isFocused()) {
            // the result of this search is not used
            parent.focusSearch(focused, direction);
        }

        // True only when the group itself has a nextFocus id for this direction; other direction
        // values leave it false.
        boolean link = false;
        switch (direction) {
            case View.FOCUS_UP:
                link = v.getNextFocusUpId() != View.NO_ID;
                break;
            case View.FOCUS_DOWN:
                link = v.getNextFocusDownId() != View.NO_ID;
                break;
            case View.FOCUS_LEFT:
                link = v.getNextFocusLeftId() != View.NO_ID;
                break;
            case View.FOCUS_RIGHT:
                link = v.getNextFocusRightId() != View.NO_ID;
                break;
        }

        int flag = 0;
        // flag is assigned inside the condition, so it holds the group's flags only when the group
        // is ShadowFocusable.
        boolean forward = (v instanceof ShadowFocusable) &&
                (flag = ((ShadowFocusable) v).shadowFocus()) != ShadowFocusable.SHADOW_FOCUS_NONE;
        if (forward) {
            // The flag must cover this direction: flag 0x05 (left and up) with FOCUS_RIGHT sets
            // forward to false.
            if ((direction == View.FOCUS_LEFT && (flag & ShadowFocusable.SHADOW_FOCUS_LEFT) == ShadowFocusable.SHADOW_FOCUS_LEFT) ||
                    (direction == View.FOCUS_RIGHT && (flag & ShadowFocusable.SHADOW_FOCUS_RIGHT) == ShadowFocusable.SHADOW_FOCUS_RIGHT) ||
                    (direction == View.FOCUS_UP && (flag & ShadowFocusable.SHADOW_FOCUS_UP) == ShadowFocusable.SHADOW_FOCUS_UP) ||
                    (direction == View.FOCUS_DOWN && (flag & ShadowFocusable.SHADOW_FOCUS_DOWN) == ShadowFocusable.SHADOW_FOCUS_DOWN)) {
                // shadow focus is enabled for this direction
                forward = true;
            } else {
                forward = false;
            }
        }

        if (forward || link) {
            // search from itself
            try {
                // The finder is a shared instance, so finally always clears the overlap limit,
                // even if the search throws, to keep later searches unlimited.
                next = DirectionalFocusFinder.getInstance().setRestrictToOverlap(forward).findNextFocus(v, focused, direction);
            } finally {
                DirectionalFocusFinder.getInstance().setRestrictToOverlap(false);
            }
        }

        // A linked group that found nothing inside has the parent search from the group, so the
        // group's own nextFocus id is the starting point.
        if (next == null && link) {
            next = parent.focusSearch(v, direction);
        }

        if (next == null) {
            // With shadow focus the move starts at the group's bounds; otherwise it starts at the
            // focused view as a normal search would.
            if (forward) {
                // search from this view group
                next = parent.focusSearch(v, direction);
            } else {
                // search from original view
                next = parent.focusSearch(focused, direction);
            }
        }

        return next;
    }
}
