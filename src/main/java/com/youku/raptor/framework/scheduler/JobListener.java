/*
 * Callback that is handed a JobState when a state changes.
 */
package com.youku.raptor.framework.scheduler;

public interface JobListener {
    void onStateChanged(JobState state);
}
