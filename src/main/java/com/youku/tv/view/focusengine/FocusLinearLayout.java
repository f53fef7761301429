/*
 * A LinearLayout that both takes part in layering itself and passes a layer on to the views inside
 * it. Its own layer works as in the other focus views: at a nonzero layer with the root's feature
 * on, the normal draw pass skips it and it is registered with the FocusRoot under parentLayer +
 * layer. That sum is also what getParentLayer reports to children attaching below it. When it
 * changes, dispatchSetParentLayer pushes it down to the nearest LayeredView descendants. Each
 * LayeredView layout then repeats this for its own subtree.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class FocusLinearLayout extends LinearLayout implements LayeredView, FocusLayerParent {
    protected FocusRoot mFocusRoot;
    protected int mLayer;
    /**
     * Layer inherited from the enclosing FocusLayerParent; children see mParentLayer + mLayer.
     */
    private int mParentLayer;

    public FocusLinearLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayer = 0;
        this.mParentLayer = 0;
        // Without this the framework may skip a ViewGroup's draw and go straight to dispatchDraw,
        // so the layer check in draw would never run.
        setWillNotDraw(false);
    }

    public void draw(Canvas canvas) {
        // layered views are drawn by the focus root through drawLayer
        if (this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
            super.draw(canvas);
        }
    }

    public void drawLayer(Canvas canvas) {
        super.draw(canvas);
    }

    public void setLayer(int layer) {
        if (this.mLayer != layer) {
            boolean layerEnabled;
            if (this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
                layerEnabled = false;
            } else {
                layerEnabled = true;
            }
            // Crossing layer 0 switches the normal pass between painting and skipping this layout,
            // so the old area needs a redraw.
            if (this.mLayer == 0 || layer == 0) {
                invalidate();
            }
            // Removal must use the key from before the change: parent 1 with layer 2 is registered
            // at 3, and setLayer(5) removes 3 and then appends 6.
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, false);
            }
            this.mLayer = layer;
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.appendLayerChild(this.mParentLayer + this.mLayer, this);
            }
            // Only an attached layout pushes the new value down; descendants that attach later
            // read it through getParentLayer instead.
            if (getWindowToken() != null) {
                dispatchSetParentLayer(this, this.mParentLayer + this.mLayer);
            }
        }
    }

    public int getLayer() {
        return this.mLayer;
    }

    public void setParentLayer(int parentLayer) {
        if (this.mParentLayer != parentLayer) {
            boolean layerEnabled;
            if (this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
                layerEnabled = false;
            } else {
                layerEnabled = true;
            }
            if (this.mLayer != 0) {
                invalidate();
            }
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, false);
            }
            this.mParentLayer = parentLayer;
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.appendLayerChild(this.mParentLayer + this.mLayer, this);
            }
            // Unlike setLayer, this always pushes down, because it is reached from an ancestor's
            // own dispatch or from a child's attach-time lookup.
            dispatchSetParentLayer(this, this.mParentLayer + this.mLayer);
        }
    }

    /**
     * Walks through ordinary ViewGroups but stops at each LayeredView, which applies the value
     * and, if it is a layout, passes on its own sum.
     */
    private void dispatchSetParentLayer(ViewGroup layout, int parentLayer) {
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = layout.getChildAt(i);
            if (view instanceof LayeredView) {
                ((LayeredView) view).setParentLayer(parentLayer);
            } else if (view instanceof ViewGroup) {
                dispatchSetParentLayer((ViewGroup) view, parentLayer);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared so that a reattached layout does not keep a previous parent's layer or root.
        this.mParentLayer = 0;
        this.mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
            // The nearest FocusLayerParent supplies both the inherited layer and the root; a
            // FocusRoot reached first leaves the inherited layer at 0.
            if (parent instanceof FocusLayerParent) {
                this.mParentLayer = ((FocusLayerParent) parent).getParentLayer();
                this.mFocusRoot = ((FocusLayerParent) parent).getFocusRoot();
                break;
            } else if (parent instanceof FocusRoot) {
                this.mFocusRoot = (FocusRoot) parent;
                break;
            } else {
                parent = parent.getParent();
            }
        }
        if (!(this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled())) {
            this.mFocusRoot.appendLayerChild(this.mParentLayer + this.mLayer, this);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!(this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled())) {
            this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, true);
        }
        this.mFocusRoot = null;
    }

    public int getParentLayer() {
        // Combined layer handed to descendants: parent 2 with layer 1 gives them 3.
        return this.mParentLayer + this.mLayer;
    }

    public LayerManager getLayerRenderer() {
        // The focus root also serves as the LayerManager handed to callers.
        return this.mFocusRoot;
    }

    public FocusRoot getFocusRoot() {
        return this.mFocusRoot;
    }
}
