/*
 * Draws the image through a rounded-rectangle clip only while the flag is on and the radius is
 * positive. The two setters just store their value and invalidate, so onDraw rebuilds the clip
 * from the current size on each draw.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image view whose picture is clipped to round corners (radius in px) when asked. */
public class RoundImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;
    private boolean needHandleRoundImage;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the picture is clipped to the corner radius at all. */
    public void setNeedHandleRoundImage(boolean need) {
        this.needHandleRoundImage = need;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less, or the flag off, skips the clip and draws as a plain ImageView.
        if (needHandleRoundImage && radius > 0) {
            clipPath.reset();
            // The clip spans the whole view bounds, padding included, and is rebuilt on each draw
            // so that it follows size changes.
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // save and restore keep the clip to the image's own drawing.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
