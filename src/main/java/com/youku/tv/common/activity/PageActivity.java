package com.youku.tv.common.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.foundation.eventBus.interfaces.EventSubscriber;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.component.PageComponent;
import com.youku.tv.common.video.VideoWindowHolder;
import com.youku.uikit.UIKitConfig;
import com.youku.uikit.event.EventConst;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.form.impl.adapter.TabPageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen that shows a page of nodes in a PageForm inside its root layout: the page's data goes
 * to the form, more pages are asked for as the focus nears the end of the list, the page's events
 * reach handleEvent (those of getEventNames while the screen is resumed, those of
 * getAdditionalEventNames at any time), keys go to handleKeyEvent before the views, and back first
 * brings a scrolled page back to its top. Its items' video windows come from BusinessActivity.
 */
public abstract class PageActivity extends BusinessActivity implements com.yunos.tv.common.network.NetworkMonitor.NetworkChangeListener {
    private static final String TAG = "PageActivity";

    protected RaptorContext raptorContext;
    protected FocusRootLayout rootLayout;
    protected PageForm pageForm;
    /** The page's video window (its video holders are BusinessActivity's itemManager). */
    protected VideoWindowHolder windowHolder = new VideoWindowHolder();
    /** Set by the screen when the first content of its page has been laid out. */
    protected boolean firstContentLayoutDone;

    private boolean backKeyConsumed;
    private boolean tabPageLayoutDone;

    private final EventSubscriber eventSubscriber = new EventSubscriber() {
        @Override
        public void onEvent(Event event) {
            if (isStateResumed() || Arrays.asList(getAdditionalEventNames()).contains(event.eventType)) {
                handleEvent(event);
            }
        }
    };

    @Override
    protected RaptorContext createUiDelegate() {
        return getFrameworkConfig();
    }

    /** The page's context (router, reporter, handler); subclasses add to it. */
    protected RaptorContext getFrameworkConfig() {
        return super.createUiDelegate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        raptorContext = uiDelegate;
        com.yunos.tv.common.network.NetworkMonitor.getInstance().addListener(this);
        raptorContext.getEventKit().subscribe(eventSubscriber,
                mergeEventNames(getEventNames(), getAdditionalEventNames()));
    }

    /** The page starts once its views are in their window, before their first layout: refreshPage shows it. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getWindow().getDecorView().getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                getWindow().getDecorView().getViewTreeObserver().removeOnWindowAttachListener(this);
                refreshPage();
            }

            @Override
            public void onWindowDetached() {
            }
        });
    }

    /** Shows the page's content again (a screen with its own window or data to refresh says how). */
    protected void refreshPage() {
    }

    @Override
    protected void onDestroy() {
        com.yunos.tv.common.network.NetworkMonitor.getInstance().removeListener(this);
        if (raptorContext != null) {
            raptorContext.getEventKit().unsubscribe(eventSubscriber);
        }
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageStart();
    }

    @Override
    protected void onPause() {
        onPageStop();
        super.onPause();
    }

    @Override
    protected void onPageStopped() {
        onPageHidden();
    }

    /** The device's network went up or down. */
    @Override
    public void onNetworkChanged(boolean isConnected, boolean lastConnected) {
    }

    /** The page is in front (after each resume). */
    protected void onPageStart() {
    }

    /** The page leaves the front (before each pause). */
    protected void onPageStop() {
    }

    /** The page is no longer seen (after each stop). */
    protected void onPageHidden() {
    }

    /** The screen makes the managers it works with; releaseManagers lets them go. */
    protected void initDependencies() {
    }

    protected void releaseManagers() {
    }

    public boolean isFirstContentLayoutDone() {
        return firstContentLayoutDone;
    }

    /** A layer (dialog, ad, guide) over the page: none unless the screen has one. */
    public boolean isUpLayerShowing() {
        return false;
    }

    public boolean isUpLayerFocused() {
        return false;
    }

    /** Tells that the page's multi-mode is locked (where the screen has a place for it). */
    public void showMultiModeTip() {
    }

