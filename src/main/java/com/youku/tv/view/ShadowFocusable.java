/*
 * Per-direction bit flags a view reports through shadowFocus(), combined with OR and limited by
 * SHADOW_FOCUS_MASK.
 */
package com.youku.tv.view;

public interface ShadowFocusable {
    int SHADOW_FOCUS_NONE = 0;
    int SHADOW_FOCUS_LEFT = 0x01;
    int SHADOW_FOCUS_RIGHT = 0x02;
    int SHADOW_FOCUS_UP = 0x04;
    int SHADOW_FOCUS_DOWN = 0x08;
    int SHADOW_FOCUS_MASK = 0x0f;

    int shadowFocus();
}
