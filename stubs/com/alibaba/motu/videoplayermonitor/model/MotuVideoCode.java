/* Stand-in for the video player monitor's video codecs. */
package com.alibaba.motu.videoplayermonitor.model;

public enum MotuVideoCode {
    H264(0), HEVC(1), OTHER(2);

    private final int value;

    MotuVideoCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
