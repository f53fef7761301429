/*
 * A RelativeLayout with the same layering rules as the other focus layouts. It draws through the
 * normal pass unless its own layer is nonzero and its FocusRoot has the layer feature on; in that
 * case it is registered with the root under parentLayer + layer. That combined value is also the
 * layer its children inherit. Attaching finds the root and the inherited layer from the nearest
 * FocusLayerParent or FocusRoot above. Layer changes re-register the layout and push the new sum
 * down to the nearest LayeredView descendants.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class FocusRelativeLayout extends RelativeLayout implements LayeredView, FocusLayerParent {
    protected FocusRoot mFocusRoot;
    protected int mLayer;
    /**
     * Inherited from the enclosing FocusLayerParent and reset to 0 on every attach before the
     * lookup.
     */
    private int mParentLayer;

    public FocusRelativeLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayer = 0;
        this.mParentLayer = 0;
        // Keeps the framework calling this ViewGroup's draw so the layer check can suppress it;
        // otherwise a layout with nothing of its own to paint may skip draw.
        setWillNotDraw(false);
    }

    public void draw(Canvas canvas) {
        // layered views are drawn by the focus root through drawLayer
        if (this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
            super.draw(canvas);
        }
    }

    /**
     * Paints through RelativeLayout's draw, children included, regardless of the layer check.
     */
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
            // Entering or leaving layer 0 flips whether the normal pass paints this layout, hence
            // the redraw.
            if (this.mLayer == 0 || layer == 0) {
                invalidate();
            }
            // Removes under the key from before the change. For example, parent 0 with layer 2
            // sits at key 2, and setLayer(3) then re-adds it at key 3.
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, false);
            }
            this.mLayer = layer;
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.appendLayerChild(this.mParentLayer + this.mLayer, this);
            }
            // A detached layout skips the push; its children get the value on attach through
            // getParentLayer.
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
            // With layer 0 this layout draws in the normal pass and its key is unused, so no
            // redraw is needed.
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
            // Pushed unconditionally, so a change from an ancestor reaches the entire subtree.
            dispatchSetParentLayer(this, this.mParentLayer + this.mLayer);
        }
    }

    private void dispatchSetParentLayer(ViewGroup layout, int parentLayer) {
        int n = layout.getChildCount();
        for (int i = 0; i < n; i++) {
            View view = layout.getChildAt(i);
            // A LayeredView child takes over propagation for its own subtree; only plain
            // ViewGroups are descended into here.
            if (view instanceof LayeredView) {
                ((LayeredView) view).setParentLayer(parentLayer);
            } else if (view instanceof ViewGroup) {
                dispatchSetParentLayer((ViewGroup) view, parentLayer);
            }
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mParentLayer = 0;
        this.mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
            // The first matching ancestor ends the search; views between it and this layout that
            // are neither kind are skipped.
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
            // Same key as at registration, since mParentLayer and mLayer are only changed through
            // the setters, which re-register.
            this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, true);
        }
        this.mFocusRoot = null;
    }

    public int getParentLayer() {
        // Combined value that children read on attach as their inherited layer.
        return this.mParentLayer + this.mLayer;
    }

    public LayerManager getLayerRenderer() {
        return this.mFocusRoot;
    }

    public FocusRoot getFocusRoot() {
        return this.mFocusRoot;
    }
}
