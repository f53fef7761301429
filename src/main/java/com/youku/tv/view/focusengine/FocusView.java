/*
 * A plain View that can be placed in a numbered layer, with its starting layer optionally read
 * from the lbLayer attribute. At a nonzero layer under a FocusRoot with the layer feature on, its
 * normal draw is suppressed and it is registered with that root under parentLayer + layer.
 * Attaching resolves the root and the inherited layer from the nearest FocusLayerParent or
 * FocusRoot above it. The setters move the registration when either part of the key changes, and
 * detaching removes it.
 */
package com.youku.tv.view.focusengine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import com.yunos.tv.yingshi.boutique.R;


public class FocusView extends View implements LayeredView {
    protected FocusRoot mFocusRoot;
    protected int mLayer;
    private int mParentLayer;

    public FocusView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayer = 0;
        this.mParentLayer = 0;
        // Views built in code pass null attrs and keep layer 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.lbFocus, defStyle, 0);
            // No root is known during construction, so a layer read here is registered only on
            // attach.
            this.mLayer = a.getInteger(R.styleable.lbFocus_lbLayer, 0);
            a.recycle();
        }
    }

    public void draw(Canvas canvas) {
        // layered views are drawn by the focus root through drawLayer
        if (this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled()) {
            super.draw(canvas);
        }
    }

    /**
     * Draws through View's own draw, bypassing the layer check in draw.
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
            // Going to or from layer 0 toggles painting in the normal pass, so the view is
            // invalidated.
            if (this.mLayer == 0 || layer == 0) {
                invalidate();
            }
            // Removal uses the old sum: parent 2 with layer 1 is removed at key 3, and a new layer
            // of 2 is appended at key 4.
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
            // A view at layer 0 draws normally and its key is unused, so it is not invalidated.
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
        // Reset so that a view reattached under different parents starts from no inherited layer
        // and no root.
        this.mParentLayer = 0;
        this.mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
            // The search stops at the first FocusLayerParent or FocusRoot; if neither is found,
            // the root stays null and draw falls back to View's draw.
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
        // Uses the same key under which the view was registered, before the root is dropped.
        if (!(this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled())) {
            this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, true);
        }
        this.mFocusRoot = null;
    }
}
