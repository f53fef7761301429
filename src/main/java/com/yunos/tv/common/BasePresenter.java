package com.yunos.tv.common;

/**
 * A presenter of a screen's model-view-presenter contract; each contract adds its own calls.
 */
public interface BasePresenter {
    void stop();

    void destroy();
}
