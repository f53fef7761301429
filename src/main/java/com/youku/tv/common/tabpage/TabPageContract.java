package com.youku.tv.common.tabpage;

import android.view.ViewGroup;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.common.page.NodeListener;
import com.youku.uikit.form.impl.PageForm;

/** What a page switcher asks of the screen whose tab pages it switches; told of changed modules. */
public interface TabPageContract extends NodeListener {

    /** Where the pages' forms live. */
    ViewGroup getContentContainer();

    /** The page node of the tab, or null while it is not loaded. */
    ENode getTabPageNode(String tabId);

    void onPageSwitchStart();

    void onPageSwitchEnd(boolean success);

    /** Makes the form the page shown; true when it is (or already was). */
    boolean setTabPageForm(PageForm form);

    boolean refreshTabPageData(String tabId);

    boolean setTabPageData(String tabId, ENode node, boolean broadcast);

    void switchToTab(String tabId, boolean needFocusTab);

    boolean isUIBusy();
}
