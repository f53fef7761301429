/*
 * Implements PageScroller with a single page at the origin, delegating all geometry to a
 * PageScrollerManager; scrollMode is ignored, so anchoring stays in centre mode.
 */
package com.youku.tv.widget.scroller;

import android.graphics.Rect;

public class SimplePageScroller implements PageScroller {

	PageScrollerManager manager;

	public SimplePageScroller(int orientation) {
		manager = new PageScrollerManager(orientation);

	}

	@Override
	public void setPageSize(int pageWidth, int pageHeight) {
		// For simple scroller, we only have one page
		manager.clearPages();
		manager.addPage(0, 0, pageWidth, pageHeight);

	}

	@Override
	public void setViewSize(int width, int height) {
		manager.setViewSize(width, height);

	}

	@Override
	public void setOrientation(int orientation) {
		manager.setOrientation(orientation);

	}
	@Override
	public int computeScroll(int scrollMode, Rect sourceViewFinder, Rect targetViewFinder) {

		return manager.computeScroll(sourceViewFinder, targetViewFinder);
	}

}
