/*
 * Measures how long the home page stays shown. onShow stamps the start time, and onHide adds the
 * time since then to a running total and logs that total.
 */
package com.youku.tv.home.manager;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.common.log.Logger2;

/**
 * The home page's showing and hiding: how long it was shown, logged as it hides.
 */
public class HomeLifecycleManager {
    private static final String TAG = "HomeLifecycleManager";

    private RaptorContext raptorContext;
    /**
     * Zero means the page is not being timed, so an onHide with no onShow before it changes
     * nothing.
     */
    private long showTime = 0;
    /**
     * A running total over every show and hide pair of this instance; it is never reset here.
     */
    private long shownDuration = 0;

    public HomeLifecycleManager(RaptorContext raptorContext) {
        this.raptorContext = raptorContext;
    }

    public void onShow() {
        showTime = System.currentTimeMillis();
    }

    public void onHide() {
        if (showTime > 0) {
            shownDuration += System.currentTimeMillis() - showTime;
            Logger2.debug(TAG, "home shown for " + shownDuration + "ms");
            // Clearing the stamp stops a second onHide from counting the same stretch twice. For
            // example, shown at 1000 ms and hidden at 4000 ms adds 3000, and another onHide right
            // after adds nothing.
            showTime = 0;
        }
    }
}
