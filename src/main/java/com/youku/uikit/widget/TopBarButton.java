/*
 * Builds, in code alone, a focusable horizontal top bar button: a root row holding an icon, a tip
 * label that starts invisible and a text-only label that starts gone. Focus stays on the root row,
 * because every child is made non-focusable and descendants are blocked. Each child gets a
 * resource id so other code can find it, fill it and show it. Nothing here sets text or images.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class TopBarButton extends LinearLayout {

    public TopBarButton(Context context) {
        super(context);
        // Every constructor passes its arguments up and then calls init, so a view built from code
        // and one built from XML get the same three children.
        init(context, null, 0);
    }

    public TopBarButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TopBarButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 0. root view
        setClipToPadding(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(false);
        setMinimumWidth(ResUtil.dpToPixel(80f));
        setOrientation(HORIZONTAL);
        setPadding(0, 0, ResUtil.dpToPixel(16f), 0);
        // These root params hold only while no parent replaces them. A parent that adds this view
        // with its own params, as the layout inflater does, overrides the 40dp height and the
        // gravity.
        LayoutParams rootParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResUtil.dpToPixel(40f));
        rootParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
        // 1. icon
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.capsule_icon);
        iconView.setFocusable(false);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams iconParams = new LayoutParams(ResUtil.dpToPixel(40f), ResUtil.dpToPixel(40f));
        iconParams.leftMargin = ResUtil.dpToPixel(5f);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconParams);
        // 2. tips
        TextView tipView = new TextView(context);
        tipView.setId(R.id.capsule_text);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        tipView.setFocusable(false);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setIncludeFontPadding(false);
        tipView.setPadding(0, ResUtil.dpToPixel(1f), 0, 0);
        tipView.setSingleLine(true);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // INVISIBLE still reserves the tip's width in the row. The text-only label below is GONE
        // and takes no space until shown.
        tipView.setVisibility(View.INVISIBLE);
        LayoutParams tipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The negative margin pulls the tip 4dp back over the icon's box, so the tip starts 41dp
        // from the row's left edge: 5dp margin plus 40dp icon minus 4dp.
        tipParams.leftMargin = ResUtil.dpToPixel(-4f);
        tipParams.gravity = Gravity.CENTER_VERTICAL;
        tipView.setLayoutParams(tipParams);
        // 3. text
        TextView textView = new TextView(context);
        textView.setId(R.id.capsule_text_only);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setFocusable(false);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setMinWidth(ResUtil.dpToPixel(58f));
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setVisibility(View.GONE);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.leftMargin = ResUtil.dpToPixel(6f);
        textParams.rightMargin = ResUtil.dpToPixel(6f);
        textParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(textParams);
        // 4. add view
        addView(iconView);
        addView(tipView);
        addView(textView);
    }

}
