/*
 * Backs a catalog result grid whose cells are a filter block of up to five horizontal option rows,
 * a no-data placeholder, or program and topic items from the framework item factory. updateData
 * turns a CatalogPageData page into CatalogItem entries, whose viewType picks the holder kind. The
 * first page replaces the entries and later pages append to them. setFilterInfos builds the
 * tag-to-choice map that the filter rows share and edit. setCallbacks must run first, since
 * updateData and setFilterInfos call the grid form directly and hasFilters needs the tab form.
 */
package com.youku.tv.catalog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.holder.ItemViewHolder;
import com.youku.tv.catalog.entity.CatalogItem;
import com.youku.tv.catalog.entity.CatalogPageData;
import com.youku.tv.catalog.entity.FilterInfo;
import com.youku.tv.catalog.form.CatalogGridForm;
import com.youku.tv.catalog.form.TabListForm;
import com.youku.tv.catalog.widget.FilterItemLinearLayout;
import com.youku.tv.catalog.widget.FilterTabListHorizontalView;
import com.youku.uikit.item.impl.classic.ItemClassic;
import com.youku.uikit.model.entity.item.EItemClassicData;
import com.yunos.tv.image.url.ImageUrlBuilder;
import com.yunos.tv.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RaptorContext raptorContext;
    private LayoutInflater mInflater;
    /**
     * Negative view types keep these cell kinds apart from the framework item type 0 passed to the
     * item factory.
     */
    public static final int FILTER_TYPE = -1;
    public static final int FILTER_NO_DATA_TYPE = -2;
    public static final int TOPIC_TYPE = -4;
    public static final int PROGRAM_TYPE = -5;
    private List<CatalogItem> items = new ArrayList<>();
    private TabListForm listener;
    private String currentType;
    private List<FilterInfo> filterInfoList;
    private CatalogGridForm dataHandler;
    /**
     * Maps each filter tag to its chosen value. The LinkedHashMap keeps tags in the order
     * setFilterInfos adds them, and the same map instance goes to every row adapter.
     */
    private HashMap<String, String> selectedFilters = null;
    /**
     * The most recently created filter cell; binding and focus code use this field rather than the
     * holder passed in.
     */
    private FilterItemLinearLayout filterLayout;

    private com.youku.raptor.framework.layout.RecyclerView recyclerView;
    private int wideImageWidth;
    private int wideImageHeight;
    private int imageWidth;
    private int imageHeight;
    private int filterItemHeight;

    public FilterAdapter(RaptorContext raptorContext, com.youku.raptor.framework.layout.RecyclerView recyclerView) {
        this.raptorContext = raptorContext;
        mInflater = (LayoutInflater) raptorContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView = recyclerView;
        selectedFilters = new LinkedHashMap<String, String>();
        wideImageWidth = ScreenUtils.dpToPx(this.raptorContext.getContext(), 328.0F);
        wideImageHeight = ScreenUtils.dpToPx(this.raptorContext.getContext(), 184.0F);
        imageWidth = ScreenUtils.dpToPx(this.raptorContext.getContext(), 165.0F);
        imageHeight = ScreenUtils.dpToPx(this.raptorContext.getContext(), 248.0F);
        // Filter cells and program cells are both 40% of screen height, e.g. 432 px on a 1080-line
        // screen.
        filterItemHeight = (int) (ScreenUtils.getScreenHeight(this.raptorContext.getContext()) * 0.4);
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder retHolder;
        if (viewType == FILTER_TYPE) {
            FilterTabViewHolder holder = new FilterTabViewHolder(mInflater.inflate(R.layout.filter_item_layout, null));
            retHolder = holder;
            filterLayout = (FilterItemLinearLayout) holder.itemView;

            filterLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, filterItemHeight));

            filterLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On entering the filter block, focus returns to the option last focused, or
                    // else to the first row. The list then scrolls to the top, where the block
                    // sits.
                    if (hasFocus) {
                        if (filterLayout.getLastFocusView() != null) {
                            filterLayout.getLastFocusView().requestFocus();
                        } else {
                            filterLayout.getChildAt(0).requestFocus();
                        }
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
            });
        } else if (viewType == FILTER_NO_DATA_TYPE) {
            NoDataViewHolder holder = new NoDataViewHolder(mInflater.inflate(R.layout.filter_nodata_lay, null));
            retHolder = holder;
        } else {
            // Program and topic cells share the factory's type 0 view and differ only in size:
            // 214x155 dp for topics, poster width by filter height for programs.
            ItemViewHolder holder = raptorContext.getItemFactory().createViewHolder(raptorContext, 0);
            retHolder = holder;
            if (viewType == TOPIC_TYPE) {
                holder.itemView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                ScreenUtils.dpToPx(raptorContext.getContext(), 214.0F),
                                ScreenUtils.dpToPx(raptorContext.getContext(), 155.0F)
                        )
                );
            } else {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, filterItemHeight));
            }
        }
        return retHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);
        if (type == FILTER_TYPE) {
            // The visible-row count is rebuilt from zero on each bind; bindFilterRow adds one per
            // shown row.
            filterLayout.clearVisibleCount();
            FilterTabViewHolder filterHolder = (FilterTabViewHolder) holder;
            // At most five filter groups are shown, one per fixed row. A group with no options is
            // skipped and its row is left as it was.
            int count = Math.min(5, filterInfoList.size());
            for (int i = 0; i < count; i++) {
                FilterInfo info = filterInfoList.get(i);
                if (info != null && info.itemList != null && info.itemList.size() != 0) {
                    switch (i) {
                        case 0:
                            bindFilterRow(filterHolder.rowOne, info, i);
                            break;
                        case 1:
                            bindFilterRow(filterHolder.rowTwo, info, i);
                            break;
                        case 2:
                            bindFilterRow(filterHolder.rowThree, info, i);
                            break;
                        case 3:
                            bindFilterRow(filterHolder.rowFour, info, i);
                            break;
                        case 4:
                            bindFilterRow(filterHolder.rowFive, info, i);
                            break;
                    }
                }
            }
        } else if (type != FILTER_NO_DATA_TYPE) {
            // Guards against a holder or position that no longer matches the list.
            if (holder != null && holder.itemView != null && position >= 0 && position < getItemCount()) {
                if(holder.itemView instanceof ItemClassic) {
                    ((ItemClassic)holder.itemView).setScaleValue(1.08F);
                }
                ((ItemViewHolder)holder).bindData(items.get(position).node);
            }
        }
    }

    private void bindFilterRow(FilterTabListHorizontalView rowView, FilterInfo info, int i) {
        rowView.setVisibility(View.VISIBLE);
        filterLayout.addVisibleChildCount();
        // Each bind builds a new row adapter. The focus position stored as two integer tags on the
        // last focused option is passed to it, so the focused choice survives rebinding.
        FilterRowAdapter adapter = new FilterRowAdapter(mInflater, filterLayout, info, selectedFilters, dataHandler, rowView, i);
        View lastFocusView = filterLayout.getLastFocusView();
        if (lastFocusView != null) {
            Object first = lastFocusView.getTag(R.id.tag_first);
            Object second = lastFocusView.getTag(R.id.tag_second);
            if (first instanceof Integer && second instanceof Integer) {
                adapter.setFocusPosition((Integer) first, (Integer) second);
            }
        }
        rowView.setAdapter(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        // Cell kind comes from the CatalogItem; the position must be in range or the list lookup
        // throws.
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Releases the node from framework item holders; filter and no-data holders have nothing
        // to unbind.
        if (holder != null && holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).unbindData();
        }
    }

    public boolean hasFilters() {
        // False until setCallbacks supplies the tab form, and also whenever filtering is off there
        // or no filter groups are set.
        return listener != null && listener.isFilterEnabled() && filterInfoList != null && filterInfoList.size() > 0;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void updateData(CatalogPageData dataWrapper, boolean firstPage) {
        // Hides any earlier empty view first; only the empty-first-page path below shows it again.
        dataHandler.showEmptyView(null, false);
        // On an empty first page, type 1 still shows the filter block (when filters exist) above a
        // no-data cell, which keeps the filters reachable. Other types show the empty view and no
        // cells.
        if (dataWrapper.data == null || dataWrapper.data.nodes == null || (dataWrapper.data.nodes.size() == 0)) {
            // An empty later page changes nothing and keeps the items already loaded.
            if (!firstPage) {
                return;
            }
            items.clear();
            if (dataWrapper.kind == 1) {
                if (hasFilters()) {
                    items.add(new CatalogItem(FILTER_TYPE));
                }
                items.add(new CatalogItem(FILTER_NO_DATA_TYPE));
            } else {
                dataHandler.showEmptyView(null, true);
            }
            return;
        }
        ENode node;
        // The first page replaces the list and resets the grid selection for kinds 0, 1 and 2;
        // later pages only append.
        if (firstPage) {
            items.clear();
            if (dataWrapper.kind == 0 || dataWrapper.kind == 2) {

                recyclerView.setSelectedPosition(0);
            } else if (dataWrapper.kind == 1) {
                // page type 1 starts with the filter row
                if (hasFilters()) {
                    items.add(new CatalogItem(FILTER_TYPE));
                }
                recyclerView.setSelectedPosition(0);
            }
        }

        // Null nodes are skipped, so the cell count can be lower than the page's node count. Kind
        // 2 gives topic cells and every other kind gives program cells.
        int pos = 0, length = dataWrapper.data.nodes.size(), viewType;
        for (; pos < length; pos++) {
            node = dataWrapper.data.nodes.get(pos);
            if (node == null) {
                continue;
            }
            if (node.data != null && node.data.s_data instanceof EItemClassicData) {
                bindItemExtras((EItemClassicData) node.data.s_data, dataWrapper.kind);
            }
            if (dataWrapper.kind == 0 || dataWrapper.kind == 1) {
                viewType = PROGRAM_TYPE;
            } else if (dataWrapper.kind == 2) {
                viewType = TOPIC_TYPE;
            } else {
                viewType = PROGRAM_TYPE;
            }
            items.add(new CatalogItem(viewType, node));
        }
    }

    private void bindItemExtras(EItemClassicData data, int type) {
        if (data.extra != null && data.extra.xJsonObject != null) {
            XJsonObject xJSONObj = data.extra.xJsonObject;
            // Kind 0 copies show name, subtitle and tips from the extra JSON and writes the score
            // into it as doubanRating. Kind 1 takes only the name. Both size the poster at 165x248
            // dp, while kind 2 sizes a wide 328x184 dp image.
            if (type == 0) {
                data.title = xJSONObj.optString("showName");
                data.subtitle = xJSONObj.optString("showSubtitle");
                data.tipString = xJSONObj.optString("tips");
                xJSONObj.put("doubanRating", data.score);
                data.bgPic = ImageUrlBuilder.build(data.bgPic, imageWidth,
                        imageHeight);
            } else if (type == 1) {
                data.title = xJSONObj.optString("name");
                data.bgPic = ImageUrlBuilder.build(data.bgPic, imageWidth,
                        imageHeight);
            } else if (type == 2) {
                data.bgPic = ImageUrlBuilder.build(data.bgPic, wideImageWidth,
                        wideImageHeight);
            }
        }
    }

    public void setFilterInfos(List<FilterInfo> infos) {
        // A null or empty list is ignored, leaving the previous filters and selections in place.
        if (infos == null || infos.size() == 0) {
            return;
        }

        filterInfoList = infos;
        selectedFilters.clear();
        List<String> sourceSelectedFilters = dataHandler.getSelectedFilters();
        int infoLen = filterInfoList.size();
        int curTypeIndex = -1;
        for (int i = 0; i < infoLen; i++) {
            if (filterInfoList.get(i) == null) {
                continue;
            }
            String curTag = filterInfoList.get(i).tag;
            // Every tag is first stored with the string "null", so the map holds a key for each
            // group even when nothing is chosen.
            selectedFilters.put(curTag, "null");
            ArrayList<String> curItems = filterInfoList.get(i).itemList;

            if (curItems == null || curItems.size() == 0) {
                continue;
            }

            if (TextUtils.equals(curTag, "type")) {
                curTypeIndex = i;
            }
            // Groups without a title default to their first option.
            if (TextUtils.isEmpty(infos.get(i).title)) {
                selectedFilters.put(infos.get(i).tag, curItems.get(0));
            }
            if (sourceSelectedFilters == null || sourceSelectedFilters.size() <= 0) {
                continue;
            }

            int curItemsLen = curItems.size();
            int sourceSelectedLen = sourceSelectedFilters.size();
            boolean isFilterAdded = false;
            // Finds the first earlier selection that appears among this group's options, stores it
            // for the tag and removes it from the source list, so each earlier selection fills at
            // most one group. Example: source [Action, 2020] against a group offering 2020 stores
            // 2020 and leaves [Action].
            for (int j = 0; j < sourceSelectedLen; j++) {
                for (int k = 0; k < curItemsLen; k++) {
                    if (TextUtils.equals(sourceSelectedFilters.get(j), curItems.get(k))) {
                        selectedFilters.put(infos.get(i).tag, sourceSelectedFilters.get(j));
                        isFilterAdded = true;
                        sourceSelectedFilters.remove(j);
                        break;
                    }
                }
                if (isFilterAdded) {
                    break;
                }
            }
        }

        // The first selection left unconsumed becomes currentType and, if a "type" group exists,
        // that group's choice. With nothing left over, currentType keeps its earlier value.
        if (sourceSelectedFilters != null && sourceSelectedFilters.size() > 0) {
            currentType = sourceSelectedFilters.get(0);
            if (selectedFilters.containsKey("type")) {
                selectedFilters.put("type", currentType);
            }
        }

        // The leftover type is inserted at the head of the type group's options so that row can
        // show it.
        if (!TextUtils.isEmpty(currentType) && curTypeIndex >= 0) {
            infos.get(curTypeIndex).itemList.add(0, currentType);
        }
        dataHandler.updateFilterTitle("");
    }

    public void setCallbacks(TabListForm listener, CatalogGridForm handler) {
        this.listener = listener;
        dataHandler = handler;
    }

    public HashMap<String, String> getSelectedFilters() {
        return selectedFilters;
    }

    public List<CatalogItem> getItems() {
        return items;
    }

    public void resetLastFocus(){
        // Dropping the stored view makes the next entry into the filter block start at the first
        // row.
        if (filterLayout != null) {
            filterLayout.setLastFocusView(null);
        }
    }
}
