package com.youku.uikit.pool;

import android.util.SparseArray;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.uikit.UIKitConfig;

import java.util.LinkedList;

/**
 * Items that a page no longer shows, kept by type so another page (or the same one later) takes
 * them instead of inflating new ones. At most UIKitConfig.poolSize items of a type are kept.
 */
public class ItemPool {
    private static final ItemPool instance = new ItemPool();

    private final SparseArray<LinkedList<Item>> pool = new SparseArray<>();

    public static ItemPool getInstance() {
        return instance;
    }

    /** A kept item of the type, moved to the context, or null. */
    public synchronized Item getItem(RaptorContext raptorContext, int itemType) {
        LinkedList<Item> items = pool.get(itemType);
        if (items == null || items.isEmpty()) {
            return null;
        }
        Item item = items.removeFirst();
        if (item.getRaptorContext() != raptorContext) {
            item.refreshContextInternal(raptorContext);
        }
        return item;
    }

    /** Keeps an unbound item that no view holds; false when it was not kept. */
    public synchronized boolean putItem(int itemType, Item item) {
        if (item == null || item.getParent() != null || item.hasData()) {
            return false;
        }
        LinkedList<Item> items = pool.get(itemType);
        if (items == null) {
            items = new LinkedList<>();
            pool.put(itemType, items);
        }
        if (items.size() >= UIKitConfig.poolSize || items.contains(item)) {
            return false;
        }
        items.add(item);
        return true;
    }

    public synchronized int getCount(int itemType) {
        LinkedList<Item> items = pool.get(itemType);
        return items == null ? 0 : items.size();
    }

    public synchronized void clear() {
        pool.clear();
    }
}
