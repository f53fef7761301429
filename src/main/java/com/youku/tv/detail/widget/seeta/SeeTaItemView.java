/*
 * Lays out one row: a 12 dp chosen-mark icon, then name and duration text, inside an inner
 * horizontal layout that carries the background. The outer frame takes focus. The three views are
 * public and start with the normal point icon and the normal text colour, so whoever binds the row
 * sets their text, icon and colours directly. setItemBackgroundResource changes the inner layout's
 * background, not the frame's.
 */
package com.youku.tv.detail.widget.seeta;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A choice of the player menu's see-ta list: the star's name, how long they appear, and the mark
 * of the chosen one.
 */
public class SeeTaItemView extends FrameLayout {
    public final ImageView mSelectedIconView;
    public final TextView mNameTextView;
    public final TextView mDurationTextView;
    /**
     * The inner layout holds the background, and the frame itself has none.
     */
    private final LinearLayout content;

    public SeeTaItemView(Context context) {
        super(context);
        setFocusable(true);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // It has 16 dp of side padding and none above or below.
        int pad = DetailHelper.dpToPx(16.0f);
        content.setPadding(pad, 0, pad, 0);
        content.setBackgroundResource(R.drawable.func_view_bg_unfocus);
        // The inner layout fills the frame, so its background covers the whole choice.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSelectedIconView = new ImageView(context);
        mSelectedIconView.setImageResource(R.drawable.player_menu_point_normal);
        int icon = DetailHelper.dpToPx(12.0f);
        content.addView(mSelectedIconView, new LinearLayout.LayoutParams(icon, icon));
        mNameTextView = new TextView(context);
        mNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mNameTextView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
        // The name and duration views share this one LayoutParams object, so both get the 8 dp
        // left margin, and changing it later changes both.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DetailHelper.dpToPx(8.0f);
        content.addView(mNameTextView, lp);
        mDurationTextView = new TextView(context);
        mDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDurationTextView.setTextColor(ResUtil.getColor(R.color.tui_text_color_nromal));
        content.addView(mDurationTextView, lp);
    }

    /** The background of the choice (focused or not). */
    public void setItemBackgroundResource(int resId) {
        // The inner layout fills the frame, so a background set on the frame itself would be
        // covered by this one.
        content.setBackgroundResource(resId);
    }
}
