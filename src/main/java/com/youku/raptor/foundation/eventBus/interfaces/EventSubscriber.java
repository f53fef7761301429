package com.youku.raptor.foundation.eventBus.interfaces;

import com.youku.raptor.foundation.eventBus.event.Event;

/** Receives the events of the types it subscribed to. */
public interface EventSubscriber {
    void onEvent(Event event);
}
