package com.youku.tv.common.page;

import com.youku.raptor.framework.model.entity.ENode;

/** Told the data a page loader loaded: the tab or module id, the page number, the node (may be null). */
public interface PageDataListener {
    void onDataLoaded(String id, int page, ENode node);
}
