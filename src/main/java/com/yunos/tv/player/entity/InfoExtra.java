package com.yunos.tv.player.entity;

/** The loading progress that the player reports while it buffers: percent done and the speed. */
public class InfoExtra {
    public int percent;
    public double ratio;
}
