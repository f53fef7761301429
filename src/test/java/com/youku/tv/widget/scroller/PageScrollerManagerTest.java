package com.youku.tv.widget.scroller;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scroll targets of a 1280-wide view: the rect's anchor goes to the scroll line, within its
 * page; moving between pages shows the start of a later page and the end of an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public class PageScrollerManagerTest {

    private static PageScrollerManager manager(int... pageEdges) {
        PageScrollerManager manager = new PageScrollerManager(PageScroller.HORIZONTAL);
        manager.setViewSize(1280, 720);
        for (int i = 0; i + 1 < pageEdges.length; i++) {
            manager.addPage(pageEdges[i], 0, pageEdges[i + 1], 720);
        }
        return manager;
    }

    private static Rect x(int left, int right) {
        return new Rect(left, 0, right, 100);
    }

    @Test
    public void anchorModesPutTheRectOnTheLineAndClampToThePage() {
        PageScrollerManager manager = manager(0, 3000);
        // centre 1100 to the line 640
        assertEquals(460, manager.computeScroll(x(1000, 1200), x(1000, 1200)));
        // near the start: never before the page start
        assertEquals(0, manager.computeScroll(x(100, 300), x(100, 300)));
        // near the end: never past the page end, 3000 - 1280
        assertEquals(1720, manager.computeScroll(x(2800, 3000), x(2800, 3000)));

        manager.setRectMode(PageScroller.SCROLL_RECT_HEAD);
        assertEquals(1000, manager.computeScroll(x(1000, 1200), x(1000, 1200)));
        manager.setRectMode(PageScroller.SCROLL_RECT_TAIL);
        assertEquals(0, manager.computeScroll(x(1000, 1200), x(1000, 1200)));
        assertEquals(220, manager.computeScroll(x(1300, 1500), x(1300, 1500)));
    }

    @Test
    public void movingBetweenPagesShowsTheStartOfALaterOneAndTheEndOfAnEarlierOne() {
        PageScrollerManager manager = manager(0, 2000, 5000);
        assertEquals(2000, manager.computeScroll(x(1800, 2000), x(2000, 2200)));
        assertEquals(2000 - 1280, manager.computeScroll(x(2000, 2200), x(1800, 2000)));
        // a rect over the page border belongs to the page of its centre
        assertEquals(2000, manager.computeScroll(x(1500, 1700), x(1900, 2300)));
        // no pages, no scroll
        assertEquals(0, new PageScrollerManager(PageScroller.VERTICAL).computeScroll(x(0, 1), x(0, 1)));
    }
}
