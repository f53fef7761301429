/*
 * A focusable frame layout that draws a pluggable FocusEffects around its children and keeps it in
 * step with the view's drawable state, hover and focus. Focus changes set the owning WXFocus
 * component's :focus pseudo class and are passed up to every enclosing WXFocusParentLayout.
 * Direction keys that nothing else handled can fall back, per axis, to a directional search and
 * then to a shadow search over the instance's container view. As a DirtyRectLayer it grows dirty
 * rectangles by the effect's padding, so the effect's outer edges are redrawn too.
 */
package com.yunos.tv.weexsdk.component.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.youku.tv.view.focusengine.effect.FocusEffects;
import com.youku.tv.view.focusengine.DirectionalFocusFinder;
import com.youku.tv.view.focusengine.DirtyRectLayer;
import com.yunos.tv.weexsdk.component.scroll.ShadowFocusFinder;

public class WXFocusLayout extends WXAnimatorLayout implements DirtyRectLayer {

    /**
     * Shared with subclasses. While installed, the effect's target is this layout. When it is
     * null, nothing is drawn, no state is pushed and the focus alpha reads 0.
     */
    protected FocusEffects mFocusEffect;
    /**
     * Scratch rectangle reused by appendDirtyRect so that each call doesn't allocate a new one.
     */
    private Rect mPaddings = new Rect();
    // directions in which key presses fall back to the shadow focus search
    private boolean mShadowFocusV = false;
    private boolean mShadowFocusH = false;

    public WXFocusLayout(Context context) {
        super(context);
    }

    void setShadowFocusV(boolean shadowFocus) {
        mShadowFocusV = shadowFocus;

    }

    void setShadowFocusH(boolean shadowFocus) {
        mShadowFocusH = shadowFocus;

    }

    /**
     * The new effect is bound to this view before the old one is unbound. Passing the same
     * instance again is ignored, so an effect is never detached from itself, and passing null only
     * unbinds. The current drawable state is pushed to a new effect at once so it doesn't show a
     * stale state until the next change.
     */
    public void setFocusEffect(FocusEffects effect) {
        if (mFocusEffect != effect) {
            if (effect != null) {
                effect.setTarget(this);
            }
            if (mFocusEffect != null) {
                mFocusEffect.setTarget(null);
            }
            mFocusEffect = effect;
            if (mFocusEffect != null) {
                dispatchDrawableStateChanged();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable drawable) {
        // Lets drawables owned by the effect schedule invalidations and animations on this view.
        return super.verifyDrawable(drawable) || (mFocusEffect != null && mFocusEffect.containsDrawable(drawable));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The effect paints in two passes around the children: below them first, then above them.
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

    /**
     * WXFocusParentLayout overrides this and drives the effect from hasFocus() instead of the
     * drawable state.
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
        if (mFocusEffect != null) {
            mFocusEffect.setFocusAlpha(alpha);
            invalidate();
        }
    }

    /**
     * Maps visibility strings: "gone" to GONE, "hidden" to INVISIBLE, and anything else, null
     * included, to VISIBLE.
     */
    public void setVisibility(String visibility) {
        if ("gone".equals(visibility)) {
            setVisibility(View.GONE);
        } else if ("hidden".equals(visibility)) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        handleFocusChanged(gainFocus);
        WXFocus focus = (WXFocus) getComponent();
        if (focus != null) {
            focus.setPseudoClassStatus(":focus", gainFocus);
        }
        // notify every ancestor focus parent of the change
        ViewParent parent = this;
        // The walk starts at this view, so a WXFocusParentLayout also notifies itself. It stops at
        // the first parent that isn't a View, such as the view root.
        while (parent instanceof View) {
            if (parent instanceof WXFocusParentLayout) {
                WXFocusParentLayout startOffView = (WXFocusParentLayout) parent;
                startOffView.handleChildFocusChanged(gainFocus);
            }
            parent = parent.getParent();
        }
    }

    /**
     * Children are selected to mirror focus only while this view isn't itself selected, so focus
     * leaving doesn't clear an explicit selection.
     */
    protected void handleFocusChanged(boolean focused) {
        if (!isSelected()) {
            dispatchSetSelected(focused);
        }
    }

    @Override
    public void onHoverChanged(boolean hovered) {
        super.onHoverChanged(hovered);
        WXFocus focus = (WXFocus) getComponent();
        if (focus != null) {
            focus.setPseudoClassStatus(":hover", hovered);
        }
    }

    /**
     * Only the layout params change before the relayout. Nothing happens when the width already
     * matches or the view has no params yet.
     */
    public void setWidth(int width) {
        if (getWidth() != width) {
            ViewGroup.LayoutParams param = getLayoutParams();
            if (param != null) {
                param.width = width;
                realRequestLayout();
            }
        }
    }

    /**
     * Same rule as setWidth, applied to the height.
     */
    public void setHeight(int height) {
        if (getHeight() != height) {
            ViewGroup.LayoutParams param = getLayoutParams();
            if (param != null) {
                param.height = height;
                realRequestLayout();
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        //cache parent focus state to child
        child.setSelected(isFocused() || isSelected());
        child.setActivated(isActivated());
    }

    @Override
    protected boolean executeKeyEvent(KeyEvent event) {

        boolean handled = super.executeKeyEvent(event);

        // The shadow search runs only for key-down events the base class left unhandled, and only
        // while something inside this layout holds focus.
        if (!handled && event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusView = findFocus();
            if ((mShadowFocusV || mShadowFocusH) && focusView != null) {
                // Stays 0 for other keys or when a modifier is held. That value matches neither
                // axis below, so the key stays unhandled.
                int direction = 0;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_LEFT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_RIGHT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_DOWN;
                        }
                        break;
                }
                // An axis qualifies only if its flag is set. For example, with only mShadowFocusH
                // on, DPAD_LEFT is searched while DPAD_UP stays unhandled.
                if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) && mShadowFocusH
                        || (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) && mShadowFocusV) {
                    View nextFocus = DirectionalFocusFinder.getInstance().findNextFocus(this, focusView, direction);
                    if (nextFocus != null && nextFocus.requestFocus(direction)) {
                        handled = true;
                    } else {
                        try {
                            ViewGroup updateView = (ViewGroup) getComponent().getInstance().getContainerView();
                            View findFocus = ShadowFocusFinder.getInstance().findNextFocus(updateView, focusView, this, direction);
                            if (findFocus != null && findFocus.requestFocus()) {
                                handled = true;
                            } else {
                                handled = true;
                            }
                        } catch (Throwable t) {
                            handled = true;
                        }
                    }
                }
            }
        }

        return handled;
    }

    @Override
    public void appendDirtyRect(Rect r) {
        // For example, padding (10, 5, 10, 5) turns (100, 100, 200, 200) into (90, 95, 210, 205).
        // Empty rects, and any rect while there is no effect, are left unchanged.
        if (mFocusEffect != null && !r.isEmpty()) {
            mPaddings.setEmpty();
            mFocusEffect.getPadding(mPaddings);
            r.set(r.left - mPaddings.left,
                    r.top - mPaddings.top,
                    r.right + mPaddings.right,
                    r.bottom + mPaddings.bottom);
        }
    }
}
