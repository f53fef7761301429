package com.youku.tv.detail.widget.seeta;

/**
 * A colour of a see-ta segment of the seek bar (ARGB).
 */
public class SeeTaColorValue {
    public final int color;

    public SeeTaColorValue(int color) {
        this.color = color;
    }
}
