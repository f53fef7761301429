package com.youku.tv.catalog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youku.tv.catalog.form.TabListForm;

/**
 * The catalog's right side around the grid. It remembers the item that had focus last, and
 * focus leaving it to the left goes back to the tab list.
 */
public class RecyclerViewFrameLayout extends FrameLayout {
    private View lastFocusView;
    private TabListForm tabListForm;

    public RecyclerViewFrameLayout(Context context) {
        super(context);
    }

    public RecyclerViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        lastFocusView = focused;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        if (direction == FOCUS_LEFT && tabListForm != null && (next == null || !isAncestorOf(next))) {
            tabListForm.requestTabFocus();
            return null;
        }
        return next;
    }

    private boolean isAncestorOf(View view) {
        while (view != null) {
            if (view == this) {
                return true;
            }
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return false;
    }

    public View getLastFocusView() {
        return lastFocusView;
    }

    /** Forgets the last focused item (a new tab's grid gets focus at its start). */
    public void clearFocusView() {
        lastFocusView = null;
    }

    public void setProgramTablistForm(TabListForm form) {
        tabListForm = form;
    }
}
