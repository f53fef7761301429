/*
 * View drawn on a layer and given its parent's layer number.
 */
package com.youku.tv.view.focusengine;

import android.graphics.Canvas;

public interface LayeredView {
    public void drawLayer(Canvas canvas);
    public void setParentLayer(int layer);
}
