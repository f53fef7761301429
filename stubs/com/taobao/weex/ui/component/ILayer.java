/* Stand-in for the Weex SDK's mark of a host view drawn in focus layers. */
package com.taobao.weex.ui.component;

public interface ILayer {
    void setLayer(int layer);

    int getLayer();
}
