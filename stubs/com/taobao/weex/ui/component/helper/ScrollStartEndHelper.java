/* Stand-in for the Weex SDK's scrollstart/scrollend events of a scrolling component: scrollend
 * follows when the offset has rested for the component's minscrolldelayinterval (32 ms). */
package com.taobao.weex.ui.component.helper;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class ScrollStartEndHelper implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WXComponent mComponent;
    private final long mMinInterval;
    private boolean mHasStart;
    private int mX;
    private int mY;

    public ScrollStartEndHelper(WXComponent component) {
        mComponent = component;
        mMinInterval = WXUtils.getNumberInt(component.getDomObject().getAttrs().get("minscrolldelayinterval"), 32);
    }

    public void onScrolled(int x, int y) {
        if (!mComponent.getDomObject().getEvents().contains("scrollstart")
                && !mComponent.getDomObject().getEvents().contains("scrollend")) {
            return;
        }
        mX = x;
        mY = y;
        if (!mHasStart) {
            if (mComponent.getDomObject().getEvents().contains("scrollstart")) {
                mComponent.fireEvent("scrollstart", offset());
            }
            mHasStart = true;
        }
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mMinInterval);
    }

    @Override
    public void run() {
        if (mComponent.isDestoryed()) {
            return;
        }
        if (mComponent.getDomObject().getEvents().contains("scrollend")) {
            mComponent.fireEvent("scrollend", offset());
        }
        mHasStart = false;
    }

    private Map<String, Object> offset() {
        Map<String, Object> contentOffset = new HashMap<>();
        contentOffset.put("x", -mX);
        contentOffset.put("y", -mY);
        Map<String, Object> event = new HashMap<>();
        event.put("contentOffset", contentOffset);
        return event;
    }

    public static boolean isScrollEvent(String event) {
        return "scroll".equals(event) || "scrollstart".equals(event) || "scrollend".equals(event);
    }
}
