/* Stand-in for the Weex SDK's layout constants (the SDK, a JS engine and renderer, can't be had). */
package com.taobao.weex.dom.flex;

public class CSSConstants {
    public static final float UNDEFINED = Float.NaN;

    public static boolean isUndefined(float value) {
        return Float.isNaN(value);
    }
}
