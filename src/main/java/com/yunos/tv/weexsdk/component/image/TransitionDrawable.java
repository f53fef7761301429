/*
 * Cross-fades from a current drawable to a next one over a given duration, with an extra outer
 * alpha set through setAlpha() applied on top. startTransition() only arms the fade. The first
 * draw() records the start time, and each later draw computes progress from elapsed uptime, paints
 * current at the inverse alpha and next at the fade alpha, and calls invalidateSelf() until the
 * fade ends, when next becomes current. The drawable is the callback of both layers, so their
 * invalidations and scheduling reach the host, and bounds changes are passed to both layers.
 */
package com.yunos.tv.weexsdk.component.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A drawable that is able to cross-fade from a current drawable to a next one.
 */
public class TransitionDrawable extends Drawable implements Drawable.Callback {
    // Transition states

    private static final int TRANSITION_STARTING = 0;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_NONE = 2;
    private static final int TRANSITION_DONE = 3;
    /**
     * Starts at NONE; startTransition() moves it to STARTING, the first draw to RUNNING, and
     * completion to DONE. Only NONE can be started, so each instance fades at most once.
     */
    private int mTransitionState = TRANSITION_NONE;

    /**
     * The current layer.
     */
    protected Drawable mCurrent;

    /**
     * The new layer.
     */
    protected Drawable mNext;

    /**
     * The current alpha
     */
    protected int mAlpha = 0x00;

    /**
     * Outer alpha from setAlpha(), multiplied onto both layers; separate from mAlpha, which is the
     * fade progress.
     */
    private int mOutAlpha = 0xFF;

    /**
     * Initial alpha
     */
    protected int mFrom;

    /**
     * Target alpha
     */
    protected int mTo;

    protected long mStartTimeMillis;

    protected long mDuration;

    private AtomicInteger mReference = new AtomicInteger(0);

    /**
     * Create a new transition drawable fading from the first drawable to the second.
     */
    public TransitionDrawable(Drawable first, Drawable second) {
        // When both arguments are the same drawable, mNext stays null.
        mCurrent = first;
        if (mCurrent != null) {
            mCurrent.setCallback(this);
        }

        if (mCurrent != second) {
            mNext = second;
            if (mNext != null) {
                mNext.setCallback(this);
            }
        }
    }

    /**
     * Begin fading the second layer in on top of the first layer.
     *
     * @param durationMillis The length of the transition in milliseconds
     */
    public void startTransition(int durationMillis) {
        // Calls in any state other than NONE are ignored. The invalidate makes the first draw
        // record the start time.
        if (mTransitionState == TRANSITION_NONE) {
            mFrom = 0;
            mTo = 0xFF;
            mAlpha = 0x00;
            mDuration = durationMillis;
            mTransitionState = TRANSITION_STARTING;
            invalidateSelf();
        }
    }

    /**
     * Returns true if the transition is currently running.
     */
    public boolean isRunning() {
        return mTransitionState == TRANSITION_RUNNING;
    }

    @Deprecated
    int getStackDepth() {
        // Counts how many TransitionDrawables are nested as current layers.
        Drawable depth = mCurrent;
        int stackDepth = 0;
        while (depth instanceof TransitionDrawable) {
            stackDepth++;
            depth = ((TransitionDrawable) depth).mCurrent;
        }
        return stackDepth;
    }

