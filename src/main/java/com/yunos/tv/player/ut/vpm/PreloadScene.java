package com.yunos.tv.player.ut.vpm;


public class PreloadScene {
    public void put(String p0, String p1) { }
}
