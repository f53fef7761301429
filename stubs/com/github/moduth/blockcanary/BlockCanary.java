/* Stand-in for the BlockCanary library (not served): once started, each main-thread message that
 * takes longer than the threshold is logged as a block. */
package com.github.moduth.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

public class BlockCanary {

    private static BlockCanary instance;

    private final BlockCanaryContext context;

    private BlockCanary(BlockCanaryContext context) {
        this.context = context;
    }

    public static synchronized BlockCanary install(Context appContext, BlockCanaryContext blockCanaryContext) {
        instance = new BlockCanary(blockCanaryContext);
        return instance;
    }

    public void start() {
        final long[] started = {0};
        Looper.getMainLooper().setMessageLogging(line -> {
            if (line.startsWith(">>>>>")) {
                started[0] = SystemClock.uptimeMillis();
            } else if (line.startsWith("<<<<<") && started[0] > 0) {
                long took = SystemClock.uptimeMillis() - started[0];
                if (took > context.provideBlockThreshold()) {
                    Log.w("BlockCanary", "main thread blocked " + took + " ms: " + line);
                }
            }
        });
    }
}
