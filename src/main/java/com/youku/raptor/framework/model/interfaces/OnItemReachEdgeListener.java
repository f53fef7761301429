package com.youku.raptor.framework.model.interfaces;

import com.youku.raptor.framework.model.Item;

/**
 * Told when a key would move focus out of an item (no view that way): dir is the focus
 * direction (View.FOCUS_*), eventType the key action. True when the listener handled it.
 */
public interface OnItemReachEdgeListener {
    boolean onReachEdge(int dir, int eventType, Item itemView);
}
