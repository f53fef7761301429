package com.youku.tv.multiMode.listener;

/** Told when the multi-mode layer shows and hides over the home. */
public interface MultiModeListener {
    void onMultiModeShow();

    void onMultiModeHide();
}
