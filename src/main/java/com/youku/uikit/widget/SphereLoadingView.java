/*
 * A looping linear animator moves phase from 0 to 3 every 900 ms and redraws on each update, and
 * onDraw sizes each of three white dots by its distance to phase. VISIBLE starts the animation,
 * while any other visibility or detaching stops it. startLoading cancels any existing animator
 * first, so at most one runs.
 */
package com.youku.uikit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The loading indicator: three dots that grow and shrink in turn while it is loading.
 */
public class SphereLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public SphereLoadingView(Context context) {
        this(context, null);
    }

    public SphereLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SphereLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFFFFFFF);
    }

    public void startLoading() {
        stopLoading();
        animator = ValueAnimator.ofFloat(0f, 3f);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                phase = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public boolean isLoading() {
        return animator != null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is the largest radius that fits three touching dots across the width and one dot in
        // the height, and the centres sit at r, 3r and 5r.
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        for (int i = 0; i < 3; i++) {
            float d = Math.abs(phase - i - 0.5f);
            // Dot i is full size at phase i + 0.5 and shrinks linearly over 1.5 units, with a
            // floor of 0.4. At phase 0.5, dot 0 gets scale 1, and dot 1 (d = 1) would get 0.33 but
            // is raised to 0.4.
            float scale = Math.max(0.4f, 1f - Math.min(d, 1.5f) / 1.5f);
            canvas.drawCircle(r + i * 2 * r, getHeight() / 2f, r * scale, paint);
        }
    }
}
