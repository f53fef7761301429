package com.yunos.tv.player.entity;


public class InfoExtra {
    public String percent;
    public String ratio;
}
