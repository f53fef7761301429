/*
 * An abstract view group that has the same focus-effect handling as FocusEffectTextView, plus
 * shadow-focus flags and optional focus memory. The effect is drawn in dispatchDraw, so its lower
 * layer sits under the children and its upper layer over them. When focus memory is on,
 * requestChildFocus records the focused descendant and the direct child holding it as weak
 * references. When focus later comes back into the group, addFocusables and
 * onRequestFocusInDescendants try the remembered view first, then that child, then the default
 * behaviour. focusSearch is handed to FocusSearchHelper, which reads this group's flags through
 * shadowFocus().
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
import com.youku.tv.view.focusengine.FocusViewGroup;
import com.youku.tv.view.focusengine.effect.FocusEffectCache2;
import com.youku.tv.view.focusengine.effect.FocusEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import com.yunos.tv.yingshi.boutique.R;

abstract public class FocusEffectViewGroup extends FocusViewGroup implements ShadowFocusable, DirtyRectLayer {
    protected FocusEffects mFocusEffect;
    private Rect mPaddings = new Rect();
    /**
     * Bit set of ShadowFocusable direction flags, returned by shadowFocus() and used by
     * FocusSearchHelper.
     */
    private int mShadowFocus = SHADOW_FOCUS_NONE;
    private boolean mRememberFocus = false;

    /**
     * Held weakly so the group does not keep removed views alive; a cleared reference counts as
     * nothing remembered.
     */
    private WeakReference<View> mOldFocus = null;
    private WeakReference<View> mOldFocusChild = null;

    public FocusEffectViewGroup(Context context) {
        this(context, null);
    }

    public FocusEffectViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusEffectViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only XML inflation supplies attributes; a group built in code keeps SHADOW_FOCUS_NONE,
        // no focus memory and no effect.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbFocus, defStyle, 0);
            mLayer = a.getInteger(R.styleable.lbFocus_lbLayer, 0);
            mShadowFocus = a.getInteger(R.styleable.lbFocus_lbShadowFocus, SHADOW_FOCUS_NONE);
            mRememberFocus = a.getBoolean(R.styleable.lbFocus_lbRememberFocus, false);
            a.recycle();

            setFocusEffect(initFocusEffect(context, attrs, defStyle));
        }
    }

    /**
     * An id of 0 clears the effect; any other id is looked up through FocusEffectCache2.
     */
    public void setFocusEffect(int id) {
        setFocusEffect(id != 0 ? FocusEffectCache2.getEffects(getContext(), id) : null);
    }

    public void setFocusEffect(FocusEffects effect) {
        // The old effect is detached before the new one is attached; the same instance again does
        // nothing.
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
        // Accepting the effect's drawables lets their invalidation requests redraw this group.
        return super.verifyDrawable(who) || (mFocusEffect != null && mFocusEffect.containsDrawable(who));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mFocusEffect != null) {
            mFocusEffect.drawBelow(canvas);
        }
        super.dispatchDraw(canvas);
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

    public int getFocusAlpha() {
        return mFocusEffect != null ? mFocusEffect.getFocusAlpha() : 0;
    }

    public void setFocusAlpha(int alpha) {
        if (mFocusEffect != null) {
            mFocusEffect.setFocusAlpha(alpha);
            invalidate();
        }
    }

    @Override
    public void appendDirtyRect(Rect dirty) {
        // Example: dirty (0,0,100,40) with padding (6,6,6,6) becomes (-6,-6,106,46); an empty
        // rectangle is not changed.
        if (mFocusEffect != null && !dirty.isEmpty()) {
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            dirty.set(
                    dirty.left - mPaddings.left,
                    dirty.top - mPaddings.top,
                    dirty.right + mPaddings.right,
                    dirty.bottom + mPaddings.bottom);
        }
    }

    public void setShadowFocus(int focus) {
        // Only the low four direction bits are kept: 0x13 becomes 0x03, meaning left and right.
        mShadowFocus = focus & SHADOW_FOCUS_MASK;
    }

    public void setRememberFocus(boolean retain) {
        mRememberFocus = retain;
        // Turning memory off drops both stored references, so turning it on again starts empty.
        if (!mRememberFocus) {
            setChildFocus(null, null);
        }
    }

    private void setChildFocus(View child, View focused) {
        // The direct child is stored only when it differs from the focused view; when they are the
        // same, mOldFocus already covers it.
        mOldFocus = focused == null ? null : new WeakReference<View>(focused);
        if (child != focused) {
            mOldFocusChild = child != null ? new WeakReference<View>(child) : null;
        } else {
            mOldFocusChild = null;
        }
    }

    protected boolean isChild(View view) {
        // Walks up from the view itself, so isChild(this) is true; it stops at the first parent
        // that is not a View, or at null.
        Object parent = view;
        while (parent instanceof View) {
            if (parent == this) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // super runs first; the views are recorded only while memory is on.
        if (mRememberFocus) {
            setChildFocus(child, focused);
        }
    }

    @Override
    public void addFocusables(ArrayList<View> list, int direction, int focusableMode) {
        // This applies only while focus is outside the group, so a move into the group offers just
        // the remembered view's focusables. A stored view is used only if it is still inside this
        // group and can still take focus.
        if (mRememberFocus && !hasFocus()) {
            View oldFocus = mOldFocus != null ? mOldFocus.get() : null;
            if (oldFocus != null && isChild(oldFocus) && oldFocus.hasFocusable()) {
                oldFocus.addFocusables(list, direction, focusableMode);
                return;
            }

            View oldFocusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if (oldFocusChild != null && isChild(oldFocusChild) && oldFocusChild.hasFocusable()) {
                oldFocusChild.addFocusables(list, direction, focusableMode);
                return;
            }
        }
        super.addFocusables(list, direction, focusableMode);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        if (mRememberFocus) {
            View oldFocus = mOldFocus != null ? mOldFocus.get() : null;
            // If the remembered view refuses focus, the direct child is tried next, then the
            // normal search of descendants.
            if (oldFocus != null && isChild(oldFocus) && oldFocus.requestFocus()) {
                return true;
            }

            View oldFocusChild = mOldFocusChild != null ? mOldFocusChild.get() : null;
            if (oldFocusChild != null && isChild(oldFocusChild) && oldFocusChild.requestFocus()) {
                return true;
            }
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The helper handles this group's shadow-focus flags and nextFocus ids before falling back
        // to the parent's search.
        return FocusSearchHelper.findNextFocus(this, focused, direction);
    }

    @Override
    public int shadowFocus() {
        return mShadowFocus;
    }
}
