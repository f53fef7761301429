/*
 * Draws a text view with an optional focus effect around it, and turns the view's selected and
 * activated states into pseudo-class states on the component it is bound to. setFocusEffect
 * attaches the effect. After that, drawable-state changes, drawable checks, jump-to-state, drawing
 * and dirty-rect growth all reach the effect, and each of them is skipped while no effect is set.
 * The component is held through a weak reference, so getComponent can return null and every caller
 * checks for that. Touch events go to the framework first and then to the registered gesture.
 */
package com.yunos.tv.weexsdk.component.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.weex.ui.component.ILayer;
import com.taobao.weex.ui.view.IRenderResult;
import com.taobao.weex.ui.view.IRenderStatus;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;
import com.youku.tv.view.focusengine.FocusTextView;
import com.youku.tv.view.focusengine.DirtyRectLayer;
import com.youku.tv.view.focusengine.effect.FocusEffects;

import java.lang.ref.WeakReference;

public class WXTextView extends FocusTextView implements ILayer, IRenderResult<WXText>, IRenderStatus<WXText>, WXGestureObservable, DirtyRectLayer {
    /**
     * Null means no focus effect, and every effect call below is then skipped.
     */
    protected FocusEffects mFocusEffect;
    private WeakReference<WXText> mWeakReference;
    private WXGesture wxGesture;
    /**
     * A scratch rect reused by appendDirtyRect, so no Rect is allocated on each call.
     */
    private Rect mPaddings = new Rect();

    public WXTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right side of the compound OR is always evaluated, so the gesture sees every event
        // even when the framework has already consumed it.
        boolean result = super.onTouchEvent(event);
        if (null != wxGesture) {
            result |= wxGesture.onTouch(this, event);
        }
        return result;
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting the effect's drawables lets them invalidate and schedule animations on this
        // view, which the framework allows only for drawables the view recognises.
        return super.verifyDrawable(who) || (null != mFocusEffect && mFocusEffect.containsDrawable(who));
    }

    @Override
    public void registerGestureListener(WXGesture wxGesture) {
        this.wxGesture = wxGesture;
    }

    @Override
    public WXGesture getGestureListener() {
        return this.wxGesture;
    }

    @Override
    public void holdComponent(WXText wxComponent) {
        mWeakReference = new WeakReference<WXText>(wxComponent);
    }

    @Override
    @Nullable
    public WXText getComponent() {
        return (null == mWeakReference) ? null : mWeakReference.get();
    }

    /**
     * Does nothing when the current effect is passed again. Otherwise the new effect is targeted
     * at this view, the old one is released with a null target, and the new one gets the current
     * drawable state at once instead of waiting for the next state change.
     */
    public void setFocusEffect(FocusEffects effect) {
        if (mFocusEffect != effect) {
            if (null != effect) {
                effect.setTarget(this);
            }
            if (null != mFocusEffect) {
                mFocusEffect.setTarget(null);
            }
            mFocusEffect = effect;
            if (null != mFocusEffect) {
                // Sync the drawable state with the effect's
                dispatchDrawableStateChanged();
            }
        }
    }

    /**
     * Detaching and reattaching re-runs setTarget and pushes the state again; calling
     * setFocusEffect(mFocusEffect) directly would be stopped by its equality check.
     */
    public void refresh() {
        if (null != mFocusEffect) {
            FocusEffects effect = mFocusEffect;
            setFocusEffect(null);
            setFocusEffect(effect);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        dispatchDrawableStateChanged();
    }

    protected void dispatchDrawableStateChanged() {
        if (null != mFocusEffect) {
            mFocusEffect.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (null != mFocusEffect) {
            mFocusEffect.jumpToCurrentState();
        }
    }

    /**
     * Returns 0 when no effect is set.
     */
    public int getFocusAlpha() {
        return (null == mFocusEffect) ? 0 : mFocusEffect.getFocusAlpha();
    }

    /**
     * Ignored without an effect; otherwise the view is redrawn so the new alpha shows.
     */
    public void setFocusAlpha(int alpha) {
        if (null != mFocusEffect) {
            mFocusEffect.setFocusAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Only "hidden" hides the view, as INVISIBLE so it keeps its layout space; any other value,
     * null included, makes it visible.
     */
    public void setVisibility(String visibility) {
        if ("hidden".equals(visibility)) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != mFocusEffect) {
            mFocusEffect.drawBelow(canvas);
        }
        // Shift the text down by half of the extra line spacing while drawing.
        float space = getLineSpacingExtra();
        if (0 != space) {
            canvas.translate(0, space / 2);
        }
        super.onDraw(canvas);
        // For example, extra spacing of 8 moves the text down by 4; undoing it here means
        // drawAbove paints in unshifted coordinates.
        if (0 != space) {
            canvas.translate(0, -space / 2);
        }
        if (null != mFocusEffect) {
            mFocusEffect.drawAbove(canvas);
        }
    }

    /**
     * Selection, not focus, drives the component's ":focus" pseudo-class.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        WXText component = getComponent();
        if (null != component) {
            component.setPseudoClassStatus(":focus", selected);
        }
    }

    /**
     * Activation drives the component's ":active" pseudo-class, and nothing happens if no
     * component is held.
     */
    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        WXText component = getComponent();
        if (null != component) {
            component.setPseudoClassStatus(":active", activated);
        }
    }

    /**
     * Grows a non-empty rect in place by the effect's padding so effect pixels outside the view
     * get redrawn; e.g. (10,10,50,30) with padding 4 on each side becomes (6,6,54,34).
     */
    @Override
    public void appendDirtyRect(Rect rect) {
        if (null != mFocusEffect && !rect.isEmpty()) {
            // Zeroed first so the rect starts at zero before the effect fills it.
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            rect.set(rect.left - mPaddings.left, rect.top - mPaddings.top, rect.right + mPaddings.right, rect.bottom + mPaddings.bottom);
        }
    }
}
