package com.youku.uikit.pool;

/** An adapter whose recycled item views can be handed to the item pool. */
public interface RecyclableAdapter {
    void recycleItemViews();
}
