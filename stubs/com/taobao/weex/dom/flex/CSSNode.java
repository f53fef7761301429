/* Stand-in for the Weex SDK's flex layout node (the SDK's renderer can't be had). A plain box
 * layout: a node takes its style size or its measured size; children flow in a column, or in a
 * row when flexDirection is "row"; "position: absolute" children sit at their left/top. */
package com.taobao.weex.dom.flex;

import java.util.ArrayList;
import java.util.List;

public class CSSNode {

    public interface MeasureFunction {
        void measure(CSSNode node, float width, MeasureOutput measureOutput);
    }

    /** The style values the layout reads, in real pixels (NaN = not set). */
    public static class CSSStyle {
        public float width = Float.NaN;
        public float height = Float.NaN;
        public float minWidth = Float.NaN;
        public float maxWidth = Float.NaN;
        public float left = Float.NaN;
        public float top = Float.NaN;
        public boolean row;
        public boolean absolute;
        public float[] padding = new float[4];
        public float[] margin = new float[4];
    }

    public final CSSStyle cssstyle = new CSSStyle();
    private CSSNode mParent;
    private final List<CSSNode> mChildren = new ArrayList<>();
    private MeasureFunction mMeasureFunction;
    private float mLayoutWidth = Float.NaN;
    private float mLayoutHeight = Float.NaN;
    private float mLayoutX;
    private float mLayoutY;
    private boolean mNewLayout;
    private boolean mDirty = true;

    public CSSNode getParent() {
        return mParent;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public CSSNode getChildAt(int i) {
        return mChildren.get(i);
    }

    public void addChildAt(CSSNode child, int index) {
        child.mParent = this;
        if (index < 0 || index > mChildren.size()) {
            mChildren.add(child);
        } else {
            mChildren.add(index, child);
        }
        dirty();
    }

    public CSSNode removeChildAt(int i) {
        CSSNode removed = mChildren.remove(i);
        removed.mParent = null;
        dirty();
        return removed;
    }

    public int indexOf(CSSNode child) {
        return mChildren.indexOf(child);
    }

    public void setMeasureFunction(MeasureFunction measureFunction) {
        mMeasureFunction = measureFunction;
    }

    public boolean isMeasureDefined() {
        return mMeasureFunction != null;
    }

    public float getLayoutWidth() {
        return mLayoutWidth;
    }

    public float getLayoutHeight() {
        return mLayoutHeight;
    }

    public float getLayoutX() {
        return mLayoutX;
    }

    public float getLayoutY() {
        return mLayoutY;
    }

    public void setLayoutWidth(float width) {
        mLayoutWidth = width;
    }

    public void setLayoutHeight(float height) {
        mLayoutHeight = height;
    }

    public float getStyleWidth() {
        return cssstyle.width;
    }

    public float getStyleHeight() {
        return cssstyle.height;
    }

    public boolean hasNewLayout() {
        return mNewLayout;
    }

    public void markLayoutSeen() {
        mNewLayout = false;
    }

    public void markUpdateSeen() {
        mNewLayout = false;
    }

    public void dirty() {
        mDirty = true;
        if (mParent != null && !mParent.mDirty) {
            mParent.dirty();
        }
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void layoutBefore() {
    }

    public void layoutAfter() {
    }

    /** Lays this node out with the width its parent offers (NaN = any). */
    public void calculateLayout(CSSLayoutContext context) {
        layout(Float.isNaN(mLayoutWidth) ? cssstyle.width : mLayoutWidth);
        position(0, 0);
    }

    /**
     * Unlike the SDK's flexbox engine, flex grow and shrink, alignment, wrapping and minWidth play
     * no part in this stub's layout; children only stack one after another along the row or the
     * column.
     */
    private void layout(float offeredWidth) {
        layoutBefore();
        float width = !Float.isNaN(cssstyle.width) ? cssstyle.width : offeredWidth;
        if (!Float.isNaN(cssstyle.maxWidth) && !(width <= cssstyle.maxWidth)) {
            width = Float.isNaN(width) ? width : cssstyle.maxWidth;
        }
        float height = cssstyle.height;
        if (mMeasureFunction != null) {
            MeasureOutput out = new MeasureOutput();
            out.width = Float.NaN;
            out.height = Float.NaN;
            mMeasureFunction.measure(this, width, out);
            if (Float.isNaN(cssstyle.width) && !Float.isNaN(out.width)) {
                width = out.width;
            }
            if (Float.isNaN(height) && !Float.isNaN(out.height)) {
                height = out.height;
            }
        }
        float[] pad = cssstyle.padding;
        float inner = Float.isNaN(width) ? Float.NaN : width - pad[0] - pad[2];
        float flow = 0;
        float cross = 0;
        for (CSSNode child : mChildren) {
            float[] m = child.cssstyle.margin;
            child.layout(cssstyle.row || Float.isNaN(inner) ? Float.NaN : inner - m[0] - m[2]);
            if (child.cssstyle.absolute) {
                child.mLayoutX = (Float.isNaN(child.cssstyle.left) ? 0 : child.cssstyle.left) + m[0];
                child.mLayoutY = (Float.isNaN(child.cssstyle.top) ? 0 : child.cssstyle.top) + m[1];
                continue;
            }
            float w = size(child.mLayoutWidth) + m[0] + m[2];
            float h = size(child.mLayoutHeight) + m[1] + m[3];
            if (cssstyle.row) {
                child.mLayoutX = pad[0] + flow + m[0];
                child.mLayoutY = pad[1] + m[1];
                flow += w;
                cross = Math.max(cross, h);
            } else {
                child.mLayoutX = pad[0] + m[0];
                child.mLayoutY = pad[1] + flow + m[1];
                flow += h;
                cross = Math.max(cross, w);
            }
        }
        if (Float.isNaN(width)) {
            width = (cssstyle.row ? flow : cross) + pad[0] + pad[2];
        }
        if (Float.isNaN(height)) {
            height = (cssstyle.row ? cross : flow) + pad[1] + pad[3];
        }
        mLayoutWidth = width;
        mLayoutHeight = height;
        mNewLayout = true;
        mDirty = false;
        layoutAfter();
    }

    private static float size(float value) {
        return Float.isNaN(value) ? 0 : value;
    }

    private void position(float x, float y) {
        if (mParent == null) {
            mLayoutX = x;
            mLayoutY = y;
        }
        for (CSSNode child : mChildren) {
            child.position(child.mLayoutX, child.mLayoutY);
        }
    }
}
