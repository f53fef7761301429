/*
 * Turns a page node into the flat positions of a RecyclerView. setData keeps the page,
 * resetModuleListData flattens its modules into component nodes that pass filterNodes, and
 * rebuildComponents makes one ComponentView per component node, gives each a run of positions and
 * sums them into itemCount. View type, bound node and span size are each found by locating the
 * component whose range holds the position and asking it with the offset inside that range.
 * itemNodes and componentViews change together only in rebuildComponents, so after insertNode or
 * removeNodeByType a call to refreshPageData is needed before the list sees the change.
 */
package com.youku.raptor.framework.model.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.ComponentView;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.factory.ComponentFactory;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.pool.ItemPool;
import com.youku.uikit.pool.RecyclableAdapter;
import com.yunos.tv.common.log.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of a page: its modules' components, in order, each showing its item nodes in a range
 * of the list's positions. Item nodes become items through the item factory (UIKitFacade), and
 * the layout manager gives a component's items one row, side by side.
 */
public class ModuleListAdapter extends RecyclerView.Adapter<ItemViewHolder> implements RecyclableAdapter {
    private static final String TAG = "ModuleListAdapter";

    protected final RaptorContext raptorContext;
    protected final VirtualLayoutManager layoutManager;
    protected final boolean foldEnabled;
    /** Item types this list shows without a registered creator check (its own footers and titles). */
    protected final Set<String> typeIds = new HashSet<String>();
    /** The page shown, and its id. */
    protected ENode pageNode;
    protected String pageId;
    /** The component nodes shown, in order. */
    protected final List<ENode> itemNodes = new ArrayList<ENode>();
    /** The component of each node of itemNodes, at the same index. */
    protected final List<ComponentView> componentViews = new ArrayList<ComponentView>();
    protected RecyclerView recyclerView;
    /**
     * Total positions as of the last rebuildComponents; clearPageData sets it back to 0.
     */
    private int itemCount;
    /**
     * Holders recycled since the last recycleItemViews, each at most once.
     */
    private final List<ItemViewHolder> recycledHolders = new ArrayList<ItemViewHolder>();

