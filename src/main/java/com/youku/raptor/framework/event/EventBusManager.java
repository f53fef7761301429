package com.youku.raptor.framework.event;

/**
 * The app's one event bus, for views and screens that share no page context (the home's status
 * bar listens to it).
 */
public class EventBusManager {

    private static final EventKit instance = new EventKit();

    public static EventKit getInstance() {
        return instance;
    }
}
