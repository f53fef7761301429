/*
 * Turns a stream of scroll callbacks into scrollstart and scrollend events for a component. The
 * first onScrolled call after a rest fires scrollstart. Each call reposts this Runnable on a
 * main-thread Handler, so run fires scrollend once no scroll has arrived for minInterval
 * milliseconds. The last x and y are kept in fields so the delayed run reports the final position.
 */
package com.yunos.tv.weexsdk.component.list.template;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.utils.WXUtils;
import com.yunos.tv.weexsdk.component.list.WXGridListComponent;
import com.yunos.tv.weexsdk.component.list.WXGridView;

import java.util.Map;

public class ScrollStartEndHelper implements Runnable {

    private Handler handler;
    private WXComponent component;

    private boolean hasStart;
    private long minInterval;

    private int x;
    private int y;

    public ScrollStartEndHelper(WXComponent component) {
        this.component = component;
        handler = new Handler(Looper.getMainLooper());
        // Debounce delay read from the minscrolldelayinterval attribute, with 32 ms as the
        // fallback.
        minInterval = WXUtils.getNumberInt(component.getDomObject().getAttrs().get("minscrolldelayinterval"), 32);
    }

    public void onScrolled(int x, int y) {
        if (component.getDomObject().getEvents().contains("scrollstart")
                || component.getDomObject().getEvents().contains("scrollend")) {
            this.x = x;
            this.y = y;
            if (!hasStart) {
                if (component.getDomObject().getEvents().contains("scrollstart")) {
                    component.fireEvent("scrollstart", getScrollEvent(x, y));
                }
                hasStart = true;
            }
            // Removing before reposting restarts the timer on every scroll: with 32 ms, callbacks
            // at 0, 20 and 40 ms fire scrollend near 72 ms.
            handler.removeCallbacks(this);
            handler.postDelayed(this, minInterval);
        }
    }

    @Override
    public void run() {
        if (!component.isDestoryed()) {
            if (component.getDomObject().getEvents().contains("scrollend")) {
                component.fireEvent("scrollend", getScrollEvent(x, y));
            }
            // Resetting the flag lets the next scroll fire scrollstart again.
            hasStart = false;
        }
    }

    /**
     * Builds the payload from the grid list's or template list's host view. It returns null for
     * other component types or when a grid list has no host view.
     */
    private Map<String, Object> getScrollEvent(int x, int y) {
        if (component instanceof WXGridListComponent) {
            WXGridListComponent gridList = (WXGridListComponent) component;
            WXGridView hostView = gridList.getHostView();
            if (hostView != null) {
                return gridList.getScrollEvent(hostView, x, y);
            }
        } else if (component instanceof WXGridTemplateList) {
            WXGridTemplateList gridList = (WXGridTemplateList) component;
            return gridList.getScrollEvent(gridList.getHostView(), x, y);
        }
        return null;
    }

    public static boolean isScrollEvent(String event) {
        return "scroll".equals(event)
                || "scrollstart".equals(event)
                || "scrollend".equals(event);
    }
}
