/*
 * Exposes one boolean flag for whether overflow is visible.
 */
package com.youku.tv.view.focusengine;

public interface OverflowCapable {
    public boolean isOverflowVisible();
}
