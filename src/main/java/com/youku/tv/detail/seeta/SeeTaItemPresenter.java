/*
 * Drives the artist-selection list inside the player menu: it listens for grid selection, focus
 * and click events, restyles the focused row, and turns a click into a chosen artist. Selection
 * and click callbacks both cache the grid's SeeTaItemAdapter in itemAdapter, which selectItem and
 * the selected-row check then read. A click goes to selectItem, which updates the adapter,
 * notifies the SeeTaCallback only when the choice changed, hides the menu and reports the click.
 */
package com.youku.tv.detail.seeta;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.youku.tv.detail.adapter.MenuItemStyles;
import com.youku.tv.detail.adapter.MenuItemStyles.MenuItemViewHolder;
import com.youku.tv.detail.menu.PlayerMenuDialog;
import com.youku.tv.detail.widget.seeta.SeeTaItemView;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.playvideo.OnItemFocusChangedListener;
import com.yunos.tv.yingshi.boutique.R;

public class SeeTaItemPresenter extends OnChildViewHolderSelectedListener
        implements BaseGridView.OnChildViewClickedListener, OnItemFocusChangedListener {

    /**
     * Menu that owns the list; it restarts its hide timer, hides itself, shows tips, styles rows
     * that are not SeeTaItemView, and carries click reports.
     */
    private PlayerMenuDialog menu;
    private SeeTaCallback selectListener;
    /**
     * Set from the parent grid's adapter on each selection or click, and null until one of those
     * arrives with a SeeTaItemAdapter.
     */
    private SeeTaItemAdapter itemAdapter;

    public SeeTaItemPresenter(PlayerMenuDialog menu, SeeTaCallback selectListener) {
        this.menu = menu;
        this.selectListener = selectListener;
    }

    @Override
    public void onChildViewHolderSelected(final RecyclerView parent, final RecyclerView.ViewHolder child, int position,
            int subposition, boolean isDown) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof SeeTaItemAdapter) {
            itemAdapter = (SeeTaItemAdapter) adapter;
        }
        // shouldSkipFocus returns false here, so every selection also runs onItemFocusChanged,
        // with isDown passed as the focus flag.
        if (!shouldSkipFocus()) {
            onItemFocusChanged(child.itemView, position, isDown);
        }
        TextView titleView = null;
        ImageView selectedIconView = null;
        // Title and icon views come from SeeTaItemView fields or, for other rows, from a
        // MenuItemViewHolder stored as the view tag; if neither applies, both stay null when
        // passed to updateItemStyle.
        if (child.itemView instanceof SeeTaItemView) {
            titleView = ((SeeTaItemView) child.itemView).mNameTextView;
            selectedIconView = ((SeeTaItemView) child.itemView).mSelectedIconView;
        } else if (child.itemView != null && child.itemView.getTag() instanceof MenuItemViewHolder) {
            titleView = ((MenuItemViewHolder) child.itemView.getTag()).titleView;
            selectedIconView = ((MenuItemViewHolder) child.itemView.getTag()).iconView;
        }
        // The row is styled as selected only when its position equals the adapter's selected
        // position.
        MenuItemStyles.updateItemStyle(titleView, selectedIconView, isDown, position == itemAdapter.getSelectedPosition(),
                false);
    }

    @Override
    public boolean shouldSkipFocus() {
        return false;
    }

    @Override
    public void onChildViewClicked(RecyclerView parent, View child, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof SeeTaItemAdapter) {
            itemAdapter = (SeeTaItemAdapter) adapter;
        }
        selectItem(position);
    }

    public void selectItem(int position) {
        if (itemAdapter != null) {
            // select reports whether the choice changed; picking the already-selected row skips
            // the callback but still hides the menu and reports the click.
            boolean changed = itemAdapter.select(position);
            if (selectListener != null && changed) {
                selectListener.onSeeTaItemSelected(itemAdapter.getItem(position));
            }
            menu.hideMenu();
            SeeTaReporter.reportArtistClick(itemAdapter.getItem(position), menu);
        }
        // Tips are shown for any position other than 0, even when no adapter has been cached yet.
        if (position != 0) {
            menu.showSeeTaTips();
        }
    }

    @Override
    public void onItemFocusChanged(View itemView, int position, boolean isFocused) {
        if (isFocused) {
            // Only gaining focus restarts the menu's auto-hide timer, so moving through the list
            // keeps it open.
            menu.restartHideTimerAfterInput();
            if (itemView instanceof SeeTaItemView) {
                SeeTaItemView seeTaItemView = (SeeTaItemView) itemView;
                seeTaItemView.mNameTextView.setTextColor(ResUtil.getColor(R.color.white));
                seeTaItemView.mDurationTextView.setTextColor(ResUtil.getColor(R.color.white));
                seeTaItemView.mSelectedIconView.setImageResource(R.drawable.player_menu_point);
                seeTaItemView.setItemBackgroundResource(R.drawable.func_view_bg_focus);
            } else {
                // Rows that are not SeeTaItemView are styled by the menu in both the focused and
                // unfocused branches.
                menu.updateHuazhiItem(itemView, position, isFocused);
            }
        } else {
            if (itemView instanceof SeeTaItemView) {
                SeeTaItemView seeTaItemView = (SeeTaItemView) itemView;
                seeTaItemView.mNameTextView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
                seeTaItemView.mDurationTextView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
                seeTaItemView.mSelectedIconView.setImageResource(R.drawable.player_menu_point_normal);
                seeTaItemView.setItemBackgroundResource(R.drawable.func_view_bg_unfocus);
            } else {
                menu.updateHuazhiItem(itemView, position, isFocused);
            }
        }
    }

}
