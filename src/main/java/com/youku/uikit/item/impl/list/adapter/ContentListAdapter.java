/*
 * Keeps its own list of nodes and makes one item per node, of the type ModuleListAdapter gives the
 * node, through UIKitFacade or, failing that, the context's item factory. Every holder is sized
 * from the first node's layout. Binding and recycling go to the data handle delegate when one is
 * set, else to the item itself. refreshContext only changes the context used by holders made after
 * it.
 */
package com.youku.uikit.item.impl.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.raptor.framework.model.interfaces.OnItemReachEdgeListener;
import com.youku.uikit.UIKitFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a list inside an item (a scroll list, a rank list's content): each node becomes
 * the item of its type, of the node's size (its layout, in px of a 1920 wide screen).
 */
public class ContentListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /**
     * Sizes in dp, used when the list is empty or the first node has no positive layout width or
     * height.
     */
    private static final int DEFAULT_WIDTH_DP = 200;
    private static final int DEFAULT_HEIGHT_DP = 120;

    private RaptorContext raptorContext;
    /**
     * setData clears this list and copies the caller's nodes into it, so changes the caller makes
     * to its own list later don't reach the adapter.
     */
    private final List<ENode> data = new ArrayList<ENode>();
    private OnItemReachEdgeListener reachEdgeListener;
    private Item.DataHandleDelegate dataHandleDelegate;

    public ContentListAdapter(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void refreshContext(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void setOnItemReachEdgeListener(OnItemReachEdgeListener listener) {
        this.reachEdgeListener = listener;
    }

    public void setDataHandleDelegate(Item.DataHandleDelegate delegate) {
        this.dataHandleDelegate = delegate;
    }

    public void setData(List<ENode> nodes) {
        data.clear();
        if (nodes != null) {
            data.addAll(nodes);
        }
        notifyDataSetChanged();
    }

    /** The width (px) of the list's items, as its first node gives it. */
    public int getItemWidth() {
        ENode first = data.isEmpty() ? null : data.get(0);
        // A layout width of 300 gives 300 / 1.5 = 200 dp, which dpToPixel turns into screen
        // pixels; an empty list also gives 200 dp.
        return raptorContext.getResourceKit().dpToPixel(first != null && first.layout != null && first.layout.width > 0
                ? first.layout.width / 1.5f : DEFAULT_WIDTH_DP);
    }

    public int getItemHeight() {
        ENode first = data.isEmpty() ? null : data.get(0);
        // A layout height of 180 gives 120 dp, the same as the default.
        return raptorContext.getResourceKit().dpToPixel(first != null && first.layout != null && first.layout.height > 0
                ? first.layout.height / 1.5f : DEFAULT_HEIGHT_DP);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ModuleListAdapter.getItemType(data.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder takes the first node's size, whatever its own node's layout says.
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(getItemWidth(), getItemHeight());
        Item item = UIKitFacade.getItem(raptorContext, viewType, lp);
        if (item == null) {
            // A holder made by the factory gets neither these layout params nor the reach-edge
            // listener.
            return raptorContext.getItemFactory().createViewHolder(raptorContext, viewType);
        }
        item.setOnItemReachEdgeListener(reachEdgeListener);
        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ENode node = data.get(position);
        // With a delegate set, the item's own bindData is not called here; the delegate does all
        // the binding.
        if (dataHandleDelegate != null) {
            dataHandleDelegate.bindViewHolder(holder, node);
        } else if (holder.getItem() != null) {
            holder.getItem().bindData(node);
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        if (dataHandleDelegate != null) {
            dataHandleDelegate.unbindViewHolder(holder);
        } else if (holder.getItem() != null && holder.getItem().hasData()) {
            holder.getItem().unbindData();
        }
    }
}
