package com.youku.uikit.scene;

import com.youku.raptor.framework.RaptorContext;

/** The scene a screen's UI lives in: the screen's context, which the screen keeps it on. */
public class UIScene {

    private final RaptorContext raptorContext;

    public UIScene(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }
}
