/*
 * An event flag: signal() sets it and wakes one waiter, and await() waits up to the timeout only
 * if the flag is unset, then returns whether it was set. With auto-reset, await clears the flag,
 * so each signal is consumed once, even one sent before the wait.
 */
package com.yunos.tv.yingshi.tvmgr.sync;

public class Signal {
    private boolean signaled = false;
    private boolean autoReset = true;

    public Signal(boolean default_signaled) {
        this(true, default_signaled);
    }

    public Signal(boolean auto_reset, boolean default_signaled) {
        signaled = default_signaled;
        autoReset = auto_reset;
    }

    public synchronized void signal() {
        signaled = true;
        try {
            this.notify();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean await(long wait_ms) {
        if (!signaled) {
            try {
                this.wait(wait_ms);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        boolean observed = signaled;
        signaled = autoReset ? false : signaled;
        return observed;
    }
};