    /**
     * Return the current drawable.
     *
     * @return The current drawable
     */
    public Drawable getCurrentDrawable() {
        return mCurrent;
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;

        // E.g. mOutAlpha 128 gives a factor of about 0.502.
        float outAlpha = 1;
        if (mOutAlpha != 0xFF) {
            outAlpha = 1f * mOutAlpha / 0xFF;
        }

        switch (mTransitionState) {
            case TRANSITION_STARTING:
                // This first frame only records the time and sets done to false; with mAlpha still
                // 0, current is drawn at full fade alpha and next is skipped.
                mStartTimeMillis = SystemClock.uptimeMillis();
                done = false;
                mTransitionState = TRANSITION_RUNNING;
                break;

            case TRANSITION_RUNNING:
                if (mStartTimeMillis >= 0) {
                    // E.g. a 300 ms duration with 150 ms elapsed gives 0.5, so mAlpha = (int)127.5
                    // = 127; with outAlpha 1, current draws at 128 and next at 127.
                    float normalized = (float) (SystemClock
                            .uptimeMillis() - mStartTimeMillis)
                            / mDuration;
                    done = normalized >= 1.0f;
                    normalized = Math.min(normalized, 1.0f);
                    mAlpha = (int) (mFrom + (mTo - mFrom) * normalized);
                }
                break;
        }

        final Drawable current = mCurrent;
        final Drawable next = mNext;
        if (mTransitionState == TRANSITION_RUNNING) {
            if (current != null) {
                current.setAlpha((int) ((0xFF - mAlpha) * outAlpha));
                current.draw(canvas);
                // Alpha is reset to full after each layer is drawn, so later plain draws of that
                // layer are not faded.
                current.setAlpha(0xFF);
            }

            if (mAlpha > 0 && next != null) {
                next.setAlpha((int) (mAlpha * outAlpha));
                next.draw(canvas);
                next.setAlpha(0xFF);
            }

            // Completes only after the frame where next has reached full alpha.
            if (done) {
                done();
            }
        } else if (current != null) {
            if (mOutAlpha != 0xFF) {
                // Through a layer: setting the layer's alpha here would invalidate it on every frame.
                int count = canvas.saveLayerAlpha(null, mOutAlpha);
                current.draw(canvas);
                canvas.restoreToCount(count);
            } else {
                current.draw(canvas);
            }
        }

        // Requests another frame while starting or mid-fade; in NONE and DONE done stays true, so
        // no redraw loop runs.
        if (!done) {
            invalidateSelf();
        }
    }

    /**
     * Detaches the old current layer so its invalidations no longer reach this drawable, then
     * promotes next. Staying in DONE means startTransition() cannot restart.
     */
    private void done() {
        mTransitionState = TRANSITION_DONE;
        if (mCurrent != null) {
            mCurrent.setCallback(null);
        }

        mCurrent = mNext;
        mNext = null;
    }

    /**
     * Besides invalidateSelf(), a View callback is invalidated directly.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
        final Callback cb = getCallback();
        if (cb instanceof View) {
            ((View) cb).invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback cb = getCallback();
        if (cb != null) {
            cb.unscheduleDrawable(this, what);
        }
    }

    /**
     * Invalidates only when the value actually changes.
     */
    @Override
    public void setAlpha(int alpha) {
        if (mOutAlpha != alpha) {
            mOutAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because either layer may be drawn partly transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (mCurrent != null) {
            mCurrent.setBounds(bounds);
        }

        if (mNext != null) {
            mNext.setBounds(bounds);
        }
    }

    /**
     * Uses current's bitmap if current is a BitmapDrawable, looks at next only when current is not
     * one, and otherwise falls back to the intrinsic width. The height method below follows the
     * same order.
     */
    public int getBitmapWidth() {
        if (mCurrent instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) mCurrent).getBitmap();
            if (b != null) {
                return b.getWidth();
            }
        } else if (mNext instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) mNext).getBitmap();
            if (b != null) {
                return b.getWidth();
            }
        }

        return getIntrinsicWidth();
    }

    public int getBitmapHeight() {
        if (mCurrent instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) mCurrent).getBitmap();
            if (b != null) {
                return b.getHeight();
            }
        } else if (mNext instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) mNext).getBitmap();
            if (b != null) {
                return b.getHeight();
            }
        }

        return getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        // Prefers current, then next, then the Drawable default.
        return mCurrent != null ? mCurrent.getIntrinsicWidth()
                : mNext != null ? mNext.getIntrinsicWidth() : super
                .getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mCurrent != null ? mCurrent.getIntrinsicHeight()
                : mNext != null ? mNext.getIntrinsicHeight() : super
                .getIntrinsicHeight();
    }
}
