package com.yunos.tv.player.videoclip;


public class ClipDiskCache {
    public void update(File p0) { }
}
