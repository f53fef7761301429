/*
 * A LinearLayout that sends rightward focus to one chosen view. Once a target is set through
 * setRecyclerView, every FOCUS_RIGHT search returns that view directly. Other directions, or a
 * null target, use the normal LinearLayout focus search.
 */
package com.youku.tv.catalog.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabListViewLinearLayout extends LinearLayout {
    public View mNeedFocusView;

    public TabListViewLinearLayout(Context context) {
        super(context);
    }

    public TabListViewLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabListViewLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The target is returned without checking whether it is visible or focusable. Setting it
        // back to null restores the default right-key search.
        if (direction == FOCUS_RIGHT && mNeedFocusView != null) {
            return mNeedFocusView;
        } else {
            return super.focusSearch(focused, direction);
        }
    }

    public void setRecyclerView(View view) {
        mNeedFocusView = view;
    }
}
