package com.youku.uikit.events.tab;

import com.youku.raptor.foundation.eventBus.event.Event;

/** The selected tab of the tab list changed; the param is the new tab id. */
public class TabChangedEvent extends Event {
    private static final String EVENT_TYPE = "tabList_tabChanged";

    public TabChangedEvent(String tabId) {
        super(EVENT_TYPE, tabId);
    }

    public static String getEventType() {
        return EVENT_TYPE;
    }
}
