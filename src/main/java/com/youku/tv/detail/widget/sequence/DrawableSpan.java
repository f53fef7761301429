package com.youku.tv.detail.widget.sequence;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws a drawable (e.g. the playing speaker) in place of the text it covers. alignment: 0 on the
 * baseline, 1 at the bottom of the line, 2 centred on the text; offsetY moves it down by that many
 * pixels.
 */
public class DrawableSpan extends ReplacementSpan {
    public static final int ALIGN_BASELINE = 0;
    public static final int ALIGN_BOTTOM = 1;
    public static final int ALIGN_CENTER = 2;

    private final Drawable drawable;
    private final int alignment;
    private final float offsetY;

    public DrawableSpan(Drawable drawable, int alignment, float offsetY) {
        this.drawable = drawable;
        this.alignment = alignment;
        this.offsetY = offsetY;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        int height = drawable.getBounds().height();
        float transY;
        if (alignment == ALIGN_CENTER) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            transY = y + (fm.descent + fm.ascent) / 2f - height / 2f;
        } else if (alignment == ALIGN_BOTTOM) {
            transY = bottom - height;
        } else {
            transY = y - height;
        }
        canvas.save();
        canvas.translate(x, transY + offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
