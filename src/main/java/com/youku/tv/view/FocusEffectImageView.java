/*
 * Draws a FocusEffects object around an image view's content: beneath the image and then on top of
 * it, inside onDraw. It also keeps the effect's drawable state and alpha in step with the view.
 * The effect comes from lbFocusEffect during inflation or from setFocusEffect, and each hook is a
 * no-op while none is set. appendDirtyRect widens a dirty rect by the effect's padding, so redraws
 * cover what the effect paints outside the bounds.
 */
package com.youku.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.youku.tv.view.focusengine.DirtyRectLayer;
import com.youku.tv.view.focusengine.FocusImageView;
import com.youku.tv.view.focusengine.effect.FocusEffectCache2;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A view to draw various focus effect
 */
public class FocusEffectImageView extends FocusImageView implements DirtyRectLayer {
    /**
     * Assign this through setFocusEffect so the effect's target stays in step.
     */
    protected FocusEffects mFocusEffect;

    private Rect mPaddings = new Rect();

    public FocusEffectImageView(Context context) {
        this(context, null);
    }

    public FocusEffectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the focus attributes and the focus effect from the layout.
     */
    public FocusEffectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Null attrs, as from the one-argument constructor, leave no effect set.
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.lbFocus, defStyle, 0);

            mLayer = a.getInteger(R.styleable.lbFocus_lbLayer, 0);

            a.recycle();

            setFocusEffect(initFocusEffect(context, attrs, defStyle));
        }

    }

    /**
     * An id of 0 clears the effect; other ids are resolved through FocusEffectCache2.
     */
    public void setFocusEffect(int resId) {
        setFocusEffect(resId != 0 ? FocusEffectCache2.getEffects(getContext(), resId) : null);
    }

    /**
     * Set a new effect.
     */
    public void setFocusEffect(FocusEffects effects) {
        // The identity check makes re-setting the current instance a no-op. Otherwise the old
        // effect is detached before the new one targets this view.
        if (mFocusEffect != effects) {
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(null);
            }
            mFocusEffect = effects;
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(this);
            }
        }
    }

    /**
     * Called from the constructor, so an override runs before a subclass's fields are initialized.
     * Returns null when lbFocusEffect is missing.
     */
    protected FocusEffects initFocusEffect(Context context, AttributeSet attrs, int defStyle) {
        FocusEffects fe = null;

        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.lbFocusEffectView, defStyle, 0);
        final int resId = a.getResourceId(R.styleable.lbFocusEffectView_lbFocusEffect, 0);

        fe = resId != 0 ? FocusEffectCache2.getEffects(context, resId) : null;

        a.recycle();

        return fe;
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Claiming the effect's drawables lets their invalidation callbacks redraw this view.
        return super.verifyDrawable(who) || (mFocusEffect != null && mFocusEffect.containsDrawable(who));
    }

    /**
     * Wraps onDraw rather than dispatchDraw: drawBelow paints under the image and drawAbove over
     * it, both after the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Called before subclasses do normal draw
        if (mFocusEffect != null) {
            mFocusEffect.drawBelow(canvas);
        }

        super.onDraw(canvas);
        // called after subclasses do normal draw
        if (mFocusEffect != null) {
            mFocusEffect.drawAbove(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        dispatchDrawableStateChanged();
    }

    protected void dispatchDrawableStateChanged() {
        if (mFocusEffect != null){
            // Forwards states such as focused or pressed to the effect's drawables.
            mFocusEffect.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mFocusEffect != null) {
            mFocusEffect.jumpToCurrentState();
        }
    }

    /**
     * Get the value of alpha property used by current effect.
     */
    public int getFocusAlpha() {
        // Returns 0 without an effect, the same value as an effect whose alpha is 0.
        return mFocusEffect != null ? mFocusEffect.getFocusAlpha() : 0;
    }

    /**
     * Set a new value of alpha property which property current effect uses.
     */
    public void setFocusAlpha(int focusAlpha) {
        if (mFocusEffect != null) {
            mFocusEffect.setFocusAlpha(focusAlpha);
            invalidate();
        }
    }

    @Override
    public void appendDirtyRect(Rect dirtyRect) {
        // Example: (10,20,110,70) with padding (4,6,4,6) becomes (6,14,114,76). Empty rects are
        // left alone.
        if (mFocusEffect != null && !dirtyRect.isEmpty()) {
            // Reset so that sides getPadding leaves unset count as 0.
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            dirtyRect.set(dirtyRect.left - mPaddings.left, dirtyRect.top - mPaddings.top, 
                    dirtyRect.right + mPaddings.right, dirtyRect.bottom + mPaddings.bottom);
        }
    }
}
