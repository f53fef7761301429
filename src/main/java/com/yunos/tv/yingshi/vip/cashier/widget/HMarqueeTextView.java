/*
 * Marquee text view that draws horizontal fading edges only while a needed marquee is running,
 * limits the marquee to two runs and shifts the text vertically to correct for font metrics. All
 * three constructors go through init.
 */
package com.yunos.tv.yingshi.vip.cashier.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.youku.uikit.widget.MarqueeTextView;
import com.yunos.tv.util.ResUtil;

public class HMarqueeTextView extends MarqueeTextView {

    private static final double EPS = 1e-6;

    public HMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public HMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        if (isNeedMarquee() && isMarqueeRunning()) {
            return 1.0f;
        }
        return 0;
    }


    @Override
    protected float getRightFadingEdgeStrength() {
        if (isNeedMarquee() && isMarqueeRunning()) {
            return 1.0f;
        }
        return 0;
    }

    private final void init() {
        setHorizontalFadingEdgeEnabled(true);
        // The fade length is 10dp converted to pixels for the current display density.
        setFadingEdgeLength(ResUtil.dp2px(getContext(), 10));
        fixOffsetY();
        setMaxMarqueeCount(2);
    }

    /**
     * offsetY = (descent − ascent) + leading − ((bottom − top) − (descent − ascent)) / 2 −
     * textSize, truncated to int. For example, ascent −28, descent 8, top −32, bottom 10, leading
     * 0 and size 32 give 36 − 3 − 32 = 1. It is only computed in init, so a later text size change
     * needs another call.
     */
    public void fixOffsetY() {
        Paint paint = getPaint();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float single = fm.descent - fm.ascent;
        float multi = fm.bottom - fm.top;
        float textSize = getTextSize();
        int offsetY = (int) (single + fm.leading - (multi - single) / 2 - textSize);
        setOffsetY(offsetY);
    }
}
