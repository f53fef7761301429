package com.yunos.tv.player.ut.vpm;


public class ShuttleScene {
    public void put(String p0, String p1) { }
}
