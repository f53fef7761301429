/*
 * Layered view that accepts rectangles to append as dirty areas.
 */
package com.youku.tv.view.focusengine;

import android.graphics.Rect;

public interface DirtyRectLayer extends LayeredView {
    public void appendDirtyRect(Rect rect);
}
