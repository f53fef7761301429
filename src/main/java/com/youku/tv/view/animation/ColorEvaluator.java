package com.youku.tv.view.animation;

import android.animation.ArgbEvaluator;

/**
 * Runs int values as ARGB colours, each channel on its own.
 */
public class ColorEvaluator extends ArgbEvaluator {
}
