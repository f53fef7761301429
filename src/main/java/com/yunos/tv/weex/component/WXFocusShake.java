/*
 * Registers a focus component whose host view is a ShakeLayout. Every key goes to the regular
 * focus handling first. A D-pad press is taken only when that handling doesn't move the focus and
 * the layout holds focus. The layout then shakes along the key's axis and consumes the key, so the
 * focus stays where it is.
 */
package com.yunos.tv.weex.component;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXVContainer;
import com.yunos.tv.weexsdk.component.focus.WXFocus;
import com.yunos.tv.weexsdk.component.focus.WXFocusLayout;
import com.yunos.tv.weexsdk.component.focus.WXFrameLayout;

/**
 * The "focus-shake" component: a focus item that shakes along the key's axis when a D-pad key
 * finds no further focus that way, and keeps the focus.
 */
public class WXFocusShake extends WXFocus {

    public WXFocusShake(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXFocusLayout view = new ShakeLayout(context);
        view.holdComponent(this);
        return view;
    }

    static class ShakeLayout extends WXFocusLayout {

        ShakeLayout(Context context) {
            super(context);
        }

        @Override
        protected boolean executeKeyEvent(KeyEvent event) {
            // When the regular focus handling takes the key, for example by moving the focus, no
            // shake happens.
            if (super.executeKeyEvent(event)) {
                return true;
            }
            // Only key-down counts, so one press shakes once and the key-up does not shake again.
            // A layout without focus leaves the key to other views.
            if (event.getAction() != KeyEvent.ACTION_DOWN || !hasFocus()) {
                return false;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Left and right shake horizontally; up and down shake vertically.
                    shake(View.TRANSLATION_X);
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    shake(View.TRANSLATION_Y);
                    return true;
                default:
                    // Other keys go unconsumed and pass on to other handlers.
                    return false;
            }
        }

        private void shake(android.util.Property<View, Float> axis) {
            // Offsets are in pixels: 0, 12, -12, 8, -8 and back to 0 over 300 ms, so the view ends
            // where it started.
            ObjectAnimator.ofFloat(this, axis, 0, 12, -12, 8, -8, 0).setDuration(300).start();
        }
    }
}
