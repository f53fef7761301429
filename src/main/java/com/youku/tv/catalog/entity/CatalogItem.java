package com.youku.tv.catalog.entity;

import com.youku.raptor.framework.model.entity.ENode;

/**
 * A cell of the catalog grid: the filter block, the no-data cell, or a program or topic node.
 */
public class CatalogItem {
    public int viewType;
    public ENode node;

    public CatalogItem(int viewType) {
        this.viewType = viewType;
    }

    public CatalogItem(int viewType, ENode node) {
        this.viewType = viewType;
        this.node = node;
    }
}
