package com.youku.uikit.form.impl;

import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.layout.RecyclerView;
import com.youku.raptor.framework.model.Form;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.event.EventConst;
import com.youku.uikit.form.impl.adapter.TabPageAdapter;
import com.youku.uikit.item.ItemBase;
import com.yunos.tv.common.log.Logger2;

/**
 * The page of one tab: its page node's modules and components, shown as items in a vertical
 * list (TabPageAdapter on the virtual layout manager). DPAD moves focus between the items; at
 * the list's left or right edge the page asks for the previous or next tab (an event of
 * EventConst.EVENT_PAGE_SWITCH_NEXT), or shakes where there is none.
 */
public class PageForm extends Form {
    private static final String TAG = "PageForm";

    private final String tabId;
    private final RecyclerView listView;
    private final VirtualLayoutManager layoutManager;
    private final TabPageAdapter adapter;
    private ENode pageNode;
    private boolean leftEdgeChangeable;
    private boolean rightEdgeChangeable;
    private int selectedComponent = -1;

    public PageForm(RaptorContext raptorContext, ViewGroup rootView, String tabId) {
        super(raptorContext, rootView);
        this.tabId = tabId;
        listView = new RecyclerView(raptorContext.getContext()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                return PageForm.this.handleEdgeKey(event) || super.dispatchKeyEvent(event);
            }

            @Override
            public void requestChildFocus(View child, View focused) {
                super.requestChildFocus(child, focused);
                selectComponent(adapter.getComponentIndex(getChildAdapterPosition(child)));
            }
        };
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        listView.setItemAnimator(null);
        listView.setMemoryFocus(true);
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listView.setRecycledViewPool(raptorContext.getRecycledViewPool());
        layoutManager = new VirtualLayoutManager(raptorContext.getContext());
        listView.setLayoutManager(layoutManager);
        adapter = new TabPageAdapter(raptorContext, layoutManager);
    }

    public String getTabId() {
        return tabId;
    }

    public TabPageAdapter getAdapter() {
        return adapter;
    }

    @Override
    public ViewGroup getContentView() {
        return listView;
    }

    @Override
    public void onCreate() {
        if (listView.getParent() == null && rootView != null) {
            rootView.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDestroy() {
        if (listView.getParent() instanceof ViewGroup) {
            ((ViewGroup) listView.getParent()).removeView(listView);
        }
    }

    /** Shows the page node; broadcast asks to go back to the page's top. */
    public boolean setData(ENode node, boolean broadcast) {
        if (node == null || !node.isPageNode()) {
            return false;
        }
        pageNode = node;
        create();
        boolean ret = adapter.setData(node);
        if (ret) {
            if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            if (broadcast) {
                resetPageScroll();
            }
        }
        Logger2.debug(TAG, "setData: tab " + tabId + ", ok = " + ret + ", items = " + adapter.getItemCount());
        return ret;
    }

    public ENode getPageNode() {
        return pageNode;
    }

    /** No page is shown yet: the form waits for its data. */
    public boolean isLoading() {
        return pageNode == null;
    }

    public boolean isEmpty() {
        return adapter.getItemCount() == 0;
    }

    /** Shows the page again from its node. */
    public void refresh() {
        if (pageNode != null) {
            adapter.setData(pageNode);
        }
    }

    /** A module of the page changed: its components are updated, else the page is shown again. */
    public void updateModule(ENode moduleNode) {
        if (!adapter.updateModuleData(moduleNode) && pageNode != null) {
            adapter.setData(pageNode);
        }
    }

    public void requestPageFocus() {
        if (listView.getChildCount() > 0) {
            View first = layoutManager.findViewByPosition(Math.max(layoutManager.findFirstVisibleItemPosition(), 0));
            if (first != null && first.requestFocus()) {
                return;
            }
        }
        listView.requestFocus();
    }

    public boolean needsFocus() {
        return listView.hasFocus();
    }

    public void resetPageScroll() {
        listView.stopScroll();
        listView.scrollToPosition(0);
    }

    public void reset() {
        resetPageScroll();
    }

    /** The page is scrolled to its top. */
    public boolean isOnTop() {
        return adapter.getItemCount() == 0 || layoutManager.findFirstCompletelyVisibleItemPosition() <= 0;
    }

    /** The page holds focus and is scrolled to its top. */
    public boolean isAtPageTop() {
        return listView.hasFocus() && isOnTop();
    }

    /** The page is scrolled down past its first row. */
    public boolean hasPreviousPage() {
        return !isOnTop();
    }

    public boolean isPageScrolling() {
        return listView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    public void setEdgeFlags(boolean leftChangeable, boolean rightChangeable) {
        this.leftEdgeChangeable = leftChangeable;
        this.rightEdgeChangeable = rightChangeable;
    }

    /** A short shake of the page: there is nothing further that way. */
    public void playEdgeEffect() {
        ObjectAnimator.ofFloat(listView, View.TRANSLATION_X, 0, 12, -12, 0).setDuration(200).start();
    }

    /** The page was shown: its items run their resume work. */
    public void notifyShown() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ItemBase) {
                ((ItemBase) child).doActionOnPageResume();
            }
        }
    }

    /** The page became visible: its visible items are exposed. */
    public void notifyVisible() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ItemBase) {
                ((ItemBase) child).onExposure();
            }
        }
    }

    @Override
    public void onStop() {
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof ItemBase) {
                ((ItemBase) child).doActionOnPageStop();
            }
        }
    }

    /** The focus went into the component (its index): its items are selected, those of the one left not. */
    private void selectComponent(int index) {
        if (index == selectedComponent) {
            return;
        }
        int left = selectedComponent;
        selectedComponent = index;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            int component = adapter.getComponentIndex(listView.getChildAdapterPosition(child));
            if (child instanceof Item && (component == left || component == index)) {
                ((Item) child).onComponentSelectedChanged(component == index);
            }
        }
    }

    private boolean handleEdgeKey(KeyEvent event) {
        int code = event.getKeyCode();
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || (code != KeyEvent.KEYCODE_DPAD_LEFT && code != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        View focused = listView.findFocus();
        if (focused == null) {
            return false;
        }
        boolean forwards = code == KeyEvent.KEYCODE_DPAD_RIGHT;
        View next = focused.focusSearch(forwards ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
        if (next != null && isInList(next)) {
            return false;
        }
        if (forwards ? rightEdgeChangeable : leftEdgeChangeable) {
            raptorContext.getEventKit().post(new Event(EventConst.EVENT_PAGE_SWITCH_NEXT.getEventType(), forwards), false);
        } else {
            playEdgeEffect();
        }
        return true;
    }

    private boolean isInList(View view) {
        android.view.ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == listView) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
}
