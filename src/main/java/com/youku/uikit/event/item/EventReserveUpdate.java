package com.youku.uikit.event.item;

import com.youku.raptor.foundation.eventBus.event.Event;

/** A program was reserved (or its reservation changed); the param is the program id. */
public class EventReserveUpdate extends Event {
    private static final String EVENT_TYPE = "reserve_update";

    public EventReserveUpdate(String programId) {
        super(EVENT_TYPE, programId);
    }

    public static String getEventType() {
        return EVENT_TYPE;
    }
}