    /** Shows the page's video window and selects its current video. */
    protected void showVideoWindow() {
        windowHolder.show();
        itemManager.getCurrentHolder().setSelected(true);
    }

    /** Ends the page's video window: its video stops. */
    protected void dismissVideoWindow() {
        windowHolder.reset();
        itemManager.getCurrentHolder().stopPlay();
    }

    public RaptorContext getModel() {
        return raptorContext;
    }

    @Override
    public ViewGroup getContentContainer() {
        return rootLayout;
    }

    /** The page's own data, made before its views (loaders, registered items). */
    protected void initData() {
    }

    /** Lets the page's form go. */
    protected void releaseResources() {
        if (pageForm != null) {
            pageForm.destroy();
        }
    }

    /** The events the page handles while resumed: the page's ask for the next or previous tab. */
    protected String[] getEventNames() {
        return new String[]{EventConst.EVENT_PAGE_SWITCH_NEXT.getEventType()};
    }

    /** The events the page handles in any state. */
    protected String[] getAdditionalEventNames() {
        return new String[0];
    }

    /** The names of both, each once. */
    protected String[] mergeEventNames(String[] names, String[] superNames) {
        List<String> merged = new ArrayList<>();
        for (String[] list : new String[][]{names, superNames}) {
            if (list != null) {
                for (String name : list) {
                    if (name != null && !merged.contains(name)) {
                        merged.add(name);
                    }
                }
            }
        }
        return merged.toArray(new String[0]);
    }

    /** An event of the page; a single page has nothing to switch to. */
    protected void handleEvent(Event event) {
    }

    /**
     * The data of the page's tab: a form for the tab is made and prepared when there is none (or
     * it belongs to another tab), and the node is shown in it.
     */
    protected boolean setTabPageData(String tabId, ENode node, boolean broadcast) {
        if (node == null) {
            return false;
        }
        if (pageForm != null && TextUtils.equals(pageForm.getTabId(), tabId)) {
            return pageForm.setData(node, broadcast);
        }
        if (pageForm != null) {
            pageForm.destroy();
        }
        tabPageLayoutDone = false;
        pageForm = new PageForm(raptorContext, rootLayout, tabId);
        boolean ret = pageForm.setData(node, broadcast);
        prepareForm(pageForm);
        return ret;
    }

