/* Stand-in for the BlockCanary library's configuration (not served): how long a main-thread
 * message may take before it counts as a block, and whether a block is notified. */
package com.github.moduth.blockcanary;

public class BlockCanaryContext {

    public int provideBlockThreshold() {
        return 1000;
    }

    /** Whether each block is also shown as a notification, besides the log line. */
    public boolean displayNotification() {
        return false;
    }
}
