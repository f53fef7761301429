/*
 * Builds a fixed-size VIP top bar button in code: a 407dp by 40dp row holding a left capsule,
 * which is itself a row of icon and countdown text, followed by a fixed-width vip info line. The
 * widths are chosen so the parts add up to the root width. Focus stays on the root. Each inner
 * view gets an id that other code can look up to fill it, and no text or image is set here.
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

import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

public class TopBarVipButton extends ItemButtonVip {

    public TopBarVipButton(Context context) {
        super(context);
        // Java runs the ItemButtonVip constructor before init, so any setup done there comes first
        // and the settings in init are applied over it.
        init(context, null, 0);
    }

    public TopBarVipButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public TopBarVipButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 0. root view
        setClipToPadding(false);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(false);
        setOrientation(HORIZONTAL);
        setPadding(0, 0, ResUtil.dpToPixel(16f), 0);
        // The root takes the VIP background, and the left capsule gets its own default background
        // drawn over it.
        setBackgroundDrawable(ResUtil.getDrawable(R.drawable.top_bar_button_bg_vip));
        // The fixed 407dp width is what the capsule and info widths are sized against. A parent
        // that adds this view with its own params replaces these.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ResUtil.dpToPixel(407f), ResUtil.dpToPixel(40f));
        rootParams.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(rootParams);
        // 1. left capsule text view
        LinearLayout leftView = new LinearLayout(context);
        leftView.setId(R.id.ll_capsule_left);
        leftView.setBackgroundDrawable(ResUtil.getDrawable(R.drawable.vip_button_left_default_bg));
        // Children of the capsule may draw past its bounds and padding instead of being cut off at
        // its edge.
        leftView.setClipChildren(false);
        leftView.setClipToPadding(false);
        leftView.setOrientation(LinearLayout.HORIZONTAL);
        // The wrap_content width lets the capsule shrink to fit its icon and countdown text, and
        // the text's 94.33dp cap bounds how far it can grow.
        LinearLayout.LayoutParams leftViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftView.setLayoutParams(leftViewLayoutParams);
        // 1-0. icon
        ImageView iconView = new ImageView(context);
        iconView.setId(R.id.capsule_icon);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResUtil.dpToPixel(40f), ResUtil.dpToPixel(40f));
        params.leftMargin = ResUtil.dpToPixel(9f);
        params.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(params);
        // 1-1. text
        SingleCountDownView textView = new SingleCountDownView(context);
        textView.setId(R.id.capsule_text);
        // Caps the countdown text at 94.33dp: with the 71dp fixed part the capsule ends by 165.33dp,
        // so the vip info (10 + 231.67dp) still ends inside the 407dp root, over its right padding.
        // Longer text is cut with an end ellipsis on its single line.
        textView.setMaxWidth(ResUtil.dpToPixel(94.33f));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setIncludeFontPadding(false);
        textView.setMarqueeRepeatLimit(1);
        textView.setSingleLine(true);
        textView.setTextColor(ResUtil.getColor(R.color.item_text_vip_color_unselect));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ResUtil.dpToPixel(0f);
        // The 0.67dp top margin here and the 0.67dp bottom margin on the vip info nudge the two
        // texts in opposite directions inside the 40dp height.
        textParams.topMargin = ResUtil.dpToPixel(0.67f);
        // This 22dp margin belongs to the 71dp fixed part of the capsule: 9dp left margin plus
        // 40dp icon plus 22dp.
        textParams.rightMargin = ResUtil.dpToPixel(22f);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textParams);
        // 1-2. set layout
        leftView.addView(iconView);
        leftView.addView(textView);
        // 2. vip info
        MarqueeTextView vipView = new MarqueeTextView(context);
        vipView.setId(R.id.capsule_desc);
        vipView.setEllipsize(TextUtils.TruncateAt.END);
        vipView.setGravity(Gravity.LEFT);
        vipView.setIncludeFontPadding(false);
        vipView.setMarqueeRepeatLimit(1);
        vipView.setSingleLine(true);
        vipView.setTextColor(ResUtil.getColor(R.color.item_text_vip_color_unselect));
        vipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // At a fixed 231.67dp, a longer vip line is cut with an end ellipsis, and shorter text is
        // aligned left with the rest of the width left blank.
        LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(ResUtil.dpToPixel(231.67f), ViewGroup.LayoutParams.WRAP_CONTENT);
        vipParams.leftMargin = ResUtil.dpToPixel(10f);
        vipParams.rightMargin = ResUtil.dpToPixel(16f);
        vipParams.bottomMargin = ResUtil.dpToPixel(0.67f);
        vipParams.gravity = Gravity.CENTER;
        vipView.setLayoutParams(vipParams);
        // 3. add view
        addView(leftView);
        addView(vipView);
    }

}
