/*
 * An abstract activity that pairs a tab list form with a PageSwitcher that creates and caches one
 * PageForm per tab. Bus events and key presses change the selected tab, and the tab list's change
 * event asks the switcher for that tab's page. The switcher then calls back through the
 * TabPageContract methods (setTabPageForm, onPageSwitchStart/End, setTabPageData) to swap the
 * current pageForm. The current form and previousForm are shared state: a new form is started as
 * the old one is stopped, and the old one is reset only after a successful switch animation. Data
 * loads and visibility changes are acted on only for the tab that is selected at that moment.
 */
package com.youku.tv.common.activity;

import com.yunos.tv.common.log.Logger2;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.TabEventNames;
import com.youku.tv.common.tabpage.PageSwitcher;
import com.youku.tv.common.tabpage.TabPageContract;
import com.youku.uikit.event.EventConst;
import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.form.impl.TabListForm;
import com.youku.uikit.utils.ExceptionUtils;
import com.yunos.tv.feiben.FeiBenDataManager;
import com.yunos.tv.image.ImageLoader;

public abstract class MultiPageActivity extends PageActivity implements TabPageContract {
    private static String TAG = "MultiPageActivity";

    /**
     * Created lazily by getTabPageManager; code should go through that getter, not read this field
     * directly.
     */
    protected PageSwitcher tabPageManager;
    protected TabListForm tabListForm;
    /**
     * The form that was current before the last successful setTabPageForm; it is reset when the
     * switch animation ends.
     */
    protected PageForm previousForm;

    /**
     * True between onPageSwitchStart and onPageSwitchEnd, and counted by isUIBusy.
     */
    protected boolean pageAnimating;

    @Override
    protected String[] getEventNames() {
        String[] stringArray = new String[]{
                EventConst.EVENT_TAB_SELECT.getEventType(),
                EventConst.EVENT_PAGE_SWITCH_END.getEventType(),
                TabEventNames.EVENT_TAB_LIST_REFRESH,
                TabEventNames.EVENT_TAB_PAGE_REFRESH_BY_ID,
                TabEventNames.EVENT_TAB_PAGE_REFRESH_BY_TYPE,
                TabEventNames.EVENT_TAB_DATA_ALL_EXPIRED
        };
        // Both event lists are merged with the base class's, so the base class keeps getting its
        // own events too.
        return mergeEventNames(stringArray, super.getEventNames());
    }

    @Override
    protected String[] getAdditionalEventNames() {
        String[] stringArray = new String[]{
                TabEventNames.EVENT_TAB_LIST_REFRESH,
                TabEventNames.EVENT_TAB_PAGE_REFRESH_BY_ID,
                TabEventNames.EVENT_TAB_PAGE_REFRESH_BY_TYPE,
                TabEventNames.EVENT_TAB_DATA_ALL_EXPIRED
        };
        return mergeEventNames(stringArray, super.getAdditionalEventNames());
    }

    @Override
    protected void handleEvent(Event event) {
        // The base class sees every event first, including invalid ones and ones that arrive after
        // the activity is destroyed.
        super.handleEvent(event);
        if (event != null && event.isValid()) {
            if (isDestroyed()) {
                Logger2.error(TAG, "handleEvent failed: activity is destroyed");
                return;
            }
            // The cases match raw event type strings; an event whose type matches none of them is
            // ignored.
            switch (event.eventType) {
            case "tabList_tabChanged":
                onTabChanged();
                break;
            case "tabPage_switch_next":
                if (!isPageSwitchable()) {
                    return;
                }
                // The param must be a Boolean: true moves one tab forward (+1), false one tab back
                // (-1).
                boolean forwards = (Boolean) event.param;
                int offset = forwards ? 1 : -1;
                switchTabByOffset(offset);
                break;
            case "refresh_tab_list":
                onTabListRefresh();
                break;
            case "refresh_tab_page_by_id":
                // Params of the wrong type are silently ignored, for refresh by id and by type
                // alike.
                if (event.param instanceof String) {
                    refreshTabPageById((String) event.param);
                }
                break;
            case "refresh_tab_page_by_type":
                if (event.param instanceof Integer) {
                    refreshTabPageByType((Integer) event.param);
                }
                break;
            case "expire_all_tab_data":
                expireAllTabData();
                break;
            default:
                break;
            }
        } else {
            Logger2.error(TAG, "handleEvent failed: event is null or invalid");
        }
    }

