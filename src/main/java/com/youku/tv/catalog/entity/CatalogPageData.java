package com.youku.tv.catalog.entity;

import com.youku.raptor.framework.model.entity.ENode;

import java.io.Serializable;

/**
 * One loaded page of a catalog grid.
 */
public class CatalogPageData implements Serializable {
    /** The page's node: its items are the grid's cells. */
    public ENode data;
    /** 2 loaded from the server, 3 from the local cache. */
    public int status;
    public int page;
    /** 0 a show list, 1 a filter result, 2 a topic list. */
    public int kind;
    /** The tab the page was asked for, -1 the filter. */
    public int type;
}