    public ModuleListAdapter(RaptorContext raptorContext, VirtualLayoutManager layoutManager, boolean foldEnabled) {
        this.raptorContext = raptorContext;
        this.layoutManager = layoutManager;
        this.foldEnabled = foldEnabled;
        if (layoutManager != null) {
            // Each position's span comes from how many items share its component's row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getSpanSizeAt(position);
                }
            });
        }
        // Registers this adapter on the context, which is where RowComponent.parentAdapter looks
        // when its parent field is unset.
        raptorContext.setAdapter(this);
    }

    public ENode getPageNode() {
        return pageNode;
    }

    public String getPageId() {
        return pageId;
    }

    public List<ENode> getItemNodes() {
        return itemNodes;
    }

    public boolean hasPageData() {
        // True only with a page set and at least one component node left after filtering.
        return pageNode != null && itemNodes.size() > 0;
    }

    public void clearPageData() {
        pageNode = null;
        pageId = null;
        itemNodes.clear();
        componentViews.clear();
        // Nothing is notified here; the list is told only when the caller notifies.
        itemCount = 0;
    }

    /** Shows a page node; false when it is no page or gives nothing to show. */
    public boolean setData(ENode node) {
        if (node == null || !node.isPageNode()) {
            // A null or non-page node leaves the current page and components untouched.
            return false;
        }
        pageNode = node;
        pageId = node.id;
        // The nodes must be rebuilt before the components, since ranges are computed from
        // itemNodes; this method does not notify the list.
        int size = resetModuleListData();
        rebuildComponents();
        return size > 0;
    }

    /** Rebuilds the component nodes from the page's modules; the count of them. */
    protected int resetModuleListData() {
        itemNodes.clear();
        if (pageNode != null && pageNode.hasNodes()) {
            List<ENode> modules = filterNodes(pageNode.nodes);
            if (modules != null) {
                // Stays true until a module yields a component, so a module with nothing to show
                // does not use up the first place: with modules A (nothing showable), B and C, B
                // is passed as first.
                boolean first = true;
                for (ENode module : modules) {
                    List<ENode> nodes = getModuleItemNodes(module, first);
                    if (nodes != null && nodes.size() > 0) {
                        itemNodes.addAll(nodes);
                        first = false;
                    }
                }
            }
        }
        return itemNodes.size();
    }

    /** The component nodes of modules that follow others (none is the first). */
    protected List<ENode> buildItemNodes(List<ENode> moduleNodes) {
        // Leaves itemNodes alone and always returns a list, possibly empty.
        List<ENode> result = new ArrayList<ENode>();
        List<ENode> modules = filterNodes(moduleNodes);
        if (modules != null) {
            for (ENode module : modules) {
                List<ENode> nodes = getModuleItemNodes(module, false);
                if (nodes != null) {
                    result.addAll(nodes);
                }
            }
        }
        return result;
    }

    protected List<ENode> getModuleItemNodes(ENode moduleNode, boolean isFirstModule) {
        return appendHeaderItems(moduleNode, isFirstModule);
    }

    /** The module's components that can be shown (each with items), in a new list. */
    protected List<ENode> appendHeaderItems(ENode moduleNode, boolean isFirstModule) {
        List<ENode> result = new ArrayList<ENode>();
        if (moduleNode != null && moduleNode.hasNodes()) {
            List<ENode> components = filterNodes(moduleNode.nodes);
            if (components != null) {
                for (ENode component : components) {
                    // A component with no showable items is dropped from the result.
                    List<ENode> items = filterNodes(component.nodes);
                    if (items != null && items.size() > 0) {
                        // Only when something was filtered out is the component's own child list
                        // replaced, so later position lookups see only showable items; e.g. five
                        // items with one unregistered type leave a four-item list on the shared
                        // node.
                        if (items.size() != component.nodes.size()) {
                            component.nodes = new ArrayList<ENode>(items);
                        }
                        result.add(component);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps the valid nodes that can be shown: a component needs a creator of its type, an item
     * a registered item type (or one of typeIds). Null when none is left.
     */
    protected List<ENode> filterNodes(List<ENode> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return null;
        }
        List<ENode> result = new ArrayList<ENode>();
        for (ENode node : nodes) {
            if (node == null || !node.isValid()) {
                continue;
            }
            if (node.isComponentNode() && !ComponentFactory.getInstance().canHandle(node)) {
                continue;
            }
            // An item passes when its raw type string is in typeIds, or when its type parsed as a
            // number has a registered creator; a non-numeric type parses to 0 and so passes only
            // if type 0 is registered.
            if (node.isItemNode() && !typeIds.contains(node.type)
                    && !raptorContext.getItemFactory().hasItem(getItemType(node))) {
                continue;
            }
            result.add(node);
        }
        // Null rather than an empty list, so every caller checks for null.
        return result.size() > 0 ? result : null;
    }

    /**
     * Returns the component holding the item, not the item; TextUtils.equals lets a null type
     * match items whose type is null.
     */
    public ENode findNodeByType(String type) {
        for (ENode component : itemNodes) {
            if (component != null && component.hasNodes()) {
                for (ENode item : component.nodes) {
                    if (TextUtils.equals(item.type, type)) {
                        return component;
                    }
                }
            }
        }
        return null;
    }

    /** Removes the components holding an item of the type. */
    public void removeNodeByType(String type) {
        ENode node;
        // Each pass rescans from the start and removes one component, until none holds the type.
        while ((node = findNodeByType(type)) != null) {
            itemNodes.remove(node);
        }
    }

    public void insertNode(int index, ENode node) {
        if (node != null) {
            // The index is clamped into 0..size: with three nodes, index 10 appends at 3 and index
            // -2 inserts at 0.
            itemNodes.add(Math.max(0, Math.min(index, itemNodes.size())), node);
        }
    }

    /** Shows the component nodes as they are now. */
    public void refreshPageData() {
        // The list may not be notified while it is computing a layout, so the rebuild and the
        // notification are posted together and componentViews, itemCount and the list change at
        // the same moment.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    rebuildComponents();
                    notifyDataSetChanged();
                }
            });
        } else {
            rebuildComponents();
            notifyDataSetChanged();
        }
    }

    private void rebuildComponents() {
        componentViews.clear();
        int position = 0;
        for (ENode component : itemNodes) {
            ComponentView view = ComponentFactory.getInstance().createComponent(raptorContext, component);
            if (view == null) {
                // A component with no creator-made view falls back to a plain row of its items.
                view = new RowComponent(raptorContext);
            }
            if (view instanceof RowComponent) {
                ((RowComponent) view).parent = this;
            }
            view.bindData(component);
            int count = view.getItemCount();
            // Ranges are contiguous: components of 3 and 4 items get 0..2 and 3..6, and itemCount
            // becomes 7.
            view.setRange(position, position + count - 1);
            componentViews.add(view);
            position += count;
        }
        itemCount = position;
    }

    /** The index in itemNodes of the component at the position, or -1. */
    public int getComponentIndex(int position) {
        // Linear scan in list order; the first range containing the position wins.
        for (int i = 0; i < componentViews.size(); i++) {
            ComponentView view = componentViews.get(i);
            if (position >= view.getRange().getLower() && position <= view.getRange().getUpper()) {
                return i;
            }
        }
        return -1;
    }

    public ENode getItemNode(int position) {
        int index = getComponentIndex(position);
        if (index < 0) {
            return null;
        }
        ComponentView view = componentViews.get(index);
        // The offset inside the range picks the item: position 5 in range 3..6 is the component's
        // item 2.
        return view.getItemNode(position - view.getRange().getLower());
    }

    protected int getSpanSizeAt(int position) {
        int index = getComponentIndex(position);
        int count = index >= 0 ? componentViews.get(index).getItemCount() : 1;
        // A row of n items gives each SPAN_COUNT / n columns by integer division, so leftover
        // columns stay empty; the result is at least 1 even when n exceeds SPAN_COUNT, and an
        // unknown position counts as one item.
        return Math.max(1, VirtualLayoutManager.SPAN_COUNT / Math.max(count, 1));
    }

    /** The item type number of an item node (its type as a number; 0 when it is none). */
    public static int getItemType(ENode node) {
        try {
            // A null node, a null type or a non-numeric type all end in the catch and give 0.
            return Integer.parseInt(node.type);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int index = getComponentIndex(position);
        if (index < 0) {
            // Positions outside every range get type 0.
            return 0;
        }
        ComponentView view = componentViews.get(index);
        return view.getItemType(position - view.getRange().getLower());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup.MarginLayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Items from UIKitFacade get full-width, content-height params; the factory fallback gets
        // no params here and may hold an empty view when no creator is registered.
        Item item = UIKitFacade.getItem(raptorContext, viewType, lp);
        if (item == null) {
            return raptorContext.getItemFactory().createViewHolder(raptorContext, viewType);
        }
        return new ItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Item item = holder.getItem();
        ENode node = getItemNode(position);
        if (item != null && node != null) {
            // A valid layout with a height resizes the item to height / 1.5 dp: a height of 300
            // becomes 200 dp in pixels. Only items that already have layout params are resized.
            if (node.layout != null && node.layout.isValid() && node.layout.height > 0) {
                ViewGroup.LayoutParams lp = item.getLayoutParams();
                if (lp != null) {
                    lp.height = raptorContext.getResourceKit().dpToPixel(node.layout.height / 1.5f);
                    item.setLayoutParams(lp);
                }
            }
            // A failing bind is logged so one bad node does not stop the list from binding the
            // rest; the item may be left partly bound.
            try {
                item.bindData(node);
            } catch (Exception e) {
                Logger2.w(TAG, "bindData failed at " + position + ": " + e);
            }
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        Item item = holder.getItem();
        if (item != null && item.hasData()) {
            item.unbindData();
        }
        // The same holder can be recycled many times; the contains check keeps it listed once.
        if (item != null && !recycledHolders.contains(holder)) {
            recycledHolders.add(holder);
        }
    }

    /** Hands the items recycled by the list to the item pool (the list forgets them). */
    @Override
    public void recycleItemViews() {
        if (recyclerView != null) {
            // Clearing the pool stops the list from reusing any pooled holder, so an item handed
            // to the item pool below is not also reused by the list.
            recyclerView.getRecycledViewPool().clear();
        }
        for (ItemViewHolder holder : recycledHolders) {
            // Only items with no parent go to the pool, keyed by their view type; attached ones
            // are just forgotten when the list is cleared.
            if (holder.getItem() != null && holder.getItem().getParent() == null) {
                ItemPool.getInstance().putItem(holder.getItemViewType(), holder.getItem());
            }
        }
        recycledHolders.clear();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for refreshPageData and recycleItemViews; null while detached.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * A component shown as one row of its items. Its adapter answers for those items only:
     * a change notified to it (positions 0..n-1) reaches the page list at the component's range.
     */
    public static class RowComponent extends ComponentView {
        private RecyclerView.Adapter adapter;
        private ModuleListAdapter parent;

        public RowComponent(RaptorContext raptorContext) {
            super(raptorContext);
        }

        @Override
        public RecyclerView.Adapter getAdapter() {
            if (adapter == null) {
                // Built on first use; creating and binding are forwarded to the page adapter, with
                // local position p bound as page position lower + p.
                adapter = new RecyclerView.Adapter<ItemViewHolder>() {
                    @Override
                    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return parentAdapter().onCreateViewHolder(parent, viewType);
                    }

                    @Override
                    public void onBindViewHolder(ItemViewHolder holder, int position) {
                        parentAdapter().onBindViewHolder(holder, getRange().getLower() + position);
                    }

                    @Override
                    public int getItemCount() {
                        return RowComponent.this.getItemCount();
                    }
                };
                // Maps change events from row positions to page positions: in range 3..6 a change
                // at 1 of 2 items is sent as 4..5.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        // A whole-row change covers the full range, from its lower bound for the
                        // component's item count.
                        parentAdapter().notifyItemRangeChanged(getRange().getLower(), getItemCount());
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int count) {
                        parentAdapter().notifyItemRangeChanged(getRange().getLower() + positionStart, count);
                    }

                    @Override
                    public void onItemRangeChanged(int positionStart, int count, Object payload) {
                        // The payload is dropped and the change is forwarded as a plain one.
                        onItemRangeChanged(positionStart, count);
                    }
                });
            }
            return adapter;
        }

        private ModuleListAdapter parentAdapter() {
            // Uses the parent set by rebuildComponents, otherwise the adapter the context holds,
            // cast to this class.
            return parent != null ? parent : (ModuleListAdapter) mRaptorContext.getAdapter();
        }
    }
}
