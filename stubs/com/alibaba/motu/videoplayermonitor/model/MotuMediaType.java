/* Stand-in for the video player monitor's media types. */
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuMediaType {
    VOD(0), LIVE(1);

    private final int value;

    MotuMediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
