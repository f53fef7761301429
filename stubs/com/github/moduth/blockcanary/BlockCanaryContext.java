/* Stand-in for the BlockCanary library's configuration (not served): how long a main-thread
 * message may take before it counts as a block. */
package com.github.moduth.blockcanary;

public class BlockCanaryContext {

    public int provideBlockThreshold() {
        return 1000;
    }
}
