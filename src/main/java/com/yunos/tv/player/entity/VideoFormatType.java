package com.yunos.tv.player.entity;

/** The format of a video stream that the play request and the reports name by number. */
public enum VideoFormatType {
    FORMAT_NORMAL(0),
    FORMAT_3D(1),
    FORMAT_60FPS(2),
    FORMAT_DTS(3),
    FORMAT_DOLBY(4);

    private final int mType;

    VideoFormatType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
