/*
 * Grid that watches D-pad up and down keys to report long presses and thin out auto-repeat. A
 * repeated key-down marks a long press and notifies the listener, and repeats that arrive within
 * 50 ms of the last accepted key are consumed. The matching key-up clears the mark and reports the
 * end. All other keys, and every accepted event, go to the normal grid handling.
 */
package com.youku.uikit.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.youku.raptor.leanback.VerticalGridView;

/**
 * 回调控制long_press start & end
 */
public class TabListVerticalView extends VerticalGridView {
    /**
     * Uptime of the last up/down key-down that was let through; swallowed repeats do not update
     * it.
     */
    private long lastKeyTime = 0l;
    private boolean keyLongPressed = false;
    private UpDownKeyLongPressListener keyLongPressListener;

    public TabListVerticalView(Context context) {
        this(context, null);
    }

    public TabListVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabListVerticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUpDownKeyLongPressedFinishedCallback(UpDownKeyLongPressListener listener) {
        this.keyLongPressListener = listener;
    }

    public boolean isKeyLongPressed() {
        return keyLongPressed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) { //设置长按的标志位，在keyevent.action_up里清除该标志位
                long curTime = SystemClock.uptimeMillis();

                if (keyEvent.getRepeatCount() > 0) {
                    keyLongPressed = true;

                    if (keyLongPressListener != null) {
                        // Called on every repeated key-down, not once per press, so listeners must
                        // cope with repeated start calls.
                        keyLongPressListener.onLongPressStart();
                    }

                    int time = (int) (curTime - lastKeyTime);
                    // Example: with lastKeyTime at 0, a repeat at 30 ms is consumed and leaves
                    // lastKeyTime at 0, while one at 60 ms passes and becomes the new lastKeyTime.
                    if (time <= 50) {
                        return true;
                    }
                }
                lastKeyTime = curTime;

            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                // The end is reported only if a repeat was seen, so a short tap produces no
                // callbacks.
                if (keyLongPressed) {
                    keyLongPressed = false;

                    if (keyLongPressListener != null) {
                        keyLongPressListener.onLongPressEnd();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    public interface UpDownKeyLongPressListener {
        void onLongPressStart();
        void onLongPressEnd();
    }
}
