/*
 * Callback, taking no arguments, for handling a focus change.
 */
package com.youku.tv.view.focusengine;

public interface FocusChangeListener {
    public void handleFocusChange();
}
