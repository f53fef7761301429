package com.yunos.tv.player.entity;


public class Definition {
    public String getUrl() { return null; }
    public String definition;
}
