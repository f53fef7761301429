package com.yunos.tv.image.stats;

/**
 * Counts of image loads since the last reset: the successes (all, and those fetched from the
 * network rather than a cache) and the failures, all and by kind: 100 the network failed, 101
 * the server answered an error status, 102 the image couldn't be decoded, 103 another cause.
 */
public class ImageLoadStats {
    private static int successCount;
    private static int networkSuccessCount;
    private static int failCount;
    private static int networkFailCount;
    public static int failCount100;
    public static int failCount101;
    public static int failCount102;
    public static int failCount103;

    public static synchronized void onSuccess(boolean fromNetwork) {
        successCount++;
        if (fromNetwork) {
            networkSuccessCount++;
        }
    }

    public static synchronized void onFail(int code, boolean fromNetwork) {
        failCount++;
        if (fromNetwork) {
            networkFailCount++;
        }
        if (code == 100) {
            failCount100++;
        } else if (code == 101) {
            failCount101++;
        } else if (code == 102) {
            failCount102++;
        } else {
            failCount103++;
        }
    }

    /** Successes: those fetched from the network only, or all. */
    public static synchronized int getSuccessCount(boolean networkOnly) {
        return networkOnly ? networkSuccessCount : successCount;
    }

    /** Failures: those of network fetches only, or all. */
    public static synchronized int getFailCount(boolean networkOnly) {
        return networkOnly ? networkFailCount : failCount;
    }

    public static synchronized void reset() {
        successCount = networkSuccessCount = failCount = networkFailCount = 0;
        failCount100 = failCount101 = failCount102 = failCount103 = 0;
    }
}
