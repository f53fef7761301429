package com.youku.tv.detail.listener;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.detail.callback.OnItemCardActionListener;
import com.youku.tv.detail.callback.OnXuanjiItemListener;

/**
 * The listener of one of the detail page's lists (episodes, groups, around): it is the grid's click,
 * selection and child-selected listener and the adapters' item listener. A list's manager
 * overrides what it handles; the names the adapters and grids call are handed on here:
 * <ul>
 * <li>a click (the grid's OK/ENTER on an item, onItemClick of the parent, or onChildClick) goes to
 * performItemOnClick, then performItemClick, then onItemClick(view, position, viewId), outside
 * touch mode;</li>
 * <li>a focus change of an item (onItemFocusChange from the episode lists, performItemOnSelected
 * from the around lists) goes to onItemFocusChanged, then onItemSelected.</li>
 * </ul>
 */
public abstract class BaseAroundListener extends OnChildViewHolderSelectedListener
        implements BaseGridView.OnItemClickListener, BaseGridView.OnChildSelectedListener, OnXuanjiItemListener,
        OnItemCardActionListener {

    protected BaseGridView gridView;

    public BaseAroundListener(BaseGridView gridView) {
        this.gridView = gridView;
    }

    public abstract boolean isTouchMode();

    @Override
    public boolean isInTouchMode() {
        return isTouchMode();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        onChildClick(parent, view, position);
    }

    public void onChildClick(RecyclerView parent, View view, int position) {
        if (!isTouchMode()) {
            performItemOnClick(view, position, parent == null ? 0 : parent.getId());
        }
    }

    @Override
    public void performItemOnClick(View view, int position, int viewId) {
        performItemClick(view, position, viewId);
    }

    public void performItemClick(View view, int position, int viewId) {
        onItemClick(view, position, viewId);
    }

    public void onItemClick(View view, int position, int viewId) {
    }

    @Override
    public void onItemFocusChange(View view, int position, boolean hasFocus, int viewId) {
        onItemFocusChanged(view, position, hasFocus, viewId);
    }

    @Override
    public void performItemOnSelected(View view, int position, boolean selected, int viewId) {
        onItemFocusChanged(view, position, selected, viewId);
    }

    public void onItemFocusChanged(View view, int position, boolean selected, int viewId) {
        onItemSelected(view, position, selected, viewId);
    }

    public void onItemSelected(View view, int position, boolean selected, int viewId) {
    }

    /** The grid's selected child changed (the grid's child-selected listener). */
    @Override
    public void onChildSelected(RecyclerView parent, View view, int position) {
    }

    @Override
    public boolean shouldCollapse() {
        return false;
    }
}
