/* Stand-in for the Weex SDK's background with borders and rounded corners: a solid colour with
 * one corner radius. */
package com.taobao.weex.ui.view.border;

import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

public class BorderDrawable extends GradientDrawable {
    private float mRadius;

    public void setBorderRadius(float radius) {
        mRadius = radius;
        setCornerRadius(radius);
    }

    /** The eight radii (x, y per corner) of the corners, no larger than half the box. */
    public float[] getBorderRadius(RectF borderBox) {
        float radius = Math.min(mRadius, Math.min(borderBox.width(), borderBox.height()) / 2);
        return new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }
}