    protected PageSwitcher getTabPageManager() {
        // Built once by the abstract createTabPageManager and reused afterwards.
        if (tabPageManager == null) {
            tabPageManager = createTabPageManager();
        }
        return tabPageManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageForm != null) pageForm.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pageForm != null) pageForm.stop();
    }

    protected void onTabChanged() {
        if(tabListForm != null) {
            int currTabPos = tabListForm.getSelectedPosition();
            String currTabId = tabListForm.getSelectedTabId();
            String currTabName = tabListForm.getSelectedTabTitle();
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "onTabChanged, currTabPos: " + currTabPos
                        + ", currTabId: " + currTabId + ", currTabName: " + currTabName
                        + ", mTabPageForm.getTabId = " + (pageForm != null ? pageForm.getTabId() : "null"));
            }

            // True only when a page form exists and belongs to a different tab than the one now
            // selected. For example, if the form shows tab "a" and "b" is selected, this is true;
            // if nothing is shown yet, it is false.
            boolean hasData = pageForm != null && !TextUtils.equals(pageForm.getTabId(), currTabId);
            getTabPageManager().switchPage(currTabId, hasData);
        }
    }

    protected void switchTabByOffset(int offset) {
        if (tabListForm != null && pageForm != null) {
            int currTabIndex = tabListForm.getSelectedPosition();
            // The target is clamped to the range 0..tabCount-1. With 5 tabs at index 4 and offset
            // +1, 5 is clamped to 4, which equals the current index, so the edge effect plays
            // instead of a switch.
            int dstTabIndex = currTabIndex + offset;
            int tabCount = tabListForm.getTabCount();
            if (dstTabIndex < 0) {
                dstTabIndex = 0;
            } else if (dstTabIndex >= tabCount) {
                dstTabIndex = tabCount - 1;
            }
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "switchTabByOffset, currTabIndex: " + currTabIndex + ", dstTabIndex: " + dstTabIndex + ", count: " + tabCount);
            }
            if (dstTabIndex != currTabIndex) {
                // Selecting the tab does not switch the page here; the page switch follows through
                // the tab list's change event and onTabChanged.
                tabListForm.selectTabAt(dstTabIndex);
            } else {
                if (currTabIndex == 0 && offset < 0) {
                    pageForm.playEdgeEffect();
                } else if (currTabIndex == tabCount -1 && offset > 0) {
                    pageForm.playEdgeEffect();
                } else if (BusinessCommonConfig.debugMode) {
                    Logger2.debug(TAG, "switchTabByOffset, should be here, currTabIndex: " + currTabIndex);
                }
            }
        }
    }

    protected void onTabListRefresh() {
    }

    protected void onTabPageRefresh() {
    }

    protected void refreshTopBar() {
    }

    protected void refreshTabPageById(String moduleId) {
    }

    protected void refreshTabPageByType(int type) {
    }

    protected void expireAllTabData() {
    }

    @Override
    protected void gotoPageTop(boolean needFocusTab) {
        Logger2.warn(TAG, "gotoPageTop: needFocusTab = " + needFocusTab);
        // Both tabListForm and pageForm are dereferenced without a check, so both must exist
        // before this is called.
        if (needFocusTab)
            tabListForm.requestTabFocus();
        pageForm.resetPageScroll();
        scrollPageTo(0);
    }

    @Override
    protected void onPageVisibilityChanged(String tabId, boolean hidden) {
        super.onPageVisibilityChanged(tabId, hidden);
        // tabId must be non-null; only the selected tab's visibility affects the tab list.
        if (tabId.equals(getCurrentTabId())) {
            if (hidden) {
                // Focus moves to the page before the tab list is hidden, so focus is not left on
                // an invisible view.
                if (tabListForm.isTabListFocused() && pageForm != null) {
                    pageForm.requestPageFocus();
                }
                tabListForm.getListView().setVisibility(View.INVISIBLE);
            } else {
                tabListForm.getListView().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPageDataLoaded(String tabId, int type, ENode node) {
        // just consider the current tab page
        if (tabId.equals(getCurrentTabId())) {
            super.onPageDataLoaded(tabId, type, node);
        }
    }

    protected void bindTabPageData(Object data) {
        // createTabListForm must assign tabListForm, because it is used right after the call.
        if (tabListForm == null) {
            createTabListForm();
            tabListForm.setDelayMillis(BusinessCommonConfig.tabSwitchDelay);
            tabListForm.initView();
        }
        tabListForm.setData(data, false);
        // The same data goes to both the tab list and the page switcher, so their tabs stay in
        // step.
        getTabPageManager().setPageData(data);
    }

    protected void switchTabById(String tabId) {
        if (tabListForm != null) {
            // Removes the tab rather than selecting it, then gives the switcher the remaining tab
            // nodes.
            tabListForm.removeTab(tabId);
            getTabPageManager().setPageNodes(tabListForm.getTabNodes());
        }
    }

    @Override
    public void onPageSwitchStart() {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "onPageSwitchStart");
        }
        pageAnimating = true;
        // Image requests are paused during the switch only when not in touch mode, and
        // onPageSwitchEnd resumes them under the same check.
        if (!rootLayout.isInTouchMode()) {
            ImageLoader.pauseRequests(this);
        }
    }

    @Override
    public void onPageSwitchEnd(boolean success) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "onPageSwitchEnd");
        }
        if (success) {
            // Only a successful switch resets the previous form and tells the new one it is shown
            // and visible; making it visible also shows the tab list again.
            resetPageForm(previousForm);

            if (pageForm != null) {
                pageForm.notifyShown();
                pageForm.notifyVisible();
                onPageVisibilityChanged(pageForm.getTabId(), false);
            }
        }

        if (!rootLayout.isInTouchMode()) {
            ImageLoader.resumeRequests(this);
        }

        // The image memory cache is cleared after every switch, whether or not it succeeded.
        ImageLoader.clearMemory();
        pageAnimating = false;
    }

    @Override
    public boolean setTabPageForm(PageForm form) {
        boolean isSetPageFormSuccess = false;
        if (form != null) {
            if (rootLayout != null && !rootLayout.isInTouchMode()) {
                // When not in touch mode, a form for a tab other than the selected one is rejected
                // with false, for example a form that arrives after the selection has already
                // moved on.
                if (!TextUtils.equals(form.getTabId(), tabListForm.getSelectedTabId())) {
                    return isSetPageFormSuccess;
                }
            }

            if (pageForm != form) {
                // The old form is kept in previousForm before the swap so it can be stopped now
                // and reset later in onPageSwitchEnd.
                previousForm = pageForm;
                pageForm = form;
                stopPageForm(previousForm);
                startPageForm(pageForm);
                onPageFormSelected(pageForm);

                if (pageForm.needsFocus()) {
                    // Scrolls to position 1 when the new form needs focus.
                    scrollPageTo(1);
                }

                // clear feiben data when the form is switched
                FeiBenDataManager.getInstance().clearData(2);

                // The edge flags are recomputed for the new form, because they are set on the form
                // and not on the tab list.
                refreshTabState();
                isSetPageFormSuccess = true;
            } else {
                Logger2.debug(TAG, "setTabPageForm, set the same form, ignore");
                // Passing the form that is already current counts as success and does nothing.
                isSetPageFormSuccess = true;
            }
        } else {
            Logger2.error(TAG, "setTabPageForm, form is null");
        }
        return isSetPageFormSuccess;
    }

    /** The page's edge flags: true where moving one tab left or right would change the selection. */
    protected void refreshTabState() {
        if (pageForm != null) {
            // For example, with 3 tabs and index 0 selected, the flags are (false, true).
            pageForm.setEdgeFlags(isTabIndexChangeable(-1), isTabIndexChangeable(1));
        }
    }

    /** A new tab page form is set on the page. */
    protected void onPageFormSelected(PageForm form) {
    }

    /** The selected tab's page came without modules. */
    protected void onTabPageEmpty() {
    }

    /** Takes the tab out of the tab list. */
    protected void removeTab(String tabId) {
        // tabListForm must exist. The edge flags are refreshed because removing a tab can change
        // whether a neighbour exists.
        tabListForm.removeTab(tabId);
        refreshTabState();
    }

    /** The top bar's buttons show the account's state: bound again when it changes. */
    public void refreshTopBarForms() {
    }

    @Override
    public void onAccountStateChanged(boolean loggedIn, boolean userChanged) {
        super.onAccountStateChanged(loggedIn, userChanged);
        refreshTopBarForms();
    }

    private boolean isTabIndexChangeable(int offset) {
        boolean indexChangable = false;
        if (tabListForm != null) {
            int currTabIndex = tabListForm.getSelectedPosition();
            int dstTabIndex = currTabIndex + offset;
            int tabCount = tabListForm.getTabCount();
            // Uses the same clamping as switchTabByOffset; with no tab list the answer is false.
            if (dstTabIndex < 0) {
                dstTabIndex = 0;
            } else if (dstTabIndex >= tabCount) {
                dstTabIndex = tabCount - 1;
            }
            if (dstTabIndex != currTabIndex) {
                indexChangable = true;
            }
        }
        return indexChangable;
    }

    protected boolean startPageForm(PageForm form) {
        boolean success = false;
        try {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "startPageForm, form: " + form);
            }
            if (form != null) {
                // Calls create, resume and show in that order (and watches the page's first layout and
                // its scrolls for the next page); any exception is logged and returns false.
                prepareForm(form);
                success = true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "startPageForm failed: " + ExceptionUtils.getStackTrace(e));
        }
        return success;
    }

    protected boolean stopPageForm(PageForm form) {
        boolean success = false;
        try {
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "stopPageForm, form: " + form);
            }
            if (form != null) {
                // Only an active form is paused and destroyed, but any non-null form returns true.
                if (form.isActive()) {
                    form.pause();
                    form.destroy();
                }
                success = true;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "stopPageForm failed: " + ExceptionUtils.getStackTrace(e));
        }
        return success;
    }

    @Override
    public boolean refreshTabPageData(String tabId) {
        // The node comes from the subclass's getTabPageNode and is bound with broadcast set to
        // true.
        ENode node = getTabPageNode(tabId);
        return setTabPageData(tabId, node, true);
    }

    public abstract ENode getTabPageNode(String tabId);

    @Override
    public boolean setTabPageData(final String tabId, ENode node, boolean broadcast) {
        boolean success = false;
        // Fails for an empty tab id or a null node. A tab with no cached form succeeds with
        // nothing bound, since there is nothing to show it in yet.
        if (!TextUtils.isEmpty(tabId) && node != null) {
            String currentTabId = getCurrentTabId();
            boolean isSelectedTab = tabId.equals(currentTabId);
            PageForm cacheTabPageForm = getTabPageManager().getPageForm(tabId);
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug(TAG, "setTabPageData: tabId = " + tabId + ", resetPosition: " + broadcast
                        + ", isSelectedTab = " + isSelectedTab + ", cacheTabPageForm = " + cacheTabPageForm);
            }
            // Only the selected tab reports an empty page; its data is still bound below.
            if (isSelectedTab && !node.hasNodes()) {
                onTabPageEmpty();
            }
            if (cacheTabPageForm != null) {
                // A cached form for a tab that is not selected is hidden but still gets the new
                // data.
                if (!isSelectedTab) {
                    // hide form
                    cacheTabPageForm.hide();
                } else {
                    // For the selected tab, the cached form becomes current only when no form is
                    // set yet.
                    if (pageForm == null) {
                        setTabPageForm(cacheTabPageForm);
                    }
                }

                success = cacheTabPageForm.setData(node, broadcast);
            } else {
                success = true;
            }
        }
        return success;
    }

    @Override
    public void onModuleDataChanged(ENode node) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "onModuleDataChanged: " + node);
        }
        // Only modules whose parent is a page node are handled, and the parent's id is used as the
        // tab id to find that tab's cached form.
        if (node != null && node.parent != null && node.parent.isPageNode()) {
            String tabId = node.parent.id;
            PageForm form = getTabPageManager().getPageForm(tabId);
            if (form != null) {
                form.updateModule(node);
            }
        }
    }

    /** An item changed: its module is shown again. */
    @Override
    public void onItemChanged(ENode node) {
        // Walks up the parents to the nearest module node. A null node, or one with no module
        // above it, does nothing.
        ENode module = node;
        while (module != null && !module.isModuleNode()) {
            module = module.parent;
        }
        if (module != null) {
            onModuleDataChanged(module);
        }
    }

    @Override
    protected void onTabDataLoaded(String tabId, ENode node) {
        // tabListForm must exist; data for tabs other than the selected one is dropped.
        if (TextUtils.equals(tabListForm.getSelectedTabId(), tabId)) {
            super.onTabDataLoaded(tabId, node);
        }
    }

    protected void resetPageForm(PageForm form) {
        if (form != null) {
            form.reset();
        }
    }

    /**
     * Must assign tabListForm, because bindTabPageData uses it right after calling this.
     */
    protected abstract void createTabListForm();
    protected abstract PageSwitcher createTabPageManager();

    /**
     * accept the key event
     *
     * @param event the key event to process
     * @return consume the key event
     */
    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        boolean consume = super.handleKeyEvent(event);

        // Runs only when the base class did not consume the event, and then defaults to consuming
        // it unless a branch below says otherwise.
        if (!consume) {
            int keyCode = event.getKeyCode();

            int action = event.getAction();
            boolean isKeyUp = (action == KeyEvent.ACTION_UP);
            boolean isKeyDown = (action == KeyEvent.ACTION_DOWN);
            int repeat = event.getRepeatCount();
            consume = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Only the key-up of centre or enter, while the tab list is focused, moves
                    // into the page; key-down goes to the tab list instead.
                    if (isKeyUp && tabListForm != null
                            && tabListForm.isTabListFocused() && pageForm != null) {
                        // first reset the page scroll, then gain the page focus
                        pageForm.resetPageScroll();
                        pageForm.requestPageFocus();
                        consume = true;
                    } else {
                        if (tabListForm != null
                                && tabListForm.isTabListFocused()) {
                            consume = tabListForm.onKeyEvent(event);
                        } else {
                            // With the tab list not focused, the key is left for the system to
                            // handle.
                            consume = false;
                        }
                    }
                    break;
                default:
                    if (tabListForm != null
                            && tabListForm.isTabListFocused()) {
                        consume = tabListForm.onKeyEvent(event);
                    } else {
                        consume = false;
                    }
                    break;
            }
        }
        return consume;
    }

    @Override
    public boolean handleBackKey() {
        boolean consumedBackKey = true;

        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "handleBackKey");
        }
        if (pageForm != null && tabListForm != null) {
            // At the top of the page, Back resets the scroll and returns focus to the tab list.
            // The focus request is posted so it runs after the current key is handled.
            if (pageForm.isAtPageTop()) {
                pageForm.resetPageScroll();
                raptorContext.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tabListForm.requestTabFocus();
                    }
                });
                scrollPageTo(0);
            } else {
                if (tabListForm.isTabListFocused()) {
                    // go back to default state
                    if (!tabListForm.isDefaultState()) {
                        tabListForm.gotoDefaultState();
                    } else {
                        consumedBackKey = false;
                    }
                } else {
                    // In touch mode, a page that has a previous page behaves like the tab list
                    // case; otherwise Back only resets the scroll.
                    if (rootLayout.isInTouchMode()) {
                        if (pageForm.hasPreviousPage()) {
                            if (tabListForm.isDefaultState()) {
                                consumedBackKey = false;
                            } else {
                                tabListForm.gotoDefaultState();
                            }
                        } else {
                            pageForm.resetPageScroll();
                        }
                    } else {
                        tabListForm.requestTabFocus();
                    }
                }
            }
        } else {
            // With no page or tab list, Back is left unconsumed.
            consumedBackKey = false;
        }
        return consumedBackKey;
    }

    public String getCurrentTabId() {
        return (tabListForm != null) ? tabListForm.getSelectedTabId() : null;
    }

    public int getCurrentTabIndex() {
        // Returns -1 when there is no tab list.
        return (tabListForm != null) ? tabListForm.getSelectedPosition() : -1;
    }

    @Override
    public boolean isUIBusy() {
        boolean isTabListFormScrolling = (tabListForm != null) ? tabListForm.isScrolling() : false;
        boolean isPageFromScrolling = (pageForm != null) ? pageForm
                .isPageScrolling() : false;

        // Busy while either form is scrolling or a page switch is running.
        boolean isBusy = (isTabListFormScrolling
                || isPageFromScrolling
                || pageAnimating);
        if (isBusy && BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "isUIBusy: true [isTabListFormScrolling: "
                    + isTabListFormScrolling + ", isPageFromScrolling: " + isPageFromScrolling
                    + ", isTabPageAnimPlaying: " + pageAnimating + "]");
        }
        return isBusy;
    }

    @Override
    public void switchToTab(String tabId, boolean needFocusTab) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug(TAG, "switchToTab: " + tabId + ", needFocusTab = " + needFocusTab);
        }
        if (pageForm != null && tabListForm != null) {
            if (needFocusTab) {
                tabListForm.requestTabFocus();
            }
            // The current page's scroll is reset before the new tab is selected; the switch itself
            // follows from the tab list's change event.
            pageForm.resetPageScroll();
            tabListForm.selectTab(tabId);
        }
    }
}
