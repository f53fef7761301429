package com.youku.xadsdk.base.track;

/**
 * Reports a state config that could not be loaded: its type, where it came from, and why.
 */
public class ConfigErrorTracker {

    public static void trackLoadError(int configType, String source, String message) {
        UserTrackerProvider.getInstance().track("xad_config_error", String.valueOf(configType), source + ": " + message);
    }
}
