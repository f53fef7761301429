/*
 * A TextView with the shared layer behaviour of the focus views. A nonzero layer under a FocusRoot
 * with the layer feature on takes it out of the normal draw pass and registers it with the root
 * under parentLayer + layer. The inherited layer and the root are found on attach by walking up to
 * the nearest FocusLayerParent or FocusRoot. The class also records the extra line spacing it is
 * given, so that getLineSpacingExtra reports the last value set.
 */
package com.youku.tv.view.focusengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.TextView;

@SuppressLint({"AppCompatCustomView"})
public class FocusTextView extends TextView implements LayeredView {
    protected FocusRoot mFocusRoot;
    protected int mLayer;
    private int mParentLayer;
    // Last add value passed to setLineSpacing; mult is not stored.
    private float mSpacingAdd;

    public FocusTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FocusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mLayer = 0;
        this.mParentLayer = 0;
        // Starts from the spacing the layout's attributes gave during super construction.
        this.mSpacingAdd = super.getLineSpacingExtra();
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
            // Switching between layer 0 and a nonzero layer changes whether the normal pass paints
            // this view, so it is invalidated.
            if (this.mLayer == 0 || layer == 0) {
                invalidate();
            }
            // The registration is keyed by the sum before the change, so it is removed first:
            // parent 3 with layer 1 is removed at 4, then layer 2 appends at 5.
            if (!(this.mLayer == 0 || !layerEnabled || this.mFocusRoot == null)) {
                this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, false);
            }
            this.mLayer = layer;
            // Skipped while detached or with the feature off; a later attach registers the new
            // layer instead.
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
            // The parent layer only affects the key of a layered view, so only then is a redraw
            // needed.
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
        // Both are cleared so that a missing ancestor leaves the view drawing normally rather than
        // using a stale root.
        this.mParentLayer = 0;
        this.mFocusRoot = null;
        ViewParent parent = getParent();
        while (parent != null) {
            // The nearest FocusLayerParent provides both values; a FocusRoot reached first gives
            // the root with parent layer 0.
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
        // Uses the same key under which attach or the setters registered the view.
        if (!(this.mLayer == 0 || this.mFocusRoot == null || !this.mFocusRoot.isLayerFeatureEnabled())) {
            this.mFocusRoot.removeLayerChild(this.mParentLayer + this.mLayer, this, true);
        }
        // Later layer changes only update the fields until the next attach provides a root.
        this.mFocusRoot = null;
    }

    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Recorded after the super call so getLineSpacingExtra reflects what was just applied.
        this.mSpacingAdd = add;
    }

    // Returns the add value from the last setLineSpacing call, or the layout's spacing if there
    // was none.
    public float getLineSpacingExtra() {
        return this.mSpacingAdd;
    }
}
