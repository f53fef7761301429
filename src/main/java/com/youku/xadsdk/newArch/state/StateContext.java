package com.youku.xadsdk.newArch.state;

/**
 * A source of the values that state conditions test.
 */
public interface StateContext {

    /** The value of the key, or null when this context has none. */
    String getValue(String key);
}
