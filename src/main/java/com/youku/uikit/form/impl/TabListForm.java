/*
 * Runs a horizontal tab strip. It wraps a TabListHorizontalView, which is either passed in or
 * built here, together with its adapter and the list of ETabNode entries, and it turns selection
 * changes into a TabChangedEvent posted through the raptor context's event kit. Selection
 * callbacks from the list and the end of a left/right key long press both lead to
 * notifySelectedTabChanged. That call happens at once, or through message 1001 on a main-looper
 * handler when delayMillis is positive. notifySelectedTabChanged drops changes while the key is
 * still long-pressed and drops repeats of the last announced id. New data that arrives during a
 * scroll is held back and applied once the list goes idle. A default position, set by index or by
 * tab id, lets callers check for and return to a home tab.
 */
package com.youku.uikit.form.impl;

import com.yunos.tv.common.log.Logger2;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.handler.UiHandler;
import com.youku.raptor.framework.model.Form;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.events.tab.TabChangedEvent;
import com.youku.uikit.model.entity.ETabNode;
import com.youku.uikit.widget.TabListHorizontalView;
import com.yunos.tv.common.utils.NetworkUtil;

import java.util.List;

public class TabListForm extends Form implements UiHandler.MessageCallback {

    private TabListHorizontalView tabListView = null;
    private com.youku.uikit.form.impl.adapter.TabListAdapter adapter = null;

    /**
     * List applied by the last setDataInternal call. The position-based getters read it, while
     * getTabNodes reads the adapter's data instead.
     */
    private List<ETabNode> tabNodes = null;
    /**
     * Newest list given to setData while the list was scrolling. A later call replaces an earlier
     * one, and it is applied and cleared on the next idle scroll state.
     */
    private List<ETabNode> pendingTabNodes = null;
    /**
     * Id of the tab last announced by TabChangedEvent. It is null until the first announcement
     * after data is set, and that null makes the next event post with no delay.
     */
    private String selectedTabId = null;
    private String previousTabId = null;
    private int defaultPosition = UIKitConfig.DEFAULT_TAB_POSITION;
    /**
     * Zero or less notifies on every selection; a positive value debounces selections through
     * message 1001.
     */
    private int delayMillis = 0;
    //handler
    private UiHandler handler = new UiHandler(Looper.getMainLooper(), this);

