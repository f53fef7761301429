package com.yunos.tv.yingshi.vip.widget.arrow;

/**
 * The product list's focus helper; the arrow itself is drawn by FocusArrowDrawable.
 */
public class ArrowFocusHelper {
}
