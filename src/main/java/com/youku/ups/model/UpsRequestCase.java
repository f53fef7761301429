package com.youku.ups.model;

/**
 * Why a UPS request was made; each case but NORMAL is logged under its event name.
 */
public enum UpsRequestCase {
    NORMAL("EVENT_UPS_NORMAL"),
    PRELOAD("EVENT_UPS_PRELOAD");

    public final String eventName;

    UpsRequestCase(String eventName) {
        this.eventName = eventName;
    }
}
