/*
 * Wraps another drawable as a focus highlight drawn below or above a view's content at a fixed
 * alpha. A shared constant state keeps the base drawable's state and the settings, so copies get a
 * fresh inner drawable with the same settings. Of drawBelow and drawAbove, only the one matching
 * the onTop setting draws, with bounds grown by the inner drawable's padding. Requests from the
 * inner drawable are passed on through this drawable's own callback.
 */
package com.youku.tv.view.focusengine.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

public class FocusDrawable extends Drawable implements Drawable.Callback {

    public final Drawable drawable;
    private final FocusDrawableState focusState;
    private int alpha;
    private Rect padding = new Rect();
    private boolean clipEnabled;
    private boolean colorDrawable = false;

    /**
     * Scratch rectangle shared by every instance and overwritten on each draw.
     */
    private static Rect clipBounds = new Rect();

    /**
     * The inner drawable is built anew from the passed drawable's constant state; the state masks
     * focusAlpha to 0..255, so 0x1ff becomes 0xff.
     */
    public FocusDrawable(Drawable drawable, boolean onTop, int alpha, boolean clip) {
        focusState = new FocusDrawableState(drawable.getConstantState(), onTop, alpha, clip);
        this.drawable = focusState.baseState.newDrawable();
        this.drawable.setCallback(this);
        this.alpha = focusState.alpha;
        this.drawable.setAlpha(this.alpha);
        clipEnabled = clip;
        colorDrawable = this.drawable instanceof ColorDrawable;
    }

    private FocusDrawable(FocusDrawableState state) {
        focusState = state;
        drawable = focusState.baseState.newDrawable();
        drawable.setCallback(this);
        alpha = focusState.alpha;
        drawable.setAlpha(alpha);
        clipEnabled = focusState.clip;
        colorDrawable = this.drawable instanceof ColorDrawable;
    }

    @Override
    public ConstantState getConstantState() {
        return focusState;
    }

    /**
     * The copy starts at the alpha stored in the shared state, not at any alpha later set with
     * setFocusAlpha.
     */
    public FocusDrawable copy() {
        return (FocusDrawable) focusState.newDrawable();
    }

    /**
     * Draws nothing when onTop is set or the alpha is 0; a ColorDrawable inner drawable gets the
     * alpha set again before each draw.
     */
    public void drawBelow(Canvas canvas, int left, int top, int right, int bottom) {
        if (!focusState.onTop && alpha != 0) {
            setDrawBounds(left, top, right, bottom);
            if (colorDrawable) {
                drawable.setAlpha(alpha);
            }
            draw(canvas);
        }
    }

    public void drawAbove(Canvas canvas, int left, int top, int right, int bottom) {
        if (focusState.onTop && alpha != 0) {
            setDrawBounds(left, top, right, bottom);
            if (colorDrawable) {
                drawable.setAlpha(alpha);
            }
            draw(canvas);
        }
    }

    /**
     * Grows the given box by the inner drawable's padding: with a left padding of 10 and a box
     * from 0 to 100, the bounds run from -10 to 100 plus the right padding.
     */
    private void setDrawBounds(int left, int top, int right, int bottom) {
        drawable.getPadding(padding);
        setBounds(left - padding.left, top - padding.top,
                right + padding.right, bottom + padding.bottom);
    }

    private static class FocusDrawableState extends ConstantState {

        public final ConstantState baseState;
        public final boolean onTop;
        public final int alpha;
        public final boolean clip;

        private FocusDrawableState(ConstantState drawable, boolean onTop, int focusAlpha, boolean clip) {
            baseState = drawable;
            this.onTop = onTop;
            this.alpha = focusAlpha & 0x0ff;
            this.clip = clip;
        }

        @Override
        public Drawable newDrawable() {
            return new FocusDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        // Unless clipping was asked for, a canvas clip that does not hold the whole bounds is
        // saved and replaced by the bounds, so padding reaching past the current clip is still
        // drawn; saveCount stays -1 when nothing was saved and then no restore is done.
        int saveCount = -1;
        if (!clipEnabled) {
            canvas.getClipBounds(clipBounds);
            if (!clipBounds.contains(drawable.getBounds())) {
                saveCount = canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.clipRect(drawable.getBounds(), Region.Op.REPLACE);
            }
        }
        drawable.draw(canvas);
        if (saveCount >= 0) {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        drawable.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        // alpha is set through setFocusAlpha
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        drawable.setBounds(left, top, right, bottom);
    }

    /**
     * Masks to 0..255, so -1 becomes 255, and redraws only when the value changes; a value of 0
     * makes drawBelow and drawAbove skip drawing.
     */
    public void setFocusAlpha(int focusAlpha) {
        focusAlpha = focusAlpha & 0x0ff;
        if (alpha != focusAlpha) {
            alpha = focusAlpha;
            drawable.setAlpha(alpha);
            invalidateSelf();
        }
    }

    public int getFocusAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    /**
     * Besides invalidateSelf, a callback that is a View is asked to redraw through postInvalidate.
     */
    @Override
    public void invalidateDrawable(Drawable d) {
        invalidateSelf();
        Callback cb = getCallback();
        if (cb instanceof View) {
            ((View) cb).postInvalidate();
        }

    }

    /**
     * Forwarded with this wrapper in place of the inner drawable; nothing happens without a
     * callback.
     */
    @Override
    public void scheduleDrawable(Drawable d, Runnable what, long when) {
        Callback cb = getCallback();
        if (cb != null) {
            cb.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable d, Runnable what) {
        Callback cb = getCallback();
        if (cb != null) {
            cb.unscheduleDrawable(this, what);
        }
    }

}
