package com.youku.raptor.framework.focus.interfaces;

import com.youku.raptor.framework.focus.FocusRender;

/** A root view that draws the focus of the views inside it. */
public interface IRootView {
    FocusRender getFocusRender();
}
