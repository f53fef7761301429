/* Stand-in for the native media core (libfirekylin, a renderer/device that cannot be had here): a parameter value read from the core. */
package com.youku.aliplayercore.model;

public class OutputParameterParcel {

    private final int key;
    private final String value;

    public OutputParameterParcel(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
