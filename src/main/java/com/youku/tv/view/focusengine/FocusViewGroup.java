/*
 * A ViewGroup that can be drawn on a numbered layer instead of in the normal pass. While its own
 * layer is nonzero and the focus root has layers enabled, draw is skipped and the root is expected
 * to call drawLayer. Its absolute layer is the parent layer plus its own. On attach it takes the
 * parent layer and root from the nearest FocusLayerParent or FocusRoot ancestor and registers
 * under the absolute layer. Layer changes re-register it and push the new absolute layer down to
 * LayeredView descendants, and detach unregisters it.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class FocusViewGroup extends ViewGroup implements LayeredView, FocusLayerParent {
    protected int mLayer;
    private int mParentLayer;
    protected FocusRoot mFocusRoot;

    public FocusViewGroup(Context context){
        this(context, null);
    }

    public FocusViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLayer = 0;
        mParentLayer = 0;

        // ViewGroups skip draw by default, and this override must run to decide between the normal
        // pass and the layer pass.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // Skipped here because the root draws this view through drawLayer.
        if (mLayer != 0 && mFocusRoot != null && mFocusRoot.isLayerFeatureEnabled()) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public void drawLayer(Canvas canvas) {
        super.draw(canvas);
    }

    /**
     * Removes the view under the old absolute layer before mLayer changes, then appends it under
     * the new one. Example: parent 2, layer 1 to 3 removes it at 3 and appends it at 5. Switching
     * to or from 0 moves drawing between passes, hence the invalidate.
     */
    public void setLayer(int layer) {
        if (mLayer != layer) {
            LayerManager renderer = mFocusRoot;
            boolean enabled = renderer != null && renderer.isLayerFeatureEnabled();
            if (mLayer == 0 || layer == 0) {
                invalidate();
            }
            if (mLayer != 0 && enabled) {
                renderer.removeLayerChild(mParentLayer + mLayer, this, false);
            }
            mLayer = layer;
            if (mLayer != 0 && enabled) {
                renderer.appendLayerChild(mParentLayer + mLayer, this);
            }

            // Descendants are updated only while the view is attached.
            if (getWindowToken() != null) {
                dispatchSetParentLayer(this, mParentLayer + mLayer);
            }
        }
    }

    public int getLayer() {
        return mLayer;
    }

    /**
     * Reached through an ancestor's dispatch. It re-registers the same way setLayer does, using
     * the sum before and after the change.
     */
    @Override
    public void setParentLayer(int parentLayer) {
        if (mParentLayer != parentLayer) {
            LayerManager renderer = mFocusRoot;
            boolean enabled = renderer != null && renderer.isLayerFeatureEnabled();
            if (mLayer != 0) {
                invalidate();
            }
            if (mLayer != 0 && enabled) {
                renderer.removeLayerChild(mParentLayer + mLayer, this, false);
            }
            mParentLayer = parentLayer;
            if (mLayer != 0 && enabled) {
                renderer.appendLayerChild(mParentLayer + mLayer, this);
            }

            dispatchSetParentLayer(this, mParentLayer + mLayer);
        }
    }

    /**
     * Recursion stops at LayeredView children, which forward the value to their own children.
     */
    private void dispatchSetParentLayer(ViewGroup v, int parentLayer) {
        final int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = v.getChildAt(i);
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
        // Resets the values, then takes the first match walking up. A FocusLayerParent supplies
        // both the accumulated layer and the root, and a bare FocusRoot leaves the parent layer at
        // 0.
        mParentLayer = 0;
        mFocusRoot = null;
        for (ViewParent pa = getParent(); pa != null; pa = pa.getParent()) {
            if (pa instanceof FocusLayerParent) {
                mParentLayer = ((FocusLayerParent) pa).getParentLayer();
                mFocusRoot = ((FocusLayerParent) pa).getFocusRoot();
                break;
            } else if (pa instanceof FocusRoot) {
                mFocusRoot = (FocusRoot) pa;
                break;
            }
        }
        if (mLayer != 0) {
            if (mFocusRoot != null && mFocusRoot.isLayerFeatureEnabled()) {
                mFocusRoot.appendLayerChild(mParentLayer + mLayer, this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLayer != 0) {
            LayerManager r = mFocusRoot;
            if (r != null && r.isLayerFeatureEnabled()) {
                // Passes destroyed=true, unlike the re-registration paths.
                r.removeLayerChild(mParentLayer + mLayer, this, true);
            }
        }
        mFocusRoot = null;
    }

    /**
     * Returns the absolute layer, which descendants use as their parent layer.
     */
    @Override
    public int getParentLayer() {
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
