/*
 * Feeds a vertical grid of catalog tabs, giving each cell a fixed screen-relative size and focus
 * scale and light effects, then binding it to an ECatalog by position. Selection state lives in
 * the TabListForm. A cell is highlighted when its position equals the form's selected index, and
 * focusing a cell reports its index back through onItemSelected. The grid-wide focus flag is kept
 * here and pushed to visible holders by setFocusState. Cells bound later read the flag in
 * bindHolder. setCatalogs only swaps the list reference and does not notify the adapter.
 */
package com.youku.tv.catalog.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.focus.FocusManager;
import com.youku.raptor.framework.focus.params.FocusParams;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.VerticalGridView;
import com.youku.tv.catalog.entity.ECatalog;
import com.youku.tv.catalog.form.TabListForm;
import com.youku.uikit.UIKitConfig;
import com.yunos.tv.common.utils.ScreenUtils;

import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class CatalogAdapter extends RecyclerView.Adapter {

    private RaptorContext raptorContext;
    private LayoutInflater mInflater;
    private TabListForm listener;
    private List<ECatalog> catalogs;
    /**
     * Whether the tab grid has focus; copied into each holder's selected flag on bind and by
     * setFocusState.
     */
    private boolean hasFocus = false;
    private int itemHeight;
    private int itemWidth;
    private BaseGridView gridView = null;

    public CatalogAdapter(RaptorContext raptorContext, VerticalGridView gridView, TabListForm listener) {
        this.raptorContext = raptorContext;
        mInflater = (LayoutInflater) raptorContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        // Cells take 18% of screen width and 8.8% of screen height, truncated; on a 1920x1080
        // screen that is 345 by 95 pixels.
        itemWidth = (int) (ScreenUtils.getScreenWidth(this.raptorContext.getContext()) * 0.18);
        itemHeight = (int) (ScreenUtils.getScreenHeight(this.raptorContext.getContext()) * 0.088);
        this.listener = listener;
    }

    public void setCatalogs(List<ECatalog> catalogs) {
        this.catalogs = catalogs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCatalogHolder(parent, viewType);
    }

    public CatalogViewHolder createCatalogHolder(ViewGroup parent, int viewType) {
        View item = mInflater.inflate(R.layout.item_list_tab, null);
        item.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        item.setClickable(true);
        FocusParams focusParams = new FocusParams();
        // Scaling is turned on only when the configured secondary scale exceeds 1, so with 1.0 or
        // less a focused cell keeps its size.
        if (UIKitConfig.secondaryFocusScale > 1.0f) {
            focusParams.getScaleParam().enableScale(true);
            focusParams.getScaleParam().setScale(UIKitConfig.secondaryFocusScale, UIKitConfig.secondaryFocusScale);
        }else {
            focusParams.getScaleParam().enableScale(false);
        }
        focusParams.getLightParam().enableLighting(true);
        FocusManager.setFocusParams(item, focusParams);

        return new CatalogViewHolder(raptorContext, item);
    }

    @Override
    public int getItemCount() {
        return catalogs != null ? catalogs.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((CatalogViewHolder) holder, position);
    }

    public void bindHolder(CatalogViewHolder holder, final int pos) {
        final ECatalog catalog = getCatalog(pos);
        holder.setSelected(hasFocus);
        // Highlight is derived, not stored: only the cell whose position equals the form's
        // selected index is drawn highlighted.
        holder.setHighlighted(listener.getSelectedIndex() == pos);
        holder.bindCatalog(catalog);

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Java groups this as (hasFocus && index differs) || isUserSelected(). A pending
                // user selection therefore fires onItemSelected even on focus loss, and the flag
                // is cleared so it fires once.
                if (hasFocus && listener.getSelectedIndex() != pos || listener.isUserSelected()) {
                    listener.onItemSelected(pos);
                    listener.setUserSelected(false);
                }
            }
        });
    }

    public ECatalog getCatalog(int position) {
        // An unset list or an out-of-range position yields null instead of throwing.
        return (catalogs != null && position >= 0 && position < catalogs.size()) ? catalogs.get(position) : null;
    }

    public void setFocusState(boolean focused) {
        hasFocus = focused;
        // Only attached children are walked; cells off screen pick up the new flag when next
        // bound.
        for (int i = 0; i < gridView.getChildCount(); i++) {
            View child = gridView.getChildAt(i);
            RecyclerView.ViewHolder holder = gridView.getChildViewHolder(child);
            if (holder instanceof CatalogViewHolder) {
                   CatalogViewHolder tabHolder = (CatalogViewHolder) holder;
                   tabHolder.setHighlighted(listener.getSelectedIndex() == tabHolder.getAdapterPosition());
                   tabHolder.setSelected(hasFocus);
                   tabHolder.refresh();
            }
        }
    }
}
