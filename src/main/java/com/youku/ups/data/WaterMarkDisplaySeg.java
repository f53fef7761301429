package com.youku.ups.data;

/**
 * When and where a water mark shows: start (wall-clock ms, 0 at once) and duration, its offsets
 * from the reference corner (px) and its size (dp).
 */
public class WaterMarkDisplaySeg {

    public long start;
    public int duration;
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
}
