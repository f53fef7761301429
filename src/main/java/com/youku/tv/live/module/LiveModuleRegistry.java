/*
 * The registry listens to one window holder at a time, subscribing itself in setHolder and
 * unsubscribing in clearHolder or release, so it does not stay subscribed to a replaced holder.
 * Hidden state is kept apart from the holder and is forwarded only to the holder present when the
 * state changes.
 */
package com.youku.tv.live.module;

import com.youku.tv.live.item.ItemLiveBase;
import com.youku.tv.live.player.LiveVideoWindowHolder;
import com.youku.tv.live.player.RoomChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live room's live items and its video window: items that ask for it are bound again when the
 * window switches rooms; the window stops while the room's content hides it and plays again after.
 */
public class LiveModuleRegistry implements RoomChangeListener {
    /**
     * Copy-on-write so an item can unregister while onRoomChanged is looping over the list.
     */
    private final List<ItemLiveBase> modules = new CopyOnWriteArrayList<ItemLiveBase>();
    private LiveVideoWindowHolder holder;
    private boolean hidden;

    public void register(ItemLiveBase item) {
        if (item != null && !modules.contains(item)) {
            modules.add(item);
        }
    }

    public void unregister(ItemLiveBase item) {
        modules.remove(item);
    }

    public void setHolder(LiveVideoWindowHolder holder) {
        // Setting the same holder again returns early, so it is not removed and re-added as a
        // listener.
        if (this.holder == holder) {
            return;
        }
        clearHolder();
        this.holder = holder;
        if (holder != null) {
            holder.addRoomChangeListener(this);
        }
    }

    public void clearHolder() {
        if (holder != null) {
            holder.removeRoomChangeListener(this);
            holder = null;
        }
    }

    public void setHidden(boolean hidden) {
        // Repeated calls with the same value do nothing, so pause2 or resume2 is sent only on an
        // actual change.
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;
        if (holder != null) {
            if (hidden) {
                holder.pause2();
            } else {
                holder.resume2();
            }
        }
    }

    @Override
    public void onRoomChanged(String roomId) {
        for (ItemLiveBase item : modules) {
            // Items without data are skipped; the rest are refreshed with their own current data,
            // and the new room id is not passed to them.
            if (item.isNeedUpdateWhenRoomChanged() && item.getData() != null) {
                item.refreshData(item.getData());
            }
        }
    }

    public void release() {
        clearHolder();
        modules.clear();
    }
}
