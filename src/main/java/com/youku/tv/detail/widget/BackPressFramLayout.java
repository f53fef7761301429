/*
 * A focus root layout that tells a listener about the first down press of the back, escape or menu
 * key, then passes every key event on unchanged, so the listener is notified but the key is not
 * consumed.
 */
package com.youku.tv.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.tv.detail.video.BackPressListener;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;

public class BackPressFramLayout extends FocusRootLayout {
    public static final String TAG = "BackPressFramLayout";
    private BackPressListener mBackPressListener;

    public BackPressFramLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BackPressFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressFramLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        final int action = event.getAction();
        if (BusinessConfig.DEBUG)
            Logger2.d(TAG, "dispatchKeyEvent keycode:" + keyCode + ", action:" + action);

        if ((keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE
                || keyCode == KeyEvent.KEYCODE_MENU)) {
            // Repeat count 0 restricts the callback to the first down event of a press, so holding
            // the key fires it once.
            if (action == KeyEvent.ACTION_DOWN && mBackPressListener != null && event.getRepeatCount() == 0) {
                mBackPressListener.onBackPress();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.mBackPressListener = backPressListener;
    }
}
