/*
 * Attaches a FocusEffects object to a frame layout, paints it under and over the children, and
 * feeds it the view's drawable state and alpha. It can also steer focus back to the descendant
 * that last held it. The effect comes from lbFocusEffect during inflation or from setFocusEffect,
 * and each effect hook does nothing while no effect is set. When remembering is on,
 * requestChildFocus records weak references to the focused view and its direct child. When focus
 * re-enters the group, addFocusables and onRequestFocusInDescendants prefer those two views.
 */
package com.youku.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.youku.tv.view.focusengine.DirtyRectLayer;
import com.youku.tv.view.focusengine.FocusFrameLayout;
import com.youku.tv.view.focusengine.effect.FocusEffectCache2;
import com.youku.tv.view.focusengine.effect.FocusEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

/**
 * A view to draw various focus effect
 */
public class FocusEffectFrameLayout extends FocusFrameLayout implements ShadowFocusable, DirtyRectLayer {
    /**
     * Assign this through setFocusEffect, which keeps the effect's target pointing at this view.
     */
    protected FocusEffects mFocusEffect;

    private Rect mPaddings = new Rect();

    private int mShadowFocus = 0;

    public FocusEffectFrameLayout(Context context) {
        this(context, null);
    }

    public FocusEffectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the focus attributes and the focus effect from the layout.
     */
    public FocusEffectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A view built in code has null attrs, so it starts with no effect, shadow flags 0 and
        // remembering off.
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.lbFocus, defStyle, 0);

            mLayer = a.getInteger(R.styleable.lbFocus_lbLayer, 0);

            mShadowFocus = a.getInteger(R.styleable.lbFocus_lbShadowFocus, 0);

            // Field initializers run right after super returns and before this body, so the later
            // mRememberFocus = false does not undo the value set here.
            mRememberFocus = a.getBoolean(R.styleable.lbFocus_lbRememberFocus, false);

            a.recycle();

            setFocusEffect(initFocusEffect(context, attrs, defStyle));
        }

    }

    public void setFocusEffect(int resId) {
        setFocusEffect(resId != 0 ? FocusEffectCache2.getEffects(getContext(), resId) : null);
    }

    /**
     * Set a new effect.
     */
    public void setFocusEffect(FocusEffects effects) {
        // The identity check makes setting the current instance again a no-op. Otherwise the old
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
     * Runs from the constructor, so an override executes before a subclass's own fields are
     * initialized. Returns null when lbFocusEffect is absent or 0.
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
     * drawBelow paints before the children and drawAbove after them, so the effect can sit both
     * behind and over the content.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Called before subclasses do normal draw
        if (mFocusEffect != null) {
            mFocusEffect.drawBelow(canvas);
        }
        super.dispatchDraw(canvas);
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

    /**
     * Get the value of alpha property used by current effect.
     */
    public int getFocusAlpha() {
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
        // Widens the rect by the effect's padding so redraws cover what the effect paints outside
        // the bounds. For example, (10,20,110,70) with padding (4,6,4,6) becomes (6,14,114,76).
        // Empty rects stay as they are.
        if (mFocusEffect != null && !dirtyRect.isEmpty()) {
            // Reset first so any side that getPadding leaves unset counts as 0 rather than the
            // previous call's value.
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            dirtyRect.set(dirtyRect.left - mPaddings.left, dirtyRect.top - mPaddings.top, dirtyRect.right + mPaddings.right, dirtyRect.bottom + mPaddings.bottom);
        }
    }

    public void setShadowFocus(int flags) {
        // Keeps only the low four bits, so 0x13 becomes 0x3. The constructor stores lbShadowFocus
        // without this mask.
        mShadowFocus = flags & 0xf;
    }

    @Override
    public int shadowFocus() {
        return mShadowFocus;
    }

    private boolean mRememberFocus = false;

    public void setRememberFocus(boolean enable) {
        mRememberFocus = enable;
        if (!mRememberFocus) {
            setChildFocus(null, null);
        }
    }

    /**
     * These are weak references, so remembered views can still be collected after removal. get()
     * may return null, and every read checks for it.
     */
    private WeakReference<View> mOldFocus = null;
    private WeakReference<View> mOldFocusChild = null;

    /**
     * When the focused view is itself the direct child, only mOldFocus is kept. Passing null, null
     * clears both.
     */
    private void setChildFocus(View child, View focused) {
        mOldFocus = focused != null ? new WeakReference<View>(focused) : null;
        if (child == focused) {
            mOldFocusChild = null;
        } else {
            mOldFocusChild = child != null ? new WeakReference<View>(child) : null;
        }
    }

    /**
     * Climbs getParent until it meets this layout (a view equal to this counts) or leaves the View
     * tree. A detached or moved view therefore returns false.
     */
    protected boolean isChild(View view) {
        Object obj = view;
        while (obj instanceof View) {
            if (obj == this) {
                return true;
            } else {
                obj = ((View) obj).getParent();
            }
        }

        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (mRememberFocus) {
            setChildFocus(child, focused);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction,
            int focusableMode) {
        // Only while focus is outside the group is the remembered view offered alone, so entering
        // the group lands on it. With focus inside, every focusable is collected, so moving within
        // the group still works.
        if (mRememberFocus && !hasFocus()){
            View mOld = mOldFocus != null ? mOldFocus.get() : null;
            if ( (mOld != null) && isChild(mOld) && mOld.hasFocusable() ) {
                mOld.addFocusables(views, direction, focusableMode);
                return;
            }

            mOld = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if ( (mOld != null) && isChild(mOld) && mOld.hasFocusable() ) {
                mOld.addFocusables(views, direction, focusableMode);
                return;
            }
        }

        super.addFocusables(views, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
            Rect previouslyFocusedRect) {
        // requestFocus can still fail, for example on a view that is now hidden. The default
        // descendant search then runs.
        if (mRememberFocus) {
            View mOld = mOldFocus != null ? mOldFocus.get() : null;
            if ( (mOld != null) && isChild(mOld) && mOld.requestFocus() ){
                return true;
            }

            mOld = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if ( (mOld != null) && isChild(mOld) && mOld.requestFocus()){
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
         // super is not called, so the next target is whatever FocusSearchHelper.findNextFocus
         // returns for this layout.
         return FocusSearchHelper.findNextFocus(this, focused, direction);
    }
}
