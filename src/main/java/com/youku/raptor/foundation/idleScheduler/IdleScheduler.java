package com.youku.raptor.foundation.idleScheduler;

/**
 * Runs tasks when the main thread is idle (disk writes, clean-ups that may wait).
 */
public interface IdleScheduler {

    void schedule(Runnable task);
}
