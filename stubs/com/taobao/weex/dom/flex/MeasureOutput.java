/* Stand-in for the Weex SDK's measure result of its layout engine. */
package com.taobao.weex.dom.flex;

public class MeasureOutput {
    public float width;
    public float height;
}
