package com.youku.raptor.framework.model.factory;

import android.util.SparseArray;
import android.view.View;
import android.widget.Space;

import com.yunos.tv.common.log.Logger2;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.holder.ItemViewHolder;

/**
 * Makes items by their type number from the creators registered for it.
 */
public class ItemFactory {

    private static final ItemFactory globalInstance = new ItemFactory();

    private final SparseArray<ItemCreator> creators = new SparseArray<>();

    public static ItemFactory getGlobalInstance() {
        return globalInstance;
    }

    public void registerItem(int type, ItemCreator creator) {
        if (creator != null) {
            creators.put(type, creator);
        }
    }

    public boolean hasItem(int type) {
        return creators.get(type) != null;
    }

    /** The item of the type, or null where no creator is registered for it. */
    public Item createItem(RaptorContext raptorContext, int type) {
        ItemCreator creator = creators.get(type);
        if (creator == null) {
            Logger2.w("ItemFactory", "no item registered for type " + type);
            return null;
        }
        return creator.create(raptorContext);
    }

    /** A holder of the type's item; an empty view where the type has none. */
    public ItemViewHolder createViewHolder(RaptorContext raptorContext, int type) {
        Item item = createItem(raptorContext, type);
        View view = item != null ? item : new Space(raptorContext.getContext());
        return new ItemViewHolder(view);
    }
}
