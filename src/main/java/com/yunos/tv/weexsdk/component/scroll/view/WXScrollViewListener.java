/*
 * Callback for WXScrollView scroll changes, with the new and old offsets.
 */
package com.yunos.tv.weexsdk.component.scroll.view;

public interface WXScrollViewListener {
    void onScrollChanged(WXScrollView sview, int x, int y, int oldx, int oldy);
}
