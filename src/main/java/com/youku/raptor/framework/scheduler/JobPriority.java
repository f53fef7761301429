package com.youku.raptor.framework.scheduler;

/** The order in which waiting jobs run: HIGH first. */
public enum JobPriority {
    HIGH, MEDIUM, LOW
}
