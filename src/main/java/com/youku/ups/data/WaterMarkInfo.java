package com.youku.ups.data;

import java.util.List;

/**
 * A water mark to show over the video: its type (2 registration number, 3 licence number, 10 an
 * image), its text or image url, how it is shown (display mode, resource type, reference corner:
 * 1 top right; size mode 0 keeps the image's own size) and when (its display segments).
 */
public class WaterMarkInfo {

    public String url;
    public String text;
    public int type;
    public int displayMode;
    public int rsType;
    public int refCoord;
    public int sizeMode;
    public List<WaterMarkDisplaySeg> displayDTOS;

    public List<WaterMarkDisplaySeg> getDisplayList() {
        return displayDTOS;
    }
}
