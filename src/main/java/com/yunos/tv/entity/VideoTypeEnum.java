package com.yunos.tv.entity;

/**
 * The kinds of a sequence (SequenceRBO.videoType), by the number the server sends.
 */
public enum VideoTypeEnum {
    EPISODE(1),
    TRAILER(2),
    AROUND(3);

    private final int value;

    VideoTypeEnum(int value) {
        this.value = value;
    }

    public int ValueOf() {
        return value;
    }
}
