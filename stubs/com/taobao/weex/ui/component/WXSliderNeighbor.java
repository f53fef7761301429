/* Stand-in for the Weex SDK's "slider-neighbor": a slider; its neighbours aren't drawn. */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

public class WXSliderNeighbor extends WXSlider {

    public WXSliderNeighbor(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void setNeighborScale(String scale) {
    }

    public void setNeighborAlpha(String alpha) {
    }

    public void setNeighborSpace(String space) {
    }

    public void setCurrentItemScale(String scale) {
    }
}
