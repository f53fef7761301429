package com.youku.tv.widget.scroller;

import android.graphics.Rect;

public interface PageScroller {

    public static final int SCROLL_MODE_CENTER = 0;
    public static final int SCROLL_MODE_TAIL_EDGE = 1;
    public static final int SCROLL_MODE_SET_LINE=2;
    
    /**
     * Chooses which point of a rect is aligned to the scroll line; set through
     * PageScrollerManager.setRectMode.
     */
    public static final int SCROLL_RECT_CENTER = 0;
    public static final int SCROLL_RECT_HEAD= 1;
    public static final int SCROLL_RECT_TAIL= 2;
    
    /**
     * Any orientation other than HORIZONTAL is handled as vertical.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Calculate the scroll amount between the target and current focus.
     */
    public int computeScroll(int scrollMode, Rect viewFinder, Rect targetViewFinder);

    /**
     * Set the size of one page.
     */
    public void setPageSize(int pageWidth, int pageHeight);
    /**
     * Set the size of the view.
     */
    public void setViewSize(int width, int height);
    /**
     * Set the orientation of the container.
     */
    public void setOrientation(int orientation);
}
