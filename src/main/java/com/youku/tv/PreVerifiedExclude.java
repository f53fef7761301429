package com.youku.tv;

/**
 * Keeps classes that the app loads early out of the platform's pre-verification. The JVM here
 * verifies every class as it loads, so there is nothing to exclude.
 */
public class PreVerifiedExclude {

    public static void exclude() {
    }
}
