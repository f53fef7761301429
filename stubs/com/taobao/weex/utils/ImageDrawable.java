/* Stand-in for the Weex SDK's image drawable with rounded corners. */
package com.taobao.weex.utils;

import android.graphics.drawable.PaintDrawable;

public class ImageDrawable extends PaintDrawable {
    private float[] mCornerRadii;

    public float[] getCornerRadii() {
        return mCornerRadii;
    }

    @Override
    public void setCornerRadii(float[] radii) {
        mCornerRadii = radii;
        super.setCornerRadii(radii);
    }
}
