/*
 * Wraps another drawable for use as a property value, adding a default alpha and forwarding state,
 * color filter, size and opacity to the wrapped host. Copies are made through a PropertyState
 * holding the host's constant state and default alpha, and each copy gets a fresh host from that
 * state. The wrapper registers as the host's callback and passes invalidation and scheduling up to
 * its own callback. For URL-loaded hosts it relays load notifications to a weakly held listener.
 */
package com.yunos.tv.weexsdk.component.focus.effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import java.lang.ref.WeakReference;

public class PropertyDrawable extends Drawable implements Drawable.Callback, UrlCallbackDrawable, UrlDrawable.UrlCallback {

    private final PropertyState mState;

    private final Drawable mHost;

    private Rect mPaddings = new Rect();

    private int mAlpha;

    private WeakReference<UrlDrawable.UrlCallback> mCallback;

    /**
     * drawable must be non-null. If it has no constant state, getConstantState here returns null
     * and no copy can be obtained that way.
     */
    public PropertyDrawable(Drawable drawable, int alpha) {
        mState = new PropertyState(drawable.getConstantState(), alpha);
        mHost = drawable;
        mHost.setCallback(this);
        if (mHost instanceof UrlDrawable) {
            ((UrlDrawable) mHost).setUrlCallback(this);
        }
        // The current alpha starts at the default, which is already masked to 0-255.
        mAlpha = mState.mDefaultAlpha;
    }

    /**
     * Called only by PropertyState.newDrawable; each copy has its own host and alpha but shares
     * the state object.
     */
    private PropertyDrawable(PropertyState state) {
        mState = state;
        mHost = state.mHost.newDrawable();
        mHost.setCallback(this);
        if (mHost instanceof UrlDrawable) {
            ((UrlDrawable) mHost).setUrlCallback(this);
        }
        mAlpha = mState.mDefaultAlpha;
    }

    @Override
    public ConstantState getConstantState() {
        // A host without a constant state leaves none to copy, as for any such drawable.
        return mState.mHost != null ? mState : null;
    }

    public PropertyDrawable newDrawable() {
        return (PropertyDrawable) mState.newDrawable();
    }

    /**
     * Grows the host outward by its own padding so the padding area lies outside these bounds. For
     * a host padded 10px on every side and bounds (0,0,100,100), the host is drawn at
     * (-10,-10,110,110).
     */
    private void setHostBounds(Rect bounds){
        mHost.getPadding(mPaddings);
        mHost.setBounds(
                bounds.left - mPaddings.left,
                bounds.top - mPaddings.top,
                bounds.right + mPaddings.right,
                bounds.bottom + mPaddings.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        // An alpha of 0 skips drawing entirely, and host bounds are recomputed on every draw.
        if (mAlpha != 0) {
            mHost.setAlpha(mAlpha);
            setHostBounds(getBounds());
            mHost.draw(canvas);
        }
    }

    @Override
    public boolean setState(int[] stateSet) {
        return mHost.setState(stateSet);
    }

    @Override
    public void setAlpha(int alpha) {
        // Keeps only the low byte, so 256 becomes 0 and -1 becomes 255.
        mAlpha = alpha & 0xFF;
        mHost.setAlpha(mAlpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mHost.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mHost.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return mHost.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mHost.getIntrinsicHeight();
    }

    /**
     * Besides the normal callback invalidation, a View callback also gets postInvalidate, which
     * may be called from any thread.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();

        Callback callback = getCallback();
        if (callback instanceof View) {
            ((View) callback).postInvalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void setUrlCallback(UrlDrawable.UrlCallback callback) {
        mCallback = new WeakReference<UrlDrawable.UrlCallback>(callback);
    }

    /**
     * Forwards a host load to the registered listener while it is still reachable; nothing happens
     * before setUrlCallback or after the listener is collected.
     */
    @Override
    public void onLoad() {
        UrlDrawable.UrlCallback callback = mCallback != null ? mCallback.get() : null;
        if (callback != null) {
            callback.onLoad();
        }
    }

    private static class PropertyState extends ConstantState {

        private PropertyState(Drawable.ConstantState state, int alpha) {
            mHost = state;
            mDefaultAlpha = alpha & 0xFF;
        }

        public final Drawable.ConstantState mHost;

        public final int mDefaultAlpha;

        @Override
        public Drawable newDrawable() {
            return new PropertyDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            // Reports no configuration changes that would require a fresh copy.
            return 0;
        }
    }

}
