/*
 * Layer manager that also attaches and detaches focus change listeners.
 */
package com.youku.tv.view.focusengine;

public interface FocusRoot extends LayerManager {
    void attachFocusParent(FocusChangeListener focusParent);
    void detachFocusParent(FocusChangeListener focusParent);
}
