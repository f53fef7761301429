/*
 * Layered parent that exposes its children's base layer and the focus root.
 */
package com.youku.tv.view.focusengine;

public interface FocusLayerParent extends LayeredView {
    public int getParentLayer();
    public FocusRoot getFocusRoot();
}
