/* Stand-in for the WebRTC engine (native peer connections, a device/engine that cannot be had here): its log switch. */
package com.youku.webrtc;

public class Logging {

    public enum Severity {
        LS_SENSITIVE,
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static Severity severity = Severity.LS_NONE;

    public static void enableLogToDebugOutput(Severity level) {
        severity = level;
    }
}
