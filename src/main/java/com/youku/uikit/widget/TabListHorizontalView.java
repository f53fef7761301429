package com.youku.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.youku.raptor.leanback.HorizontalGridView;

/**
 * The horizontal tab list: a grid of one row that tells when a long press of LEFT or RIGHT
 * begins and ends (the tab list reports the selected tab only after the press ends).
 */
public class TabListHorizontalView extends HorizontalGridView {

    public interface LeftRightKeyLongPressedCallback {
        void onLeftRightKeyLongPressedBegin();

        void onLeftRightKeyLongPressedEnd();
    }

    private LeftRightKeyLongPressedCallback longPressedCallback;
    private boolean leftRightKeyLongPressed;
    private int extraLayoutSpace;

    public TabListHorizontalView(Context context) {
        this(context, null);
    }

    public TabListHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabListHorizontalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLeftRightKeyLongPressedFinishedCallback(LeftRightKeyLongPressedCallback callback) {
        this.longPressedCallback = callback;
    }

    public boolean isLeftRightKeyLongPressed() {
        return leftRightKeyLongPressed;
    }

    /** Room (px) beyond the visible tabs that the list may lay out ahead. */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    public int getExtraLayoutSpace() {
        return extraLayoutSpace;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() > 0 && !leftRightKeyLongPressed) {
                leftRightKeyLongPressed = true;
                if (longPressedCallback != null) {
                    longPressedCallback.onLeftRightKeyLongPressedBegin();
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && leftRightKeyLongPressed) {
                leftRightKeyLongPressed = false;
                if (longPressedCallback != null) {
                    longPressedCallback.onLeftRightKeyLongPressedEnd();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
