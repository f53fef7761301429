package com.youku.tv.detail.widget.sequence;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.youku.tv.detail.utils.DetailHelper;
import com.yunos.tv.util.ResUtil;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The mark in an episode's top right corner (free, VIP, trailer...): small white text on the mark
 * background; hidden until a mark is set.
 */
public class RightTopTipView extends TextView {

    public RightTopTipView(Context context) {
        this(context, null);
    }

    public RightTopTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int h = DetailHelper.dpToPx(4.0f);
        setPadding(h, 0, h, 0);
        setBackgroundDrawable(ResUtil.getDrawable(R.drawable.mark_1_new));
        setVisibility(GONE);
    }
}
