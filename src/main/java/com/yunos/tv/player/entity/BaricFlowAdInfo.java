package com.yunos.tv.player.entity;


public class BaricFlowAdInfo {
    public int AL;
    public int STA;
}
