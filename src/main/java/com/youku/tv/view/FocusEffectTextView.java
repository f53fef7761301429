/*
 * A text view that can carry one FocusEffects object and passes its drawing, drawable state, state
 * jumps and focus alpha to that object. The effect comes from the lbFocusEffect XML attribute at
 * inflation, or later from either setFocusEffect overload. The effect is bound through
 * setTarget(this), and the previous effect is unbound when it is replaced. The text is drawn
 * between the effect's drawBelow and drawAbove layers. appendDirtyRect widens a dirty rectangle by
 * the padding the effect reports, so that area is redrawn too.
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
import com.youku.tv.view.focusengine.FocusTextView;
import com.youku.tv.view.focusengine.effect.FocusEffectCache2;
import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.yunos.tv.yingshi.boutique.R;

public class FocusEffectTextView extends FocusTextView implements DirtyRectLayer {
    protected FocusEffects mFocusEffect;
    private Rect mPaddings = new Rect();

    public FocusEffectTextView(Context context) {
        this(context, null);
    }

    public FocusEffectTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusEffectTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes exist only when the view is inflated from XML, so a view built in code gets
        // no layer value and no effect until setFocusEffect is called.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbFocus, defStyle, 0);
            mLayer = a.getInteger(R.styleable.lbFocus_lbLayer, 0);
            a.recycle();

            setFocusEffect(initFocusEffect(context, attrs, defStyle));
        }
    }

    /**
     * An id of 0 clears the effect, so setFocusEffect(0) acts like setFocusEffect((FocusEffects)
     * null); any other id is resolved through FocusEffectCache2.
     */
    public void setFocusEffect(int id) {
        setFocusEffect(id != 0 ? FocusEffectCache2.getEffects(getContext(), id) : null);
    }

    public void setFocusEffect(FocusEffects effect) {
        // Passing the current instance again does nothing; otherwise the old effect is detached
        // before the new one is attached.
        if (mFocusEffect != effect) {
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(null);
            }
            mFocusEffect = effect;
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(this);
            }
        }
    }

    /**
     * Subclasses may override this; it returns null when the attribute is missing or 0.
     */
    protected FocusEffects initFocusEffect(Context context, AttributeSet attrs, int defStyle) {
        FocusEffects focusEffects = null;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.lbFocusEffectView, defStyle, 0);

        int effectId = a.getResourceId(R.styleable.lbFocusEffectView_lbFocusEffect, 0);
        if (effectId != 0) {
            focusEffects = FocusEffectCache2.getEffects(context, effectId);
        }

        a.recycle();

        return focusEffects;
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Drawables owned by the effect must be accepted here, or the view ignores their
        // invalidation requests and their animations never redraw.
        return super.verifyDrawable(who) || (mFocusEffect != null && mFocusEffect.containsDrawable(who));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFocusEffect != null) {
            mFocusEffect.drawBelow(canvas);
        }
        super.onDraw(canvas);
        if (mFocusEffect != null) {
            mFocusEffect.drawAbove(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        dispatchDrawableStateChanged();
    }

    /**
     * The current drawable state, such as focused or pressed, is pushed into the effect;
     * subclasses can override this hook.
     */
    protected void dispatchDrawableStateChanged() {
        if (mFocusEffect != null) {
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

    public int getFocusAlpha() {
        return mFocusEffect != null ? mFocusEffect.getFocusAlpha() : 0;
    }

    public void setFocusAlpha(int alpha) {
        // With no effect attached the alpha is dropped, not stored, and no redraw is requested.
        if (mFocusEffect != null) {
            mFocusEffect.setFocusAlpha(alpha);
            invalidate();
        }
    }

    @Override
    public void appendDirtyRect(Rect dirty) {
        // An empty rectangle is left as is. Example: dirty (10,10,50,30) with padding (4,2,4,2)
        // becomes (6,8,54,32).
        if (mFocusEffect != null && !dirty.isEmpty()) {
            // mPaddings is reused between calls and cleared first so no old values remain.
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            dirty.set(
                    dirty.left - mPaddings.left,
                    dirty.top - mPaddings.top,
                    dirty.right + mPaddings.right,
                    dirty.bottom + mPaddings.bottom);
        }
    }
}
