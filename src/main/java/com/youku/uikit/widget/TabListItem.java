/*
 * Builds, entirely in code, a horizontally laid out tab entry that holds an icon, hidden at first,
 * and a single-line title, both vertically centred. The row takes focus itself and blocks its
 * children from taking it. Callers find the children through the tabItemIcon and tabItemTitle ids.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 分类横条控件
 */
public class TabListItem extends LinearLayout {
    public TabListItem(Context context) {
        super(context);
        init(context, null, 0);
    }

    public TabListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TabListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Every instance gets the same fixed id, which also replaces any id set through XML
        // attributes.
        setId(R.id.tabListItem);

        setClipToPadding(false);
        // Children never receive focus, so focus handling and any focus-based styling belong to
        // the row itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(false);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(context);
        imageView.setId(R.id.tabItemIcon);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden by default; GONE takes no space, so a row without an icon shows only the title.
        imageView.setVisibility(GONE);
        // The icon is a fixed 28 dp tall, plus 2 dp top and bottom margins, 32 dp in all, which
        // matches the title's 32 dp height.
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.dp2px(28f));
        layoutParams.topMargin = ResUtil.dp2px(2f);
        layoutParams.bottomMargin = ResUtil.dp2px(2f);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);

        TextView textView = new TextView(context);
        textView.setId(R.id.tabItemTitle);
        // A TextView marquee scrolls only while the view is selected, and this title cannot take
        // focus itself.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        // At least 56 dp wide, so very short titles still give a tab of that width.
        textView.setMinWidth(ResUtil.dp2px(56f));
        textView.setPadding(0, ResUtil.dp2px(1f), 0, 0);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.33f);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.dp2px(32f));
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);

        addView(imageView);
        addView(textView);
    }
}
