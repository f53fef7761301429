package com.youku.uikit.utils;

/** Told when a countdown reaches zero. */
public interface CountDownListener {
    void onCountDownFinish();
}
