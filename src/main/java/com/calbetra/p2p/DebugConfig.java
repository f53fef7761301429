package com.calbetra.p2p;

/**
 * Debug switches of the P2P buffers.
 */
public class DebugConfig {

    public static boolean isLogEnabled() {
        return DebugLog.isVerboseEnabled();
    }
}
