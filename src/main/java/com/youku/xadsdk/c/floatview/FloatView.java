package com.youku.xadsdk.c.floatview;

/**
 * The view of a floating ad: shown into its container, refreshed when the container changes,
 * released when the ad goes.
 */
public interface FloatView {

    void show();

    void release();

    void refresh();
}
