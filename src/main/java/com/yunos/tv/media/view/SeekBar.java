package com.yunos.tv.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play bar: a background, the buffered part and the played part drawn over the view's width,
 * for a progress of 0..max. It takes focus (and so keys) only while seeking is enabled.
 */
public class SeekBar extends View {

    /** The corner radius (px) of the pieces drawn over the bar, as round as the bar's ends. */
    public static final int CIRCLE_BACKGROUND_RADIUS = 4;

    private Drawable background;
    private Drawable progressDrawable;
    private Drawable secondaryDrawable;
    private int barHeight;
    private int maxValue = 100;
    private int progress;
    private int secProgress;
    private boolean seekEnabled;

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The bar's drawables (the buffered one may be null), its width (unused: the view's) and height. */
    public void setDrawable(BitmapDrawable background, Drawable progress, BitmapDrawable secondary, int width, int height) {
        this.background = background;
        this.progressDrawable = progress;
        this.secondaryDrawable = secondary;
        this.barHeight = height;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = Math.max(1, maxValue);
        invalidate();
    }

    public void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
        setFocusable(enabled);
    }

    public boolean isSeekEnabled() {
        return seekEnabled;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(maxValue, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setSecProgress(int secProgress) {
        this.secProgress = Math.max(0, Math.min(maxValue, secProgress));
        invalidate();
    }

    /** The played part's width in pixels. */
    public int getProgressWidth() {
        return (int) ((long) getWidth() * progress / maxValue);
    }

    /** The radius of the played part's rounded end. */
    public int getProgressRadius() {
        return height() / 2;
    }

    private int height() {
        return barHeight > 0 ? barHeight : getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = (getHeight() - height()) / 2;
        int bottom = top + height();
        draw(canvas, background, getWidth(), top, bottom);
        draw(canvas, secondaryDrawable, (int) ((long) getWidth() * secProgress / maxValue), top, bottom);
        draw(canvas, progressDrawable, getProgressWidth(), top, bottom);
    }

    private static void draw(Canvas canvas, Drawable drawable, int right, int top, int bottom) {
        if (drawable != null && right > 0) {
            drawable.setBounds(0, top, right, bottom);
            drawable.draw(canvas);
        }
    }
}
