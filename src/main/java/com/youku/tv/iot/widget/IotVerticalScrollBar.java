/*
 * A thin vertical scroll bar drawn as a single rectangle. The owner sets the thumb height and a
 * scroll percent from 0 to 1, and onDraw places the thumb along the free space of the view.
 */
package com.youku.tv.iot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.yingshi.boutique.R;

/**
 * The IoT page's scroll bar: a thumb of the given height placed by the list's scroll percent.
 */
public class IotVerticalScrollBar extends View {

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int thumbHeight = 0;
    private float scrollPercent = 0f;

    public IotVerticalScrollBar(Context context) {
        super(context);
    }

    public IotVerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IotVerticalScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the thumb colour from the kit's resources; until this is called the Paint keeps its
     * default colour, black.
     */
    public void init(RaptorContext raptorContext) {
        thumbPaint.setColor(raptorContext.getResourceKit().getColor(R.color.white));
    }

    public void setThumbHeight(int height) {
        thumbHeight = height;
        invalidate();
    }

    public void setScrollPercent(float percent) {
        // Clamped to 0 through 1, so 1.3 draws like 1 and -0.2 like 0.
        scrollPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The thumb is never taller than the view itself.
        int height = Math.min(thumbHeight, getHeight());
        // For a view 400 px high with a 100 px thumb at 0.5, top = (400 - 100) * 0.5 = 150, so the
        // thumb spans 150 to 250 px.
        float top = (getHeight() - height) * scrollPercent;
        canvas.drawRect(0, top, getWidth(), top + height, thumbPaint);
    }
}
