/*
 * Feeds the detail page's RecyclerView. Position 0 is a fixed head view, position 1 is an extra
 * view while it shows, and every later position is one row per recommendation component. The head
 * and extra are single long-lived ItemBaseDetail views, taken from DetailApp's view cache or built
 * new, and handed to each holder of their type. Component rows are LinearLayouts filled again on
 * every bind from the kit's item factory. setData shows the extra view and setRecommendNode fills
 * the components, while setPlayer and setSelectedIndex forward to both fixed views. Component
 * positions are offset by fixedCount, which changes with showExtra.
 */
package com.youku.tv.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Item;
import com.youku.raptor.framework.model.adapter.ModuleListAdapter;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.tv.detail.DetailApp;
import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.DetailHeadCallback;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.component.item.ItemBaseDetail;
import com.youku.tv.detail.component.item.ItemExtraDetail;
import com.youku.tv.detail.component.item.ItemHeadDetail;
import com.youku.tv.detail.creater.DetailExtraViewCreater;
import com.youku.tv.detail.creater.DetailHeadViewCreater;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.uikit.UIKitFacade;
import com.youku.uikit.model.entity.module.EModuleClassicData;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.VideoGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's list: the head (title, actors, buttons, the small video window, the episode
 * list) first, the extra part (around videos) second, then a row per component of the
 * recommendations page node (its title and its items, made by the kit's item factory). The head
 * and extra items are made once and kept; the head is there before any data comes (its video
 * window takes the player at once).
 */
public class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEAD = DetailHeadViewCreater.VIEW_TYPE_DETAIL_HEAD;
    public static final int TYPE_EXTRA = DetailExtraViewCreater.VIEW_TYPE_DETAIL_EXTRA;
    /**
     * getItemId returns these type constants themselves as the ids of the head and extra rows.
     */
    public static final int TYPE_COMPONENT = 3;

    private final DetailFunction function;
    private final RaptorContext raptorContext;
    private final RecyclerView recyclerView;
    /**
     * Built in the constructor. extraItem is built lazily on the first setData.
     */
    private ItemHeadDetail headItem;
    private ItemExtraDetail extraItem;
    private ProgramRBO program;
    private String srcType;
    private ENode headerNode;
    private VideoManager player;
    private final List<ENode> components = new ArrayList<ENode>();
    /**
     * Decides whether position 1 is the extra view. It is set by setData and cleared by
     * showDefaultItems and clear.
     */
    private boolean showExtra;
    private boolean scrolling;
    private int selectedIndex = -1;

    public DetailAdapter(DetailFunction function, RecyclerView.LayoutManager layoutManager, RecyclerView recyclerView) {
        this.function = function;
        this.raptorContext = function.getRaptorContext();
        this.recyclerView = recyclerView;
        // The head view exists before any data comes, so the page can show it at once. player is
        // still null here, so setPlayer attaches the player to it later.
        headItem = (ItemHeadDetail) createItem(TYPE_HEAD);
    }

    /**
     * Uses the cached view only when it is of the class the type needs; any type other than
     * TYPE_HEAD builds an extra item. A player set earlier through setPlayer is attached right
     * away. Width matches the parent and height wraps the content.
     */
    private ItemBaseDetail createItem(int type) {
        Object view = DetailApp.sInitTasks.getCachedView(type);
        ItemBaseDetail item;
        if (type == TYPE_HEAD) {
            item = view instanceof ItemHeadDetail ? (ItemHeadDetail) view : new ItemHeadDetail(function, raptorContext);
        } else {
            item = view instanceof ItemExtraDetail ? (ItemExtraDetail) view : new ItemExtraDetail(function, raptorContext);
        }
        item.attachRaptorContext(raptorContext);
        item.attachDetailFunction(function);
        if (player != null) {
            item.attachVideoManager(player);
        }
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public DetailHeadCallback getHeadItemView() {
        return headItem;
    }

    public ItemBaseDetail getExtraDetailItem() {
        return extraItem;
    }

    public boolean hasHeadComponent() {
        // True only once setData has given a program; clear makes it false again.
        return headItem != null && program != null;
    }

    public boolean hasExtraComponent() {
        return extraItem != null && showExtra;
    }

    public boolean hasItems() {
        return getItemCount() > 0;
    }

    /** Before data comes only the head shows. */
    public void showDefaultItems() {
        // After this, getItemCount is 1: fixedCount gives 1 for the head and there are no
        // components.
        showExtra = false;
        components.clear();
        notifyDataSetChanged();
    }

    /** The program came: the head and the extra part show it. */
    public void setData(ENode headerNode, ProgramRBO program, String srcType) {
        this.headerNode = headerNode;
        this.program = program;
        this.srcType = srcType;
        if (headItem != null) {
            headItem.bindData(program, srcType);
        }
        // The extra view is built on the first data and reused after that. Setting showExtra makes
        // it position 1 and shifts every component row down by one.
        if (extraItem == null) {
            extraItem = (ItemExtraDetail) createItem(TYPE_EXTRA);
        }
        extraItem.bindData(program, srcType);
        showExtra = true;
        notifyDataSetChanged();
    }

    /** New rights or buttons of the program shown (a refresh): its lists are shown again. */
    public void updateProgram(ProgramRBO shown, ProgramRBO loaded) {
        if (headItem != null) {
            // The head gets the shown program and the size of its full list, or 0 when the program
            // or its list is null.
            headItem.refreshProgram(shown, shown == null ? 0 : shown.getVideoSequenceRBO_ALL() == null ? 0
                    : shown.getVideoSequenceRBO_ALL().size());
        }
    }

    /** A page of videos came for one of the program's groups. */
    public void refreshVideoGroup(VideoGroup videoGroup, String videoId, int position) {
        if (headItem != null) {
            headItem.updateVideoGroup(videoGroup, videoId, position);
            // After taking the new group, the head is refreshed with the stored program's full
            // list size.
            headItem.refreshProgram(program, program == null || program.getVideoSequenceRBO_ALL() == null ? 0
                    : program.getVideoSequenceRBO_ALL().size());
        }
        if (extraItem != null) {
            extraItem.updateVideoGroup(videoGroup, videoId, position);
        }
    }

    /** The recommendations (a page node): a row per component with items. */
    public void setRecommendNode(ENode node) {
        // Flattens the node into rows. A child that is a component becomes a row, and any other
        // child with nodes contributes its own children. For example, component A with items, plus
        // module B holding C (items) and D (none), gives rows A and C.
        components.clear();
        if (node != null && node.hasNodes()) {
            for (ENode module : node.nodes) {
                if (module == null) {
                    continue;
                }
                if (module.isComponentNode()) {
                    addComponent(module);
                } else if (module.hasNodes()) {
                    for (ENode component : module.nodes) {
                        addComponent(component);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private void addComponent(ENode component) {
        // Only components with child nodes are kept, so onBindViewHolder can loop over
        // component.nodes.
        if (component != null && component.hasNodes()) {
            components.add(component);
        }
    }

    public void setPlayer(VideoManager player) {
        // The player is kept so that an extra view built later in createItem also gets it.
        this.player = player;
        if (headItem != null) {
            headItem.attachVideoManager(player);
        }
        if (extraItem != null) {
            extraItem.attachVideoManager(player);
        }
    }

    /** The episode at this index of the program's list plays. */
    public void setSelectedIndex(int index) {
        // The index goes to both fixed views. The list itself is not rebound.
        selectedIndex = index;
        if (headItem != null) {
            headItem.NotifyDataChange(index);
        }
        if (extraItem != null) {
            extraItem.NotifyDataChange(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void onScrollStart() {
        scrolling = true;
    }

    public void onScrollIdle() {
        scrolling = false;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** The index of the recommendation component at this list position (-1 for the head and extra). */
    public int getComponentPosition(int adapterPosition) {
        // With the extra view shown, fixedCount is 2: position 2 gives component 0 and position 1
        // gives -1. Without it, position 1 gives component 0.
        int index = adapterPosition - fixedCount();
        return index >= 0 && index < components.size() ? index : -1;
    }

    public ENode getComponentNode(int componentPosition) {
        return componentPosition >= 0 && componentPosition < components.size() ? components.get(componentPosition) : null;
    }

    /**
     * Does not notify the list, so a later notifying call such as refresh is what updates the
     * shown rows.
     */
    public void clear() {
        program = null;
        showExtra = false;
        components.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Lets go of the items when the page goes. */
    public void release() {
        // Does not notify the list; the head and extra views are destroyed in place.
        if (headItem != null) {
            headItem.onDestroy();
        }
        if (extraItem != null) {
            extraItem.onDestroy();
        }
        components.clear();
    }

    private int fixedCount() {
        // The head always counts, so getItemCount is never below 1.
        return 1 + (showExtra && extraItem != null ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return fixedCount() + components.size();
    }

    @Override
    public long getItemId(int position) {
        int type = getItemViewType(position);
        if (type != TYPE_COMPONENT) {
            return type;
        }
        ENode node = getComponentNode(getComponentPosition(position));
        // A component row's id is its node id's hash, or its position when the node or id is null.
        return node != null && node.id != null ? node.id.hashCode() : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        // Position 1 is a component row whenever the extra view is hidden or not yet built.
        if (position == 1 && showExtra && extraItem != null) {
            return TYPE_EXTRA;
        }
        return TYPE_COMPONENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same view object serves every holder of its type. A view can have only one parent,
        // so it is removed from its old parent first; otherwise adding it to a new parent throws
        // an IllegalStateException.
        if (viewType == TYPE_HEAD) {
            detach(headItem);
            return new Holder(headItem);
        }
        if (viewType == TYPE_EXTRA) {
            detach(extraItem);
            return new Holder(extraItem);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // A vertical row with 40dp side padding and 12dp top and bottom padding, holding a title
        // and a horizontal strip of items.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = DetailHelper.dpToPx(40.0f);
        row.setPadding(pad, DetailHelper.dpToPx(12.0f), pad, DetailHelper.dpToPx(12.0f));
        return new Holder(row);
    }

    private static void detach(ItemBaseDetail item) {
        if (item.getParent() instanceof ViewGroup) {
            ((ViewGroup) item.getParent()).removeView(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The head and extra views get their data through setData, refreshVideoGroup and
        // setSelectedIndex, not here.
        if (getItemViewType(position) != TYPE_COMPONENT) {
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        // A recycled row may still hold another component's views, so it is emptied before each
        // bind.
        row.removeAllViews();
        ENode component = getComponentNode(getComponentPosition(position));
        if (component == null) {
            return;
        }
        // A title shows only when the component's data is EModuleClassicData with a non-null
        // title.
        String title = component.data != null && component.data.s_data instanceof EModuleClassicData
                ? ((EModuleClassicData) component.data.s_data).title : null;
        if (title != null) {
            TextView titleView = new TextView(row.getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            titleView.setTextColor(0xB3FFFFFF);
            titleView.setText(title);
            row.addView(titleView);
        }
        LinearLayout items = new LinearLayout(row.getContext());
        items.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(items);
        // Each child node becomes a kit item of the type ModuleListAdapter gives for it, sized
        // 213.33 by 160dp with a 16dp right margin. Nodes for which the factory returns null are
        // skipped.
        for (ENode node : component.nodes) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DetailHelper.dpToPx(213.33f),
                    DetailHelper.dpToPx(160.0f));
            lp.rightMargin = DetailHelper.dpToPx(16.0f);
            Item item = UIKitFacade.getItem(raptorContext, ModuleListAdapter.getItemType(node), lp);
            if (item != null) {
                item.bindData(node);
                items.addView(item, lp);
            }
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(android.view.View itemView) {
            super(itemView);
        }
    }
}