    @Override
    public void handleMessage(Message message) {
        if (message != null) {
            // Drops any other queued copies of the same message, so one burst of selections gives
            // one notification.
            handler.removeMessages(message.what);
            if (message.what == 1001) {
                notifySelectedTabChanged();
            }
        }
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    /* 设置默认焦点位置 */
    public void setDefaultPosition(int position) {
        this.defaultPosition = position;
    }

    /**
     * The lookup only works after data has been set. An empty id, an id that is not found, or a
     * null list leaves defaultPosition as it was. For example, with tab ids [a, b, c], passing "c"
     * sets defaultPosition to 2.
     */
    public void setDefaultTabId(String tabId) {
        int pos = -1;
        if (tabNodes != null) {
            final int count = tabNodes.size();
            if (count > 0 && !TextUtils.isEmpty(tabId)) {
                for (int i = 0; i < count; i++) {
                    final ETabNode tabNode = tabNodes.get(i);
                    if (tabId.equals(tabNode.id)) {
                        pos = i;
                        break;
                    }
                }
            }
        }
        if (pos >= 0) {
            defaultPosition = pos;
        }
    }

    public TabListForm(RaptorContext mRaptorContext, ViewGroup container, TabListHorizontalView tabListView) {
        super(mRaptorContext, container);
        // When null is passed, initTabListView builds and configures its own view.
        if (tabListView != null) {
            this.tabListView = tabListView;
        }
        initTabListView(mRaptorContext);
    }

    private TabListHorizontalView.LeftRightKeyLongPressedCallback longPressCallback = new TabListHorizontalView.LeftRightKeyLongPressedCallback() {

        @Override
        public void onLeftRightKeyLongPressedBegin() {
            Logger2.debug("TabListForm", "onLeftRightKeyLongPressedBegin");
        }

        @Override
        public void onLeftRightKeyLongPressedEnd() {
            Logger2.debug("TabListForm", "onLeftRightKeyLongPressedEnd");
            // Each release restarts the timer. With delayMillis 300, only the last event in a 300
            // ms run reaches notifySelectedTabChanged.
            if (TabListForm.this.delayMillis > 0) {
                TabListForm.this.handler.removeMessages(1001);
                TabListForm.this.handler.sendDelayedMessage(
                        1001, null, TabListForm.this.delayMillis);
            } else {
                TabListForm.this.notifySelectedTabChanged();
            }
        }
    };

    private OnChildViewHolderSelectedListener itemSelectedListener = new OnChildViewHolderSelectedListener() {


        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder selected, int position, int subposition, boolean isPreSelected) {
            super.onChildViewHolderSelected(parent, selected, position, subposition, isPreSelected);
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "ListView, onItemSelected, position: " + position + ", isSelected: " + isPreSelected);
            }
            // The adapter's highlight moves at once, while the tab-change notification may wait
            // for the debounce.
            if (selected != null && isPreSelected) {
                adapter.setSelectedPosition(position);
                if (TabListForm.this.delayMillis > 0) {
                    TabListForm.this.handler.removeMessages(1001);
                    TabListForm.this.handler.sendDelayedMessage(
                            1001, null, TabListForm.this.delayMillis);
                } else {
                    TabListForm.this.notifySelectedTabChanged();
                }
            }
        }
    };

    private BaseGridView.OnItemClickListener itemClickListener = new BaseGridView.OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView parent, View selected, int position) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "ListView, onItemClick, position: " + position);
            }
            TabListForm.this.selectTabAt(position);
        }
    };

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // In touch mode the adapter's focused state is left unchanged.
            if (!rootView.isInTouchMode()) {
                TabListForm.this.adapter.setListFocused(hasFocus);
            }
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Pending data is applied only when scrolling has stopped, so the adapter's contents
            // never change mid-scroll.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (pendingTabNodes != null) {
                    Logger2.info("TabListForm", "onScrollStateChanged, tab list stop scrolling, set data again");
                    setDataInternal(pendingTabNodes);
                    pendingTabNodes = null;
                }
            }
        }
    };

    private void initTabListView(RaptorContext mRaptorContext) {
        // These focus and clipping defaults apply only to a view built here. Everything after this
        // block applies to a supplied view as well.
        if (tabListView == null) {
            tabListView = new TabListHorizontalView(mRaptorContext.getContext());
            tabListView.setClipChildren(false);
            tabListView.setClipToPadding(false);
            tabListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            tabListView.setFocusable(true);
            tabListView.setFocusableInTouchMode(false);
        }
        tabListView.setItemAnimator(null);
        tabListView.setHorizontalMargin(raptorContext.getResourceKit().dpToPixel(37.2f));

        // Lays out extra items half a screen width beyond the visible area.
        tabListView.setExtraLayoutSpace(NetworkUtil.getScreenWidth(mRaptorContext.getContext()) / 2);
        tabListView.setFocusScrollStrategy(0);
        tabListView.setHorizontalFadingEdgeEnabled(false);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled holders of view type 0.
        pool.setMaxRecycledViews(0, 20);//将保留的大小改为20
        tabListView.setRecycledViewPool(pool);
        adapter = new com.youku.uikit.form.impl.adapter.TabListAdapter(getRaptorContext());
        adapter.setTabListView(tabListView);
        tabListView.setAdapter(adapter);

        tabListView.setLeftRightKeyLongPressedFinishedCallback(longPressCallback);
        tabListView.setOnChildViewHolderSelectedListener(itemSelectedListener);
        tabListView.setOnItemClickListener(itemClickListener);
        tabListView.setOnFocusChangeListener(focusChangeListener);
        tabListView.addOnScrollListener(scrollListener);
    }

    public List<ETabNode> getTabNodes() {
        return adapter != null ? adapter.getData() : null;
    }

    /**
     * Returns true for any List, even when applying it is deferred. A non-List, including null,
     * returns false and changes nothing.
     */
    public boolean setData(Object mDataObj, boolean isDiff) {
        boolean ret = false;
        if (mDataObj instanceof List) {
            if (tabListView != null && tabListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                setDataInternal((List<ETabNode>) mDataObj);
            } else {
                Logger2.warn("TabListForm", "setData, tab list is scrolling, waiting");
                pendingTabNodes = (List<ETabNode>) mDataObj;
            }
            ret = true;
        }
        return ret;
    }

    private void setDataInternal(List<ETabNode> list) {
        tabNodes = list;
        if (adapter != null) {
            // Clearing the id makes the next notifySelectedTabChanged announce the selected tab
            // even if its id matches the old one, and post it with no delay.
            selectedTabId = null;
            boolean ret = adapter.setData(list == null ? null : list);
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "setDataInternal: ret = " + ret);
            }
        }
    }

    private void notifySelectedTabChanged() {
        final String tabId = getSelectedTabId();
        // No event is sent while the key is held. onLeftRightKeyLongPressedEnd calls this again
        // after release, so the final tab is still announced.
        if (this.tabListView.isLeftRightKeyLongPressed()) {
            Logger2.warn("TabListForm", "notifySelectedTabChanged, LeftRightKey is LongPressed, ignore: " + tabId);
        } else if (tabId == null || tabId.equals(this.selectedTabId)) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "notifySelectedTabChanged, tabId not changed: " + tabId);
            }
        } else {
            this.previousTabId = this.selectedTabId;
            // The first announcement after data is set posts immediately, and later ones wait
            // UIKitConfig.TAB_CHANGE_DELAY. cancelPost drops a still-pending TabChangedEvent, so
            // moving a → b → c within that delay delivers only c.
            long delayMillis = this.selectedTabId == null ? 0L : UIKitConfig.TAB_CHANGE_DELAY;
            raptorContext.getEventKit().cancelPost(TabChangedEvent.getEventType());
            raptorContext.getEventKit().postDelay(new TabChangedEvent(tabId), delayMillis, false);
            this.selectedTabId = tabId;
        }
    }

    public int getSelectedPosition() {
        // Returns -1 when there is no view, and getTabNodeAt turns -1 into null.
        return tabListView == null ? -1 : tabListView.getSelectedPosition();
    }

    public String getSelectedTabId() {
        String ret = null;
        final int pos = getSelectedPosition();
        if (tabNodes != null) {
            final ETabNode tabNode = getTabNodeAt(pos);
            if (tabNode != null) {
                ret = tabNode.id;
            }
        }
        return ret;
    }


    public ETabNode getSelectedTabNode() {
        final int pos = getSelectedPosition();
        return tabNodes != null ? getTabNodeAt(pos) : null;
    }

    public String getSelectedTabTitle() {
        String ret = null;
        final int pos = getSelectedPosition();
        if (tabNodes != null) {
            final ETabNode tabNode = getTabNodeAt(pos);
            if (tabNode != null) {
                ret = tabNode.title;
            }
        }
        return ret;
    }

    public void selectTab(String tabId) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug("TabListForm", "selectTab: " + tabId);
        }
        // Searches the adapter's items, not tabNodes. An empty id does nothing.
        if (null != tabListView && null != adapter && !TextUtils.isEmpty(tabId)) {
            final int count = adapter.getItemCount();
            int i;
            for (i = 0; i < count; i++) {
                final ETabNode tabNode = adapter.getItem(i);
                if (tabNode != null && tabId.equals(tabNode.id)) {
                    selectTabAt(i);
                    break;
                }
            }
            // i only reaches count when the loop ends without a match.
            if (i >= count) {
                Logger2.warn("TabListForm", "selectTab, not found tab: " + tabId);
            }
        }
    }

    public void selectTabAt(int pos) {
        if (UIKitConfig.isDebugMode()) {
            Logger2.debug("TabListForm", "selectTab: " + pos + ", isInTouchMode = " + rootView.isInTouchMode());
        }
        if (tabListView != null) {
            // In key mode with focus already on the list, the adapter is marked focused before the
            // selection moves.
            if (!rootView.isInTouchMode() && tabListView.hasFocus()) {
                if (adapter != null) {
                    adapter.setListFocused(true);
                }
            }
            // Touch mode scrolls smoothly; key mode, or a list not on screen yet, jumps straight to
            // the position.
            if (rootView.isInTouchMode() && tabListView.isAttachedToWindow()) {
                tabListView.setSelectedPositionSmooth(pos);
            } else {
                tabListView.setSelectedPosition(pos);
            }
        }
    }

    /**
     * Removes the tab from both tabNodes and the adapter. It also forgets the id as previous or
     * selected, so notifySelectedTabChanged will announce that id again later.
     */
    public void removeTab(String tabId) {
        if (tabNodes != null) {
            final ETabNode tabNode = getTabNodeById(tabId);
            tabNodes.remove(tabNode);
        }

        if (adapter != null) {
            adapter.removeTab(tabId);
        }

        if (previousTabId != null && previousTabId.equals(tabId)) {
            previousTabId = null;
        }

        if (selectedTabId != null && selectedTabId.equals(tabId)) {
            selectedTabId = null;
        }
    }

    public String getPreviousTabId() {
        return previousTabId;
    }

    @Override
    public ViewGroup getContentView() {
        return tabListView;
    }


    public boolean canGoBack() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending message 1001, so no selection is announced after stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * 获取默认位置的ETabNode
     */
    public ETabNode getDefaultTabNode() {
        // Returns null when the list has no more than defaultPosition entries.
        return tabNodes != null && tabNodes.size() > defaultPosition ? tabNodes.get(defaultPosition) : null;
    }

    /**
     * 当前是否处于默认状态
     */
    public boolean isDefaultState() {
        if (tabListView != null) {
            int selectedItemPosition = tabListView.getSelectedPosition();
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "isDefaultState, selectedItemPosition: " + selectedItemPosition);
            }
            // Compares the view's selected index, not a tab id.
            return selectedItemPosition == defaultPosition;
        }
        return false;
    }

    /**
     * 设置返回默认状态位置
     */
    public boolean gotoDefaultState() {
        // Returns false and does nothing when there is no view or the list is already at the
        // default position.
        if (tabListView != null && !isDefaultState()) {
            if (UIKitConfig.isDebugMode()) {
                Logger2.debug("TabListForm", "gotoDefaultState");
            }
            if (tabListView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                // A running scroll is stopped before the jump to the default position.
                tabListView.stopScroll();
            }
            selectTabAt(defaultPosition);
            // 延迟20ms刷新
            raptorContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 20 ms, if the first laid-out child starts more than 130 dp from the
                    // left edge, every item is rebound.
                    if (tabListView.getChildCount() > 0
                            && tabListView.getChildAt(0).getLeft() > raptorContext.getResourceKit().dpToPixel(130.0f)) {
                        Logger2.debug("TabListForm", "notifyDataSetChanged after gotoDefaultState");
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 20);
            // True means a move back to the default position has started.
            return true;
        }
        return false;
    }

    public boolean isTabListFocused() {
        return null != tabListView && tabListView.hasFocus();
    }

    public void requestTabFocus() {
        // Does nothing in touch mode.
        if (!rootView.isInTouchMode() && null != tabListView) {
            tabListView.requestFocus();
            if (adapter != null) {
                adapter.setListFocused(true);
            }
        }
    }

    public int getTabCount() {
        return tabNodes != null ? tabNodes.size() : 0;
    }

    public ETabNode getTabNodeAt(int position) {
        if (tabNodes != null) {
            final int count = tabNodes.size();
            // Any index out of range, including -1, gives null.
            if (count > 0 && position < count && position >= 0) {
                return tabNodes.get(position);
            }
        }
        return null;
    }

    public ETabNode getTabNodeById(String id) {
        if (tabNodes != null) {
            final int count = tabNodes.size();
            // Returns the first node in list order whose id matches. An empty or null id gives
            // null.
            if (count > 0 && !TextUtils.isEmpty(id)) {
                for (int i = 0; i < count; i++) {
                    ETabNode node = tabNodes.get(i);
                    if (id.equals(node.id)) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    public ETabNode getTabNodeByType(int type) {
        if (tabNodes != null) {
            final int count = tabNodes.size();
            // A negative type returns null without searching; otherwise the first node with that
            // type is returned.
            if (count > 0 && type >= 0) {
                for (int i = 0; i < count; i++) {
                    ETabNode node = tabNodes.get(i);
                    if (type == node.type) {
                        return node;
                    }
                }
            }
        }
        return null;
    }
}
