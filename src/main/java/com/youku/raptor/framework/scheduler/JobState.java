/*
 * Stages of a job; JobScheduler sets every one except IDLE.
 */
package com.youku.raptor.framework.scheduler;

public enum JobState {
    IDLE, WAITING, RUNNING, FINISHED, CANCELED
}
