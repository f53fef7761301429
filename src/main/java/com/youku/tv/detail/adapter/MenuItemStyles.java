package com.youku.tv.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The look of a choice of the player menu: its text and its chosen-mark by whether it is focused
 * and whether it is the chosen one.
 */
public class MenuItemStyles {

    /** The views of a menu choice, kept in its view's tag. */
    public static class MenuItemViewHolder {
        public TextView titleView;
        public ImageView iconView;
    }

    /**
     * Focused: white text and the white mark. Chosen: the playing colour and the mark. Else the
     * normal colour; the mark shows only for the chosen one (or while focused, with showIconAlways).
     */
    public static void updateItemStyle(TextView titleView, ImageView iconView, boolean focused, boolean selected,
            boolean showIconAlways) {
        if (titleView != null) {
            int color = focused ? R.color.white : (selected ? R.color.detail_playing : R.color.tui_text_color_nromal);
            titleView.setTextColor(ResUtil.getColor(color));
        }
        if (iconView != null) {
            iconView.setImageResource(focused ? R.drawable.player_menu_point : R.drawable.player_menu_point_normal);
            iconView.setVisibility(selected || showIconAlways ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
