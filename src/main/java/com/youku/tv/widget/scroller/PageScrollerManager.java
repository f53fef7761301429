/*
 * Keeps page rectangles along one scroll axis and computes the content offset that brings a target
 * rectangle into view. Within one page, the target's anchor point (centre, head or tail, per
 * rectMode) is aligned to a scroll line and clamped to the page. Across pages, the offset jumps to
 * the target page's start when going forward or to its end when going back. View size and pages
 * must be set before computeScroll.
 */
package com.youku.tv.widget.scroller;

import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PageScrollerManager {
	public static final String TAG = "PageScrollerManager";

	/**
	 * Horizontal mode reads only left and right; vertical mode reads only top and bottom.
	 */
	public static class Page {
		public int left;
		public int top;
		public int right;
		public int bottom;

		public Page(int l, int t, int r, int b) {
			left = l;
			top = t;
			right = r;
			bottom = b;
		}

	}

	private int orientation;// 0> 横向 1》纵向
	private int viewHeight;
	private int viewWidth;

	private int rectMode;

	private int setLine = -1;



	/**
	 * The pages.
	 */
	private List<Page> pages = new ArrayList<Page>();
/**
 * 
 * @param orientation:0横向，1纵向。设置了orientation，在后面的viewfinder移动过程中，只允许在这个方向上滑动viewfinder。
 */
	public PageScrollerManager(int orientation) {
		// Default mode.
		setOrientation(orientation);
		setRectMode(PageScroller.SCROLL_RECT_CENTER);
	}
	/**
	 * 设置view的宽高。 根据view的宽高和页面的大小判断viewfinder是否达到了某个页面的边界。
	 * 
	 * @param width
	 * @param height
	 */

	public void setViewSize(int width, int height) {
		this.viewWidth = width;
		this.viewHeight = height;
	}


	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/***
	 * 清除内存中已保存的页面信息。
	 */
	public void clearPages() {
		pages.clear();
	}

	/**
	 * 把一个页面的信息add到内存。
	 * 
	 * @param leftAxis
	 * @param topAxis
	 * @param rightAxis
	 * @param bottomAxis
	 */
	public void addPage(int leftAxis, int topAxis, int rightAxis,
			int bottomAxis) {
		// List order is treated as position order: findPageIndex clamps to the first and last
		// entries, and computeScrollBetween compares indices to tell direction.
		pages.add(new Page(leftAxis, topAxis, rightAxis, bottomAxis));
	}
	/**
	 * 设置矩形锚点模式：SCROLL_RECT_CENTER、SCROLL_RECT_HEAD 或 SCROLL_RECT_TAIL。
	 */
	
	public void setRectMode(int mode){
		this.rectMode=mode;
	}

	// 根据当前滚动的矩形 判断属于那个page
	private int findPageIndex(Rect viewFinder) {
		// Tries a page fully containing the rectangle along the axis, then one containing its
		// centre. Example with pages 0..1920 and 1920..3840: a rectangle 1800..2000 fits neither,
		// but its centre 1900 lies in page 0. pages must be non-empty.
		int size = pages.size();
	
		
		int centerx=(viewFinder.left+viewFinder.right)/2;
		int centery=(viewFinder.top+viewFinder.bottom)/2;
		// 判断在水平方向还是垂直方向滑动page.
		if (orientation == PageScroller.HORIZONTAL) {
			for (int i = 0; i < size; i++) {
				Page p = pages.get(i);
				if (viewFinder.left >= p.left && viewFinder.right <= p.right) {
					// focus rect is in this page
					return i;
				}
			}

			Log.v(TAG, "xxxxxxxxxxxx belongToWhitchPage input error rect = "
					+ viewFinder);
			
			centerx=(viewFinder.left+viewFinder.right)/2;
			centery=(viewFinder.top+viewFinder.bottom)/2;
			for (int i = 0; i < size; i++) {
				Page p = pages.get(i);
				if (centerx >= p.left && centerx<= p.right) {
					// focus rect is in this page
					return i;
				}
			}
		
			// Only centres before the first page or past the last are clamped here; a centre in a
			// gap between pages falls through to return 0.
			if(centerx<=pages.get(0).left){
				return 0;
			}else if(centerx>=pages.get(size-1).right){
				return size-1;
			}

		
			
		} else {
			for (int i = 0; i < size; i++) {
				Page p = pages.get(i);
				if (viewFinder.top >= p.top && viewFinder.bottom <= p.bottom) {
					// focus rect is in this page
					return i;
				}
			}
			
			centerx=(viewFinder.left+viewFinder.right)/2;
			centery=(viewFinder.top+viewFinder.bottom)/2;
			for (int i = 0; i < size; i++) {
				Page p = pages.get(i);
				if (centery >= p.top && centery<= p.bottom) {
					// focus rect is in this page
					return i;
				}
			}
		
			if(centery<=pages.get(0).top){
				return 0;
			}else if(centery>=pages.get(size-1).bottom){
				return size-1;
			}

		
			
		}

		Log.v(TAG, "belongToWhitchPage input error rect = " + viewFinder);

		return 0;
	}

	private int getPageStart(Page p) {
		if (p != null) {
			if (orientation == PageScroller.HORIZONTAL) {
				return p.left ;

			} else {
				return p.top ;

			}

		}
		return 0;
	}

	/**
	 * Offset that puts the view's far edge on the page end, floored at the page start: with view
	 * 1920, page 1920..5000 gives 3080 and page 0..1000 gives 0.
	 */
	private int getPageEnd(Page p) {
		if (p != null) {
			if (orientation == PageScroller.HORIZONTAL) {

				if (p.right - this.viewWidth < p.left) {
					return p.left;
				}
				return p.right - this.viewWidth;

			} else {
				if (p.bottom - this.viewHeight < p.top) {
					return p.top;
				}
				return p.bottom - this.viewHeight;

			}

		}
		return 0;

	}

	// 计算在同一个Page中的滚动。 p 是当前的Page index。
	private int computeScrollInPage(Rect viewFinder,
			int p) {

		int scroll = 0;
		Page page = pages.get(p);

		if (orientation == PageScroller.HORIZONTAL) {
		
			// Example, horizontal centre mode, view 1920, page 0..5000, target centre 3000: 3000 -
			// 0 - 960 = 2040, and 2040 + 1920 stays within 5000, so the result is 2040.
			scroll = getRectAnchor(viewFinder) - page.left
					- getScrollLine();
			// A page no wider than the view, or an offset showing past the page end, pins to page
			// width minus view width; for a narrow page this becomes 0 below.
			if ((page.right - page.left > this.viewWidth && scroll
					+ this.viewWidth > page.right - page.left)
					|| (page.right - page.left <= this.viewWidth)) {
				// 当页的宽度比viewWidth要大的时候。受限制的只向前移动。
				scroll = page.right - page.left - this.viewWidth;
			}
			if (scroll < 0) {
				scroll = 0;
			}
			scroll += page.left;
		} else {

			scroll = getRectAnchor(viewFinder) - page.top
					- getScrollLine();
			// For a page shorter than the view, this branch or the next check leaves 0, so the
			// view aligns to the page top.
			if (scroll + this.viewHeight > page.bottom - page.top) {
				// 滚动不能超出页面的底部。
				scroll = page.bottom - page.top - this.viewHeight;
			}

			if (scroll < 0) {
				scroll = 0;
			}
			scroll += page.top;
		}

		return scroll;

	}
/**
 * 得到 viewFinder 滚动的标杆线位置。在orientation方向上，viewFinder的锚点滚动到这条线。
 * @return 返回标杆的量。在setLine==-1时根据 SCROLL_RECT_CENTER SCROLL_RECT_HEAD SCROLL_RECT_TAIL 计算。
 */
    protected int getScrollLine()
    {
    	// With setLine -1, horizontal and view 1920: centre gives 960, head 0, tail 1920; an
    	// unknown rectMode returns -1.
    	int line=setLine;
    	if(setLine!=-1){
    		line= setLine;
    	}else{
		if (orientation == PageScroller.HORIZONTAL) {
			switch (rectMode) {
			case PageScroller.SCROLL_RECT_CENTER:
				line= viewWidth >> 1;
				break;
			case PageScroller.SCROLL_RECT_HEAD:
				line= 0;
				break;
			case PageScroller.SCROLL_RECT_TAIL:
				line= viewWidth;
				break;
			}
		} else {
			switch (rectMode) {
			case PageScroller.SCROLL_RECT_CENTER:
				line= viewHeight >> 1;
				break;
			case PageScroller.SCROLL_RECT_HEAD:
				line= 0;
				break;
			case PageScroller.SCROLL_RECT_TAIL:
				line= viewHeight;
				break;
			}
		}
    	}
    
		return line;
	}
	// 计算源页面和目标页面之间的滚动位置。
	private int computeScrollBetween(Rect sourceViewFinder,
			Rect targetViewFinder, int source, int target) {

		int scrollX = 0;
		// 判断在同一个page中移动。
		if (source == target) {

			scrollX = computeScrollInPage(targetViewFinder, target);

		} else {
			// 在不同的page之间移动。
			Page targetPage = pages.get(target);

			// A later page is entered at its start and an earlier one at its end, the edge facing
			// the source page.
			if (source < target) {
				scrollX = getPageStart(targetPage);
			} else {
				scrollX = getPageEnd(targetPage);
			}

		}

		return scrollX;

	}
	/**
	 * 
	 * @param sourceViewFinder  viewfinder所在的位置
	 * @param targetViewFinder  某个一view的位置。 要移动到目标矩形位置。
	 * @return 整个viewgroup的滚动距离。
	 */
	public int computeScroll(Rect sourceViewFinder, Rect targetViewFinder) {
		int size = pages.size();
		// This guard also keeps findPageIndex from reading an empty list.
		if (size <= 0) {
			return 0;
		}
		int source = findPageIndex(sourceViewFinder);
		int target = findPageIndex(targetViewFinder);
		return computeScrollBetween(sourceViewFinder, targetViewFinder, source,
				target);

	}


	/**
	 * An unrecognized rectMode yields anchor 0; centre mode uses a shift, which rounds down.
	 */
	private int getRectAnchor(Rect viewFinder){
		int anchor=0;
		if (orientation == PageScroller.HORIZONTAL) {
			switch (rectMode) {
			case PageScroller.SCROLL_RECT_CENTER:
				anchor= (viewFinder.right+viewFinder.left) >> 1;
				break;
			case PageScroller.SCROLL_RECT_HEAD:
				anchor= viewFinder.left;
				break;
			case PageScroller.SCROLL_RECT_TAIL:
				anchor= viewFinder.right;
				break;
			}
		} else {
			switch (rectMode) {
			case PageScroller.SCROLL_RECT_CENTER:
				anchor= (viewFinder.top+viewFinder.bottom) >> 1;
				break;
			case PageScroller.SCROLL_RECT_HEAD:
				anchor= viewFinder.top;
				break;
			case PageScroller.SCROLL_RECT_TAIL:
				anchor= viewFinder.bottom;
				break;
			}
		}
		return anchor;
	}

}
