package com.yunos.tv.playvideo;

/**
 * A menu list's item focus listener (an OnItemFocusChangedListener).
 */
public interface OnItemFocusListener extends OnItemFocusChangedListener {

    /** Whether the list is in touch mode (its focus changes then go unshown). */
    boolean isInTouchMode();
}
