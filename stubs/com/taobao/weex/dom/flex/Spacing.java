/* Stand-in for the Weex SDK's box edges (left, top, right, bottom) of its layout engine. */
package com.taobao.weex.dom.flex;

public class Spacing {
    public static final int LEFT = 0;
    public static final int TOP = 1;
    public static final int RIGHT = 2;
    public static final int BOTTOM = 3;

    private final float[] mValues;

    public Spacing(float[] values) {
        mValues = values;
    }

    public float get(int edge) {
        return mValues[edge];
    }
}
