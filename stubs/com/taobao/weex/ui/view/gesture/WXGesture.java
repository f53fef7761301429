/* Stand-in for the Weex SDK's touch gesture listener: a TV is driven by keys, so it consumes no
 * touch. */
package com.taobao.weex.ui.view.gesture;

import android.view.MotionEvent;
import android.view.View;

public class WXGesture implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