    /**
     * Starts a form on the page: it is created, resumed and shown, and its list asks for the next
     * page when it nears the end, and tells the page of its first layout, where the page takes its
     * default focus unless a view of its layout holds it (its data may come after the window's
     * first layout).
     */
    protected boolean prepareForm(final PageForm form) {
        if (form == null) {
            return false;
        }
        form.create();
        form.resume();
        form.show();
        if (form.getContentView() instanceof RecyclerView) {
            ((RecyclerView) form.getContentView()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (!tabPageLayoutDone && recyclerView.getChildCount() > 0) {
                        tabPageLayoutDone = true;
                        if (!rootLayout.hasFocus()) {
                            requestDefaultFocus();
                        }
                        onTabPageLayoutDone();
                    }
                    if (form == pageForm) {
                        loadTabPageWithOffset(form.getTabId(), !form.isOnTop());
                    }
                }
            });
        }
        return true;
    }

    private void loadNextPageIfNeeded(PageForm form, RecyclerView list) {
        TabPageAdapter adapter = form.getAdapter();
        if (form != pageForm || !adapter.hasMorePages() || adapter.isLoading() || list.getChildCount() == 0) {
            return;
        }
        int last = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1));
        if (last >= adapter.getItemCount() - 1 - UIKitConfig.preloadCount) {
            onSelectItem(form.getTabId(), adapter.getPageIndex(), 0, "", "");
        }
    }

    /**
     * The page's list moved (hasOffset: it is off its top): the next page of the tab is asked for
     * when the list nears its end.
     */
    protected void loadTabPageWithOffset(String tabKey, boolean hasOffset) {
        if (pageForm != null && TextUtils.equals(pageForm.getTabId(), tabKey)
                && pageForm.getContentView() instanceof RecyclerView) {
            loadNextPageIfNeeded(pageForm, (RecyclerView) pageForm.getContentView());
        }
    }

    /** A component of the page, made by its builder for this page. */
    public void onComponentAttached(PageComponent component) {
    }

    /** The page of the tab came from the page's component (null: its load failed). */
    public void onTabPageLoaded(ENode pageNode) {
        onTabDataLoaded(pageNode != null ? pageNode.id : null, pageNode);
    }

    /** The tab's page is shown again from its node (refreshNode, as loaded). */
    protected void loadTabPage(String tabKey, ENode refreshNode) {
        onTabPageLoaded(refreshNode);
    }

    /** A further page of the tab is loading. */
    public boolean isPageLoading() {
        return pageForm != null && pageForm.getAdapter().isLoading();
    }

    /** Shows the page's content and gives it the focus. */
    public void showContent() {
        showPageContent();
        requestDefaultFocus();
    }

    protected void requestDefaultFocus() {
        if (pageForm != null) {
            pageForm.requestPageFocus();
        }
    }

    /** The page's form goes; the next page data makes a new one. */
    protected void clearContent() {
        releaseResources();
        pageForm = null;
    }

    /** The first layout of the page's items is done. */
    protected void onTabPageLayoutDone() {
    }

    /** The next page of the tab is asked for: the page's list shows that it is loading. */
    protected void onSelectItem(String tabId, int page, int pageSize, String nodeId, String nodeLevel) {
        if (pageForm != null) {
            pageForm.getAdapter().setLoadingState(TabPageAdapter.LoadingState.LOADING);
        }
    }

    /** A further page of the tab came (null: it failed): its modules are added to the page. */
    protected void onPageDataLoaded(String tabId, int page, ENode node) {
        if (pageForm != null && TextUtils.equals(pageForm.getTabId(), tabId)) {
            pageForm.getAdapter().onPageLoaded(node, page);
        }
    }

    /** The first page of a tab came: it is shown, else the page failed to load. */
    protected void onTabDataLoaded(String tabId, ENode node) {
        if (node != null && node.isValid() && setTabPageData(tabId, node, true)) {
            showPageContent();
        } else {
            onLoadFailed();
        }
    }

    protected void onLoadFailed() {
        showErrorPage();
    }

    public void showErrorPage() {
        hideAllLoading();
        showErrorView();
    }

    public void showPageContent() {
        hideAllLoading();
        hideErrorView();
    }

    /** Shows the loading tip after the delay, unless the page shows before. */
    protected void showTip(String tip, long delay) {
        showLoadingWithTimeout(tip, delay);
    }

    /** The page of the tab is hidden behind something else (true) or shown again. */
    protected void onPageVisibilityChanged(String tabId, boolean hidden) {
    }

    /** Scrolls the page's list to the position (0: its top). */
    protected void scrollPageTo(int position) {
        if (pageForm != null && pageForm.getContentView() instanceof RecyclerView) {
            ((RecyclerView) pageForm.getContentView()).scrollToPosition(position);
        }
    }

    protected void gotoPageTop(boolean needFocusTab) {
        if (pageForm != null) {
            pageForm.resetPageScroll();
            pageForm.requestPageFocus();
        }
    }

    /** The page's list is moving. */
    public boolean isUIBusy() {
        return pageForm != null && pageForm.isPageScrolling();
    }

    protected boolean isPageSwitchable() {
        return !isUIBusy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventEnabled && event.getKeyCode() != KeyEvent.KEYCODE_MENU && handleKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** A key before the views have it: back goes to handleBackKey (its up follows its down). */
    protected boolean handleKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK && event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                backKeyConsumed = handleBackKey();
            }
            return backKeyConsumed;
        }
        return backKeyConsumed;
    }

    /** Back on a page scrolled down brings it to its top; else it is left to the screen. */
    public boolean handleBackKey() {
        if (pageForm != null && pageForm.hasPreviousPage()) {
            gotoPageTop(false);
            return true;
        }
        return false;
    }
}
