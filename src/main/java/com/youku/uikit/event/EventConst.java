package com.youku.uikit.event;

/** The event types of UIKit's pages. */
public class EventConst {

    public static class EventDef {
        private final String eventType;

        EventDef(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }
    }

    /** The tab list selected another tab (com.youku.uikit.events.tab.TabChangedEvent). */
    public static final EventDef EVENT_TAB_SELECT = new EventDef("tabList_tabChanged");
    /** A page asks to switch to the next (param true) or previous (false) tab. */
    public static final EventDef EVENT_PAGE_SWITCH_NEXT = new EventDef("tabPage_switch_next");
    /** A switch of the tab page ended. */
    public static final EventDef EVENT_PAGE_SWITCH_END = new EventDef("tabPage_switch_end");
}
