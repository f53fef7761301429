/* Stand-in for the Weex SDK's float comparison of its layout engine. */
package com.taobao.weex.dom.flex;

public class FloatUtil {
    private static final float EPSILON = .00001f;

    public static boolean floatsEqual(float f1, float f2) {
        if (Float.isNaN(f1) || Float.isNaN(f2)) {
            return Float.isNaN(f1) && Float.isNaN(f2);
        }
        return Math.abs(f2 - f1) < EPSILON;
    }
}
