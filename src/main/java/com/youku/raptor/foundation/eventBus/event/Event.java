package com.youku.raptor.foundation.eventBus.event;

/**
 * An event of the event kit: its type names it, param carries its value.
 */
public class Event {

    public String eventType;
    public Object param;

    public Event() {
    }

    public Event(String eventType) {
        this.eventType = eventType;
    }

    public Event(String eventType, Object param) {
        this.eventType = eventType;
        this.param = param;
    }

    public boolean isValid() {
        return eventType != null && eventType.length() > 0;
    }

    @Override
    public String toString() {
        return "Event{" + eventType + ", " + param + "}";
    }
}
