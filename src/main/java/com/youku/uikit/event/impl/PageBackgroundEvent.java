package com.youku.uikit.event.impl;

import com.youku.raptor.foundation.eventBus.event.Event;

/**
 * Asks the page to show its own background (true) or to leave it to an item that shows a
 * picture or video of its own behind the page (false).
 */
public class PageBackgroundEvent extends Event {
    private static final String EVENT_TYPE = "page_background";

    public PageBackgroundEvent(boolean showPageBackground) {
        super(EVENT_TYPE, showPageBackground);
    }

    public static String getEventType() {
        return EVENT_TYPE;
    }
}
