package com.youku.tv.common.tabpage;

import com.youku.uikit.form.impl.PageForm;
import com.youku.uikit.model.entity.ETabNode;

import java.util.List;

/** Keeps a page form for each tab of a screen and switches the screen between them. */
public interface PageSwitcher {

    /** The tab list's data (a list of tab nodes): forms of tabs no longer in it go. */
    void setPageData(Object data);

    void setPageNodes(List<ETabNode> tabNodes);

    /** The form of the tab, or null while it has none. */
    PageForm getPageForm(String tabId);

    /** Shows the tab's page; hasData: the page of another tab is shown now and is replaced. */
    void switchPage(String tabId, boolean hasData);
}
