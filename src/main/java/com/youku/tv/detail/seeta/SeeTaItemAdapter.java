/*
 * A RecyclerView adapter that keeps its own list of choices, the index of the chosen one, and the
 * RecyclerView it is attached to. setData replaces the list and clamps the chosen index, select
 * moves the choice and redraws only the two rows affected, and onBindViewHolder draws each row's
 * name, duration, style and check icon from that index. Attachment is tracked so isSeeTaShowing
 * can tell whether the list is actually on screen.
 */
package com.youku.tv.detail.seeta;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.youku.tv.detail.adapter.MenuItemStyles;
import com.youku.tv.detail.entity.SeeTaArtistData;
import com.youku.tv.detail.utils.DetailHelper;
import com.youku.tv.detail.widget.seeta.SeeTaItemView;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The see-ta list of the player menu: the whole video first (the blank choice), then a choice per
 * star with how long they appear; one of them is the chosen one.
 */
public class SeeTaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Elements are copied in by setData, so later changes to the caller's list do not reach the
     * adapter until setData is called again.
     */
    private final List<SeeTaArtistData> items = new ArrayList<SeeTaArtistData>();
    /**
     * Stays inside 0 to size minus 1 when the list has entries, and is 0 when it is empty.
     */
    private int selectedPosition;
    private RecyclerView attached;

    public void setData(List<SeeTaArtistData> data, int selected) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // An out-of-range choice falls back to the first entry; with three items, both 5 and -1
        // become 0.
        selectedPosition = selected >= 0 && selected < items.size() ? selected : 0;
        notifyDataSetChanged();
    }

    public SeeTaArtistData getItem(int position) {
        // Returns null instead of throwing for any position outside the list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Chooses the entry; true when the choice changed. */
    public boolean select(int position) {
        // Choosing the entry already chosen, or a position outside the list, returns false and
        // triggers no redraw.
        if (position < 0 || position >= items.size() || position == selectedPosition) {
            return false;
        }
        int old = selectedPosition;
        selectedPosition = position;
        // Only the old and new rows are rebound; moving from 0 to 2 redraws rows 0 and 2.
        notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }

    /** Whether the list shows in the menu (attached to a shown list). */
    public boolean isSeeTaShowing() {
        // An empty list counts as not showing even when the RecyclerView itself is visible, and
        // isShown also requires every ancestor view to be visible.
        return attached != null && attached.isShown() && !items.isEmpty();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        attached = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears the reference only when the RecyclerView detaching is the one recorded, so
        // detaching from an earlier one cannot wipe out a later attachment.
        if (attached == recyclerView) {
            attached = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SeeTaItemView view = new SeeTaItemView(parent.getContext());
        // Every row is a fixed 240 by 64 dp.
        view.setLayoutParams(new RecyclerView.LayoutParams(DetailHelper.dpToPx(240.0f), DetailHelper.dpToPx(64.0f)));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeeTaItemView view = (SeeTaItemView) holder.itemView;
        SeeTaArtistData item = items.get(position);
        String name = item.getName();
        // A null or empty name shows the full-video string, and a missing duration shows as blank.
        view.mNameTextView.setText(TextUtils.isEmpty(name) ? ResUtil.getString(R.string.detail_seeta_full) : name);
        view.mDurationTextView.setText(TextUtils.isEmpty(item.durationStr) ? "" : item.durationStr);
        // The style is computed from the row's focus at bind time and whether the row is the
        // chosen one.
        MenuItemStyles.updateItemStyle(view.mNameTextView, view.mSelectedIconView, view.hasFocus(),
                position == selectedPosition, false);
        // The icon's visibility is set after the style update, so it depends only on whether the
        // row is the chosen one.
        view.mSelectedIconView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }
}
