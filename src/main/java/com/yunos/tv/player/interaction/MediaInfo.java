package com.yunos.tv.player.interaction;


public class MediaInfo {
    public String getDataResult() { return null; }
    public int getResourceType() { return 0; }
}
