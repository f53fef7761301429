package com.yunos.tv.player.data;


public class AdLocalData {
    public static AdLocalData getInstance() { return null; }
}
