package com.yunos.tv.playvideo;

/**
 * A menu list's item focus listener (an OnItemFocusChangedListener).
 */
public interface OnItemFocusListener extends OnItemFocusChangedListener {
}
