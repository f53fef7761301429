/*
 * An ImageView that can be lifted into a numbered layer. While its layer is nonzero and the
 * nearest FocusRoot has the layer feature on, the normal draw pass skips it and it stays
 * registered with that root under the key parentLayer + layer. Attaching finds the root and the
 * inherited layer by walking up the view tree. setLayer and setParentLayer move the registration
 * to the new key, and detaching removes it. With layer 0, no root or the feature off, it draws as
 * a plain ImageView.
 */
package com.youku.tv.view.focusengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ImageView;

@SuppressLint({"AppCompatCustomView"})
public class FocusImageView extends ImageView implements LayeredView {
    protected FocusRoot mFocusRoot;
    protected int mLayer;
    // Layer inherited from the nearest enclosing FocusLayerParent, added to mLayer to form the
    // registration key: parent 2 with layer 1 gives key 3.
    private int mParentLayer;

    public FocusImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayer = 0;
        this.mParentLayer = 0;
    }

    public void draw(Canvas canvas) {
        // layered views are drawn by the focus root through drawLayer
        if (this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
            super.draw(canvas);
        }
    }

    // Calls ImageView's own draw and so bypasses the layer check, painting the view even while the
    // normal pass skips it.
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
            // Moving to or from layer 0 changes whether the normal pass paints this view, so the
            // old area must be redrawn.
            if (this.mLayer == 0 || layer == 0) {
                invalidate();
            }
            // The old key must be removed before mLayer changes: with parent 2, going from layer 1
            // to layer 4 removes key 3 here and appends key 6 below.
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, false);
            }
            this.mLayer = layer;
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.appendLayerChild(this.mParentLayer + this.mLayer, this);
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
            // At layer 0 the parent layer plays no part in drawing, so only a layered view needs a
            // redraw.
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
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reset first so that a view reattached elsewhere drops the old parent's values; if no
        // matching ancestor is found, mFocusRoot stays null and draw behaves normally.
        this.mParentLayer = 0;
        this.mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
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
        // A layer set while detached had no root to register with, so it is registered here.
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
}
