/*
 * Contract for a component that takes focus changes, key events and named commands, reports
 * whether it is active, blocked or visible, and is told when it is shown or hidden.
 */
package com.youku.tv.home.masthead;

import android.view.KeyEvent;
import android.view.View;

import com.youku.raptor.framework.focus.params.FocusParams;

public interface FocusHandler {

    void reset();

    void onFocusChanged(View view, FocusParams params);

    boolean onKeyEvent(KeyEvent event);

    boolean onCommand(String command);

    boolean isActive();

    boolean isBlocked();

    void onShow();

    boolean isVisible();

    void onHide();
}
