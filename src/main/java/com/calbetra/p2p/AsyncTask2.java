package com.calbetra.p2p;

/**
 * A task for P2pScheduler's thread. A task overrides run, or execute, which run calls.
 */
public abstract class AsyncTask2 implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
    }
}
