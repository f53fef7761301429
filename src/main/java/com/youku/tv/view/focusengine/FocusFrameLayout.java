/*
 * A FrameLayout that, with a non-zero layer, is drawn by the nearest FocusRoot instead of in its
 * normal place. On attach it walks up to the nearest FocusLayerParent, taking that parent's
 * effective layer and root, or to a FocusRoot. It then registers under the key parentLayer plus
 * layer. Changing its own layer or its inherited layer moves the registration and pushes the new
 * sum down to LayeredView descendants, passing through plain ViewGroups.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class FocusFrameLayout extends FrameLayout implements LayeredView, FocusLayerParent {
    protected FocusRoot mFocusRoot;
    protected int mLayer = 0;
    private int mParentLayer = 0;

    public FocusFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Needed so draw runs for this layout, since drawLayer relies on the FrameLayout draw.
        this.setWillNotDraw(false);
    }

    public FocusFrameLayout(Context context) {
        this(context, null);
    }

    public FocusFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        // While the root manages layers, a non-zero layer skips the normal pass; the root paints
        // it through drawLayer instead.
        if (mLayer != 0 && null != this.mFocusRoot
                && this.mFocusRoot.isLayerFeatureEnabled()) {
            // under layer manage, don't call draw directly
            return;
        }

        super.draw(canvas);
    }

    @Override
    public void drawLayer(Canvas canvas) {
        // Calls the FrameLayout draw directly, bypassing the early return in draw above.
        super.draw(canvas);
    }

    public void setLayer(int layer) {
        if (mLayer == layer) {
            return;
        }

        LayerManager renderer = this.mFocusRoot;
        boolean handleLayer = null != renderer && renderer.isLayerFeatureEnabled();
        // Moving between layer zero and a non-zero layer changes where the view is painted, so its
        // normal area must repaint.
        if (mLayer == 0 || layer == 0) {
            this.invalidate();
        }

        // The old key is removed before mLayer changes, because the key is computed from it.
        if (mLayer != 0 && handleLayer) {
            renderer.removeLayerChild(mParentLayer + mLayer, this, false);
        }

        mLayer = layer;
        if (mLayer != 0 && handleLayer) {
            renderer.appendLayerChild(mParentLayer + mLayer, this);
        }

        // Only attached views propagate; detached descendants compute their layer in their own
        // attach walk.
        if (this.getWindowToken() != null) {
            dispatchSetParentLayer(this, mParentLayer + mLayer);
        }
    }

    public int getLayer() {
        return mLayer;
    }

    @Override
    public void setParentLayer(int parentLayer) {
        if (mParentLayer == parentLayer) {
            return;
        }

        LayerManager renderer = this.mFocusRoot;
        boolean handleLayer = null != renderer && renderer.isLayerFeatureEnabled();
        if (mLayer != 0) {
            this.invalidate();
        }

        if (mLayer != 0 && handleLayer) {
            renderer.removeLayerChild(mParentLayer + mLayer, this, false);
        }

        mParentLayer = parentLayer;
        if (mLayer != 0 && handleLayer) {
            renderer.appendLayerChild(mParentLayer + mLayer, this);
        }

        // Unlike setLayer, this propagates even while detached.
        dispatchSetParentLayer(this, mParentLayer + mLayer);
    }

    private void dispatchSetParentLayer(ViewGroup vg, int parentLayer) {
        for (int i = 0, count = vg.getChildCount(); i < count; i++) {
            View child = vg.getChildAt(i);
            if (child instanceof LayeredView) {
                ((LayeredView) child).setParentLayer(parentLayer);
            } else if (child instanceof ViewGroup) {
                dispatchSetParentLayer((ViewGroup) child, parentLayer);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Reset before the walk, so a view with no suitable ancestor ends up with no root and
        // inherited layer 0, and is never registered.
        mParentLayer = 0;
        mFocusRoot = null;

        ViewParent parent = this.getParent();
        while (null != parent) {
            if (parent instanceof FocusLayerParent) {
                FocusLayerParent clp = (FocusLayerParent) parent;
                mParentLayer = clp.getParentLayer();
                mFocusRoot = clp.getFocusRoot();
                break;
            } else if (parent instanceof FocusRoot) {
                mFocusRoot = (FocusRoot) parent;
                break;
            }

            parent = parent.getParent();
        }

        LayerManager renderer = this.mFocusRoot;
        boolean handleLayer = null != renderer && renderer.isLayerFeatureEnabled();

        if (mLayer != 0 && handleLayer) {
            renderer.appendLayerChild(mParentLayer + mLayer, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        LayerManager renderer = this.mFocusRoot;
        boolean handleLayer = null != renderer && renderer.isLayerFeatureEnabled();
        if (mLayer != 0 && handleLayer) {
            // Removal on detach repaints the whole root at once.
            renderer.removeLayerChild(mParentLayer + mLayer, this, true);
        }

        mFocusRoot = null;
    }

    @Override
    public int getParentLayer() {
        // Returns the sum, which is the layer that descendants inherit.
        return mParentLayer + mLayer;
    }

    public LayerManager getLayerRenderer() {
        return mFocusRoot;
    }

    @Override
    public FocusRoot getFocusRoot() {
        return mFocusRoot;
    }
}
