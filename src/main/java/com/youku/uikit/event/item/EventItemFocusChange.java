package com.youku.uikit.event.item;

import com.youku.raptor.foundation.eventBus.event.Event;
import com.youku.raptor.framework.model.entity.ENode;

/** An item gained or lost focus; the param is the item's node. */
public class EventItemFocusChange extends Event {
    private static final String EVENT_TYPE = "item_focus_change";

    public final boolean hasFocus;

    public EventItemFocusChange(ENode node, boolean hasFocus) {
        super(EVENT_TYPE, node);
        this.hasFocus = hasFocus;
    }

    public static String getEventType() {
        return EVENT_TYPE;
    }
}
